/*
 * Checks a single public video played in the bottom sheet opened from its map marker. A 30-second
 * duration is registered for the video's URL with Robolectric's metadata-retriever shadow before
 * the home screen starts. After the marker tap, the test waits for the sheet's player to be ready
 * and checks the view count is 0. The test then advances the clock 10 seconds and expects 1.
 * Pressing the full-screen button must move the player view into a showing dialog.
 */
package net.zenriria.cubi.home;

import android.app.Dialog;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.SingleVideoFragment;
import net.zenriria.cubi.views.activities.cubi.home.map.HomeMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CubiTestRunner.class)
public class HomePlayerTest {

    /** A lone video plays in the sheet, counts a view after 10 seconds, and goes full screen. */
    @Test
    public void videoPlaysInSheetCountsViewAndGoesFullScreen() {
        String me = Home.signedIn();
        double[] p = Home.place();
        String video = Home.video(me, "TRAVEL", p[0], p[1]);
        // Shared publicly so the map in view shows its marker.
        CubiTestRunner.BACKEND.shareVideo(video, "PUBLIC", null);
        ShadowMediaMetadataRetriever.addMetadata(CubiTestRunner.BACKEND.videoUrl(video), MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        CubiActivity activity = Home.start(Home.intent()).get();
        HomeMapFragment home = Home.fragment(activity, HomeMapFragment.class);
        GoogleMap map = Home.map(home);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p[0], p[1]), 12));
        Home.expectMarkers(map, p, List.of(1L));
        Home.tapMarker(home, map, map.getMarkers().get(0));

        SingleVideoFragment sheet = Home.fragment(activity, SingleVideoFragment.class);
        // The player view is taken as the first child of video_layout.
        PlayerView playerView = (PlayerView) ((android.view.ViewGroup) sheet.getView().findViewById(R.id.video_layout)).getChildAt(0);
        Home.waitFor(() -> playerView.getPlayer().getPlaybackState() == Player.STATE_READY);
        assertEquals(Player.STATE_READY, playerView.getPlayer().getPlaybackState());
        TextView views = sheet.getView().findViewById(R.id.tv_number_views);
        assertEquals("0", views.getText().toString());
        // Ten seconds of playback time is the point after which a view is expected to be counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Home.settle();
        assertEquals("1", views.getText().toString());

        playerView.findViewById(R.id.exo_fullscreen_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog fullScreen = ShadowDialog.getLatestDialog();
        assertTrue(fullScreen.isShowing());
        // The player view's root being the dialog's decor view shows it was moved into the
        // full-screen dialog, not copied.
        assertSame(fullScreen.getWindow().getDecorView(), playerView.getRootView());
    }
}
