package net.zenriria.cubi.views.activities.cubi.tracking;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

import java.util.List;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel;
import net.zenriria.cubi.data.database.model.Gps;
import net.zenriria.cubi.data.database.repository.GpsDbRepository;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.utils.common.JsonUntils;

/**
 * This class has two parts. startGps and stopGps store location fixes in the local database, and
 * startSendData and stopSendData run a thread that uploads stored fixes once per cycle. Both parts
 * share isRunning. startGps does nothing while the sender runs, and stopGps acts only while it
 * runs.
 */
public class GpsTracking implements Runnable {
    private static final String TAG = GpsTracking.class.getSimpleName();
    private Context mContext;
    private boolean isRunning = false;
    private Thread oThread;
    private GpsTrackingViewModel viewModel;
    private GpsDbRepository gpsDbRepository;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest = LocationRequest.create();
    boolean isHandlerLocation = false;
    /* The Android system passes the Location object to your LocationCallback */
    private LocationCallback mLocationCallback;

    /**
     * The defaults are 600,000 ms and 30,000 ms. Both are replaced from UserPreferences in
     * initLocationService.
     */
    private int cycleSend2Server = 10 * 60 * 1000; // send cycle, every 10 minutes
    private int gpsRequestInterval = 30 * 1000; // cycle get gps data

    /**
     * Volatile because the sender thread sets it and the main-thread observer clears it. While it
     * is true, the sender skips uploads, so only one request is in flight at a time.
     */
    private volatile boolean isProcessing = false;

    /** The fixes of the upload in flight; only these are deleted when it succeeds. */
    private List<Gps> sendingList;

    /**
     * context must be a FragmentActivity whose application is a CubiApplication. Otherwise the
     * casts throw ClassCastException.
     */
    public GpsTracking(Context context) {
        mContext = context;
        gpsDbRepository = new GpsDbRepository(context);

        // init view model
        viewModel = ViewModelProviders.of((FragmentActivity) context, new BaseViewModel.Factory(
                (CubiApplication) context.getApplicationContext(), GpsTrackingViewModel.class)).get(GpsTrackingViewModel.class);
        // The sent fixes are deleted only on a true result. Any result clears isProcessing, so the
        // next cycle can send again.
        viewModel.observeSendStatus().observe((LifecycleOwner) context, aBoolean -> {
            if (aBoolean) {
                gpsDbRepository.delete(sendingList);
            }

            isProcessing = false;
        });
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void startGps() {
        // The earlier callback is removed before a new client is created, so updates are never
        // registered twice.
        if (!isRunning()) {
            stopLocationUpdates();
            initLocationService();
        }
    }

    public void startSendData() {
        // Both checks together ensure that at most one sender thread exists.
        if (!isRunning() && oThread == null) {
            isRunning = true;

            oThread = new Thread(this, GpsTracking.class.getSimpleName());
            oThread.start();
            isProcessing = false;
        }
    }

    public void stopGps() {
        if (isRunning()) {
            stopLocationUpdates();
            // With a null client, startLocationUpdates does nothing until startGps runs
            // initLocationService again.
            mFusedLocationClient = null;
        }
    }

    public void stopSendData() {
        if (isRunning()) {
            isRunning = false;
            // The interrupt wakes the thread from its sleep. The loop then sees isRunning false
            // and exits.
            oThread.interrupt();
            oThread = null;
        }
    }

    /**
     * Synchronized together with startLocationUpdates, so registering, unregistering and
     * isHandlerLocation stay consistent.
     */
    protected synchronized void stopLocationUpdates() {
        if (isHandlerLocation) {
            if (mFusedLocationClient != null && mLocationCallback != null) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }

            isHandlerLocation = false;
        }
    }

