package net.zenriria.cubi.recording;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import net.zenriria.cubi.Accounts;
import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.Ui;
import net.zenriria.cubi.views.activities.videorecording.VideoRecordingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the recorder tests: a signed-in user, the recorder opened as the app opens it, waiting and finding views. */
final class Rec extends Ui {

    static final String[] RECORDING = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Rec() {
    }

    /** Signs a new account in as the login screen does; returns its userUUID. */
    static String signIn() {
        Accounts.signedIn();
        return CubiApplication.getInstance().getSharedPreference().getUserUUID();
    }

    static void grant(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permissions);
    }

    /** The recorder as the app starts it with no extra, permissions granted and the onboarding hint seen. */
    static ActivityController<VideoRecordingActivity> open() {
        grant(RECORDING);
        CubiApplication.getInstance().getSharedPreference().setShowOnBoardingCamera(false);
        return open(new Intent(RuntimeEnvironment.getApplication(), VideoRecordingActivity.class));
    }

    static ActivityController<VideoRecordingActivity> open(Intent intent) {
        ActivityController<VideoRecordingActivity> c = Robolectric.buildActivity(VideoRecordingActivity.class, intent).setup();
        idle(300);
        return c;
    }

    /** Waits (up to 30 s) until the condition holds, running the main looper meanwhile. */
    static void waitFor(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            sleep(15);
        }
        fail("Timed out waiting for " + what);
    }

    /** Sets the device's active network: wifi, mobile data, or none (null). */
    static void network(Integer type) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, type == null));
    }

    /** Swipes the mode carousel to this mode (as a tap on its item does). */
    static void mode(VideoRecordingActivity a, net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags tag) {
        RecyclerView modes = a.findViewById(R.id.rcv_camera_mode);
        int position = java.util.Arrays.asList(net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags.EVENT,
                net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags.DAILY,
                net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags.TRAVEL,
                net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags.LIVE).indexOf(tag);
        modes.smoothScrollToPosition(position);
        waitFor("mode " + tag, () -> a.getCurrentMode() == tag);
        idle(200);
    }

    /** The platform's media decoder under Robolectric knows nothing of the engine's files: give the recording's video a frame. */
    static void decodable(String mp4) {
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(mp4, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "180");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(mp4, android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "320");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(mp4, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "0");
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(mp4, 0,
                android.graphics.Bitmap.createBitmap(180, 320, android.graphics.Bitmap.Config.ARGB_8888));
    }

    /** The user's setting: recordings upload by themselves on wifi, or wait for the user. */
    static void autoUpload(boolean on) {
        net.zenriria.cubi.data.networking.user.model.configurations.UserConfigurations c =
                new net.zenriria.cubi.data.networking.user.model.configurations.UserConfigurations();
        c.setUploadViaWifi(on ? "ON" : "OFF");
        CubiApplication.getInstance().getSharedPreference().setUserConfigurations(c);
    }

    /** Taps record; returns the 1080 file the engine writes, made decodable for the thumbnails. */
    static String startRecording(VideoRecordingActivity a) {
        click(a.findViewById(R.id.iv_camera));
        String mp4 = recordingFile(a);
        decodable(mp4);
        return mp4;
    }

    /** Waits until the background queue has made the recording's thumbnail (its last step when nothing uploads). */
    static void processed(String mp4) {
        String mini = new java.io.File(mp4).getName().replace(".mp4", "_Mini.jpeg");
        waitFor("the recording processed", () -> CubiApplication.getInstance().getSharedPreference().getLastThumbnailPath().endsWith(mini));
        idle(100);
    }

    /** The 1080 file the engine writes for the recording now running. */
    static String recordingFile(VideoRecordingActivity a) {
        String name = a.getAbsCameraMode().getMVideoName();
        return new java.io.File(net.zenriria.cubi.utils.common.FuncUtils.getApplicationPath(), name + "/1080/" + name + ".mp4").getAbsolutePath();
    }

    /** The user's recordings in Room, read off the main thread as the app does. */
    static List<net.zenriria.cubi.data.database.model.RecordInfo> recordings(String userUUID) {
        try {
            return new net.zenriria.cubi.data.database.repository.VideoUploadDBRepository(RuntimeEnvironment.getApplication(), userUUID)
                    .doFindRecordAvailable();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The signed-in user's own videos, as the server lists them (the user's video tab). */
    static List<net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement.AllVideoResponse.ListVideoSearchResponse> myVideos() {
        return new net.zenriria.cubi.data.domain.user.MyAllVideoCase(net.zenriria.cubi.data.networking.user.repository.UserRepository
                .getInstance(RuntimeEnvironment.getApplication())).with(null).buildUseCase().blockingGet().getData().getListVideoSearchResponse();
    }

    /** An HTTP call to the backend stand-in (S3 objects, a viewer joining a live video); returns the status code. */
    static int http(String method, String path) {
        return http(method, path, null);
    }

    static int http(String method, String path, String token) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(CubiTestRunner.BACKEND.url() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            int code = c.getResponseCode();
            c.disconnect();
            return code;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
