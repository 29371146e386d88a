/*
 * Singleton IUserRepository that wraps UserService calls in RxJava Singles and Completables. It
 * reshapes raw HTTP responses into ResponseMessage, User, configuration and follower values.
 * getInstance must run first, because it stores the static UserPreferences and builds the service
 * from the saved JWT. Many methods then read the user UUID, device id or push token from those
 * preferences. Login and token regeneration save a new JWT and then call clearData, which drops
 * the cached repositories, this one included, so the next getInstance call rebuilds from the
 * stored state.
 */
package net.zenriria.cubi.data.networking.user.repository;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.data.domain.user.IUserRepository;
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.AddFriendFromContactResponse;
import net.zenriria.cubi.data.networking.group_friend.friend.repository.FriendRepository;
import net.zenriria.cubi.data.networking.group_friend.group.repository.GroupFriendRepository;
import net.zenriria.cubi.data.networking.map.repository.VideoRepository;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.user.api.UserService;
import net.zenriria.cubi.data.networking.user.model.BaseBody;
import net.zenriria.cubi.data.networking.user.model.configurations.UserConfigurations;
import net.zenriria.cubi.data.networking.user.model.countrycode.CountryCodeBody;
import net.zenriria.cubi.data.networking.user.model.countrycode.Data;
import net.zenriria.cubi.data.networking.user.model.error.LoginError;
import net.zenriria.cubi.data.networking.user.model.error.ResponseMessage;
import net.zenriria.cubi.data.networking.user.model.infor.User;
import net.zenriria.cubi.data.networking.user.model.requestbody.AvailablePhoneNumberRequest;
import net.zenriria.cubi.data.networking.user.model.requestbody.LogoutRequest;
import net.zenriria.cubi.data.networking.user.model.requestbody.UpdateUserPasswordRequest;
import net.zenriria.cubi.data.networking.user.model.requestbody.UserRequestBody;
import net.zenriria.cubi.data.networking.user.model.requestbody.VerifyPasswordRequest;
import net.zenriria.cubi.data.networking.user.model.responsebody.ChangePasswordResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.ConfirmationUpdatePhoneResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.LoginResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.LogoutResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.NewTokenResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.ShareVideoToAllResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.aws.CognitoIdentityResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.configurations.UserConfigResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.configurations.UserConfigResponseType;
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowType;
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerUserResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.AvailablePhoneNumberResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.AvailableUserResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.CheckUserExitsResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.ConfirmationResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.CreateDeviceRequest;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.RegisterResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.UpdateDeviceTokenRequest;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.VerifyCodeResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement.AllVideoResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement.GetAvatarResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement.UpdateProfileResponse;
import net.zenriria.cubi.data.networking.video.repository.EventVideoRepository;
import net.zenriria.cubi.data.networking.video.repository.LiveVideoRepository;
import net.zenriria.cubi.data.networking.video.repository.VideoCommentRespository;
import net.zenriria.cubi.data.networking.video.repository.VideoControllerRepository;

import timber.log.Timber;

public class UserRepository implements IUserRepository {
    /**
     * Cached instance: null until the first getInstance call, and null again after destroy or
     * clearData.
     */
    private static UserRepository repository;

    private String TAG = UserRepository.class.getSimpleName();
    /**
     * Not final, because refreshToken swaps in a service built with a new JWT. Lambdas that read
     * this field while running see the replacement.
     */
    private UserService service;


    /**
     * Reads the static userPreferences, so getInstance must assign that field before calling this
     * constructor.
     */
    private UserRepository(final String token) {
        service = new UserService(token, userPreferences);
    }

    /**
     * The message of a JSON error body, or the HTTP reason phrase when the body is not JSON.
     */
    private static String errorMessage(String json, String reason) {
        // Gson throws JsonSyntaxException, a subclass of JsonParseException, on malformed JSON. A
        // plain-text or HTML error body therefore falls back to the HTTP reason phrase.
        try {
            return new Gson().fromJson(json, LoginError.class).getMessage();
        } catch (JsonParseException e) {
            return reason;
        }
    }

