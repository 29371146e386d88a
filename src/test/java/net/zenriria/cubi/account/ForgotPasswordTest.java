/*
 * Walks the forgot-password flow of the login screen: a phone or e-mail step, a code step and a
 * new-password step, each a fragment that waitFor polls for. Codes are read from the backend with
 * lastCode, keyed by the full number or the address, so each test types exactly what the server
 * issued. A successful run must close the login screen with RESULT_OK and leave the user signed in
 * under the new password. Other tests cover a wrong code, a resent code, and recreation sending
 * the flow back to its first step.
 */
package net.zenriria.cubi.account;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.views.activities.login.CubiLoginActivity;
import net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.ForgotPasswordFragment;
import net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.email.EmailFragment;
import net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.phone.PhoneFragment;
import net.zenriria.cubi.views.activities.login.forgot_password.step2_verification.VerifiyForgotPasswordFragment;
import net.zenriria.cubi.views.activities.login.forgot_password.step3_new_password.NewPasswordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CubiTestRunner.class)
public class ForgotPasswordTest {

    private UserPreferences prefs;

    @Before
    public void setUp() {
        Acct.reset();
        prefs = Acct.prefs();
    }

    /** The first fragment of that type showing anywhere under the manager. */
    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // The search is depth first. A match is returned before its own children are searched, and
        // a fragment without a view is skipped while its children are still searched.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /**
     * Waits until a step of this type exists with a view, lets half a second of clock pass, and
     * searches again, so the instance returned is the one present after that delay.
     */
    static <T extends Fragment> T waitFor(Activity activity, Class<T> type) {
        // The cast means this helper works only on a CubiLoginActivity.
        FragmentManager manager = ((CubiLoginActivity) activity).getSupportFragmentManager();
        Acct.waitUntil(type.getSimpleName(), () -> find(manager, type) != null);
        // The user reads the step before typing: its delayed keyboard call runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return find(manager, type);
    }

    /**
     * Sets the text, asserts that the step enabled btnNext for it, then clicks. The step's reply
     * arrives later, so callers follow with waitFor or waitUntil.
     */
    private static void enter(Fragment step, int field, String text) {
        ((EditText) step.requireView().findViewById(field)).setText(text);
        View next = step.requireView().findViewById(R.id.btnNext);
        assertTrue(next.isEnabled());
        next.performClick();
    }

    private static CubiLoginActivity openForgotPassword() {
        // The login screen is opened for a result from a plain activity with request code 5, so
        // that the result it closes with can be checked.
        CubiLoginActivity login = LoginTest.openLogin(Robolectric.buildActivity(Activity.class).setup().get(), 5);
        login.findViewById(R.id.txtForgotPassword).performClick();
        return login;
    }

    @Test
    public void forgotPasswordByPhoneSetsANewOneAndLogsIn() {
        String phone = Acct.uniquePhone();
        // The account's country is US, so its code is later looked up under "+1" followed by the
        // same number.
        String userId = Acct.account("US", phone);
        CubiLoginActivity login = openForgotPassword();

        enter(waitFor(login, PhoneFragment.class), R.id.txtInput, phone);
        VerifiyForgotPasswordFragment verify = waitFor(login, VerifiyForgotPasswordFragment.class);
        enter(verify, R.id.txtInput, CubiTestRunner.BACKEND.lastCode("+1" + phone));
        enter(waitFor(login, NewPasswordFragment.class), R.id.txtNewPassword, "brandnew99");
        // isFinishing turns true once the screen closes after the new password is set.
        Acct.waitUntil("the login screen to close", login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(userId, prefs.getUsername());
        assertFalse(prefs.getJwtToken().isEmpty());
        // Asking the server directly shows that the password itself changed, not only the app's
        // stored state.
        assertTrue(Acct.canSignIn(userId, "brandnew99"));
    }

    @Test
    public void aRotationOnAnyStepStartsTheStepsAgain() {
        String phone = Acct.uniquePhone();
        Acct.account("US", phone);
        // Built directly rather than through openLogin, so it is not waiting to return a result.
        ActivityController<CubiLoginActivity> controller = Robolectric.buildActivity(CubiLoginActivity.class).setup();
        controller.get().findViewById(R.id.txtForgotPassword).performClick();

        enter(waitFor(controller.get(), PhoneFragment.class), R.id.txtInput, phone);
        enter(waitFor(controller.get(), VerifiyForgotPasswordFragment.class), R.id.txtInput, CubiTestRunner.BACKEND.lastCode("+1" + phone));
        waitFor(controller.get(), NewPasswordFragment.class);
        // Recreating on the last step must bring back the phone step; recreating a second time
        // checks that the restart repeats.
        controller.recreate();
        assertNotNull(waitFor(controller.get(), PhoneFragment.class));
        controller.recreate();
        assertNotNull(waitFor(controller.get(), PhoneFragment.class));
    }

    @Test
    public void aWrongCodeStaysOnTheCodeStep() {
        String phone = Acct.uniquePhone();
        Acct.account("US", phone);
        CubiLoginActivity login = openForgotPassword();

        enter(waitFor(login, PhoneFragment.class), R.id.txtInput, phone);
        VerifiyForgotPasswordFragment verify = waitFor(login, VerifiyForgotPasswordFragment.class);
        String right = CubiTestRunner.BACKEND.lastCode("+1" + phone);
        // Picks a code that cannot be right: 000000, or 111111 when the right code happens to be
        // 000000.
        enter(verify, R.id.txtInput, right.equals("000000") ? "111111" : "000000");
        TextView error = verify.requireView().findViewById(R.id.txtError);
        Acct.waitUntil("the code error", () -> error.getVisibility() == View.VISIBLE);
        // The new-password step must not appear and no token may be stored.
        assertEquals(null, find(login.getSupportFragmentManager(), NewPasswordFragment.class));
        assertTrue(prefs.getJwtToken().isEmpty());
    }

    @Test
    public void byEmailAResentCodeTakesTheUserOn() {
        // nanoTime makes the address differ on every run, so an earlier account cannot collide
        // with it.
        String email = "user" + System.nanoTime() + "@mail.example";
        String userId = Acct.accountWithEmail(email);
        CubiLoginActivity login = openForgotPassword();

        ((ViewPager) waitFor(login, ForgotPasswordFragment.class).requireView().findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the pager was selected just above, so the e-mail step is the one that gets
        // filled in.
        enter(waitFor(login, EmailFragment.class), R.id.txtInput, email);
        VerifiyForgotPasswordFragment verify = waitFor(login, VerifiyForgotPasswordFragment.class);
        String first = CubiTestRunner.BACKEND.lastCode(email);

        // The resend link gets a single ACTION_DOWN touch at (0,0) rather than a click.
        verify.requireView().findViewById(R.id.txtResentSms).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Polls until the server holds a code different from the first one.
        Acct.waitUntil("a new code", () -> !first.equals(CubiTestRunner.BACKEND.lastCode(email)));
        // the app takes the new confirmation from the reply, which reaches the main thread just after the server stored it
        long replied = System.currentTimeMillis() + 1000;
        // A further second of waiting lets the resend reply reach the main thread before the new
        // code is typed, since the app confirms against what that reply carries.
        Acct.waitUntil("the resend reply", () -> System.currentTimeMillis() > replied);
        enter(verify, R.id.txtInput, CubiTestRunner.BACKEND.lastCode(email));
        enter(waitFor(login, NewPasswordFragment.class), R.id.txtNewPassword, "brandnew99");
        Acct.waitUntil("the login screen to close", login::isFinishing);
        assertEquals(userId, prefs.getUsername());
    }
}
