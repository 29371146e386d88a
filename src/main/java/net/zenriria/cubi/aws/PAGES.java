/*
 * Lists the screens that analytics events are tagged with, and each constant carries a fixed
 * string that getName returns. BaseFragment treats NONE, like a null page, as a signal to send no
 * visit or exit events.
 */
package net.zenriria.cubi.aws;

public enum PAGES {
    NONE("None"),
    // Sign up flow
    SIGNUP_PHONE_NUMBER("phoneNumberPage"), SIGNUP_COUNTRY_CODE("countryCodePage"), SIGNUP_VERIFY_CODE("verifyCodePage"),
    SIGNUP_USER_ID("userIDPage"), SIGNUP_CREATE_PASSWORD("setPWPage"), SIGNUP_COMPLETED("signUpCompletePage"),
    //Sign in flow
    SIGNIN("signInPage"),
    // Map view list
    MAPVIEW_LESS_15Z ("mapViewPage1"), MAPVIEW_FROM_15Z ("mapViewPage2"), MAPVIEW_TRAVEL("travelListView"), MAPVIEW_PLAY_VIDEO("listViewPlay"),
    // Group management list
    GM_FRIEND_LIST("friendPage"), GM_GROUP_LIST("groupPage"), GM_ADD_FRIEND_PHONE("addFriendByPhonePage"),
    GM_ADD_FRIEND_ID("addFriendByIDPage"), GM_REQUEST_JOIN_GROUP("requestToGroupPage"), GM_CREATE_GROUP("createGroupPage"),
    GM_GROUP_DETAIL("groupDetailPage"), GM_EDIT_GROUP("editGroupPage"), GM_SHARE("shareWithPage"),
    //Detail list
    DETAIL_LIST("detailListPage"),
    //Change password flow
    CHANGE_PASSWORD_PAGE("changePasswordPage")
    ;


    /**
     * This is separate from Enum.name(): SIGNIN.getName() gives "signInPage", while SIGNIN.name()
     * gives "SIGNIN".
     */
    private final String name;

    PAGES(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
