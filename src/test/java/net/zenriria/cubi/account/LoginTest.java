/*
 * Tests the ID-and-password login screen: opening it for a result as the app does, a successful
 * login that hands the asking screen's data back, a wrong password, the empty-field rule,
 * recreation, and an account with no phone number. openLogin and type are also used by the other
 * account tests. Sign-in goes over HTTP on another thread, so each outcome is awaited with
 * Acct.waitUntil before it is asserted.
 */
package net.zenriria.cubi.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.zenriria.cubi.Accounts;
import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.utils.common.Constants;
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab1_edit_profile.EditProfileActivity;
import net.zenriria.cubi.views.activities.login.CubiLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CubiTestRunner.class)
public class LoginTest {

    private UserPreferences prefs;

    @Before
    public void setUp() {
        Acct.reset();
        prefs = Acct.prefs();
    }

    /** The login screen as the app opens it: for a result, from the screen that asked. */
    static CubiLoginActivity openLogin(Activity asking, int requestCode) {
        ((CubiApplication) RuntimeEnvironment.getApplication()).showLoginActivity(requestCode, "video-42", true);
        // The request is read from the asking activity's shadow, and its request code must equal
        // the one passed in.
        ShadowActivity.IntentForResult request = shadowOf(asking).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        // The plain started-activity queue of the asking activity is drained as well, so a later
        // check on it starts empty.
        shadowOf(asking).getNextStartedActivity();
        return Robolectric.buildActivity(CubiLoginActivity.class, request.intent).setup().get();
    }

    /**
     * Sets both fields directly; btnNext is enabled only while neither is empty, as
     * anEmptyFieldCannotBeSent checks.
     */
    static void type(Activity activity, String id, String password) {
        ((EditText) activity.findViewById(R.id.txtInput)).setText(id);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
    }

    @Test
    public void logInWithIdAndPasswordReturnsToTheAskingScreen() {
        String userId = Accounts.registered();
        Activity asking = Robolectric.buildActivity(Activity.class).setup().get();
        CubiLoginActivity login = openLogin(asking, Constants.LIKE_REQUEST_CODE);

        type(login, userId, Accounts.PASSWORD);
        login.findViewById(R.id.btnNext).performClick();
        Acct.waitUntil("the login screen to close", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // video-42 is the id that openLogin passed in; it must come back in the result intent.
        assertEquals("video-42", shadowOf(login).getResultIntent().getStringExtra(Constants.VIDEO_UUID_PARAM));
        assertFalse(prefs.getJwtToken().isEmpty());
        assertEquals(userId, prefs.getUsername());
        assertFalse(prefs.getUserUUID().isEmpty());
        // The stored expiry is compared with the current time in milliseconds, so a fresh token
        // must expire in the future.
        assertTrue(prefs.getJwtExpire() > System.currentTimeMillis());
        assertTrue(prefs.getPrefs().contains("user_settings_configs"));
    }

    @Test
    public void afterARotationTheNewScreenIsTheOneThatCloses() {
        String userId = Accounts.registered();
        // recreate() runs before anything is typed, so controller.get() returns the new instance,
        // and that instance must be the one that closes with RESULT_OK.
        ActivityController<CubiLoginActivity> controller = Robolectric.buildActivity(CubiLoginActivity.class).setup().recreate();
        CubiLoginActivity login = controller.get();

        type(login, userId, Accounts.PASSWORD);
        login.findViewById(R.id.btnNext).performClick();
        Acct.waitUntil("the login screen to close", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void wrongPasswordShowsItsErrorAndStoresNothing() {
        String userId = Accounts.registered();
        CubiLoginActivity login = openLogin(Robolectric.buildActivity(Activity.class).setup().get(), 5);

        type(login, userId, "not-the-password");
        login.findViewById(R.id.btnNext).performClick();
        TextView error = login.findViewById(R.id.txtErrorPW);
        Acct.waitUntil("the password error", () -> error.getVisibility() == View.VISIBLE);

        assertTrue(error.getText().toString().contains("password"));
        // Only the password error shows; the ID error stays GONE.
        assertEquals(View.GONE, login.findViewById(R.id.txtErrorUUID).getVisibility());
        assertFalse(login.isFinishing());
        // A failed sign-in must leave both the token and the user UUID empty.
        assertTrue(prefs.getJwtToken().isEmpty());
        assertTrue(prefs.getUserUUID().isEmpty());
    }

    @Test
    public void anEmptyFieldCannotBeSent() {
        CubiLoginActivity login = openLogin(Robolectric.buildActivity(Activity.class).setup().get(), 5);
        View next = login.findViewById(R.id.btnNext);
        assertFalse(next.isEnabled());
        // Leaving either field empty keeps the button disabled; only both filled enable it.
        type(login, "someone", "");
        assertFalse(next.isEnabled());
        type(login, "", "secret123");
        assertFalse(next.isEnabled());
        type(login, "someone", "secret123");
        assertTrue(next.isEnabled());
    }

    @Test
    public void anAccountWithoutPhoneNumberOpensEditProfile() {
        String userId = "nophone" + System.nanoTime() % 100000000;
        // The account has no country and no phone number, so signing in must lead to the profile
        // editor instead of closing.
        CubiTestRunner.BACKEND.addUser(userId, Accounts.PASSWORD, null, null);
        CubiLoginActivity login = openLogin(Robolectric.buildActivity(Activity.class).setup().get(), 5);

        type(login, userId, Accounts.PASSWORD);
        login.findViewById(R.id.btnNext).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign to a local variable.
        Acct.waitUntil("the profile editor", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);

        assertEquals(EditProfileActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(login.isFinishing());
        // A token is stored even though the login screen stays open.
        assertNotEquals("", prefs.getJwtToken());
    }
}
