/*
 * Checks the full-screen avatar. A user whose avatar was uploaded through Api opens it from the
 * profile and sees it decoded as a bitmap. The user then saves it from the options sheet. Saving
 * is checked through Robolectric's ShadowDownloadManager, which records enqueued requests: one
 * request for the avatar URL, into the Pictures directory, with a title starting with the user ID.
 * A DOWNLOAD_COMPLETE broadcast sent by hand then has to bring up the app's success text.
 */
package net.zenriria.cubi.user;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment;
import net.zenriria.cubi.views.activities.cubi.user.dialog.full_screen_avatar.FullScreenAvatarFragment;
import net.zenriria.cubi.views.activities.cubi.user.dialog.full_screen_avatar.OptionFullScreenAvatarBottomSheet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import static net.zenriria.cubi.user.Screens.click;
import static net.zenriria.cubi.user.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar full screen, and saving it to the phone. */
@RunWith(CubiTestRunner.class)
public class FullScreenAvatarTest {

    @After
    public void close() {
        Screens.closeAll();
    }

    @Test
    public void showsTheAvatarFullScreenAndSavesIt() throws Exception {
        Api me = Api.user();
        // Uploads a generated JPEG as the avatar beforehand; the returned URL is what the download
        // request must point at.
        String url = me.avatar(Gallery.jpeg());
        Screens.signIn(me);
        CubiActivity activity = Screens.profile();
        View profile = find(activity.getSupportFragmentManager(), UserInforFragment.class).requireView();
        // The user ID in the toolbar title marks the profile as loaded before the avatar is
        // tapped.
        Screens.waitFor("the user", () -> Screens.text(profile, R.id.toolbar_title).equals(me.userId));

        click(profile, R.id.civ_user);
        View full = Screens.shown(activity, FullScreenAvatarFragment.class);
        Screens.waitFor("the avatar shown", () -> ((ImageView) full.findViewById(R.id.imgAvatar)).getDrawable() instanceof BitmapDrawable);

        click(full, R.id.btnOption);
        OptionFullScreenAvatarBottomSheet options = find(activity.getSupportFragmentManager(), OptionFullScreenAvatarBottomSheet.class);
        click(options.requireView(), R.id.tvSavePicture);

        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        // Exactly one request is enqueued by the save option.
        assertEquals(1, shadow.getRequestCount());
        DownloadManager.Request request = shadow.getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().contains(Environment.DIRECTORY_PICTURES));
        assertTrue(shadowOf(request).getTitle().toString().startsWith(me.userId));

        // The completion broadcast is sent here, and idling lets its receiver run before the
        // success text is searched for.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Screens.idle();
        assertNotNull(Screens.withText(full.getRootView(), RuntimeEnvironment.getApplication().getString(R.string.download_successfully)));
    }
}