    /**
     * Synchronized so two threads cannot both see null and build two instances. Once an instance
     * exists, later calls return it and ignore context, even if the saved token has changed; only
     * destroy or clearData forces a rebuild.
     */
    public static synchronized UserRepository getInstance(Context context) {
        if (repository == null) {
            userPreferences = UserPreferences.Companion.getInstance(context);
            repository = new UserRepository(userPreferences.getJwtToken());
        }
        // Runs on every call, including calls that return the cached instance.
        Log.d("UserRepository", "initialize with new token");
        return repository;
    }

    /**
     * Only clears the reference; an old instance stays usable by any code still holding it.
     */
    public static void destroy() {
        repository = null;
    }

    /**
     * Static and assigned only inside getInstance. Methods that read preferences need getInstance
     * to have run first.
     */
    public static UserPreferences userPreferences;

    /**
     * Set by updateLoggedUser to the latest successful login response and shared by all instances.
     */
    public static LoginResponse tempVariable;

    /**
     * Runs three steps in order. First the login reply is mapped to a ResponseMessage, saving the
     * session on success. Next, CloudFront cookies are fetched whether or not login succeeded.
     * Last, only a successful login goes on to update the push token. An error from either
     * follow-up call fails the whole Single, even after a successful login.
     */
    @Override
    public Single<ResponseMessage> login(String username, String password) {
        Timber.d("Login");
        return service.login(username, password, userPreferences.getDeviceId(), userPreferences.getFirebaseToken(), "ANDROID")
                .map(response -> {
                    ResponseMessage responseMessage = new ResponseMessage();
                    if (response.isSuccessful() && response.body() != null) {
                        LoginResponse loginResponse = response.body();
                        Log.e("UserRepository", loginResponse.toString());
                        updateLoggedUser(loginResponse);
                        responseMessage.setMessage(loginResponse.getMessage());
                        responseMessage.setSuccess(true);
                    } else {
                        // Error path: the error body is read once as a string, errorMessage turns
                        // it into the message, and success is false.
                        String json = response.errorBody().string();
                        responseMessage.setMessage(errorMessage(json, response.message()));
                        responseMessage.setSuccess(false);
                    }
                    return responseMessage;
                })
                .flatMap(responseMessage -> service.getCloudFrontCookies()
                        .flatMap(cloudFrontCookie -> Single.just(responseMessage)))
                .flatMap(responseMessage -> {
                    if (responseMessage.isSuccess()) {
                        // Reads the UUID, device id and push token from preferences after
                        // saveLoginResponse has run, so it sees whatever that call stored.
                        return updatePushNotification(userPreferences.getUserUUID(),
                                userPreferences.getDeviceId(),
                                userPreferences.getFirebaseToken())
                                .flatMap(aBoolean -> Single.just(responseMessage));
                    }
                    return Single.just(responseMessage);
                });
    }

    /**
     * Replaces the service rather than changing it; only later calls made through this field use
     * the new token.
     */
    private void refreshToken(String token) {
        service = new UserService(token, userPreferences);
    }

    /**
     * The order matters. The response is saved before the service is rebuilt from its JWT, and
     * clearData runs last, after the new token is in preferences. clearData also nulls the
     * singleton, so from then on this instance is reached only through references that already
     * exist, such as the running login chain.
     */
    private void updateLoggedUser(LoginResponse loginResponse) {
        // Assigns the static field through this, so every instance shares the value.
        this.tempVariable = loginResponse;
        Log.e(TAG, "LoginResponse received");
        userPreferences.saveLoginResponse(loginResponse);
        refreshToken(loginResponse.getData().getJwtToken());
        clearData();
    }

    /**
     * doFinally runs clearData after success, error or disposal, so the caches are dropped even
     * when the server call fails.
     */
    @Override
    public Single<LogoutResponse> logout() {
        return service.logout(new LogoutRequest(userPreferences.getDeviceId()))
                .doFinally(this::clearData);
    }

