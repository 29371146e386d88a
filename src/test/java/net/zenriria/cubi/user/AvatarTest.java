/*
 * Drives the avatar change end to end. A picture is put in the gallery, and the signed-in user
 * opens the profile editor. The user then picks and confirms that picture in the avatar picker and
 * saves the profile. The first test checks that the server's user record gains a profileImageUrl
 * whose bytes can be fetched, and that the profile then shows a bitmap. The second test empties
 * the Pictures directory between picking and saving, then checks that the URL stays empty and that
 * Modify is enabled again. The FileImageDecoder shadow lets the picked file be decoded for the
 * preview.
 */
package net.zenriria.cubi.user;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment;
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab1_edit_profile.EditProfileFragment;
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab2_edit_avatar.EditAvatarFragment;

import net.zenriria.cropme.circle.PhotoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static net.zenriria.cubi.user.Screens.click;
import static net.zenriria.cubi.user.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Changing the avatar from the gallery. */
@RunWith(CubiTestRunner.class)
@Config(shadows = FileImageDecoder.class)
public class AvatarTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void picksPreviewsUploadsAndShowsTheNewAvatar() throws Exception {
        Gallery.withOnePicture();
        Api me = Api.user();
        Screens.signIn(me);
        CubiActivity activity = Screens.profile();
        View form = Screens.openEditor(activity);

        click(form, R.id.btnEdit);
        View picker = Screens.shown(activity, EditAvatarFragment.class);
        PhotoView preview = picker.findViewById(R.id.ivPhoto);
        // Waits until the gallery picture has been loaded into the preview, so the next click
        // confirms a real selection.
        Screens.waitFor("the first picture previewed", () -> preview.getDrawable() != null);
        // The picker's right toolbar button confirms the picture and returns to the edit form,
        // whose own right button then saves the profile.
        click(picker, R.id.tvToolbarRight);
        click(Screens.shown(activity, EditProfileFragment.class), R.id.tvToolbarRight);

        // The lambda yields null while the URL is still empty, so the wait goes on until the
        // stored user carries one, and that user is what waitFor hands back.
        JsonObject user = Screens.waitFor("the avatar stored", () -> {
            JsonObject u = me.get("/api/v1.1/user-service/users/" + me.uuid).getAsJsonObject("data").getAsJsonObject("getUserResponse");
            return u.get("profileImageUrl").getAsString().isEmpty() ? null : u;
        });
        byte[] stored;
        // Fetching the stored URL shows that the upload produced real content, not just a string
        // on the user record.
        try (InputStream in = new URL(user.get("profileImageUrl").getAsString()).openStream()) {
            stored = in.readAllBytes();
        }
        assertTrue(stored.length > 0);
        View profile = find(activity.getSupportFragmentManager(), UserInforFragment.class).requireView();
        // Modify turning enabled again marks the save flow as finished, before the avatar image is
        // checked.
        Screens.waitFor("Modify enabled again", () -> profile.findViewById(R.id.btnModify).isEnabled());
        // The picture replaces the placeholder (a shape drawable) once Glide has decoded it.
        Screens.waitFor("the new avatar shown", () -> ((ImageView) profile.findViewById(R.id.civ_user)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void failedUploadLeavesModifyUsable() throws Exception {
        Gallery.withOnePicture();
        Api me = Api.user();
        Screens.signIn(me);
        CubiActivity activity = Screens.profile();
        View form = Screens.openEditor(activity);
        click(form, R.id.btnEdit);
        View picker = Screens.shown(activity, EditAvatarFragment.class);
        Screens.waitFor("the first picture previewed", () -> ((PhotoView) picker.findViewById(R.id.ivPhoto)).getDrawable() != null);
        click(picker, R.id.tvToolbarRight);
        View back = Screens.shown(activity, EditProfileFragment.class);
        // The compressed picture is gone before it is sent, so its upload fails.
        for (File f : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()) f.delete();

        // Saving now has to upload a file that no longer exists.
        click(back, R.id.tvToolbarRight);

        View profile = find(activity.getSupportFragmentManager(), UserInforFragment.class).requireView();
        Screens.waitFor("Modify enabled again", () -> profile.findViewById(R.id.btnModify).isEnabled());
        // The user record keeps the empty profileImageUrl of a fresh user, so no avatar was
        // stored.
        assertEquals("", me.get("/api/v1.1/user-service/users/" + me.uuid).getAsJsonObject("data")
                .getAsJsonObject("getUserResponse").get("profileImageUrl").getAsString());
    }
}
