/*
 * Collects GPS fixes from the fused location provider and turns each into a GpsSensorDatum. It
 * stores the fixes and adds up the distance travelled, which it reports through IGpsDistance.
 * start resets the counters and calls initLocationService, which reads the last known location and
 * then registers periodic updates whose callback feeds addLocation. pause removes the updates and
 * resume registers them again, keeping the totals. stop also drops the client and callback, so the
 * next start or resume builds new ones. The isHandlerLocation flag keeps registration and removal
 * in step.
 */
package net.zenriria.cubi.views.activities.videorecording.service;

import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.data.networking.video.model.request.controller.UpdateVideoDocumentRequest;
import net.zenriria.cubi.utils.common.JsonUntils;

public class GpsTracking {
    private static final String TAG = GpsTracking.class.getSimpleName();
    private boolean isRunning = false;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * True while a location-updates request is registered; startLocationUpdates and
     * stopLocationUpdates check it so updates are neither requested twice nor removed twice.
     */
    boolean isHandlerLocation = false;
    private Context mContext;
    /**
     * The provider's last known fix from initLocationService; it stays out of gpsSensors unless
     * getGpsSensors finds that list empty.
     */
    private UpdateVideoDocumentRequest.GpsSensorDatum lastLocation;
    /**
     * Running distance in kilometres last passed to iGpsDistance; mCurrentMeterDistance holds the
     * same total in metres.
     */
    private float mLastKilometerDistance = 0;
    private float mCurrentMeterDistance = 0;
    private List<UpdateVideoDocumentRequest.GpsSensorDatum> gpsSensors;
    /**
     * Anchor for distance: the first fix after start or resume, then each fix that lies more than
     * 10 m from the previous anchor.
     */
    private double mLastLatitude =0;
    private double mLastLongitude =  0;
    private IGpsDistance iGpsDistance;
    /**
     * When false, fixes still drive the distance but are not appended to gpsSensors.
     */
    private boolean isStoredLocation = true;
    private boolean isTrackingPaused = false;
    /**
     * Set by start and resume so the next callback fix only sets the anchor, instead of counting
     * the gap since the last fix as distance.
     */
    private boolean isFirstLocation = false;

    public boolean isTrackingPaused() {
        return isTrackingPaused;
    }

    public void setTrackingPaused(boolean trackingPaused) {
        isTrackingPaused = trackingPaused;
    }

