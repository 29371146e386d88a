/*
 * Takes recordings from the recorder through ProcessVideoQueues and UploadVideoQueues to the
 * backend, then checks what the server lists and what stays on the device. Network type and
 * automatic upload are set through Rec helpers before the recorder opens. The failure case
 * switches the network mid-upload from an EventBus subscriber. It then puts the kept row back on
 * the upload queue by hand and checks that the same server video is finished.
 */
package net.zenriria.cubi.recording;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.core.service.ProcessVideoQueues;
import net.zenriria.cubi.core.service.UploadVideoQueues;
import net.zenriria.cubi.data.database.enums.RECORD_UPLOAD_STATE;
import net.zenriria.cubi.data.database.model.RecordInfo;
import net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement.AllVideoResponse;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags;
import net.zenriria.cubi.views.activities.videorecording.VideoRecordingActivity;
import net.zenriria.cubi.views.activities.videorecording.pojo.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static net.zenriria.cubi.recording.Rec.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A recording processed in the background queue and uploaded; a failed step keeps it for its retry. */
@RunWith(CubiTestRunner.class)
public class UploadTest {

    /** Records a few seconds in this mode and stops; returns the 1080 file's path. */
    static String record(VideoRecordingActivity a) {
        // Same pause-then-end order as the recorder tests, with 1.5 s between the two taps.
        String mp4 = startRecording(a);
        idle(2500);
        click(a.findViewById(R.id.iv_pause));
        idle(1500);
        click(a.findViewById(R.id.iv_end));
        return mp4;
    }

    @Test
    public void aRecordingOnWifiIsProcessedUploadedAndListedWithItsGps() {
        String me = signIn();
        autoUpload(true);
        network(ConnectivityManager.TYPE_WIFI);
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.1796);
        here.setLongitude(129.0756);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // A last known location, set before the recorder opens, is what places the video; no fix
        // is simulated here.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        VideoRecordingActivity a = open().get();
        mode(a, VideoTags.TRAVEL);

        String mp4 = record(a);
        // The server title is the file name without ".mp4": ".../abc.mp4" gives "abc".
        String name = new File(mp4).getName().replace(".mp4", "");
        // Waiting for the row to appear first keeps the next wait from passing before anything was
        // stored.
        waitFor("the recording stored", () -> !recordings(me).isEmpty());
        // The queue makes its thumbnail for the recorder, then the upload runs to its end and drops the row.
        waitFor("the upload", () -> recordings(me).isEmpty());

        List<AllVideoResponse.ListVideoSearchResponse> mine = myVideos();
        assertEquals(1, mine.size());
        AllVideoResponse.ListVideoSearchResponse video = mine.get(0);
        assertEquals(name, video.getTitle());
        assertEquals("TRAVEL", video.getMode());
        assertEquals(35.1796, video.getLat(), 1e-6);
        assertEquals(129.0756, video.getLng(), 1e-6);
        // Both presigned URLs must answer 200 to a plain GET.
        assertEquals(200, get(video.getThumbnailS3PresignedURL()));
        assertEquals(200, get(video.getVideoFileS3PresignedURL()));
        // The local recording folder goes once the video is on the server.
        assertFalse(new File(mp4).getParentFile().getParentFile().exists());
    }

    @Test
    public void aQueuedRecordingWhoseRowIsGoneDoesNotHoldUpTheNextOne() {
        signIn();
        autoUpload(false);
        VideoRecordingActivity a = open().get();
        mode(a, VideoTags.DAILY);
        // The id of a recording deleted before the queue reached it.
        ProcessVideoQueues.add2Queue(Long.MAX_VALUE, false);
        // The next recording must still be processed, so the queue has to move past the missing
        // id.
        processed(record(a));
    }

    static int get(String url) {
        // The presigned URL begins with the backend's base URL; cutting off that prefix leaves the
        // path that http expects, so a URL on another host would give a wrong path.
        return http("GET", url.substring(CubiTestRunner.BACKEND.url().length()));
    }

    /** Walks out of wifi as soon as the video is created on the server. */
    public static class LeavesWifi {
        @Subscribe
        public void onMessage(MessageEvent<?> event) {
            // The percent is compared exactly to 4; on that message the network becomes mobile and
            // the subscriber unregisters, so it acts only once.
            if (event.getMessage().equals("video.upload.video.percent") && ((net.zenriria.cubi.views.activities.videorecording.pojo.UploadingPercent) event.getData()).percent == 4f) {
                network(ConnectivityManager.TYPE_MOBILE);
                EventBus.getDefault().unregister(this);
            }
        }
    }

    @Test
    public void anUploadStoppedMidWayKeepsTheRecordingAtItsStepAndTheRetryFinishesIt() {
        String me = signIn();
        autoUpload(true);
        network(ConnectivityManager.TYPE_WIFI);
        VideoRecordingActivity a = open().get();
        mode(a, VideoTags.DAILY);
        // Registered before recording, so it receives the first upload's progress messages.
        EventBus.getDefault().register(new LeavesWifi());

        record(a);
        // Stopped means one row with a server videoUUID, no longer uploading and no longer queued;
        // all four checks are needed, since the row also exists before the stop.
        waitFor("the upload to stop", () -> {
            List<RecordInfo> rows = recordings(me);
            return rows.size() == 1 && rows.get(0).getVideoUUID() != null && !rows.get(0).isUploading()
                    && !UploadVideoQueues.getQueueIds().contains(rows.get(0).getId());
        });
        RecordInfo kept = recordings(me).get(0);
        // The row is kept at NEW_CREATED, and the server lists no video of mine yet.
        assertEquals(RECORD_UPLOAD_STATE.NEW_CREATED.ordinal(), kept.getState());
        assertTrue(myVideos().isEmpty());

        // The user's upload button: on mobile data a manual upload may go on, from the step it stopped at.
        UploadVideoQueues.add2Queues(kept.getId(), false);
        waitFor("the retried upload", () -> recordings(me).isEmpty());
        List<AllVideoResponse.ListVideoSearchResponse> mine = myVideos();
        assertEquals(1, mine.size());
        // Same videoUUID, so the retry went on with the server video created before the stop
        // instead of making another.
        assertEquals(kept.getVideoUUID(), mine.get(0).getVideoUUID());
    }
}