    /**
     * Destroys each cached repository and then this singleton, so the next getInstance call here
     * builds a new instance from the saved token.
     */
    public void clearData() {
        Log.e(TAG, "clearData");
        VideoRepository.destroy();
        VideoControllerRepository.destroy();
        VideoCommentRespository.destroy();
        LiveVideoRepository.destroy();
        FriendRepository.Companion.destroy();
        GroupFriendRepository.Companion.destroy();
        EventVideoRepository.Companion.destroy();
        destroy();
    }



    /**
     * Works like login, but nothing is stored: updateSignup only logs. Status carries the HTTP
     * code on both paths, so callers can branch on it.
     */
    @Override
    public Single<ResponseMessage> registerUser(final String phoneNumber, final String username,
                                                                 final String password, final Boolean isAgreed) {
        return service.register(phoneNumber, username, password, isAgreed)
                .map(response -> {
                    ResponseMessage responseMessage = new ResponseMessage();
                    if (response.isSuccessful() && response.body() != null) {
                        RegisterResponse loginResponse = response.body();
                        Log.e("UserRepository", loginResponse.toString());
                        updateSignup(loginResponse);
                        responseMessage.setMessage(loginResponse.getMessage());
                        responseMessage.setSuccess(true);
                        responseMessage.setStatus(response.code());
                    } else {
                        String json = response.errorBody().string();
                        Log.e("UserRepository error: ", json);
                        responseMessage.setMessage(errorMessage(json, response.message()));
                        responseMessage.setStatus(response.code());
                        responseMessage.setSuccess(false);
                    }
                    return responseMessage;
                });
    }

    @Override
    public Single<Data> getCountryCode() {
        // Unwraps the body's data. A null result from the mapper is rejected by RxJava and emitted
        // as an error.
        return service.getCountryCode().map(CountryCodeBody::getData);
    }

    @Override
    public Single<User> getCubiUser(String userId) {
        // Unwraps data.user from the response. The log tag and text mention country code, but the
        // logs only record the UUID or the error.
        return service.getUserByUUID(userId).map(user -> user.getData().getUser())
                .doOnSuccess(user -> Log.e("CountryCode", "get country code success " + user.getUserUUID()))
                .doOnError(error -> Log.e("CountryCode", "get country code failed " + error.getLocalizedMessage()));
    }

    @Override
    public Single<AddFriendFromContactResponse> addFriendAsContact(String phoneNumber, String name, String email, String fullNumber, String userId) {
        return service.addFriendAsContact(phoneNumber, name, email, fullNumber, userId);
    }

    @Override
    public Single<Boolean> regenerateToken() {
        // Any successful 200 response emits true, even when the body carries no JWT; only a JWT
        // that is present gets saved. Any other status emits false rather than an error.
        return service.regenerateToken().map(response -> {
            if (response.isSuccessful() && response.code() == 200) {
                NewTokenResponse body = response.body();
                if (body != null && body.getData() != null && body.getData().getJwt() != null) {
                    Log.e("regenerateToken", "Jwt regenerated");
                    userPreferences.setJwtToken(body.getData().getJwt());
                    // 518400000 ms is 6 days (6 × 24 × 3600 × 1000), so a token regenerated at
                    // time T is stored as expiring at T + 518400000.
                    userPreferences.setJwtExpire(System.currentTimeMillis() + 518400000L);
                    // Drops the cached repositories, this singleton included. This instance's
                    // service was built with the previous token, while the next getInstance call
                    // builds one from the JWT just saved.
                    clearData();
                }

                return true;
            }
            return false;
        });
    }

    /**
     * Only logs the response; no registration data is stored.
     */
    private void updateSignup(RegisterResponse registerResponse) {
        Log.e(TAG, "Result = " + registerResponse.toString());
    }

    @Override
    public Single<ConfirmationResponse> createConfirmation(String phoneNumber, String countryCode, String confirmType,
                                                           String otpType, boolean isResend) {
        return service.createConfirmation(phoneNumber, countryCode, confirmType, otpType, isResend);
    }

