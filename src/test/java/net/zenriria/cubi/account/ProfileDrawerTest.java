/*
 * Drives the main screen's profile tab and checks three drawer jobs: changing the password,
 * signing out, and the profile hint that shows once. Each test starts with profileTab, which signs
 * an account in, sets the hint flag if asked, grants location, launches the main screen on the
 * profile tab and waits for the profile fragment. openChangePassword and fill then press the
 * drawer entry and submit the form. Results are checked both on screen and on the account side
 * through Acct, using canSignIn and devices. setUp has to run first so that prefs is the object
 * Acct returns after its reset.
 */
package net.zenriria.cubi.account;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import net.zenriria.cubi.Accounts;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.clean.features.onboarding.fragment.OnboardingFragment;
import net.zenriria.cubi.clean.features.password.fragment.ChangePasswordFragment;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.utils.common.Constants;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment;
import net.zenriria.cubi.views.activities.login.CubiLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs of the profile tab's drawer, and its first-time hint. */
@RunWith(CubiTestRunner.class)
public class ProfileDrawerTest {

    /**
     * Fetched again in every setUp after Acct.reset, so it is never a handle left over from an
     * earlier test; tests read the stored username, tokens and the hint flag through it.
     */
    private UserPreferences prefs;

    @Before
    public void setUp() {
        // Reset comes before prefs is fetched so the handle belongs to the state this test starts
        // from.
        Acct.reset();
        prefs = Acct.prefs();
    }

