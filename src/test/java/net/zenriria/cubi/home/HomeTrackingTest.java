package net.zenriria.cubi.home;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.CubiTestRunner;
import net.zenriria.cubi.data.database.repository.GpsDbRepository;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;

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

    /** The main screen asks for location; once granted, with route tracking allowed, it stores location fixes, sends them to my-route and clears them. */
    @Test
    public void routeIsTrackedSentAndCleared() throws Exception {
        String me = Home.signedIn();
        Application app = RuntimeEnvironment.getApplication();
        UserPreferences prefs = CubiApplication.get(app).getSharedPreference();
        prefs.setAllowTrackGPS(true);
        prefs.setGpsTrackingSend(200);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        org.robolectric.android.controller.ActivityController<CubiActivity> controller = Home.start(Home.intent());
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Home.settle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5665);
        fix.setLongitude(126.978);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        Home.waitFor(() -> CubiTestRunner.BACKEND.routePoints(me) == 1);
        assertEquals(1, CubiTestRunner.BACKEND.routePoints(me));
        GpsDbRepository table = new GpsDbRepository(app);
        Home.waitFor(() -> CompletableFuture.supplyAsync(table::findAll).join().isEmpty());
        assertEquals(0, CompletableFuture.supplyAsync(table::findAll).join().size());
        controller.pause().stop().destroy();
        prefs.setAllowTrackGPS(false);
    }
}
