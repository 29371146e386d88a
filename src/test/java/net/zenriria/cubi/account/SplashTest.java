/*
 * Launches SplashActivity under different conditions and checks which screen it opens next and
 * what it does to the stored login. Depending on the network and a tutorial flag it opens the
 * tutorial or the main screen; it can show a forced-update dialog driven by remote config
 * defaults, renew or drop the JWT depending on how close its expiry is, and route push extras to
 * tabs of the main screen. start builds the splash with a launch intent, takes the next activity
 * it starts and asserts that the splash is finishing. Each test runs after Acct.reset, so the
 * tutorial flag and login start from that state.
 */
package net.zenriria.cubi.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import net.zenriria.cubi.Accounts;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.clean.features.onboarding.activity.VideoTutorialActivity;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.utils.remote_config.ForceUpdateChecker;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.liveviewing.LiveViewingActivity;
import net.zenriria.cubi.views.activities.splash.DialogRequireUpdate;
import net.zenriria.cubi.views.activities.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CubiTestRunner.class)
public class SplashTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private UserPreferences prefs;

    @Before
    public void setUp() {
        Acct.reset();
        prefs = Acct.prefs();
    }

    /**
     * The file and the key share one name; commit() writes synchronously, so the splash reads
     * false when it starts right after.
     */
    private void tutorialSeen() {
        context.getSharedPreferences("SHOULD_SHOW_VIDEO_TUTORIAL", Context.MODE_PRIVATE).edit()
                .putBoolean("SHOULD_SHOW_VIDEO_TUTORIAL", false).commit();
    }

    private static Intent start(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The next screen is read through Acct.nextStarted, and the splash is expected to have
        // closed itself.
        Intent next = Acct.nextStarted(splash);
        assertTrue(splash.isFinishing());
        return next;
    }

    /**
     * A launch intent carrying a push's data in its extras, as the splash receives it.
     */
    private static Intent push(String type) {
        return new Intent(Intent.ACTION_MAIN).putExtra("type", type);
    }

    /**
     * Passing null leaves the device with no active network.
     */
    private void network(NetworkInfo active) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(active);
    }

    @Test
    public void aFirstRunWithANetworkOpensTheTutorial() {
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        Intent next = start(new Intent(Intent.ACTION_MAIN));
        assertEquals(VideoTutorialActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutANetworkOrOnceSeenTheMainScreenOpens() {
        // With no network the tutorial is skipped even on a first run.
        network(null);
        assertEquals(CubiActivity.class.getName(), start(new Intent(Intent.ACTION_MAIN)).getComponent().getClassName());

        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        tutorialSeen();
        // With a network but the tutorial already seen, the main screen opens.
        assertEquals(CubiActivity.class.getName(), start(new Intent(Intent.ACTION_MAIN)).getComponent().getClassName());
    }

    @Test
    public void aRequiredUpdateIsShownThenDismissingGoesOn() {
        Map<String, Object> config = new HashMap<>();
        // These values are set as remote config defaults, so the update check reads them without
        // any fetch.
        config.put(ForceUpdateChecker.KEY_UPDATE_REQUIRED, true);
        config.put(ForceUpdateChecker.KEY_CURRENT_VERSION, "9.9.9");
        config.put(ForceUpdateChecker.KEY_UPDATE_URL, "https://store.example/cubi");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of looper time lets the update check finish and show its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DialogRequireUpdate update = null;
        for (Fragment fragment : splash.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogRequireUpdate) update = (DialogRequireUpdate) fragment;
        }
        assertTrue(update != null && update.getDialog().isShowing());
        // While the dialog is showing the splash starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        ((AlertDialog) update.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(VideoTutorialActivity.class.getName(), Acct.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void aTokenExpiringWithin12HoursIsRegeneratedAndThePushTokenSent() {
        Accounts.signedIn();
        tutorialSeen();
        String device = "device" + System.nanoTime();
        prefs.setDeviceId(device);
        prefs.setFirebaseToken("token-" + device);
        String oldToken = prefs.getJwtToken();
        // Five hours left, 5 × 3,600,000 = 18,000,000 ms, falls inside the 12-hour renewal window.
        prefs.setJwtExpire(System.currentTimeMillis() + 5 * 3600_000L);

        assertEquals(CubiActivity.class.getName(), start(new Intent(Intent.ACTION_MAIN)).getComponent().getClassName());
        // The wait ends once the stored expiry is more than five days ahead, which the
        // five-hour-old expiry can't satisfy, so a renewal must have happened.
        Acct.waitUntil("a new token", () -> prefs.getJwtExpire() > System.currentTimeMillis() + 5 * 24 * 3600_000L);
        assertNotEquals(oldToken, prefs.getJwtToken());
        // After renewal the stored push token is sent to the server under this device ID.
        Acct.waitUntil("the push token on the server", () -> ("token-" + device).equals(Acct.devices(prefs.getUserUUID()).get(device)));
    }

    @Test
    public void aTokenFurtherThan12HoursIsKeptAndAnExpiredOneDropped() {
        Accounts.signedIn();
        tutorialSeen();
        String token = prefs.getJwtToken();
        // Thirteen hours, 46,800,000 ms, is past the 12-hour window, so token and expiry must both
        // stay unchanged.
        long expire = System.currentTimeMillis() + 13 * 3600_000L;
        prefs.setJwtExpire(expire);
        start(new Intent(Intent.ACTION_MAIN));
        // Idling gives any background renewal a chance to run before the values are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(token, prefs.getJwtToken());
        assertEquals(expire, prefs.getJwtExpire());

        // An expiry one second in the past makes the splash clear the token and user UUID to empty
        // strings.
        prefs.setJwtExpire(System.currentTimeMillis() - 1000);
        start(new Intent(Intent.ACTION_MAIN));
        assertEquals("", prefs.getJwtToken());
        assertEquals("", prefs.getUserUUID());
    }

    @Test
    public void aLiveStreamPushOpensTheStreamOverTheMainScreen() {
        Intent main = start(push("LIVE_STREAM").putExtra("link", "https://live.example/1.m3u8")
                .putExtra("username", "streamer").putExtra("profileImageUrl", ""));
        assertEquals(CubiActivity.class.getName(), main.getComponent().getClassName());

        // The main screen itself reads the live-stream extras and starts the viewer on top.
        CubiActivity cubi = Robolectric.buildActivity(CubiActivity.class, main).setup().get();
        Intent live = Acct.nextStarted(cubi);
        assertEquals(LiveViewingActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("https://live.example/1.m3u8", live.getStringExtra("link"));
        assertEquals("streamer", live.getStringExtra("username"));
    }

    @Test
    public void eachPushTypeOpensItsTabAndAnUnknownOneTheMainScreen() {
        Intent event = start(push("CREATE_GROUP_EVENT").putExtra("eventUUID", "e1").putExtra("groupUUID", "g1"));
        assertEquals(R.id.navigation_group, event.getIntExtra("HOME_START_TAB", 0));
        assertEquals("e1", event.getStringExtra("eventUUID"));
        assertEquals("g1", event.getStringExtra("groupUUID"));
        CubiActivity cubi = Robolectric.buildActivity(CubiActivity.class, event).setup().get();
        // The HOME_START_TAB extra makes the bottom navigation select the group tab.
        assertEquals(R.id.navigation_group, ((BottomNavigationView) cubi.findViewById(R.id.bottom_navigation)).getSelectedItemId());

        Intent live = start(push("CREATE_GROUP_LIVE").putExtra("groupUUID", "g2"));
        assertEquals(R.id.navigation_group, live.getIntExtra("HOME_START_TAB", 0));
        assertEquals("g2", live.getStringExtra("groupUUID"));

        // A finished-video push opens the profile tab.
        Intent video = start(push("CREATE_EVENT_VIDEO_COMPLETE"));
        assertEquals(R.id.navigation_user_infor, video.getIntExtra("HOME_START_TAB", 0));

        // This type is not routed, so the main screen opens without HOME_START_TAB and getIntExtra
        // returns its default 0.
        Intent unknown = start(push("CREATE_EVENT_VIDEO_FAIL"));
        assertEquals(CubiActivity.class.getName(), unknown.getComponent().getClassName());
        assertEquals(0, unknown.getIntExtra("HOME_START_TAB", 0));
    }
}
