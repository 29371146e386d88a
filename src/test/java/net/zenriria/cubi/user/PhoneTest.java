/*
 * Exercises the profile editor's phone change end to end: a fresh user signs in, opens the editor
 * from the user tab and enters a new number, and the test then reads the code the backend recorded
 * for that number. A wrong code must keep the verification screen showing its error while the
 * server keeps the old number. The real code must return to the editor, where both the field and
 * the server show the number with a +82- prefix.
 */
package net.zenriria.cubi.user;

import android.view.View;
import android.widget.TextView;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab1_edit_profile.EditProfileFragment;
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab2_edit_phone.EditPhoneFragment;
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab3_verification.VerificationFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import static net.zenriria.cubi.user.Screens.click;
import static net.zenriria.cubi.user.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Changing the phone number with its verification code. */
@RunWith(CubiTestRunner.class)
public class PhoneTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void newNumberTakesTheCodeTheServerSent_aWrongCodeIsRefused() {
        Api me = Api.user();
        String oldPhone = phoneOf(me);
        Screens.signIn(me);
        CubiActivity activity = Screens.profile();
        View form = Screens.openEditor(activity);
        // Ten characters: "10" plus the last eight digits of nanoTime, zero-padded, so numbers
        // differ between runs; e.g. nanoTime 123456789012 gives 56789012 and so "1056789012".
        String number = String.format("10%08d", System.nanoTime() % 100_000_000);

        click(form, R.id.etPhoneNumber);
        View phone = Screens.shown(activity, EditPhoneFragment.class);
        Screens.type(phone, R.id.txtInput, number);
        click(phone, R.id.btnNext);
        View verify = Screens.shown(activity, VerificationFragment.class);
        String code = CubiTestRunner.BACKEND.lastCode(number);
        // Types whichever of the two fixed codes differs from the real one, so this first attempt
        // is always wrong.
        Screens.type(verify, R.id.txtInput, code.equals("123456") ? "654321" : "123456");
        click(verify, R.id.btnNext);

        // The refusal shows asynchronously, so the error view is polled before checking that the
        // verification fragment is still shown.
        Screens.waitFor("the code refused", () -> verify.findViewById(R.id.txtError).getVisibility() == View.VISIBLE);
        assertNotNull(find(activity.getSupportFragmentManager(), VerificationFragment.class));
        assertEquals(oldPhone, phoneOf(me));

        Screens.type(verify, R.id.txtInput, code);
        click(verify, R.id.btnNext);

        View back = Screens.shown(activity, EditProfileFragment.class);
        assertEquals("+82-" + number, ((TextView) back.findViewById(R.id.etPhoneNumber)).getText().toString());
        assertEquals("+82-" + number, phoneOf(me));
    }

    /**
     * Follows data.getUserResponse.phoneNumber in the user-service reply; if the field is missing,
     * get returns null and getAsString throws.
     */
    private static String phoneOf(Api user) {
        return user.get("/api/v1.1/user-service/users/" + user.uuid).getAsJsonObject("data").getAsJsonObject("getUserResponse")
                .get("phoneNumber").getAsString();
    }
}
