/*
 * Declares the user-account operations the domain use cases call, from registration, login,
 * confirmation codes and passwords to followers, videos, settings, push notifications, avatar
 * upload and account deletion. Each returns an RxJava Single, or a Completable where no value
 * comes back, so callers get results or errors by subscribing. The use cases in this package each
 * keep one instance and return one of its calls from buildUseCase; for example, CountryCodeCase
 * wraps getCountryCode and VerifyCodeCase wraps verifyCode.
 */
package net.zenriria.cubi.data.domain.user;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.File;
import java.util.List;

import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.AddFriendFromContactResponse;
import net.zenriria.cubi.data.networking.user.model.BaseBody;
import net.zenriria.cubi.data.networking.user.model.configurations.UserConfigurations;
import net.zenriria.cubi.data.networking.user.model.countrycode.Data;
import net.zenriria.cubi.data.networking.user.model.error.ResponseMessage;
import net.zenriria.cubi.data.networking.user.model.infor.User;
import net.zenriria.cubi.data.networking.user.model.requestbody.AvailablePhoneNumberRequest;
import net.zenriria.cubi.data.networking.user.model.requestbody.UserRequestBody;
import net.zenriria.cubi.data.networking.user.model.responsebody.ConfirmationUpdatePhoneResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.LogoutResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.ShareVideoToAllResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.aws.CognitoIdentityResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.configurations.UserConfigResponseType;
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowType;
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerUserResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.AvailablePhoneNumberResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.ConfirmationResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.register.VerifyCodeResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement.AllVideoResponse;

import okhttp3.ResponseBody;

public interface IUserRepository {

    /**
     * CountryCodeCase caches the Single returned here.
     */
    Single<Data> getCountryCode();

    /**
     * message is a boxed Boolean, so null is a legal argument, unlike the primitive flag of
     * createConfirmation.
     */
    Single<ResponseMessage> registerUser(String userUUID, String email, String password, Boolean message);

    Single<ResponseMessage> login(String email, String password);

    Single<ResponseMessage> verifyPassword(String password);

    /**
     * CreateConfirmationCase passes all five arguments in this order, with isForgotPassword false
     * unless setForgotPassword changed it.
     */
    Single<ConfirmationResponse> createConfirmation(String isoAlpha2, String phoneNumber,
                                                    String email, String confirmationByType,
                                                    boolean isForgotPassword);

    Single<ResponseMessage> checkAvailableUser(String token);

    /**
     * Code comes before UUID here but after it in confirmationUpdatePhoneNumber; both are plain
     * Strings, so a swap still compiles.
     */
    Single<VerifyCodeResponse> verifyCode(String confirmationCode,
                                          String confirmationUUID);

    /**
     * Same argument order as verifyCode, but the result is a ResponseMessage.
     */
    Single<ResponseMessage> verifyForgotPassword(String confirmationCode,
                                                 String confirmationUUID);

    /**
     * Has the same signature as changeCurrentPassword, so the compiler cannot catch a call to the
     * wrong one.
     */
    Single<ResponseMessage> changePassword(String oldPassword, String newPassword);

    Single<FollowerUserResponse> changeFollower(String follower, boolean isFavorite);

    Single<ResponseMessage> changeCurrentPassword(String oldPassword, String newPassword);

    /**
     * Emits a whole List rather than single items.
     */
    Single<List<FollowerResponse>> getFollows(String userUUID, FollowType followType);

    Single<AllVideoResponse> myAllVideos(String all);

    Single<AllVideoResponse> favoritesVideos(String favorite);

    Single<AllVideoResponse> sharesVideos(String share, String userUUID);

    Single<ShareVideoToAllResponse> shareVideoToAll(String videoUUID);

    Single<UserConfigurations> getUserConfigs();

    Single<UserConfigurations> updateUserConfig(UserConfigResponseType configType, String configValue);

    Single<AvailablePhoneNumberResponse> checkAvailablePhoneNumber(AvailablePhoneNumberRequest availablePhoneNumberRequest);

    Single<VerifyCodeResponse> verifyUpdatePhoneNumber(String updatePhone);

    Single<ConfirmationUpdatePhoneResponse> confirmationUpdatePhoneNumber(String confirmationUUID,
                                          String confirmationCode);

    Single<ResponseMessage> updateUser(String userID, UserRequestBody userBody);

    Single<User> getCubiUser(String userId);

    Single<Boolean> checkExitsUser(String deviceToken);

    Single<Boolean> registerPushNotification(String deviceToken, String platform);

    /**
     * Takes the endpointArn in addition to the token and platform that registerPushNotification
     * takes.
     */
    Single<Boolean> updatePushNotification(String endpointArn, String deviceToken, String platform);

    Single<Boolean> regenerateToken();

    Single<CognitoIdentityResponse> getCognitoIdentity(String pushKey);

    /**
     * Completable: signals only completion or an error, with no value.
     */
    Completable getCloudFrontCookies();

    /**
     * Emits the raw OkHttp ResponseBody rather than a parsed model.
     */
    Single<ResponseBody> putAvatarToServer(String requestUrl, final File sourceFile);

    Single<LogoutResponse> logout();

    Single<String> getAvatarUrl();

    Single<String> notifyAvatarChange();

    Single<BaseBody> getTermsOfAgreement();

    /**
     * AddFriendAsContactCase passes its email, name and phoneNumber fields as emailContact,
     * contactName and phoneNumberContact.
     */
    Single<AddFriendFromContactResponse> addFriendAsContact(String userUUId, String userName, String emailContact, String contactName, String phoneNumberContact);

    /**
     * Like getCloudFrontCookies, emits no value on success.
     */
    Completable deleteUser();

}
