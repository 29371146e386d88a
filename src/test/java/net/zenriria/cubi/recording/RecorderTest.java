/*
 * Drives VideoRecordingActivity under Robolectric through CubiTestRunner. The shared Rec helpers
 * sign in, open the recorder, click, and let simulated time pass. Views are checked for
 * visibility, text and enabled state. The camera engine's private fields are read by reflection
 * through engine and state, so assertions reach the engine itself and not only the screen.
 * Recordings are checked after they end through the stored RecordInfo rows, the video file's text
 * and the metadata JSON read back with FuncUtils. Each test builds its own users, groups, events
 * or videos on CubiTestRunner.BACKEND before opening the screens that show them.
 */
package net.zenriria.cubi.recording;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zenriria.cameraengine.models.CameraFacing;
import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.clean.features.onboarding.fragment.OnboardingFragment;
import net.zenriria.cubi.data.database.model.RecordInfo;
import net.zenriria.cubi.data.networking.video.model.request.controller.UpdateVideoDocumentRequest;
import net.zenriria.cubi.utils.common.Constants;
import net.zenriria.cubi.utils.common.FuncUtils;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.DetailGroupFriendFragment;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group.GroupFriendFragment;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags;
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment;
import net.zenriria.cubi.views.activities.videorecording.VideoRecordingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import framework.Engine.CameraEngine;
import framework.Enum.LensFacing;
import framework.Enum.Mode;

import static net.zenriria.cubi.recording.Rec.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recorder opened, its modes, a DAILY/TRAVEL recording, the camera controls, the last-video shortcut and GPS. */
@RunWith(CubiTestRunner.class)
public class RecorderTest {
    /**
     * One hour in milliseconds; the joined event runs from an hour before the test's clock to an
     * hour after it, so it is in progress when the recorder lists it.
     */
    static final long HOUR = 3600_000L;

    /**
     * Reads the private cameraEngine field of the activity's SmartCameraEngine wrapper; the
     * wrapper is still null before the recording permissions are granted, as the first test
     * asserts, so call this only after that.
     */
    static CameraEngine engine(VideoRecordingActivity a) {
        return ReflectionHelpers.getField(a.getSmartCameraEngine(), "cameraEngine");
    }

    /**
     * Reads a private engine field by name, cast unchecked to whatever the caller expects; inside
     * assertTrue the result is unboxed from Boolean, and a misspelt field name fails inside
     * ReflectionHelpers rather than giving null.
     */
    static <T> T state(VideoRecordingActivity a, String field) {
        return ReflectionHelpers.getField(engine(a), field);
    }