    @Override
    public Single<ConfirmationUpdatePhoneResponse> confirmationUpdatePhoneNumber(String phoneNumber, String countryCode) {
        // The user UUID comes from preferences, not from the caller; the same holds for
        // verifyUpdatePhoneNumber below.
        return service.confirmationUpdatePhoneNumber(phoneNumber, countryCode, userPreferences.getUserUUID());
    }

    @Override
    public Single<VerifyCodeResponse> verifyCode(String phoneNumber, String code) {
        return service.verifyCode(phoneNumber, code);
    }

    @Override
    public Single<VerifyCodeResponse> verifyUpdatePhoneNumber(String code) {
        return service.verifyUpdatePhoneNumber(code, userPreferences.getUserUUID());
    }

    @Override
    public Single<AllVideoResponse> myAllVideos(String keywords) {
        return service.myAllVideos(keywords);
    }

    @Override
    public Single<AllVideoResponse> favoritesVideos(String keywords) {
        return service.favoritesVideos(keywords);
    }

    @Override
    public Single<AllVideoResponse> sharesVideos(String keywords, String templateType) {
        return service.sharesVideos(keywords, templateType);
    }

    /**
     * On success it returns the HTTP reason phrase and code. On failure it parses the error body
     * as UpdateProfileResponse and uses that body's message and status. The success flag is left
     * unset on both paths.
     */
    @Override
    public Single<ResponseMessage> updateUser(String userUUID, UserRequestBody user) {
        return service.updateUser(userUUID, user)
                .map(response -> {
                    ResponseMessage responseMessage = new ResponseMessage();
                    if (response.isSuccessful()) {
                        responseMessage.setMessage(response.message());
                        responseMessage.setStatus(response.code());
                    } else {

                        String result = response.errorBody().string();
                        // A non-JSON error body makes Gson throw, and the Single emits that as an
                        // error.
                        UpdateProfileResponse responseObject = new Gson().fromJson(result, UpdateProfileResponse.class);
                        responseMessage = new ResponseMessage();
                        responseMessage.setMessage(responseObject.getMessage());
                        responseMessage.setStatus(responseObject.getStatus());
                    }

                    return responseMessage;
                });
    }

    @Override
    public Single<String> getAvatarUrl() {
        // Reads the URL from data.updateUserProfileImageResponse.putProfileImageUrl. It returns an
        // empty string when Gson yields no object.
        return service.getAvatarUrl(userPreferences.getUserUUID())
                .map(responseBody -> {
                    String json = responseBody.string();
                    GetAvatarResponse res = new Gson().fromJson(json, GetAvatarResponse.class);
                    if (res != null) {
                        String url = res.getData().getUpdateUserProfileImageResponse().getPutProfileImageUrl();
                        Log.e("AvatarUrl", "Avatar = " + url);
                        return url;
                    }
                    return "";
                });
    }

    @Override
    public Single<okhttp3.ResponseBody> putAvatarToServer(String url, File file) {
        return service.putAvatarToUrl(url, file);
    }

    @Override
    public Single<String> notifyAvatarChange() {
        // Returns the server reply as raw JSON, without parsing it.
        return service.notifyAvatarChange(userPreferences.getUserUUID())
                .map(responseBody -> {
                    String json = responseBody.string();
                    Log.e("AvatarUrl", "Avatar = " + json);
                    return json;
                });
    }

    @Override
    public Single<ResponseMessage> changePassword(String oldPassword, String newPassword) {
        // The message field holds the username from data.newPasswordResponse, not a text message.
        // Status comes from the body.
        return service.changePassword(oldPassword, newPassword).map(responseBody -> {
            String json = responseBody.string();
            ChangePasswordResponse res = new Gson().fromJson(json, ChangePasswordResponse.class);
            ResponseMessage responseMessage = new ResponseMessage();
            responseMessage.setMessage(res.getData().getNewPasswordResponse().getUsername());
            responseMessage.setStatus(res.getStatus());
            return responseMessage;
        });
    }

