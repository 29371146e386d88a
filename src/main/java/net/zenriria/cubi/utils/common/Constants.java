/*
 * Holds app-wide constants: parameter keys, request codes, notification ids, page sizes,
 * stored-setting keys and backend URLs. The backend base URL is read once from a system property,
 * and the social login URLs are built from it when the class loads. Callers read the values only
 * as static fields, so no instance is ever made.
 */
package net.zenriria.cubi.utils.common;

public class Constants {
    public static final String USER_ID_PARAM = "user_id";
    public static final String VIDEO_UUID_PARAM = "video_uuid";
    public static final String USER_NAME_PARAM = "user_name";
    public static final String COMMENT_PARAM = "comment";
    public static final String IS_KEYBOARD_SHOWN_PARAM = "is_keyboard_shown";
    public static final String HASH_TAG_PARAM = "hastag";

    /**
     * The thirteen request codes take each value from 1 to 13 exactly once, so a result handler
     * can tell every caller apart by its code alone.
     */
    public static final int LIKE_REQUEST_CODE = 5;
    public static final int COMMENT_REQUEST_CODE = 13;
    public static final int VIDEO_RECORDING_REQUEST_CODE = 7;
    public static final int CAMERA_NAV_REQUEST_CODE = 4;
    public static final int USER_MANAGEMENT_CODE = 8;
    public static final int LOG_OUT_REQUEST_CODE = 9;
    public static final int REPORT_REQUEST_CODE = 10;
    public static final int STRANGER_CODE = 11;
    public static final int SIGNUP_REQUEST_CODE = 12;
    public static final int FRIENDS_AND_GROUP_CODE = 6;
    public static final int RESULT_SOCIAL = 3;
    public static final int RC_SIGN_IN = 2;
    public static final int GALLERY_REQUEST_CODE = 1;

    public static final String USER_ID = "Cubi-User-Id";
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 4.4.4; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36";

    //Notification ids
    public static final int MAKE_VIDEO_NOTIFICATION_ID = 1001;
    /**
     * The three notification ids differ, so posting one of these notifications doesn't replace
     * another that is already shown.
     */
    public static final int LIVE_STREAM_NOTIFICATION_ID = 1002;
    public static final int NEW_EVENT_NOTIFICATION_ID = 1003;

    public static final String SESSION = "SESSION";

    /**
     * Read once when the class loads, falling back to the given default when the
     * "cubi.backend.url" property is unset. Because the field is static final, setting the
     * property after the class has loaded has no effect.
     */
    private static final String ENDPOINT = System.getProperty("cubi.backend.url", "https://api.app.example");


    public static final int FRIEND_SIZE_DEFAULT = 100;
    public static final int GROUP_FRIEND_SIZE_DEFAULT = 100;
    public static final int COMMENT_SIZE_DEFAULT = 10;
    public static final int REPLY_COMMENT_SIZE_DEFAULT = 5;
    public final static int CLOSED_EVENT_SIZE_DEFAULT = 100;
    public final static int NAME_MAXIMUM_SIZE = 99;

    /**
     * These three URLs are fixed at class load by plain concatenation. With the default endpoint,
     * this one is that base followed by "/social/facebook-login".
     */
    public static final String SOCIAL_FACEBOOK_PAGE = ENDPOINT + "/social/facebook-login";
    public static final String SOCIAL_GOOGLE_PAGE = ENDPOINT + "/social/google-login";
    public static final String LOGIN_SUCCESS = ENDPOINT + "/social/login-success";
    public static final String SOCIAL_LOGIN_ERROR = "social_error";

    public static final String HOME_START_TAB = "HOME_START_TAB";
    public static final String KM_UNIT_SHOW = "km";
    public static final String MILE_UNIT_SHOW = "mi";
    public static final String SHARE_PRE_CLOUD_MESSAGING = "SHARE_PRE_CLOUD_MESSAGING";
    public static final String SHOULD_SHOW_VIDEO_TUTORIAL = "SHOULD_SHOW_VIDEO_TUTORIAL";
    public static final String SHARED_PRE_CLOUD_MESSAGING_TOKEN = "SHARED_PRE_CLOUD_MESSAGING_TOKEN";
    public static final String SHARE_PRE_FIRST_TIME_OPEN_FRIEND_TAB = "SHARE_PRE_FIRST_TIME_OPEN_FRIEND_TAB";
    public static final String COLLAPSE_KEY_ALERT = "SYSTEM_GENERAL_ALERT";
    public static final String IS_FIRST_TIME = "IS_FIRST_TIME";
    public static String SUCCESS_EDIT_PROFILE = "SUCCESS_EDIT_PROFILE";
    public static final String SERVICE_POLICY_LINK = "https://cdn.app.example/public/html/TermsofService_PrivacyPolicy.html";

}
