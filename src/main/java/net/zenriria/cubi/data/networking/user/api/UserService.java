/*
 * Wraps a set of Retrofit REST endpoint interfaces behind one facade for the app's user features:
 * sign-in and sign-up, phone confirmations, passwords, profile and avatar, followers,
 * configurations, push devices and listings of a user's videos. The constructor builds three
 * token-bearing Retrofit clients, differing only in the CloudFront interceptor type passed to
 * RetrofitService, and each wrapper method picks one of them, shapes the request (often through
 * RequestParams.INSTANCE) and returns the interface's Single unchanged. These Singles come from
 * Retrofit's RxJava adapter, so no request is sent until a caller subscribes. Calling
 * getCloudFrontCookies through the receiver client is the only path that updates cookies for the
 * video listings sent through the emitter client.
 */
package net.zenriria.cubi.data.networking.user.api;

import android.util.Log;

import io.reactivex.Single;

import java.io.File;
import java.util.Map;

import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.AddFriendFromContactResponse;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.retrofit.RetrofitService;
import net.zenriria.cubi.data.networking.user.model.BaseBody;
import net.zenriria.cubi.data.networking.user.model.SearchType;
import net.zenriria.cubi.data.networking.user.model.UserEntity;
import net.zenriria.cubi.data.networking.user.model.UserResponse;
import net.zenriria.cubi.data.networking.user.model.countrycode.CountryCodeBody;
import net.zenriria.cubi.data.networking.user.model.error.ResponseMessage;
import net.zenriria.cubi.data.networking.user.model.infor.UserInfor;
import net.zenriria.cubi.data.networking.user.model.requestbody.AddFriendRequest;
import net.zenriria.cubi.data.networking.user.model.requestbody.AvailablePhoneNumberRequest;
import net.zenriria.cubi.data.networking.user.model.requestbody.CubiUserRequest;
import net.zenriria.cubi.data.networking.user.model.requestbody.LogoutRequest;
import net.zenriria.cubi.data.networking.user.model.requestbody.RegisterRequest;
import net.zenriria.cubi.data.networking.user.model.requestbody.ShareNowBody;
import net.zenriria.cubi.data.networking.user.model.requestbody.UpdateUserPasswordRequest;
import net.zenriria.cubi.data.networking.user.model.requestbody.UserRequestBody;
import net.zenriria.cubi.data.networking.user.model.requestbody.VerifyPasswordRequest;
import net.zenriria.cubi.data.networking.user.model.responsebody.ConfirmationUpdatePhoneResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.LoginResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.LogoutResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.NewTokenResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.ShareVideoToAllResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.VerifyForgotPasswordResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.aws.CognitoIdentityResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.configurations.CreateUserConfigResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.configurations.UserConfigResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.configurations.UserConfigResponseType;
import net.zenriria.cubi.data.networking.user.model.responsebody.configurations.UserConfigsResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowType;
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerUserResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowsResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.AvailablePhoneNumberResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.ConfirmationResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.CreateDeviceRequest;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.RegisterResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.UpdateDeviceTokenRequest;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.VerifyCodeResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement.AllVideoResponse;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import timber.log.Timber;

/**
 * One instance fixes its token at construction, so a new token needs a new UserService;
 * putAvatarToUrl and checkAvailablePhoneNumber instead build a token-less client on each call.
 */
public class UserService {
    /**
     * The Retrofit objects are kept after construction, but only the three proxies created from
     * them are used by the methods below.
     */
    private Retrofit retrofit;
    private Retrofit retrofitWithCookies;
    private Retrofit retrofitWithCookieReceiver;
    private Service service;
    private ServiceWithCloudFrontCookies serviceWithCookies;
    private ServiceWithCookieReceiver serviceWithCookieReceiver;

