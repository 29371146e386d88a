/*
 * Drives the video tutorial activity under Robolectric against the backend at
 * CubiTestRunner.BACKEND. setUp uploads a small body with an HTTP PUT to the tutorial URL. It then
 * registers a 2000 ms duration for that same URL with the shadow metadata retriever, so advancing
 * the main looper can carry playback to its end. Each test builds the activity through open,
 * reaches the full-screen video fragment by its tag, and checks which activity is started next and
 * whether the tutorial finishes.
 */
package net.zenriria.cubi.account;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.clean.features.onboarding.activity.VideoTutorialActivity;
import net.zenriria.cubi.clean.features.onboarding.fragment.FullScreenVideoFragment;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CubiTestRunner.class)
public class TutorialTest {

    /**
     * The upload target and the metadata key below both use this one URL, so the two stay in step.
     */
    private static final String VIDEO = CubiTestRunner.BACKEND.url() + "/public/mp4/app_tutorial.mp4";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Acct.reset();
        // The tutorial file on the stand-in's storage, 2 s long for the stand-in player.
        HttpURLConnection put = (HttpURLConnection) new URL(VIDEO).openConnection();
        // A PUT with doOutput set is what lets the request carry a body; without setDoOutput,
        // getOutputStream throws.
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "video/mp4");
        // The stream is closed before getResponseCode, which sends the request and reads the
        // status.
        try (OutputStream out = put.getOutputStream()) {
            out.write("tutorial video".getBytes());
        }
        // An upload that fails stops the test here instead of surfacing later as a player that
        // never becomes ready.
        assertEquals(200, put.getResponseCode());
        // The key is the URL plus this header map. Metadata is only found for a data source set
        // with an equal URL and an equal header map, so the User-Agent string must match exactly.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(VIDEO,
                        Collections.singletonMap("User-Agent", Util.getUserAgent(context, "SimpleExoPlayerManager"))),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
    }

    /**
     * setup() takes the activity through create, start and resume, so the fragment and its views
     * exist when this returns; fromSettings goes into the intent built by the companion factory.
     */
    private VideoTutorialActivity open(boolean fromSettings) {
        return Robolectric.buildActivity(VideoTutorialActivity.class,
                VideoTutorialActivity.Companion.getIntent(context, fromSettings)).setup().get();
    }

    /**
     * Looks the fragment up by the activity's TAG; if no fragment has that tag, the cast yields
     * null and callers fail on requireView.
     */
    private static FullScreenVideoFragment video(VideoTutorialActivity tutorial) {
        return (FullScreenVideoFragment) tutorial.getSupportFragmentManager().findFragmentByTag(VideoTutorialActivity.TAG);
    }

    @Test
    public void tutorialPlaysToItsEndThenOpensTheApp() {
        VideoTutorialActivity tutorial = open(false);
        ViewGroup layout = video(tutorial).requireView().findViewById(R.id.video_layout);
        // The PlayerView is taken as the first child of video_layout.
        Player player = ((PlayerView) layout.getChildAt(0)).getPlayer();
        Acct.waitUntil("the video to play", () -> player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady());
        // The preference defaults to true when absent, so reading false proves the flag was
        // written as soon as playback started, not at the end.
        assertFalse(context.getSharedPreferences("SHOULD_SHOW_VIDEO_TUTORIAL", Context.MODE_PRIVATE)
                .getBoolean("SHOULD_SHOW_VIDEO_TUTORIAL", true));
        // Before the end of the video, nothing has been launched yet.
        assertNull(shadowOf(tutorial).getNextStartedActivity());

        // Advancing the main looper clock by 2 s matches the registered 2000 ms duration, so the
        // player reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(CubiActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void skipOrBackLeaveTheTutorial() {
        VideoTutorialActivity tutorial = open(false);
        video(tutorial).requireView().findViewById(R.id.btnSkip).performClick();
        assertEquals(CubiActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());

        // A back press (key down, then up) opens the app once.
        tutorial = open(false);
        // The key events go to the fragment's dialog because that window, not the activity's,
        // receives them.
        android.app.Dialog dialog = video(tutorial).getDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(CubiActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so a second null proves the
        // down/up pair launched only one activity.
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        assertTrue(tutorial.isFinishing());

        // Opened from settings, it goes back there.
        tutorial = open(true);
        video(tutorial).requireView().findViewById(R.id.btnSkip).performClick();
        // From settings, no activity is started; the tutorial only finishes.
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        assertTrue(tutorial.isFinishing());
    }
}