    @Override
    public Single<ResponseMessage> checkAvailableUser(String username) {
        // The changed flag and suggested username are filled only when data is present. Message
        // and status always come from the body.
        return service.checkAvailableUser(username).map(responseBody -> {
            String json = responseBody.string();
            AvailableUserResponse res = new Gson().fromJson(json, AvailableUserResponse.class);
            ResponseMessage responseMessage = new ResponseMessage();
            if (res.getData() != null) {
                String newUsername = res.getData().getCheckAvailableUserResponse().getUsername();
                boolean isChanged = res.getData().getCheckAvailableUserResponse().isChanged();
                responseMessage.setChanged(isChanged);
                responseMessage.setUserName(newUsername);
            }

            responseMessage.setMessage(res.getMessage());
            responseMessage.setStatus(res.getStatus());
            Log.e("User", "checkAvailableUser = " + json);
            return responseMessage;
        });
    }

    @Override
    public Single<Boolean> checkExitsUser(String userName) {
        return service.checkExitsUser(userName).map(responseBody -> {
            String json = responseBody.string();
            CheckUserExitsResponse res = new Gson().fromJson(json, CheckUserExitsResponse.class);
            return res.isExist();
        });
    }

    @Override
    public Single<ResponseMessage> verifyForgotPassword(String userName, String otp) {
        return service.verifyForgotPassword(userName, otp).map(res -> {
            ResponseMessage responseMessage = new ResponseMessage();
            responseMessage.setMessage(res.getMessage());
            // Success is true only when data exists and reports valid; missing data counts as a
            // failure.
            responseMessage.setSuccess(res.getData() != null ? res.getData().isValid() : false);
            responseMessage.setStatus(res.getStatus());
            Log.e("VerifyForgot", "verifyForgotPassword = "+ res);
            return responseMessage;
        });
    }

    @Override
    public Single<ShareVideoToAllResponse> shareVideoToAll(String videoId) {
        return service.shareVideoToAll(videoId);
    }

    @Override
    public Single<UserConfigurations> getUserConfigs() {
        // Builds a fresh UserConfigurations, applies each returned entry and saves the result to
        // preferences. Settings the response leaves out therefore keep whatever a new
        // UserConfigurations holds, and an empty list saves such a default object.
        return service.getUserConfigs(userPreferences.getUserUUID())
                .map(userConfigsResponse -> {
                    UserConfigurations configs = new UserConfigurations();
                    for (UserConfigResponse config : userConfigsResponse.getListConfigs()) {
                        applyUserConfig(configs, config);
                    }

                    userPreferences.setUserConfigurations(configs);
                    return configs;
                });
    }

    @Override
    public Single<UserConfigurations> updateUserConfig(UserConfigResponseType type, String value) {
        return service.updateUserConfig(userPreferences.getUserUUID(), type, value)
                .map(updateUserConfigResponse -> {
                    // Applies the single changed entry onto the stored configurations and returns
                    // that same object; it is not passed to setUserConfigurations here. A null
                    // config returns the stored values unchanged.
                    UserConfigurations configurations = userPreferences.getUserConfigurations();
                    UserConfigResponse config = updateUserConfigResponse.getConfig();
                    if (config != null) {
                        applyUserConfig(configurations, config);
                    }

                    return configurations;
                });
    }

    /**
     * Copies the value for the five handled types; a type outside these cases leaves configs as it
     * was.
     */
    private void applyUserConfig(UserConfigurations configs, UserConfigResponse config) {
        switch (config.getType()) {
            case IS_AUTO_UPLOAD_WIFI:
                configs.setValue(UserConfigResponseType.IS_AUTO_UPLOAD_WIFI, config.getValue());
                break;
            case IS_UPLOAD_OVER_LTE:
                configs.setValue(UserConfigResponseType.IS_UPLOAD_OVER_LTE, config.getValue());
                break;
            case IS_VIDEO_STABILIZATION:
                configs.setValue(UserConfigResponseType.IS_VIDEO_STABILIZATION, config.getValue());
                break;
            case DISTANCE_UNIT:
                configs.setValue(UserConfigResponseType.DISTANCE_UNIT, config.getValue());
                break;
            case IS_AUTO_SAVE_LIBRARY:
                configs.setValue(UserConfigResponseType.IS_AUTO_SAVE_LIBRARY, config.getValue());
                break;
        }
    }

