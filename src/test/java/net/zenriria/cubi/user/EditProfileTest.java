/*
 * Checks the profile editor against the test server. A free user ID, name, introduction and email
 * are saved to the server, shown on the profile and kept in UserPreferences. A user ID already
 * held by another user shows an error, and clicking save then leaves the dialog open with nothing
 * changed. The left toolbar button discards what was typed. Each test signs in a fresh Api user,
 * opens the profile and then the editor, and reads the server's user record back through Api.get.
 */
package net.zenriria.cubi.user;

import android.view.View;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment;
import net.zenriria.cubi.views.activities.cubi.user.dialog.EditProfileDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import static net.zenriria.cubi.user.Screens.click;
import static net.zenriria.cubi.user.Screens.find;
import static net.zenriria.cubi.user.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Editing the profile. */
@RunWith(CubiTestRunner.class)
public class EditProfileTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void savesNameAndFields() {
        Api me = Api.user();
        Screens.signIn(me);
        CubiActivity activity = Screens.profile();
        View form = Screens.openEditor(activity);

        // Built from the user's own ID so it differs from it; the wait below confirms the server
        // found it free.
        String newId = "new" + me.userId;
        Screens.type(form, R.id.etUserID, newId);
        // The ID check finishes some time after typing, so both the hidden error and an enabled
        // save button are awaited before the other fields are filled.
        Screens.waitFor("the name found free", () -> form.findViewById(R.id.tvError).getVisibility() == View.GONE
                && form.findViewById(R.id.tvToolbarRight).isEnabled());
        Screens.type(form, R.id.etName, "Jun Seo");
        Screens.type(form, R.id.etIntroduction, "Night rides");
        Screens.type(form, R.id.etEmail, newId + "@mail.example");
        click(form, R.id.tvToolbarRight);

        View profile = find(activity.getSupportFragmentManager(), UserInforFragment.class).requireView();
        Screens.waitFor("the saved profile shown", () -> text(profile, R.id.txtName).equals("Jun Seo"));
        // A successful save closes the editor dialog.
        assertEquals(null, find(activity.getSupportFragmentManager(), EditProfileDialog.class));
        assertEquals(newId, text(profile, R.id.toolbar_title));
        assertEquals("Night rides", text(profile, R.id.txtDescription));
        JsonObject user = me.get("/api/v1.1/user-service/users/" + me.uuid).getAsJsonObject("data").getAsJsonObject("getUserResponse");
        assertEquals(newId, user.get("username").getAsString());
        assertEquals(newId + "@mail.example", user.get("email").getAsString());
        // No picture was picked, so no avatar was uploaded.
        assertEquals("", user.get("profileImageUrl").getAsString());
        // The locally stored username follows the new ID as well as the server record.
        assertEquals(newId, UserPreferences.Companion.getInstance(RuntimeEnvironment.getApplication()).getUsername());
    }

    @Test
    public void takenNameIsRefused() {
        // Created first only so that its user ID is already taken when the signed-in user tries
        // it.
        Api other = Api.user();
        Api me = Api.user();
        Screens.signIn(me);
        CubiActivity activity = Screens.profile();
        View form = Screens.openEditor(activity);

        Screens.type(form, R.id.etUserID, other.userId);
        Screens.waitFor("the name reported taken", () -> form.findViewById(R.id.tvError).getVisibility() == View.VISIBLE);
        // Clicked while the error shows; the asserts below check that nothing was saved.
        click(form, R.id.tvToolbarRight);

        // The editor dialog stays open after the refused save.
        assertNotNull(find(activity.getSupportFragmentManager(), EditProfileDialog.class));
        assertEquals(me.userId, me.get("/api/v1.1/user-service/users/" + me.uuid).getAsJsonObject("data")
                .getAsJsonObject("getUserResponse").get("username").getAsString());
        assertEquals(me.userId, UserPreferences.Companion.getInstance(RuntimeEnvironment.getApplication()).getUsername());
    }

    @Test
    public void cancelClosesWithoutSaving() {
        Api me = Api.user();
        // Gives the server record a known name before sign-in, so the profile starts with Before.
        me.profile("Before", "");
        Screens.signIn(me);
        CubiActivity activity = Screens.profile();
        View form = Screens.openEditor(activity);

        Screens.type(form, R.id.etName, "After");
        // The left toolbar button cancels the edit.
        click(form, R.id.tvToolbarLeft);

        assertEquals(null, find(activity.getSupportFragmentManager(), EditProfileDialog.class));
        View profile = find(activity.getSupportFragmentManager(), UserInforFragment.class).requireView();
        // Both the screen and the server still show the old name.
        assertEquals("Before", text(profile, R.id.txtName));
        assertEquals("Before", me.get("/api/v1.1/user-service/users/" + me.uuid).getAsJsonObject("data")
                .getAsJsonObject("getUserResponse").get("name").getAsString());
    }
}
