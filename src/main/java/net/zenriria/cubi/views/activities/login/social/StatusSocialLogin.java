/*
 * Holds the fixed strings of the social login flow: start pages, URL markers for success and
 * error, the web view user agent and cookie names. toString returns that string rather than the
 * constant name, and callers compare URLs and cookies against it.
 */
package net.zenriria.cubi.views.activities.login.social;

import java.io.Serializable;

import net.zenriria.cubi.utils.common.Constants;

public enum StatusSocialLogin implements Serializable
{
    FACEBOOK_PAGE(Constants.SOCIAL_FACEBOOK_PAGE),
    GOOGLE_PAGE(Constants.SOCIAL_GOOGLE_PAGE),
    /**
     * Matched as a substring of the finished page's path and of redirect paths.
     */
    SUCCESS("/social/login-success"),
    /**
     * Compared against the whole URL rather than its path, since it includes a query.
     */
    ERROR("/signin?error="),
    USER_AGENT("Mozilla/5.0 (Linux; Android 4.4.4; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36"),
    SESSION("SESSION"),
    JSESSIONID("JSESSIONID"),
    JWT_TOKEN("JWT_TOKEN"),
    CUBI_SOCIAL_USER_COGNITO_TOKEN("CUBI_SOCIAL_USER_COGNITO_TOKEN"),
    CUBI_SOCIAL_USER_JWT_TOKEN("CUBI_SOCIAL_USER_JWT_TOKEN"),
    USER_UUID("USER_UUID"),
    ;

    private String value;

    StatusSocialLogin(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