    @Test
    public void joiningFromTheGroupTimelineAsksPermissionsStartsThePreviewWithTheEventAndShowsTheHintOnce() {
        String me = signIn();
        // Written with commit, which writes synchronously, so the value is stored before the home
        // activity below is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("SHARE_PRE_FIRST_TIME_OPEN_FRIEND_TAB", 0).edit()
                .putBoolean("SHARE_PRE_FIRST_TIME_OPEN_FRIEND_TAB", false).commit();
        // Login and phone number come from the nano clock so repeated runs do not collide: with
        // nanoTime % 100000000 equal to 1234, the phone number is "10" plus eight zero-padded
        // digits, "1000001234".
        String ann = CubiTestRunner.BACKEND.addUser("ann" + System.nanoTime() % 100000, "secret123", "KR",
                String.format("10%08d", System.nanoTime() % 100000000));
        // Both me and ann are members, so the group appears in my list and ann can add the event
        // to it.
        String group = CubiTestRunner.BACKEND.addGroup("Joiners" + System.nanoTime() % 1000, me, ann);
        long now = System.currentTimeMillis();
        // The returned event id is matched later against the recorder's selected event.
        String event = CubiTestRunner.BACKEND.addEvent(group, ann, "Match now", now - HOUR, now + HOUR);

        Intent groupTab = new Intent(RuntimeEnvironment.getApplication(), CubiActivity.class).putExtra("HOME_START_TAB", R.id.navigation_group);
        // setup() runs create, start and resume, so the group tab is live before the wait below.
        CubiActivity home = Robolectric.buildActivity(CubiActivity.class, groupTab).setup().get();
        // The fragment must exist before its list can be read, so both conditions sit in one
        // lambda that waitFor polls until the adapter has rows.
        waitFor("the group list", () -> fragment(home, GroupFriendFragment.class) != null
                && ((RecyclerView) fragment(home, GroupFriendFragment.class).requireView().findViewById(R.id.lstGroup)).getAdapter().getItemCount() > 0);
        RecyclerView groups = fragment(home, GroupFriendFragment.class).requireView().findViewById(R.id.lstGroup);
        click(row(groups, 0).findViewById(R.id.layoutRoot));
        waitFor("the timeline", () -> fragment(home, DetailGroupFriendFragment.class) != null
                && ((RecyclerView) fragment(home, DetailGroupFriendFragment.class).requireView().findViewById(R.id.lstEvent)).getAdapter().getItemCount() == 1);
        RecyclerView timeline = fragment(home, DetailGroupFriendFragment.class).requireView().findViewById(R.id.lstEvent);
        // The join button starts the recorder for a result; Robolectric only records that start,
        // so the recorded intent is used to build the recorder by hand.
        click(row(timeline, 0).findViewById(R.id.layoutJointEventLong));
        Intent join = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(VideoRecordingActivity.class.getName(), join.getComponent().getClassName());

        // No permissions yet: the recorder asks for them before building the camera.
        CubiApplication.getInstance().getSharedPreference().setShowOnBoardingCamera(true);
        // The onboarding flag is set, but without permissions this first opening asks for them and
        // shows no hint yet.
        VideoRecordingActivity first = Robolectric.buildActivity(VideoRecordingActivity.class, join).setup().get();
        // first stays unchanged for the lambda below, which cannot capture a variable that is
        // reassigned later, as a is.
        VideoRecordingActivity a = first;
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // The activity must have requested exactly the RECORDING set, in that order.
        assertArrayEquals(RECORDING, asked.requestedPermissions);
        assertNull(a.getSmartCameraEngine());
        // grant marks the permissions as held in Robolectric, and the callback then replays the
        // dialog's answer with four grants.
        grant(RECORDING);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Half a second of simulated time lets the engine start its preview.
        idle(500);
        assertTrue(state(a, "previewing"));
        // With no mode chosen, the recorder starts in EVENT mode.
        assertEquals(VideoTags.EVENT, a.getCurrentMode());
        // The joined event is listed once, first and selected, so recording is allowed.
        waitFor("the event list", () -> first.getViewModel().getEventsState().getValue() instanceof net.zenriria.cubi.views.activities.videorecording.EventsState.EventsFromCloud);
        // A further 300 ms after the cloud event state arrives gives the adapter time to be filled
        // from it.
        idle(300);
        assertEquals(1, a.getEventSelectionAdapter().getItemCount());
        assertEquals(event, a.getEventSelectionAdapter().getEventSelected().getEventUUID());
        assertTrue(a.findViewById(R.id.iv_camera).isEnabled());

        // With the permissions granted, the next opening shows the recorder's hint; once seen, no more.
        a = open(join).get();
        // The second opening, with permissions now held, shows the onboarding fragment over the
        // recorder.
        OnboardingFragment hint = fragment(a, OnboardingFragment.class);
        assertNotNull(hint);
        click(hint.requireView().findViewById(R.id.onboarding_start));
        assertNull(fragment(a, OnboardingFragment.class));
        // A third opening checks that the dismissal was stored, not only that the fragment left
        // one activity.
        a = open(join).get();
        assertNull(fragment(a, OnboardingFragment.class));
        // Without a permission dialog the preview starts as soon as the recorder opens.
        assertTrue(state(a, "previewing"));
    }

    @Test
    public void theCarouselSwitchesBetweenEventDailyTravelAndLive() {
        signIn();
        VideoRecordingActivity a = open().get();
        TextView label = a.findViewById(R.id.tv_camera_mode_selected);

        // Default mode EVENT: the event picker is shown and the speed controls are hidden.
        assertEquals(VideoTags.EVENT, a.getCurrentMode());
        assertEquals(Mode.EVENT, state(a, "mode"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.container_event_selection).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_record_speed).getVisibility());

