package net.zenriria.cubi.home;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.data.database.model.Gps;
import net.zenriria.cubi.data.database.repository.GpsDbRepository;
import net.zenriria.cubi.data.database.video.CubiRoomDB;
import net.zenriria.cubi.data.networking.tracking.repository.GpsTrackingRepository;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(CubiTestRunner.class)
public class HomeTrackingTest {

    /** The route sender keeps the token it was first built with for the whole process, and each test signs in a user of its own. */
    @Before
    public void newSender() {
        GpsTrackingRepository.Companion.destroy();
    }

    /** Route tracking allowed and sent every 200 ms, with GPS on; returns the location manager. */
    private static LocationManager trackingOn(Application app) {
        UserPreferences prefs = CubiApplication.get(app).getSharedPreference();
        prefs.setAllowTrackGPS(true);
        prefs.setGpsTrackingSend(200);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locations;
    }

    private static void simulateFix(LocationManager locations, double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
    }

    /** The main screen asks for location; once granted, with route tracking allowed, it stores location fixes, sends them to my-route and clears them. */
    @Test
    public void routeIsTrackedSentAndCleared() throws Exception {
        String me = Home.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        UserPreferences prefs = CubiApplication.get(app).getSharedPreference();
        LocationManager locations = trackingOn(app);

        org.robolectric.android.controller.ActivityController<CubiActivity> controller = Home.start(Home.intent());
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Home.settle();
        simulateFix(locations, 37.5665, 126.978);
        Home.waitFor(() -> CubiTestRunner.BACKEND.routePoints(me) == 1);
        assertEquals(1, CubiTestRunner.BACKEND.routePoints(me));
        GpsDbRepository table = new GpsDbRepository(app);
        Home.waitFor(() -> CompletableFuture.supplyAsync(table::findAll).join().isEmpty());
        assertEquals(0, CompletableFuture.supplyAsync(table::findAll).join().size());
        controller.pause().stop().destroy();
        prefs.setAllowTrackGPS(false);
    }

    /** A fix stored while an upload is in flight stays when that upload succeeds, and goes with the next one. */
    @Test
    public void aFixStoredDuringAnUploadIsSentNext() throws Exception {
        String me = Home.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        UserPreferences prefs = CubiApplication.get(app).getSharedPreference();
        LocationManager locations = trackingOn(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        org.robolectric.android.controller.ActivityController<CubiActivity> controller = Home.start(Home.intent());
        Home.settle();
        simulateFix(locations, 35.1796, 129.0756);
        shadowOf(Looper.getMainLooper()).idle();

        // The upload's reply waits on the main looper, which does not run until the next fix is stored.
        long end = System.currentTimeMillis() + 10_000;
        while (CubiTestRunner.BACKEND.routePoints(me) == 0 && System.currentTimeMillis() < end) Thread.sleep(50);
        Gps next = new Gps();
        next.setLatitude(37.57);
        next.setLongitude(126.98);
        next.setTime(System.currentTimeMillis());
        CompletableFuture.runAsync(() -> CubiRoomDB.getInstance(app).getGpsDao().save(next)).join();
        Home.waitFor(() -> CubiTestRunner.BACKEND.routePoints(me) == 2);
        assertEquals(2, CubiTestRunner.BACKEND.routePoints(me));
        controller.pause().stop().destroy();
        prefs.setAllowTrackGPS(false);
    }
}
