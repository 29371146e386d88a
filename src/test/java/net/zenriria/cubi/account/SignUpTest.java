/*
 * Walks the five-step sign-up flow and its failure paths against the test backend. startSignUp
 * opens the login screen, clicks its sign-up link and builds the sign-up activity from the exact
 * intent the login started. waitForStep polls frame_register until a fragment of the wanted type
 * has a view. enter types into one field and presses that step's next button. verifyPhone chains
 * the phone and code steps by reading the code the backend recorded for the number with +1 in
 * front. Tests then check the final screen, the stored preferences and the error texts shown.
 */
package net.zenriria.cubi.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.zenriria.cubi.Accounts;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.login.CubiLoginActivity;
import net.zenriria.cubi.views.activities.signup.CubiSignupActivity;
import net.zenriria.cubi.views.activities.signup.tab.step1_phonenumber.PhoneNumberFragment;
import net.zenriria.cubi.views.activities.signup.tab.step2_certificate.CertificationFragment;
import net.zenriria.cubi.views.activities.signup.tab.step3_userid.SettingUserFragment;
import net.zenriria.cubi.views.activities.signup.tab.step4_password.PasswordFragment;
import net.zenriria.cubi.views.activities.signup.tab.step5_final.FinalStepFragment;

import io.n3n.cubicam.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CubiTestRunner.class)
public class SignUpTest {

    private UserPreferences prefs;

    @Before
    public void setUp() {
        Acct.reset();
        prefs = Acct.prefs();
    }

