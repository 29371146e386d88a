package net.zenriria.cubi.recording;

import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement.AllVideoResponse;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags;
import net.zenriria.cubi.views.activities.videorecording.VideoRecordingActivity;
import net.zenriria.cubi.views.activities.videorecording.mode.live.BottomSheetEndLive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static net.zenriria.cubi.recording.Rec.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A live broadcast started, watched and ended from the end sheet or by going to the background. */
@RunWith(CubiTestRunner.class)
public class LiveTest {

    /** Opens the recorder in LIVE mode and starts a broadcast; returns its video as the server lists it. */
    static AllVideoResponse.ListVideoSearchResponse goLive(VideoRecordingActivity a) {
        mode(a, VideoTags.LIVE);
        click(a.findViewById(R.id.iv_camera));
        waitFor("the broadcast", () -> a.isRecording());
        List<AllVideoResponse.ListVideoSearchResponse> mine = myVideos();
        assertEquals(1, mine.size());
        assertTrue(mine.get(0).isOnAir());
        return mine.get(0);
    }

    static void noGps() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    @Test
    public void aLiveBroadcastUploadsChunksCountsViewersAndEndsFromTheSheet() {
        String me = signIn();
        network(ConnectivityManager.TYPE_WIFI);
        noGps();
        VideoRecordingActivity a = open().get();
        AllVideoResponse.ListVideoSearchResponse live = goLive(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.container_live_status).getVisibility());
        assertEquals("0km", ((TextView) a.findViewById(R.id.tv_distance_live)).getText().toString());

        // A viewer joins; the recorder polls the count every 5 s.
        assertEquals(200, http("POST", "/api/v1.1/video-service/live-videos/" + live.getVideoUUID() + "/watching"));
        waitFor("the viewer", () -> "1".contentEquals(((TextView) a.findViewById(R.id.tv_number_views)).getText()));
        assertTrue(((TextView) a.findViewById(R.id.tv_duration_live)).getText().toString().startsWith("00:00:"));
        // Chunks reach S3 through the client made from the Cognito credentials.
        assertEquals(200, UploadTest.get(live.getVideoFileS3PresignedURL()));

        waitFor("the End button", () -> a.findViewById(R.id.tv_end).isEnabled());
        click(a.findViewById(R.id.tv_end));
        BottomSheetEndLive sheet = fragment(a, BottomSheetEndLive.class);
        click(sheet.requireView().findViewById(R.id.tv_end_dialog));
        waitFor("the broadcast over", () -> !a.isRecording() && !myVideos().get(0).isOnAir());
        assertTrue(myVideos().get(0).getDuration() > 0);
        assertEquals(View.GONE, a.findViewById(R.id.container_live_status).getVisibility());

        // The recorder is back to recording and storing ordinary videos.
        autoUpload(false);
        mode(a, VideoTags.DAILY);
        String mp4 = startRecording(a);
        idle(1500);
        click(a.findViewById(R.id.iv_pause));
        idle(1500);
        click(a.findViewById(R.id.iv_end));
        waitFor("the recording stored", () -> recordings(me).size() == 1);
        processed(mp4);
    }

    @Test
    public void goingToTheBackgroundEndsTheLiveBroadcast() {
        signIn();
        network(ConnectivityManager.TYPE_WIFI);
        noGps();
        // The process lifecycle starts from the app's declared provider, which Robolectric only makes on demand.
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        ActivityController<VideoRecordingActivity> c = open();
        VideoRecordingActivity a = c.get();
        goLive(a);

        c.pause().stop();
        idle(1000);
        // The end sheet waits for the user's return; meanwhile the broadcast ends by itself.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag(BottomSheetEndLive.class.getSimpleName()) != null);
        waitFor("the broadcast over", () -> !myVideos().get(0).isOnAir());
        assertFalse(a.isRecording());
    }

    /** A recorder that the system restores with the end sheet showing gets the sheet back, with End off. */
    @Test
    public void aRestoredRecorderShowsTheEndSheetWithEndOff() {
        signIn();
        network(ConnectivityManager.TYPE_WIFI);
        noGps();
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        ActivityController<VideoRecordingActivity> c = open();
        goLive(c.get());
        c.pause().stop();
        waitFor("the broadcast over", () -> !myVideos().get(0).isOnAir());

        Bundle saved = new Bundle();
        c.saveInstanceState(saved);
        ActivityController<VideoRecordingActivity> restored = Robolectric.buildActivity(VideoRecordingActivity.class, c.get().getIntent()).setup(saved);
        BottomSheetEndLive sheet = fragment(restored.get(), BottomSheetEndLive.class);
        assertFalse(sheet.requireView().findViewById(R.id.tv_end_dialog).isEnabled());
        restored.pause().stop().destroy();
        c.destroy();
    }
}