    public GpsTracking(Context context, IGpsDistance iGpsDistance) {
        this.mLocationRequest = LocationRequest.create();
        this.mContext = context;
        gpsSensors = new ArrayList<>();
        this.iGpsDistance = iGpsDistance;
        this.lastLocation = null;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Also chooses whether fixes are stored; unlike start() it does not clear the paused flag.
     */
    public void start(boolean isStoredLocation) {
        if(!isRunning()) {
            this.isStoredLocation = isStoredLocation;
            // Clears any registration still marked by isHandlerLocation before a new client and
            // callback are created.
            stopLocationUpdates();
            isRunning = true;
            isFirstLocation = true;
            mCurrentMeterDistance = 0;
            mLastKilometerDistance = 0;
            lastLocation = null;
            initLocationService();
        }
    }
    public void start() {
        if(!isRunning()) {
            isFirstLocation = true;
            stopLocationUpdates();
            isRunning = true;
            this.lastLocation =  null;
            setTrackingPaused(false);
            initLocationService();
            mCurrentMeterDistance = 0;
            mLastKilometerDistance = 0;
        }
    }
    /**
     * Nulling the client and callback makes a later resume go through initLocationService rather
     * than reuse them.
     */
    public void stop() {
        if(isRunning()) {
            stopLocationUpdates();
            isRunning = false;
            mFusedLocationClient = null;
            mLocationCallback = null;

        }
    }
    /**
     * Removes updates but keeps the client, callback, stored fixes and distance totals, so resume
     * can register again.
     */
    public void pause() {
        if(!isTrackingPaused()) {
            Log.e(TAG,"Pause gps tracking");
            stopLocationUpdates();
            setTrackingPaused(true);
        }
    }
    public void resume() {
        if(isTrackingPaused()) {
            Log.e(TAG,"Resume gps tracking");
            isFirstLocation = true;
            // Reuses the client and callback while they exist; after stop they are null and a new
            // service is built.
            if(mFusedLocationClient != null && mLocationCallback != null) {
                startLocationUpdates(10 * 1000, 2 * 1000);
            } else {
                initLocationService();
            }
            setTrackingPaused(false);
        }
    }
    protected synchronized void stopLocationUpdates() {
        if(isHandlerLocation) {
            if(mFusedLocationClient != null && mLocationCallback != null) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
            isHandlerLocation = false;
        }
    }



    /**
     * Does nothing when updates are already registered or no client exists yet; the shared
     * mLocationRequest gets the given intervals, high accuracy and a 25 m minimum movement.
     */
    protected synchronized void startLocationUpdates(int milisseconInterval, int milisseconFastInterval) {

        if(!isHandlerLocation) {
            if(mFusedLocationClient != null) {
                // Create the location request
                mLocationRequest.setInterval(milisseconInterval);
                mLocationRequest.setFastestInterval(milisseconFastInterval);
                mLocationRequest.setSmallestDisplacement(25);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // Create location settings request to find out if the user has GPS activated
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                builder.addLocationRequest(mLocationRequest);
                LocationSettingsRequest locationSettingsRequest = builder.build();

                // Check if the user has GPS enabled.
                SettingsClient settingsClient = LocationServices.getSettingsClient(mContext);
                settingsClient.checkLocationSettings(locationSettingsRequest);
                Log.d(TAG,"Change cycle track...interval: " + milisseconInterval + ", fastestInterval: " + milisseconFastInterval);
                // Results are delivered on the main looper, so addLocation runs on the main
                // thread.
                mFusedLocationClient.requestLocationUpdates(
                        mLocationRequest,
                        mLocationCallback,
                        Looper.getMainLooper())
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void result) {
                                Log.i(TAG, "addOnSuccessListener: " + JsonUntils.getJsonFromObject(result));
                            }
                        })
                        .addOnFailureListener(e -> {
                            Log.e(TAG,"addOnFailureListener: " + e.getMessage(),e);
                        });
                // Marked as registered as soon as the request is issued, before success or failure
                // is known.
                isHandlerLocation = true;
            }

        }
    }

    /**
     * Returns the live list, not a copy; if no callback fix was stored it first appends the last
     * known fix, and repeated calls add it only once because the list is then non-empty.
     */
    public List<UpdateVideoDocumentRequest.GpsSensorDatum> getGpsSensors() {
        if(this.gpsSensors != null && this.gpsSensors.size() == 0 && lastLocation != null)
            this.gpsSensors.add(lastLocation);
        return gpsSensors;
    }

    /**
     * Periodic updates start from both the success and the failure listener of the last-location
     * lookup, so they begin whether or not that lookup yields a fix.
     */
    private void initLocationService() {
        // Get the last known location of user
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
        mFusedLocationClient
                .getLastLocation()
                .addOnSuccessListener(location-> {
                    addLocation(location, true);
                    startLocationUpdates(10 * 1000, 2 * 1000);
                }).addOnFailureListener(e -> {
                    startLocationUpdates(10 * 1000, 2 * 1000);
                });

        // Get location
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Log.e(TAG,"mLocationCallback: " + locationResult.getLastLocation());
                if (locationResult != null && locationResult.getLastLocation() != null) {
                    addLocation(locationResult.getLastLocation(),false);
                }
            }
        };
    }
    private void addLocation(Location location, boolean isFromLastLocation) {
        // Drops null fixes and any whose latitude or longitude is exactly 0.
        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
            Log.e(TAG, location.toString());
            try {
                // Convert to GPS value for sending to server
                UpdateVideoDocumentRequest updateVideoDocumentRequest = new UpdateVideoDocumentRequest();
                UpdateVideoDocumentRequest.GpsSensorDatum gpsSensorDatum = updateVideoDocumentRequest.new GpsSensorDatum();
                gpsSensorDatum.setLatitude(location.getLatitude());
                gpsSensorDatum.setLongitude(location.getLongitude());
                gpsSensorDatum.setAltitude(location.getAltitude());
                if(location.hasBearing())
                    gpsSensorDatum.setCourse(location.getBearing());

                gpsSensorDatum.setSpeed(location.hasSpeed() ? location.getSpeed(): 0);

                if(location.hasAccuracy())
                    gpsSensorDatum.setHdop(location.getAccuracy());
                // The device time when the fix was received, not the fix's own timestamp.
                gpsSensorDatum.setTime(System.currentTimeMillis());
                // The last known fix is only remembered; it neither joins gpsSensors nor moves the
                // distance anchor.
                if(isFromLastLocation) {
                    lastLocation = gpsSensorDatum;
                } else {
                    if(gpsSensors != null && isStoredLocation)
                        gpsSensors.add(gpsSensorDatum);
                    if(!isFirstLocation) {
                        float distance = calculateDistance(mLastLatitude, mLastLongitude, location.getLatitude(), location.getLongitude());
                        // Movement of 10 m or less is ignored and the anchor stays put, so jitter
                        // does not add up; e.g. fixes 8 m and then 15 m from anchor A add 0 and
                        // then 15 m, and the anchor moves to the second fix.
                        if(distance > 10) {
                            mLastLatitude = location.getLatitude();
                            mLastLongitude = location.getLongitude();
                            mCurrentMeterDistance += distance;
                            Log.e(TAG,"Current distance: " + mCurrentMeterDistance);
                            if( mCurrentMeterDistance >= 10) {
                                // Each counted step is over 10 m, so the total only grows and this
                                // check passes on every counted step; the listener hears of each
                                // one, e.g. 15 m is reported as 0.015 km.
                                if((mCurrentMeterDistance) /1000 >= mLastKilometerDistance) {
                                    mLastKilometerDistance = (mCurrentMeterDistance) /1000;
                                    if(iGpsDistance != null) {
                                        iGpsDistance.onDistanceChanged(mLastKilometerDistance);
                                    }
                                }
                            }
                        }
                    }
                    // Comes after the distance block, so the first fix after start or resume only
                    // sets the anchor.
                    if(isFirstLocation) {
                        Log.e(TAG,"There is a first location from started");
                        isFirstLocation = false;
                        mLastLatitude = location.getLatitude();
                        mLastLongitude = location.getLongitude();
                    }
                }
            } catch (Exception e) {
                // Any exception while building or recording a fix is logged, and that fix is
                // skipped.
                Log.e(TAG, e.getMessage(), e);
                Log.e(TAG, String.valueOf(e.getMessage()));
            }
        }
    }
    /**
     * Returns the distance in metres that Location.distanceBetween writes into results[0].
     */
    private float calculateDistance(Double latitudeA, Double longitudeA, Double latitudeB, Double longitudeB) {
        float[] results = new float[1];
        Location.distanceBetween(latitudeA, longitudeA, latitudeB, longitudeB, results);
        return results[0];
    }
}