    /** The main screen on the profile tab, signed in as a new account that has seen the profile hint. */
    private CubiActivity profileTab(boolean hintSeen) {
        // Sign-in happens before the activity is built so that the screen launches for that
        // account.
        Accounts.signedIn();
        // The flag is cleared only when hintSeen is true; with false it keeps whatever the reset
        // and sign-in left, which the hint test relies on.
        if (hintSeen) prefs.setShowOnBoardingProfile(false);
        // With location granted the main screen starts no permission request of its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The HOME_START_TAB extra chooses the profile tab, and setup() takes the activity through
        // create, start and resume.
        CubiActivity cubi = Robolectric.buildActivity(CubiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CubiActivity.class)
                        .putExtra(Constants.HOME_START_TAB, R.id.navigation_user_infor)).setup().get();
        // The fragment can arrive after setup returns, so the test polls instead of asserting at
        // once.
        Acct.waitUntil("the profile tab", () -> main(cubi) instanceof UserInforFragment);
        return cubi;
    }

    /**
     * Returns whatever occupies main_container, or null when it is empty; the waits compare its
     * type.
     */
    private static Fragment main(CubiActivity cubi) {
        return cubi.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /**
     * The cast happens only after the wait has seen a ChangePasswordFragment in the container.
     */
    private static ChangePasswordFragment openChangePassword(CubiActivity cubi) {
        cubi.findViewById(R.id.tvChangePassword).performClick();
        Acct.waitUntil("the change password screen", () -> main(cubi) instanceof ChangePasswordFragment);
        return (ChangePasswordFragment) main(cubi);
    }

    /**
     * All three fields are filled before save is touched, because save is enabled only once the
     * form is filled; clicking a disabled view would do nothing and the test would then time out
     * in a later wait.
     */
    private static void fill(Fragment screen, String current, String next, String retype) {
        ((EditText) screen.requireView().findViewById(R.id.currentPassword)).setText(current);
        ((EditText) screen.requireView().findViewById(R.id.newPassword)).setText(next);
        ((EditText) screen.requireView().findViewById(R.id.reTypePassword)).setText(retype);
        View save = screen.requireView().findViewById(R.id.saveChangesBtn);
        Acct.waitUntil("save to be enabled", save::isEnabled);
        save.performClick();
    }

    @Test
    public void changePasswordFromTheDrawer() {
        CubiActivity cubi = profileTab(true);
        String userId = prefs.getUsername();
        fill(openChangePassword(cubi), Accounts.PASSWORD, "changed123", "changed123");

        Acct.waitUntil("the profile again", () -> main(cubi) instanceof UserInforFragment);
        // A successful change goes back to a new profile fragment whose arguments carry
        // show_password_change set to true.
        assertTrue(main(cubi).requireArguments().getBoolean("show_password_change"));
        // The check runs against the account itself: the new password signs in and the old one no
        // longer does.
        assertTrue(Acct.canSignIn(userId, "changed123"));
        assertFalse(Acct.canSignIn(userId, Accounts.PASSWORD));
    }

    @Test
    public void aWrongCurrentPasswordOrAMismatchShowsItsFieldError() {
        CubiActivity cubi = profileTab(true);
        String userId = prefs.getUsername();
        ChangePasswordFragment screen = openChangePassword(cubi);

        // A wrong current password shows its own error, marks its field layout as selected and
        // leaves the screen open.
        fill(screen, "not-my-password", "changed123", "changed123");
        View wrong = screen.requireView().findViewById(R.id.errorCurrentPassword);
        Acct.waitUntil("the current password error", () -> wrong.getVisibility() == View.VISIBLE);
        assertTrue(screen.requireView().findViewById(R.id.currentPasswordLayout).isSelected());

        // The same screen is filled again, which overwrites all three fields; the mismatch error
        // then appears and the current-password error is hidden, so only one error shows at a
        // time.
        fill(screen, Accounts.PASSWORD, "changed123", "changed456");
        View mismatch = screen.requireView().findViewById(R.id.errorNotMatchPasswords);
        Acct.waitUntil("the mismatch error", () -> mismatch.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wrong.getVisibility());
        assertTrue(main(cubi) instanceof ChangePasswordFragment);
        // Neither failed attempt changed the password, so the original one still signs in.
        assertTrue(Acct.canSignIn(userId, Accounts.PASSWORD));

        // Emptying a field switches save off again.
        ((EditText) screen.requireView().findViewById(R.id.newPassword)).setText("changed123");
        ((EditText) screen.requireView().findViewById(R.id.reTypePassword)).setText("changed123");
        View save = screen.requireView().findViewById(R.id.saveChangesBtn);
        Acct.waitUntil("save to be enabled", save::isEnabled);
        ((EditText) screen.requireView().findViewById(R.id.currentPassword)).setText("");
        Acct.waitUntil("save to be disabled", () -> !save.isEnabled());
    }

    @Test
    public void logOutFromTheDrawer() {
        // nanoTime makes the device ID differ from any earlier run, so the containsKey checks see
        // only this test's registration.
        String device = "device" + System.nanoTime();
        Acct.prefs().setDeviceId(device);
        CubiActivity cubi = profileTab(true);
        String userUUID = prefs.getUserUUID();
        // Starting the signed-in main screen has already registered this device for the account.
        assertTrue(Acct.devices(userUUID).containsKey(device));

        cubi.findViewById(R.id.btnNavSignOut).performClick();
        // Sign-out starts the login screen for a result, so the test peeks at started-for-result
        // intents rather than plain ones.
        Acct.waitUntil("the login screen", () -> shadowOf(cubi).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult login = shadowOf(cubi).getNextStartedActivityForResult();
        assertEquals(CubiLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(Constants.LOG_OUT_REQUEST_CODE, login.requestCode);
        // Both stored credentials are cleared to empty strings, not removed.
        assertEquals("", prefs.getJwtToken());
        assertEquals("", prefs.getUserUUID());
        // The server drops the device asynchronously, so the test polls until it is gone.
        Acct.waitUntil("the server to forget the device", () -> !Acct.devices(userUUID).containsKey(device));
    }

    @Test
    public void theProfileHintShowsOnceAndItsStartButtonDismissesIt() {
        // False leaves the hint flag as it was after the reset, so the hint dialog should open
        // over the profile tab.
        CubiActivity cubi = profileTab(false);
        OnboardingFragment hint = ForgotPasswordTest.find(cubi.getSupportFragmentManager(), OnboardingFragment.class);
        assertTrue(hint != null && hint.getDialog().isShowing());

        hint.requireView().findViewById(R.id.onboarding_start).performClick();
        // A dialog that has been released (null) and one that is no longer showing both count as
        // closed.
        Acct.waitUntil("the hint to close", () -> hint.getDialog() == null || !hint.getDialog().isShowing());
        assertFalse(prefs.getShowOnBoardingProfile());

        // The current fragment is kept so the wait below can tell it apart from the one that
        // selecting the tab again creates.
        Fragment first = main(cubi);
        cubi.setSelectedItem(R.id.navigation_user_infor);
        Acct.waitUntil("the profile tab again", () -> main(cubi) != first && main(cubi) instanceof UserInforFragment);
        // Idling runs any posted work, so a hint that was still going to be shown would be
        // attached before the null check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(ForgotPasswordTest.find(cubi.getSupportFragmentManager(), OnboardingFragment.class));
    }
}