    /**
     * All three clients share the same token; the EMITTER client serves
     * ServiceWithCloudFrontCookies (video listings) and the RECEIVER client serves
     * ServiceWithCookieReceiver (the signed-cookie request).
     */
    public UserService(String token, UserPreferences userPreferences) {
        retrofit = RetrofitService.getRetrofitWithToken(token);
        retrofitWithCookies = RetrofitService.getRetrofitWithToken(token, userPreferences, RetrofitService.CloudFrontInterceptorType.EMITTER);
        retrofitWithCookieReceiver = RetrofitService.getRetrofitWithToken(token, userPreferences, RetrofitService.CloudFrontInterceptorType.RECEIVER);
        service = retrofit.create(Service.class);
        serviceWithCookies = retrofitWithCookies.create(ServiceWithCloudFrontCookies.class);
        serviceWithCookieReceiver = retrofitWithCookieReceiver.create(ServiceWithCookieReceiver.class);
    }

    /**
     * Returns Response<LoginResponse> rather than the bare body, so an HTTP error status arrives
     * as a Response the caller must inspect, not as an onError signal.
     */
    public Single<Response<LoginResponse>> login(String username, String password, String deviceId, String deviceToken, String platform) {
        return this.service.login(RequestParams.INSTANCE.getLoginParams(username, password, deviceId, platform, deviceToken));
    }

    /**
     * The four arguments become a RegisterRequest through RequestParams; like login, a non-2xx
     * reply is delivered inside Response rather than as an error.
     */
    public Single<Response<RegisterResponse>> register(String phoneNumber, String password, String countryCode, Boolean isAgreed) {
        return this.service.register(RequestParams.INSTANCE.getRegisterParams(phoneNumber, password, countryCode, isAgreed));
    }

    public Single<BaseBody> termsOfAgreement(){
        return this.service.termsOfAgreement();
    }

    /**
     * Sent by POST to the sign-out path with the caller's LogoutRequest as the JSON body.
     */
    public Single<LogoutResponse> logout(LogoutRequest param) {
        return this.service.logout(param);
    }

    public Single<CountryCodeBody> getCountryCode(){
        return this.service.getCountryCode();
    }

    /**
     * Fetches the user at users/{userUUID}; the UUID is inserted as a path segment, so it must not
     * be null.
     */
    public Single<UserInfor> getUserByUUID(String userUUID) {
        return this.service.getUserByUUID(userUUID);
    }

    /**
     * RequestParams turns the contact fields into an AddFriendRequest, which is logged together
     * with userUUID before it is posted to that user's friends path.
     */
    public Single<AddFriendFromContactResponse> addFriendAsContact(String userUUID, String firstName, String lastName, String phoneNumber, String countryCode){
        AddFriendRequest requestBody = RequestParams.INSTANCE.getFriendRequestParams(firstName, lastName, phoneNumber, countryCode);
        Log.e("UserService", "addFriendAsContact = " + userUUID + requestBody.toString());
        return this.service.addFriendAsContact(userUUID, requestBody);
    }

    /**
     * Both endpoints receive the same map built from the four strings; only forgotPassword decides
     * the path, for example true posts to confirmation/forgot-password and false to confirmation.
     */
    public Single<ConfirmationResponse> createConfirmation(String phoneNumber, String countryCode, String submitType, String feature, boolean forgotPassword) {
        Map<String, String> params = RequestParams.INSTANCE.getCreateConfirmationParams(phoneNumber, countryCode, submitType, feature);
        Log.e("UserService", "createConfirmation = " + params.toString());
        if (forgotPassword) {
            return this.service.forgotPasswordConfirmation(params);
        } else {
            return this.service.createConfirmation(params);
        }
    }

    /**
     * Uses the two-argument overload of getCreateConfirmationParams and the createConfirmation
     * overload that takes a userUUID, so the request goes to that user's
     * phone-number-confirmations path.
     */
    public Single<ConfirmationUpdatePhoneResponse> confirmationUpdatePhoneNumber(String phoneNumber, String countryCode, String userUUID) {
        Map<String, String> params = RequestParams.INSTANCE.getCreateConfirmationParams(phoneNumber, countryCode);
        Log.e("UserService", "createConfirmation = " + params.toString());
        return this.service.createConfirmation(userUUID, params);
    }

    /**
     * Sends no body; the caller reads the new token from the Response, which also carries error
     * statuses instead of failing the Single.
     */
    public Single<Response<NewTokenResponse>> regenerateToken(){
        return this.service.regenerateToken();
    }