        // Each switch is checked in three places: the engine's Mode field, the label text taken
        // from string resources, and which control rows are shown.
        mode(a, VideoTags.DAILY);
        assertEquals(Mode.DAILY, state(a, "mode"));
        assertEquals(a.getString(R.string.record_daily_mode), label.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_record_speed).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.container_event_selection).getVisibility());

        mode(a, VideoTags.TRAVEL);
        assertEquals(Mode.TRAVEL, state(a, "mode"));
        assertEquals(a.getString(R.string.record_travel_mode), label.getText().toString());

        // LIVE shows the share container and hides the speed row again.
        mode(a, VideoTags.LIVE);
        assertEquals(Mode.LIVE, state(a, "mode"));
        assertEquals(a.getString(R.string.live_mode), label.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.container_live_share).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_record_speed).getVisibility());

        // Switching back out of LIVE checks that the engine follows in that direction too.
        mode(a, VideoTags.EVENT);
        assertEquals(Mode.EVENT, state(a, "mode"));
    }

    @Test
    public void aDailyRecordingPausesResumesChangesSpeedAndIsStoredWithItsMetadata() throws Exception {
        String me = signIn();
        // With automatic upload off, the stored row stays in recordings(me) for inspection;
        // UploadTest shows that a finished upload removes it.
        autoUpload(false);
        VideoRecordingActivity a = open().get();
        mode(a, VideoTags.DAILY);

        // FAST is picked before starting, so the first stretch is recorded at that speed.
        click(a.findViewById(R.id.bt_fast));
        // startRecording returns the path of the 1080 file, matched later against the stored row.
        String mp4 = startRecording(a);
        assertTrue(a.isRecording());
        assertEquals(View.VISIBLE, a.findViewById(R.id.container_recording_controller).getVisibility());
        idle(4000);                                     // 4 s at FAST: 2 s of video
        click(a.findViewById(R.id.iv_pause));
        // The end button is checked while paused; every ending in these tests comes after a pause.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_end).getVisibility());
        idle(2000);                                     // paused: nothing recorded
        click(a.findViewById(R.id.iv_pause));
        idle(1500);
        click(a.findViewById(R.id.bt_slow));
        idle(2000);                                     // 2 s at SLOW: 4 s of video
        click(a.findViewById(R.id.iv_pause));
        idle(1500);
        click(a.findViewById(R.id.iv_end));
        // waitFor polls until exactly one row is stored for this user.
        waitFor("the recording stored", () -> recordings(me).size() == 1);
        processed(mp4);
        assertFalse(a.isRecording());
        assertEquals(View.VISIBLE, a.findViewById(R.id.container_camera_controller).getVisibility());

        RecordInfo stored = recordings(me).get(0);
        assertEquals("DAILY", stored.getMode());
        assertEquals(mp4, stored.getVideoPaths().get(0));
        File video = new File(stored.getVideoPaths().get(0));
        assertTrue(video.getPath(), video.getPath().contains("/1080/"));
        String content = new String(Files.readAllBytes(video.toPath()));
        // The regex keeps only the digits after duration_ms=, with (?s) letting .* run across line
        // breaks: text holding "...\nduration_ms=7012\n..." yields 7012; if nothing matches, the
        // whole text stays and parseLong throws.
        long ms = Long.parseLong(content.replaceAll("(?s).*duration_ms=(\\d+).*", "$1"));
        // 4 s at FAST, 1.6 s at FAST after resuming, then 2.1 s at SLOW: 2000 + 800 + 4200 ms of video.
        assertTrue("duration " + ms, Math.abs(ms - 7000) < 400);
        // The metadata is the JSON file the row points to, read back as an
        // UpdateVideoDocumentRequest.
        UpdateVideoDocumentRequest metadata = FuncUtils.readJsonFromFile(stored.getMetadataPath(), UpdateVideoDocumentRequest.class);
        assertEquals("DAILY", metadata.getMode());
        // One segment, even though the recording was paused, resumed and changed speed.
        assertEquals(1, metadata.getVideoSegments().size());
        assertEquals("PORTRAIT", metadata.getCameraOrientation());
    }

    @Test
    public void flashLensFocusBrightnessAndZoomReachTheCamera() {
        signIn();
        // Declared before the activity is built, so the device reports a camera flash.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        VideoRecordingActivity a = open().get();
        mode(a, VideoTags.TRAVEL);

        click(a.findViewById(R.id.iv_flash_on));
        assertTrue(state(a, "torch"));
        assertFalse(a.findViewById(R.id.iv_flash_on).isSelected());
        // 1.5 s passes with the torch on before the lens is switched.
        idle(1500);

        // Switching to the front lens turns the torch off; the facing is checked in both the
        // engine and its wrapper, and the switch button is enabled again afterwards.
        click(a.findViewById(R.id.iv_switch_camera));
        assertEquals(LensFacing.FRONT, state(a, "lensFacing"));
        assertFalse(state(a, "torch"));
        assertEquals(CameraFacing.FRONT, a.getSmartCameraEngine().getCameraFacing());
        assertTrue(a.findViewById(R.id.iv_switch_camera).isEnabled());

        SurfaceView surface = a.findViewById(R.id.surfaceView);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 100 ms apart make a tap; the engine's focus point
        // takes the touch coordinates as they are, (120, 300).
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120, 300, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 300, 0));
        assertEquals(new PointF(120, 300), state(a, "focusPoint"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.focusTarget).getVisibility());

        // Dragging up brightens: the engine's exposure compensation goes down.
        t = SystemClock.uptimeMillis();
        // A 300 px drag upward, from y 400 to y 100 in two moves over 150 ms.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120, 400, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 250, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 120, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 120, 100, 0));
        assertTrue("exposure " + engine(a).getCurrentExposureValue(), engine(a).getCurrentExposureValue() < 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.brightnessView_portrait).getVisibility());

        // Spreading two fingers zooms in.
        t = SystemClock.uptimeMillis();
        // Three two-finger moves with spacings of 100, 200 and 300 px spread the fingers apart, so
        // the zoom must rise above 0.
        pinch(surface, t, 100);
        pinch(surface, t + 50, 200);
        pinch(surface, t + 100, 300);
        assertTrue("zoom " + engine(a).getCurrentZoomLevel(), engine(a).getCurrentZoomLevel() > 0);
        // After 2.5 s without touches, the focus target is at half opacity.
        idle(2500);
        assertEquals(0.5f, a.findViewById(R.id.focusTarget).getAlpha(), 0.01f);

        // Pinching back to the start returns to the unzoomed view.
        t = SystemClock.uptimeMillis();
        // A new gesture from a spacing of 200 down to 100 must bring the zoom to exactly 0, with
        // no tolerance.
        pinch(surface, t, 200);
        pinch(surface, t + 50, 100);
        assertEquals(0f, engine(a).getCurrentZoomLevel(), 0f);
    }

    /**
     * Sends one two-pointer ACTION_MOVE with no pointer-down events before it: pointer 0 stays at
     * (200, 400) and pointer 1 sits spacing pixels straight below, so the distance between them
     * equals spacing. Pointer ids must differ, so the second id is set to 1.
     */
    private static void pinch(View surface, long t, float spacing) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 200;
        coords[0].y = 400;
        coords[1].x = 200;
        coords[1].y = 400 + spacing;
        // Down time and event time are both t; the meta, button, device, edge, source and flag
        // values are 0, and precision is 1.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }

    @Test
    public void theLastVideoThumbnailLeadsBackToMyMenu() {
        String me = signIn();
        // One DAILY video with a single GPS point becomes my last video.
        CubiTestRunner.BACKEND.addVideo(me, "DAILY", new double[][]{{37.5665, 126.978}});
        // Permissions and onboarding are settled first, so the recorder opens straight to its
        // preview with no dialog and no hint.
        grant(RECORDING);
        CubiApplication.getInstance().getSharedPreference().setShowOnBoardingCamera(false);
        CubiActivity home = Robolectric.buildActivity(CubiActivity.class, new Intent(RuntimeEnvironment.getApplication(), CubiActivity.class)
                .putExtra("HOME_START_TAB", R.id.navigation_group)).setup().get();
        // Opened for a result, as the group timeline's join button does.
        home.startActivityForResult(new Intent(home, VideoRecordingActivity.class), Constants.VIDEO_RECORDING_REQUEST_CODE);
        // The started intent is taken back from home, so the recorder's result can be handed to
        // home below.
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        VideoRecordingActivity a = open(camera).get();
        // Only a thumbnail URL on the backend's address passes, so waitFor keeps polling while the
        // value is null or points elsewhere.
        waitFor("the last video", () -> a.getViewModel().getLastVideoThumbnail().getValue() != null
                && a.getViewModel().getLastVideoThumbnail().getValue().startsWith(CubiTestRunner.BACKEND.url()));
        // Cleared first, so the assertion below shows that the thumbnail click sets it.
        UserInforFragment.isBackable = false;

        click(a.findViewById(R.id.civ_last_thumbnail));
        assertTrue(a.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("mymenu", shadowOf(a).getResultIntent().getStringExtra("camera.recording.result"));
        assertTrue(UserInforFragment.isBackable);

        // The opener shows my page, whose back button opens the recorder again.
        shadowOf(home).receiveResult(camera, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // After the result arrives, home shows UserInforFragment, found by its type.
        UserInforFragment myPage = fragment(home, UserInforFragment.class);
        assertNotNull(myPage);
        View back = myPage.requireView().findViewById(io.n3n.cubicam.R.id.btnBack);
        assertEquals(View.VISIBLE, back.getVisibility());
        click(back);
        // The back click starts the recorder again, for a result, from home.
        assertEquals(VideoRecordingActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theGpsBannerLeadsToLocationSettingsAndARecordingTracksItsRoute() throws Exception {
        String me = signIn();
        autoUpload(false);
        // Location permissions are granted before the recorder opens, so the route can take the
        // simulated fixes later in the test.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // GPS is turned off and the change is broadcast, with 100 ms to deliver it, before the
        // recorder opens.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        idle(100);
        VideoRecordingActivity a = open().get();
        mode(a, VideoTags.TRAVEL);
        // In TRAVEL mode the GPS banner shows while the provider is off.
        assertEquals(View.VISIBLE, a.findViewById(R.id.container_gps_setting).getVisibility());

        click(a.findViewById(R.id.tvLocationSetting));
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // The provider is turned back on and broadcast before the settings result arrives, so the
        // recorder finds GPS on when it handles that result.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(a).receiveResult(settings.intent, android.app.Activity.RESULT_OK, null);
        idle(100);
        assertEquals(View.GONE, a.findViewById(R.id.container_gps_setting).getVisibility());

        String mp4 = startRecording(a);
        idle(500);
        // First fix, taken half a second after recording starts.
        fix(lm, 37.5665, 126.9780);
        idle(10500);                                   // the route asks for a fix every 10 s
        // 0.0135 degrees of latitude at about 111 km per degree gives about 1.5 km.
        fix(lm, 37.5800, 126.9780);                    // 1.5 km north
        idle(500);
        // The screen shows 1.5 km as "1 km", while the stored distance below keeps the fraction,
        // within 0.1 km.
        assertEquals("1 km", ((TextView) a.findViewById(R.id.tv_distance)).getText().toString());
        click(a.findViewById(R.id.iv_pause));
        idle(1500);
        click(a.findViewById(R.id.iv_end));
        waitFor("the recording stored", () -> recordings(me).size() == 1);
        processed(mp4);
        RecordInfo stored = recordings(me).get(0);
        assertEquals(1.5, stored.getDistance(), 0.1);
        UpdateVideoDocumentRequest metadata = FuncUtils.readJsonFromFile(stored.getMetadataPath(), UpdateVideoDocumentRequest.class);
        List<UpdateVideoDocumentRequest.GpsSensorDatum> route = metadata.getGpsSensorData();
        // Two route points, one for each simulated fix; the second is the northern one.
        assertEquals(2, route.size());
        assertEquals(37.58, route.get(1).getLatitude(), 1e-6);
    }

    /**
     * Builds a GPS-provider fix with 5 m accuracy, stamped now on both the wall clock and the
     * elapsed-realtime clock, and hands it to the shadow LocationManager to deliver to its
     * listeners.
     */
    private static void fix(LocationManager lm, double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
    }
}