    /** The sign-up screen as the login screen's link opens it. */
    private static ActivityController<CubiSignupActivity> startSignUp() {
        // The login screen is opened over a plain activity, as the other account tests do through
        // LoginTest.openLogin.
        CubiLoginActivity login = LoginTest.openLogin(Robolectric.buildActivity(Activity.class).setup().get(), 5);
        login.findViewById(R.id.txtSignup).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CubiSignupActivity.class.getName(), next.getComponent().getClassName());
        // Building from the intent the login started keeps its extras; setup() brings the activity
        // to resumed.
        return Robolectric.buildActivity(CubiSignupActivity.class, next).setup();
    }

    /**
     * For tests that don't need the controller to recreate or pause the activity.
     */
    private static CubiSignupActivity openSignUp() {
        return startSignUp().get();
    }

    private static Fragment step(CubiSignupActivity signUp) {
        return signUp.getSupportFragmentManager().findFragmentById(R.id.frame_register);
    }

    private static <T extends Fragment> T waitForStep(CubiSignupActivity signUp, Class<T> type) {
        // Both type and view are checked, because a step fragment can sit in the container before
        // its view has been created.
        Acct.waitUntil(type.getSimpleName(), () -> type.isInstance(step(signUp)) && step(signUp).getView() != null);
        return type.cast(step(signUp));
    }

    /**
     * The button must already be enabled after typing; the assertion fails here instead of letting
     * a click on a disabled button be silently ignored.
     */
    private static void enter(Fragment step, int field, String text) {
        ((EditText) step.requireView().findViewById(field)).setText(text);
        View next = step.requireView().findViewById(R.id.btnNext);
        assertTrue(next.isEnabled());
        next.performClick();
    }

    /** Steps 1 and 2 with a new US number; returns the user-ID step. */
    private static SettingUserFragment verifyPhone(CubiSignupActivity signUp, String phone) {
        enter(waitForStep(signUp, PhoneNumberFragment.class), R.id.txtInput, phone);
        CertificationFragment code = waitForStep(signUp, CertificationFragment.class);
        // The backend keys codes by the full number, so "+1" is prefixed to the local US number
        // that was typed.
        enter(code, R.id.txtInput, CubiTestRunner.BACKEND.lastCode("+1" + phone));
        return waitForStep(signUp, SettingUserFragment.class);
    }

    @Test
    public void signUpInFiveStepsEndsLoggedInOnTheMainScreen() {
        CubiSignupActivity signUp = openSignUp();
        // The remainder keeps at most eight digits, so the ID is "new" followed by up to eight
        // digits and is unlikely to repeat between runs.
        String userId = "new" + System.nanoTime() % 100000000;

        SettingUserFragment id = verifyPhone(signUp, Acct.uniquePhone());
        enter(id, R.id.txtInput, userId);
        enter(waitForStep(signUp, PasswordFragment.class), R.id.txtNewPassword, "password12");
        FinalStepFragment last = waitForStep(signUp, FinalStepFragment.class);
        // The final step greets the user with the chosen ID.
        assertEquals(userId, ((TextView) last.requireView().findViewById(R.id.txtWelcome)).getText().toString());
        last.requireView().findViewById(R.id.btnNext).performClick();

        // Finishing opens the main screen, closes sign-up and leaves the new account signed in
        // with a stored token.
        Intent main = Acct.nextStarted(signUp);
        assertEquals(CubiActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(signUp.isFinishing());
        assertEquals(userId, prefs.getUsername());
        assertFalse(prefs.getJwtToken().isEmpty());
    }

    @Test
    public void aCodeSentWhileTheScreenRotatesLeadsTheNewScreenToTheCodeStep() {
        ActivityController<CubiSignupActivity> controller = startSignUp();
        // The request waits until the screen is re-created.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            enter(waitForStep(controller.get(), PhoneNumberFragment.class), R.id.txtInput, Acct.uniquePhone());
            // recreate() destroys the activity and builds a new one; controller.get() returns the
            // new instance from here on.
            controller.recreate();
        } finally {
            // The reset runs even if the steps above fail, so later tests get the normal
            // schedulers back.
            RxJavaPlugins.reset();
        }
        // The queued request now completes, and its result has to reach the recreated screen,
        // which should move to the code step.
        io.triggerActions();
        waitForStep(controller.get(), CertificationFragment.class);
    }

    @Test
    public void aWrongCodeOrATakenIdIsRefusedWithItsMessage() {
        CubiSignupActivity signUp = openSignUp();
        String phone = Acct.uniquePhone();
        enter(waitForStep(signUp, PhoneNumberFragment.class), R.id.txtInput, phone);
        CertificationFragment code = waitForStep(signUp, CertificationFragment.class);
        String right = CubiTestRunner.BACKEND.lastCode("+1" + phone);
        // The wrong code is chosen to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        enter(code, R.id.txtInput, right.equals("000000") ? "111111" : "000000");
        TextView codeError = code.requireView().findViewById(R.id.txtError);
        Acct.waitUntil("the code error", () -> codeError.getVisibility() == View.VISIBLE);
        assertEquals("The code is not correct.", codeError.getText().toString());
        // A wrong code keeps the user on the code step.
        assertTrue(step(signUp) instanceof CertificationFragment);

        // The same code step accepts the correct code afterwards.
        enter(code, R.id.txtInput, right);
        SettingUserFragment id = waitForStep(signUp, SettingUserFragment.class);
        // The test expects this ID to be refused as already taken, and the user stays on the ID
        // step.
        enter(id, R.id.txtInput, Accounts.registered());
        TextView idError = id.requireView().findViewById(R.id.txtError);
        Acct.waitUntil("the ID error", () -> idError.getVisibility() == View.VISIBLE);
        assertEquals("This ID is not available.", idError.getText().toString());
        assertTrue(step(signUp) instanceof SettingUserFragment);
        // No token is stored while sign-up has not finished.
        assertTrue(prefs.getJwtToken().isEmpty());
    }

    @Test
    public void theCodeStepTakesTheSmsCodeAfterTheAppWasInTheBackground() {
        ActivityController<CubiSignupActivity> controller = startSignUp();
        CubiSignupActivity signUp = controller.get();
        enter(waitForStep(signUp, PhoneNumberFragment.class), R.id.txtInput, Acct.uniquePhone());
        CertificationFragment code = waitForStep(signUp, CertificationFragment.class);
        // The activity goes through a full background and foreground cycle after reaching the code
        // step, and the SMS broadcast still has to reach it.
        controller.pause().stop().start().resume();

        Intent consent = new Intent("com.google.android.gms.auth.api.phone.USER_CONSENT");
        // Play services, which sends this broadcast, holds the permission that the receiver asks for.
        shadowOf(signUp.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        signUp.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent));
        shadowOf(Looper.getMainLooper()).idle();
        // The app answers the broadcast by starting the consent intent for a result, the way the
        // SMS user-consent flow asks.
        ShadowActivity.IntentForResult asked = shadowOf(signUp).getNextStartedActivityForResult();
        assertEquals(consent.getAction(), asked.intent.getAction());
        // The result carries the whole SMS text, and the code step should pull the six digits
        // 654321 out of it.
        shadowOf(signUp).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Your code is 654321."));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("654321", ((TextView) code.requireView().findViewById(R.id.txtInput)).getText().toString());
    }

    @Test
    public void aPhoneNumberAlreadyRegisteredGoesBackToTheFirstStepWithTheServersMessage() {
        String phone = Acct.uniquePhone();
        // An account already using this phone is created first, so the phone and code steps pass
        // but the final request is refused.
        Acct.account("US", phone);
        CubiSignupActivity signUp = openSignUp();

        SettingUserFragment id = verifyPhone(signUp, phone);
        enter(id, R.id.txtInput, "new" + System.nanoTime() % 100000000);
        enter(waitForStep(signUp, PasswordFragment.class), R.id.txtNewPassword, "password12");
        // The failure shows up only when the final step's button is pressed.
        waitForStep(signUp, FinalStepFragment.class).requireView().findViewById(R.id.btnNext).performClick();

        // The refusal sends the user back to the phone step and shows the server's message there.
        PhoneNumberFragment first = waitForStep(signUp, PhoneNumberFragment.class);
        TextView error = first.requireView().findViewById(R.id.txtError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Phone number already registered", error.getText().toString());
        assertTrue(prefs.getJwtToken().isEmpty());
    }
}