    /**
     * The code and userUUID go into one JSON map for the shared confirmation/verify endpoint,
     * which has no user path segment.
     */
    public Single<VerifyCodeResponse> verifyCode(String code, String userUUID){
        Map<String, String> params = RequestParams.INSTANCE.getVerifyCodeParams(code, userUUID);
        Log.e("UserService", "createConfirmation");
        return this.service.verifyCode(params);
    }

    /**
     * The one-argument getVerifyCodeParams overload receives the phoneNumber argument, and
     * userUUID selects the per-user phone-number-confirmations/verify path.
     */
    public Single<VerifyCodeResponse> verifyUpdatePhoneNumber(String phoneNumber, String userUUID) {
        Map<String, String> params = RequestParams.INSTANCE.getVerifyCodeParams(phoneNumber);
        Log.e("UserService", "createConfirmation");
        return this.service.verifyCode(userUUID, params);
    }

    public Single<AllVideoResponse> myAllVideos(String userUUID){
        Log.d("UserService", "getUserVideos = " + userUUID);
        if (userUUID != null) {
            return serviceWithCookies.getUserVideos(userUUID, SearchType.SELF);
        }
        // With no userUUID only searchType=SELF is sent to self-videos.
        return serviceWithCookies.getUserVideos(SearchType.SELF);
    }

    /**
     * Here an empty userUUID counts as absent, so "" goes to the single-argument overload with
     * searchType=FAVORITE.
     */
    public Single<AllVideoResponse> favoritesVideos(String userUUID){
        Log.e("UserService", "getUserVideos = " + userUUID);
        if (userUUID != null && userUUID.length() > 0) {
            return serviceWithCookies.getUserVideos(userUUID, SearchType.FAVORITE);
        }
        return serviceWithCookies.getUserVideos(SearchType.FAVORITE);
    }

    public Single<AllVideoResponse> sharesVideos(String userUUID, String uuid) {
        Log.e("UserService", "getUserVideos = " + userUUID);
        if (userUUID != null) {
            return serviceWithCookies.getUserVideos(userUUID, SearchType.SHARE);
        } else if(uuid.isEmpty()){
            return serviceWithCookies.getUserVideos(SearchType.SHARE);
        }else {
            return serviceWithCookies.getUserVideos(SearchType.OTHER, uuid);
        }
    }

    /**
     * Sent through updateUser, which declares no fixed headers; the result is wrapped in Response,
     * so error statuses are not raised as errors.
     */
    public Single<Response<ResponseMessage>> updateUser(String userUUID, UserRequestBody user) {
        return this.service.updateUser(userUUID, user);
    }

    /**
     * Returns the raw ResponseBody, so parsing the profile-image reply is left to the caller.
     */
    public Single<okhttp3.ResponseBody> getAvatarUrl(String userUUID){
        return this.service.getAvatarUrl(userUUID);
    }

    /**
     * A bodiless PUT on the same profile-image path used by getAvatarUrl.
     */
    public Single<okhttp3.ResponseBody> notifyAvatarChange(String userUUID){
        return this.service.notifyAvatarChange(userUUID);
    }