    @Override
    public Single<FollowerUserResponse> changeFollower(String targetUserUUID, boolean isCurrentFollowing) {
        // Marks the reply with the new state, the opposite of isCurrentFollowing, and attaches the
        // target UUID. For example, isCurrentFollowing true gives follow false.
        return service.changeFollower(targetUserUUID, isCurrentFollowing).map(followerUserResponse -> {
            followerUserResponse.setFollow(!isCurrentFollowing);
            followerUserResponse.setFollowUserUUID(targetUserUUID);
            return followerUserResponse;
        });
    }

    @Override
    public Single<List<FollowerResponse>> getFollows(String targetUserUUID, FollowType followType) {
        // Copies the list matching followType into a new list; a type other than FOLLOWER or
        // FOLLOWING yields an empty list.
        return service.getFollows(targetUserUUID, followType)
                .map(followsResponse -> {
                    List<FollowerResponse> followerResponses = new ArrayList<>();
                    switch (followType) {
                        case FOLLOWER:
                            followerResponses.addAll(followsResponse.getFollowers());
                            break;
                        case FOLLOWING:
                            followerResponses.addAll(followsResponse.getFollowings());
                            break;
                    }

                    return followerResponses;
                });
    }

    @Override
    public Single<CognitoIdentityResponse> getCognitoIdentity(String userUUID) {
        return service.getCognitoIdentity(userUUID);
    }

    @Override
    public Single<BaseBody> getTermsOfAgreement() {
        return service.termsOfAgreement();
    }

    @Override
    public Single<AvailablePhoneNumberResponse> checkAvailablePhoneNumber(AvailablePhoneNumberRequest request) {
        return service.checkAvailablePhoneNumber(request);
    }

    @Override
    public Single<Boolean> registerPushNotification(String userUUID, String notificationToken) {
        // The device request carries the build manufacturer and model. Success and any error both
        // map to true, so this Single never fails.
        CreateDeviceRequest createDeviceRequest = new CreateDeviceRequest(Build.MANUFACTURER,
                notificationToken, Build.MODEL, "cubi-cam-1");
        return service.registerPushNotification(userUUID, createDeviceRequest)
                .map(response -> true)
                .onErrorReturn(throwable -> true);
    }

    @Override
    public Single<Boolean> updatePushNotification(String userUUID, String deviceId, String notificationToken) {
        // Unlike registerPushNotification, errors pass through; within login they fail the whole
        // chain.
        return service.updatePushNotification(userUUID, deviceId,
                new UpdateDeviceTokenRequest(notificationToken))
                .map(response -> true);

    }

    @Override
    public Single<ResponseMessage> changeCurrentPassword(String oldPassword, String newPassword) {
        // Sends the old and new passwords for the UUID in preferences; the service already returns
        // a ResponseMessage.
        UpdateUserPasswordRequest updateUserPasswordRequest = new UpdateUserPasswordRequest(oldPassword, newPassword);
        return service.changeCurrentPassword(userPreferences.getUserUUID(), updateUserPasswordRequest);
    }

    @Override
    public Single<ResponseMessage> verifyPassword(String password) {
        VerifyPasswordRequest verifyPasswordRequest = new VerifyPasswordRequest(password);
        return service.verifyPassword(userPreferences.getUserUUID(), verifyPasswordRequest);
    }

    @Override
    public Completable getCloudFrontCookies() {
        // Drops the cookie response and only signals completion or an error.
        return service.getCloudFrontCookies().ignoreElement();
    }

    @Override
    public Completable deleteUser() {
        return null;
    }
}
