/*
 * Runs the Google sign-in through SocialWebViewDialog against the test backend and checks what the
 * app stores. Clicking the Google button shows the dialog, whose web view is asked to load the
 * backend's google-login page. Because that web view loads nothing, the test requests the page
 * itself, copies each Set-Cookie header into CookieManager under the redirect target, adds two
 * more cookies and calls the dialog's WebViewClient.onPageFinished with the target URL. The app is
 * then expected to have taken the JWT, user UUID, expiry and session cookie from those cookies and
 * opened the profile editor.
 */
package net.zenriria.cubi.account;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab1_edit_profile.EditProfileActivity;
import net.zenriria.cubi.views.activities.login.CubiLoginActivity;
import net.zenriria.cubi.views.activities.login.social.SocialWebViewDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CubiTestRunner.class)
public class SocialLoginTest {

    private UserPreferences prefs;

    @Before
    public void setUp() {
        Acct.reset();
        prefs = Acct.prefs();
    }

    @Test
    public void socialLoginStoresTheServersCookiesAndLogsIn() throws Exception {
        CubiLoginActivity login = LoginTest.openLogin(Robolectric.buildActivity(Activity.class).setup().get(), 5);
        login.findViewById(R.id.btnGoogle).performClick();

        // The dialog is looked up by the tag equal to its class's simple name.
        SocialWebViewDialog dialog = (SocialWebViewDialog) login.getSupportFragmentManager()
                .findFragmentByTag(SocialWebViewDialog.class.getSimpleName());
        WebView webView = dialog.requireView().findViewById(R.id.webview);
        String page = CubiTestRunner.BACKEND.url() + "/social/google-login";
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // Robolectric's WebView loads nothing: fetch the page as the web view would, keep its cookies,
        // and finish on the page it redirects to.
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String success = connection.getHeaderField("Location");
        String jwt = null;
        String userUUID = null;
        // Header names are compared ignoring case; the status line's entry has a null key, and
        // equalsIgnoreCase(null) is false, so it is skipped.
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) continue;
            for (String cookie : header.getValue()) {
            CookieManager.getInstance().setCookie(success, cookie);
            // Only the name=value part before the first semicolon is kept, e.g. "JWT_TOKEN=abc;
            // Path=/" gives "JWT_TOKEN=abc" and jwt becomes "abc".
            String pair = cookie.split(";")[0];
            if (pair.startsWith("JWT_TOKEN=")) jwt = pair.substring("JWT_TOKEN=".length());
            if (pair.startsWith("USER_UUID=")) userUUID = pair.substring("USER_UUID=".length());
            }
        }
        // The sign-in pages leave a session cookie, and another after it.
        CookieManager.getInstance().setCookie(success, "JSESSIONID=web-session");
        // This cookie is set after the session cookie, matching the order the sign-in pages leave
        // them in.
        CookieManager.getInstance().setCookie(success, "CUBI_SOCIAL_USER_COGNITO_TOKEN=cognito");
        // Calling onPageFinished by hand runs the app's handling of the finished page, which reads
        // the cookies stored above.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, success);

        // The provider's account has a generated ID and no phone number: the profile editor opens.
        Intent next = Acct.nextStarted(login);
        assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(jwt, prefs.getJwtToken());
        assertEquals(userUUID, prefs.getUserUUID());
        // The stored expiry is in milliseconds and must lie in the future.
        assertTrue(prefs.getJwtExpire() > System.currentTimeMillis());
        // Only the JSESSIONID value is kept as the stored cookie.
        assertEquals("web-session", prefs.getCookie());
    }
}