    public Single<okhttp3.ResponseBody> putAvatarToUrl(String url, File avatarFile) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), avatarFile);
        // A fresh token-less client is built per call, so this upload does not go through the
        // token-bearing clients held in the fields.
        Retrofit retrofit = RetrofitService.getRetrofitWithoutToken();
        Service apiService = retrofit.create(Service.class);
        return apiService.putAvatarToUrl(url, requestBody);
    }

    public Single<ResponseBody> checkAvailableUser(String loginID){
        return this.service.checkAvailableUser(loginID);
    }

    public Single<ResponseBody> checkExitsUser(String loginID){
        return this.service.checkExitsUser(loginID);
    }

    /**
     * The phone number and new password are sent together as one JSON map to the new-password
     * endpoint.
     */
    public Single<ResponseBody> changePassword(String phoneNumber, String password){
        Map<String, String> params = RequestParams.INSTANCE.getChangePasswordParams(phoneNumber, password);
        return this.service.changePassword(params);
    }

    /**
     * Builds the map from phoneNumber and verifyCode and posts it to
     * confirmation/forgot-password-verify.
     */
    public Single<VerifyForgotPasswordResponse> verifyForgotPassword(String phoneNumber, String verifyCode) {
        Map<String, String> params = RequestParams.INSTANCE.getVerifyPasswordParams(phoneNumber, verifyCode);
        return this.service.verifyForgotPassword(params);
    }

    /**
     * The body is always built from the constant "PUBLIC" and two empty strings, so videoUUID is
     * the only caller input.
     */
    public Single<ShareVideoToAllResponse> shareVideoToAll(String videoUUID) {
        ShareNowBody body = new ShareNowBody("PUBLIC", "", "");
        return this.service.shareNow(videoUUID, body);
    }

    public Single<UserConfigsResponse> getUserConfigs(String userUUID) {
        return this.service.getUserConfigs(userUUID);
    }

    /**
     * RequestParams wraps key and value into a UserConfigResponse, which is sent as the body of a
     * PUT on that user's configurations.
     */
    public Single<CreateUserConfigResponse> updateUserConfig(String userUUID, UserConfigResponseType key, String value) {
        UserConfigResponse params =  RequestParams.INSTANCE.createUserConfigResponseParams(key, value);
        return this.service.updateUserConfig(userUUID, params);
    }

    /**
     * When isFollow is true this sends DELETE on the followers path of followerUserUUID; when
     * false it sends POST there.
     */
    public Single<FollowerUserResponse> changeFollower(String followerUserUUID, boolean isFollow) {
        if (isFollow) {
            return this.service.deleteFollower(followerUserUUID);
        } else {
            return this.service.addFollower(followerUserUUID);
        }
    }

    /**
     * Only FOLLOWER selects the followers listing; any other value, null included, selects the
     * followings listing.
     */
    public Single<FollowsResponse> getFollows(String userUUID, FollowType type) {
        if (type == FollowType.FOLLOWER) {
            return this.service.getFollowerListing(userUUID);
        } else {
            return this.service.getFollowingListing(userUUID);
        }
    }

    public Single<CognitoIdentityResponse> getCognitoIdentity(String userUUID) {
        return this.service.getCognitoIdentity(userUUID);
    }

    /**
     * Like putAvatarToUrl, this builds a token-less client per call, so the check does not depend
     * on the token given to the constructor.
     */
    public Single<AvailablePhoneNumberResponse> checkAvailablePhoneNumber(AvailablePhoneNumberRequest requestData) {
        Retrofit retrofit = RetrofitService.getRetrofitWithoutToken();
        Service apiService = retrofit.create(Service.class);
        return apiService.checkAvailablePhoneNumber(requestData);
    }

    /**
     * Puts the UpdateUserPasswordRequest to users/{userUUID}/password and parses the reply as
     * ResponseMessage.
     */
    public Single<ResponseMessage> changeCurrentPassword(String userUUID, UpdateUserPasswordRequest requestData){
        return this.service.changeCurrentPassword(userUUID, requestData);
    }

    public Single<ResponseMessage> verifyPassword(String userUUID, VerifyPasswordRequest requestData) {
        return this.service.verifyPassword(userUUID, requestData);
    }

    /**
     * Posts the device data to the user's devices path; the reply is parsed as
     * AvailablePhoneNumberResponse.
     */
    public Single<AvailablePhoneNumberResponse> registerPushNotification(String userUUID, CreateDeviceRequest requestData){
        return this.service.registerPushNotification(userUUID, requestData);
    }

    /**
     * Both userUUID and deviceId are path segments of the PUT on that device's deviceToken.
     */
    public Single<AvailablePhoneNumberResponse> updatePushNotification(String userUUID, String deviceId, UpdateDeviceTokenRequest requestData){
        return this.service.updatePushNotification(userUUID, deviceId, requestData);
    }

    /**
     * Never signals an error: success maps to true, any failure is logged by doOnError and then
     * replaced with false; doOnError must stay before onErrorReturn or the failure would be
     * swallowed before it is logged.
     */
    public Single<Boolean> getCloudFrontCookies() {
        return serviceWithCookieReceiver.getCloudFrontCookies()
                .doOnError(error -> Timber.d("Error updating CF cookies " + error.getMessage()))
                .map(cookies -> true)
                .onErrorReturn(error -> false);
    }

    /**
     * Paths starting with '/' resolve from the host root, while those without it resolve relative
     * to the base URL's path, so both forms reach the same place only when the base URL has no
     * path of its own.
     */
    interface Service {
        /**
         * Both the id and the apiVersion are substituted as path segments of the user/get route.
         */
        @GET("user/get/{id}/{apiVersion}")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<UserResponse> getUserByID(@Path("id") Long id, @Path("apiVersion") String apiVersion);

        @POST("api/v1.1/user-service/sign-in")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<Response<LoginResponse>> login(@Body Map<String, String> params);

        @POST("/api/v1.1/user-service/check-available-phone-number")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<AvailablePhoneNumberResponse> checkAvailablePhoneNumber(@Body AvailablePhoneNumberRequest requestData);

        @POST("api/v1.1/user-service/sign-up")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<Response<RegisterResponse>> register(@Body RegisterRequest params);

        @POST("api/v1.1/user-service/sign-up/agree-terms-agreement")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<BaseBody> termsOfAgreement();

        @POST("/api/v1.1/user-service/sign-out")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<LogoutResponse> logout(@Body LogoutRequest param);

        @GET("/api/v1.1/public-common-service/countries")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<CountryCodeBody> getCountryCode();

        /**
         * Sends the user data as a multipart part named "user"; the overload below adds a file
         * part for the avatar to the same route.
         */
        @Multipart
        @POST("profile/update-profile")
        Single<UserEntity> updateProfile(@Part("user") RequestBody param);

        @Multipart
        @POST("profile/update-profile")
        Single<UserEntity> updateProfileWithAvatar(@Part("user") RequestBody param, @Part MultipartBody.Part file);

        @PUT("user/update-cubi-user-data")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<LoginResponse> updateCubiUser(@Body CubiUserRequest param);

        @GET("/api/v1.1/user-service/users/{userUUID}")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<UserInfor> getUserByUUID(@Path("userUUID") String userUUID);

        /**
         * The friend contact data travels as the JSON body, while the owning user is taken from
         * the path.
         */
        @POST("/api/v1.1/user-service/users/{userUUID}/friends")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<AddFriendFromContactResponse> addFriendAsContact(@Path("userUUID") String userUUID, @Body AddFriendRequest params);

        @POST("api/v1.1/user-service/confirmation")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<ConfirmationResponse> createConfirmation(@Body Map<String, String> params);

        /**
         * Overloads the body-only createConfirmation; Java selects it by the extra userUUID
         * argument.
         */
        @POST("api/v1.1/user-service/users/{userUUID}/phone-number-confirmations")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<ConfirmationUpdatePhoneResponse> createConfirmation(@Path("userUUID") String userUUID, @Body Map<String, String> params);

        @POST("api/v1.1/user-service/confirmation/forgot-password")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<ConfirmationResponse> forgotPasswordConfirmation(@Body Map<String, String> params);

        @POST("/api/v1.1/user-service/sign-in/regenerate-token")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<Response<NewTokenResponse>> regenerateToken();

        @POST("api/v1.1/user-service/confirmation/verify")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<VerifyCodeResponse> verifyCode(@Body Map<String, String> params);

        @POST("api/v1.1/user-service/users/{userUUID}/phone-number-confirmations/verify")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<VerifyCodeResponse> verifyCode(@Path("userUUID") String userUUID, @Body Map<String, String> params);

        /**
         * Unlike the other routes, no Content-Type or Accept-Language header is fixed here.
         */
        @PUT("/api/v1.1/user-service/users/{userUUID}")
        Single<Response<ResponseMessage>> updateUser(@Path("userUUID") String userUUID, @Body UserRequestBody body);

        @GET("api/v1.1/user-service/users/{userUUID}/profile-image")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<ResponseBody> getAvatarUrl(@Path("userUUID") String userUUID);

        @PUT("api/v1.1/user-service/users/{userUUID}/profile-image")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<ResponseBody> notifyAvatarChange(@Path("userUUID") String userUUID);

        @PUT
        @Headers("Content-Type: image/jpeg")
        Single<ResponseBody> putAvatarToUrl(@Url String url, @Body RequestBody body);

        /**
         * The loginID string is the whole request body; how it is encoded depends on the converter
         * RetrofitService installs.
         */
        @POST("api/v1.1/user-service/get-available-user")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<ResponseBody> checkAvailableUser(@Body String loginID);

        @POST("api/v1.1/user-service/check-available-user")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<ResponseBody> checkExitsUser(@Body String loginID);

        @POST("api/v1.1/user-service/new-password")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<ResponseBody> changePassword(@Body Map<String, String> params);

        @POST("api/v1.1/user-service/confirmation/forgot-password-verify")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<VerifyForgotPasswordResponse> verifyForgotPassword(@Body Map<String, String> params);

        @POST("api/v1.1/video-service/videos/{videoUUID}/shares")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<ShareVideoToAllResponse> shareNow(@Path("videoUUID") String videoUUID, @Body ShareNowBody body);

        @GET("/api/v1.1/user-service/users/{userUUID}/configurations")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<UserConfigsResponse> getUserConfigs(@Path("userUUID") String userUUID);

        @PUT("/api/v1.1/user-service/users/{userUUID}/configurations")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<CreateUserConfigResponse> updateUserConfig(@Path("userUUID") String userUUID, @Body UserConfigResponse param);

        /**
         * Both follower routes take followUserUUID as the path and send no body; only the HTTP
         * method differs.
         */
        @POST("/api/v1.1/user-service/users/{followUserUUID}/followers")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<FollowerUserResponse> addFollower(@Path("followUserUUID") String followUserUUID);

        @DELETE("/api/v1.1/user-service/users/{followUserUUID}/followers")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<FollowerUserResponse> deleteFollower(@Path("followUserUUID") String followUserUUID);

        @GET("/api/v1.1/user-service/users/{userUUID}/followers")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<FollowsResponse> getFollowerListing(@Path("userUUID") String userUUID);

        @GET("/api/v1.1/user-service/users/{userUUID}/followings")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<FollowsResponse> getFollowingListing(@Path("userUUID") String userUUID);

        @GET("/api/v1.1/user-service/users/{userUUID}/cognito-identity")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<CognitoIdentityResponse> getCognitoIdentity(@Path("userUUID") String userUUID);

        @PUT("/api/v1.1/user-service/users/{userUUID}/password")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<ResponseMessage> changeCurrentPassword(@Path("userUUID") String userUUID, @Body UpdateUserPasswordRequest params);

        @POST("/api/v1.1/user-service/users/{userUUID}/password-verify")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<ResponseMessage> verifyPassword(@Path("userUUID") String userUUID, @Body VerifyPasswordRequest requestData);

        @POST("/api/v1.1/user-service/users/{userUUID}/devices")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<AvailablePhoneNumberResponse> registerPushNotification(@Path("userUUID") String userUUID, @Body CreateDeviceRequest params);

        /**
         * deviceId is a path segment, so a value containing '/' would alter the route unless
         * Retrofit encodes it.
         */
        @PUT("/api/v1.1/user-service/users/{userUUID}/devices/{deviceId}/deviceToken")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<AvailablePhoneNumberResponse> updatePushNotification(@Path("userUUID") String userUUID, @Path("deviceId") String deviceId,@Body UpdateDeviceTokenRequest params);
    }

    /**
     * Used only through the RECEIVER-configured client; getCloudFrontCookies in the outer class
     * reduces its reply to a Boolean.
     */
    interface ServiceWithCookieReceiver {
        @POST("api/v1.1/user-service/signed-cookie")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<okhttp3.ResponseBody> getCloudFrontCookies();
    }

    /**
     * Used only through the EMITTER-configured client; the three overloads differ by which
     * arguments become query parameters or the URL.
     */
    interface ServiceWithCloudFrontCookies {
        @GET("api/v1.2/video-service/self-videos")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<AllVideoResponse> getUserVideos(@Query("searchType") SearchType searchType);

        @GET("api/v1.2/video-service/self-videos")
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<AllVideoResponse> getUserVideos(@Query("searchType") SearchType searchType, @Query("userUUID") String uuid);

        @GET
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        Single<AllVideoResponse> getUserVideos(@Url String url, @Query("searchType") SearchType searchType);
    }
}