    /**
     * cycle is the update interval in ms, and distance is used as the fastest interval in ms. With
     * (30000, 10000), updates come about every 30 s and never more often than every 10 s.
     */
    protected synchronized void startLocationUpdates(int cycle, int distance) {
        if (!isHandlerLocation && mFusedLocationClient != null) {
            // Create the location request to start receiving updates
            mLocationRequest.setInterval(cycle);
            mLocationRequest.setFastestInterval(distance);
            // minimum displacement in meters between updates
            mLocationRequest.setSmallestDisplacement(15);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // Create LocationSettingsRequest object using location request
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(mLocationRequest);
            LocationSettingsRequest locationSettingsRequest = builder.build();

            // Check whether location settings are satisfied fusedLocationClient
            SettingsClient settingsClient = LocationServices.getSettingsClient(mContext);
            settingsClient.checkLocationSettings(locationSettingsRequest);

            Log.i(TAG, "Change cycle track...interval: " + cycle + ", fastestInterval: " + distance);

            // The callback runs on the main looper, so addLocation runs on the main thread.
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.getMainLooper())
                    .addOnSuccessListener(aVoid -> Log.i(TAG, "addOnSuccessListener: " + JsonUntils.getJsonFromObject(aVoid)))
                    .addOnFailureListener(e -> Log.e(TAG, "addOnFailureListener: " + e.getMessage(), e));

            // Set as soon as the request is issued, before its success or failure is known.
            isHandlerLocation = true;
        }
    }

    private void initLocationService() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);

        // Re-read on every start, so changed preferences take effect on the next startGps.
        cycleSend2Server = UserPreferences.Companion.getInstance(mContext).getGpsTrackingSend();
        gpsRequestInterval = UserPreferences.Companion.getInstance(mContext).getGpsTrackingInterval();

        mLocationCallback = new LocationCallback() {
            /*
             * This is the callback that is triggered when the
             * FusedLocationClient updates your location.
             * The Android system passes a LocationResult object as a parameter.
             */
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Log.e(TAG, "mLocationCallback: " + locationResult.getLastLocation());
                if (locationResult != null && locationResult.getLastLocation() != null) {
                    // set new value to cache...this data will be send to server and delete after that.
                    addLocation(locationResult.getLastLocation());
                }
            }
        };

        // The last known fix may be null, and addLocation ignores null. Periodic updates start
        // whether this lookup succeeds or fails.
        mFusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
            addLocation(location);
            startLocationUpdates(gpsRequestInterval, 10000);
        })
                .addOnFailureListener(e -> startLocationUpdates(gpsRequestInterval, 10000));
    }

    private static float calculateDistance(Double latitudeAlert, Double longitudeAlert,
                                           Double latitudeNew, Double longitudeNew) {
        float[] results = new float[1];
        Location.distanceBetween(latitudeAlert, longitudeAlert, latitudeNew, longitudeNew, results);
        return results[0];
    }

    /**
     * Zero means no fix has been stored yet. If the last stored fix has latitude or longitude
     * exactly 0, the distance check is skipped for the next fix.
     */
    private double mLastLatitude = 0, mLastLongitude = 0;

    // Inserts the location into the database
    private void addLocation(Location location) {
        if (location == null) {
            return;
        }

        try {
            // check distance between latlng. if we don't move so gps don't change.
            if (mLastLatitude != 0 && mLastLongitude != 0) {
                float distance = calculateDistance(mLastLatitude, mLastLongitude,
                        location.getLatitude(), location.getLongitude());
                // A fix closer than 15 m to the last stored point is dropped, and the reference
                // point is kept. A move of 10 m and then 8 m is stored on the second fix, because
                // it is 18 m from the reference.
                if (distance < 15) { // 15 meters
                    // avoid insert to sqlite when we dont move this will help us
                    // save the storage as well as extract data a little bit faster.
                    return;
                }
            }

            // Updated before the insert, so the reference moves even if the insert throws.
            mLastLatitude = location.getLatitude();
            mLastLongitude = location.getLongitude();

            Gps gps = new Gps();
            gps.setLatitude(location.getLatitude());
            gps.setLongitude(location.getLongitude());
            gps.setAltitude(location.getAltitude());
            if (location.hasBearing()) {
                gps.setCourse(location.getBearing() * 1.0);
            }
            // Speed is stored as 0 when missing, whereas course and hdop are left unset.
            float speed = 0;
            if (location.hasSpeed()) {
                speed = location.getSpeed();
            }
            gps.setSpeed(speed * 1.0);
            if (location.hasAccuracy()) {
                gps.setHdop(location.getAccuracy() * 1.0);
            }
            // Wall-clock time at insert, not the fix's own timestamp.
            gps.setTime(System.currentTimeMillis());

            if (gpsDbRepository != null) {
                Log.e(TAG, "Insert new data gps: " + JsonUntils.getJsonFromObject(gps));
                gpsDbRepository.insert(gps);
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public void run() {
        try {
            while (isRunning()) {
                // An interrupt from stopSendData is swallowed here, and the loop then rechecks
                // isRunning.
                try {
                    Log.e(TAG, "task send data is running");

                    if (gpsDbRepository != null) {
                        // wait for sending finish, then we start new request
                        if (!isProcessing) {
                            List<Gps> list = gpsDbRepository.findAll();
                            // When the table is empty, nothing is sent and isProcessing stays
                            // false.
                            if (list != null && list.size() > 0) {
                                isProcessing = true;
                                sendingList = list;
                                viewModel.doSendGpsTrackingData(list);
                            }
                        }
                    }
                    // wait for the next send cycle
                    Thread.sleep(cycleSend2Server);
                } catch (InterruptedException ie) {
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage(), ex);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }
}
