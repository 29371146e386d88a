/*
 * Checks app-wide state that changes without a user step: cookie renewal when the login screen
 * resumes, the network and GPS listeners that system broadcasts feed, and the event published when
 * the process goes to the background. Each test starts from Acct.reset and freshly bound
 * preferences. Listeners and the bus subscription are registered through static entry points, so
 * each test removes its own in a finally block to keep them out of later tests.
 */
package net.zenriria.cubi.account;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import net.zenriria.cubi.Accounts;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.R;
import net.zenriria.cubi.core.service.GPSBroadcastReceiver;
import net.zenriria.cubi.core.service.NetworkReceiver;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.utils.rxbus.RxBus;
import net.zenriria.cubi.utils.rxbus.RxEvent;
import net.zenriria.cubi.views.activities.login.CubiLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CubiTestRunner.class)
public class AppStateTest {

    /**
     * The application context, used both to reach the system services whose shadows are changed
     * and to send the broadcasts that the app's receivers hear.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private UserPreferences prefs;

    @Before
    public void setUp() {
        // reset clears the previous test's account and stored data before prefs is fetched for the
        // assertions.
        Acct.reset();
        prefs = Acct.prefs();
    }

    /**
     * True as soon as any stored cookie begins with the policy entry; an empty set gives false.
     */
    private static boolean hasCloudFrontCookies(UserPreferences prefs) {
        for (String cookie : prefs.getCloudFrontCookies()) if (cookie.startsWith("CloudFront-Policy=")) return true;
        return false;
    }

    @Test
    public void theCookiesAreRenewedOnEveryResume() {
        Accounts.signedIn();
        // The cookie set is emptied after signing in, so only a fresh fetch can make the wait
        // below succeed.
        prefs.setCloudFrontCookies(new HashSet<>());
        ActivityController<CubiLoginActivity> screen = Robolectric.buildActivity(CubiLoginActivity.class).setup();
        // The fetch runs on another thread, so waitUntil keeps pumping the main looper until the
        // cookie appears or 15 seconds pass.
        Acct.waitUntil("cookies", () -> hasCloudFrontCookies(prefs));

        // Emptying the set again and then pausing and resuming shows that renewal follows each
        // resume, not only the first creation.
        prefs.setCloudFrontCookies(new HashSet<>());
        screen.pause().resume();
        Acct.waitUntil("cookies again", () -> hasCloudFrontCookies(prefs));
    }

    /**
     * Sets the shadow's active network, then broadcasts CONNECTIVITY_ACTION with
     * EXTRA_NO_CONNECTIVITY true only when the network is null; idling delivers the broadcast
     * before the method returns.
     */
    private void connectivity(NetworkInfo network) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, network == null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkAndGpsChangesReachTheirListeners() {
        List<String> heard = new ArrayList<>();
        NetworkReceiver.NetworkStateReceiverListener network = new NetworkReceiver.NetworkStateReceiverListener() {
            @Override
            public void networkAvailable(boolean isWifi) {
                heard.add(isWifi ? "wifi" : "mobile");
            }

            @Override
            public void networkUnavailable() {
                heard.add("offline");
            }
        };
        NetworkReceiver.registerNetworkListener(network);
        try {
            connectivity(null);
            // Only the last state heard is checked, since earlier broadcasts may also have reached
            // the listener.
            assertEquals("offline", heard.get(heard.size() - 1));
            // Offline, the login button only says so.
            CubiLoginActivity login = Robolectric.buildActivity(CubiLoginActivity.class).setup().get();
            // Both fields are filled so that the button is enabled; the click then meets the
            // offline state, and the latest toast must be the network message.
            LoginTest.type(login, "someone", "secret123");
            login.findViewById(R.id.btnNext).performClick();
            assertEquals(context.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());

            // The arguments give a connected Wi-Fi network with subtype 0 that is available, so
            // the listener must report wifi.
            connectivity(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            assertEquals("wifi", heard.get(heard.size() - 1));
            assertTrue(NetworkReceiver.getCurrentNetworkState());
        } finally {
            NetworkReceiver.unregisterNetworkListener(network);
            // Mobile connectivity is restored even when an assertion fails, so later tests do not
            // start offline.
            connectivity(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        }

        List<Boolean> gps = new ArrayList<>();
        GPSBroadcastReceiver.GPSStateReceiverListener listener = new GPSBroadcastReceiver.GPSStateReceiverListener() {
            @Override
            public void gpsAvailable() {
                gps.add(true);
            }

            @Override
            public void gpsUnavailable() {
                gps.add(false);
            }
        };
        GPSBroadcastReceiver.registerGpsListener(listener);
        LocationManager location = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Each provider change is made on the shadow and then announced with
            // PROVIDERS_CHANGED_ACTION; idling delivers it before the last value heard is checked.
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            context.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(false, gps.get(gps.size() - 1));
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            context.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(true, gps.get(gps.size() - 1));
        } finally {
            GPSBroadcastReceiver.unregisterGpsListener(listener);
        }
    }

    @Test
    public void goingToTheBackgroundPublishesItsEvent() {
        List<Boolean> events = new ArrayList<>();
        Disposable subscription = RxBus.INSTANCE.listen(RxEvent.EventAppGoToBackground.class).subscribe(event -> events.add(true));
        try {
            // The process lifecycle is driven directly through its registry: resuming must publish
            // nothing, and the later stop is what must publish the background event.
            LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
            process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
            assertTrue(events.isEmpty());
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            assertFalse(events.isEmpty());
        } finally {
            // Disposing stops this test's list from collecting events published during later
            // tests.
            subscription.dispose();
        }
    }
}
