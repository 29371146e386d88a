// Stand-in for Play services com.google.android.gms.location.FusedLocationProviderClient, answered by Android's
// LocationManager: the newest last-known fix of the enabled providers, and updates from the providers that fit the
// request's priority (GPS and network for high accuracy, network otherwise, passive for no power), delivered no
// faster than its fastest interval.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, Listener> listeners = new HashMap<>();

    public FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        try {
            Location newest = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return Tasks.forResult(newest);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        Listener listener = new Listener(callback, request.getFastestInterval());
        Looper deliveryLooper = looper != null ? looper : Looper.myLooper();
        try {
            for (String provider : providersFor(request.getPriority())) {
                locationManager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(),
                        listener, deliveryLooper);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            locationManager.removeUpdates(listener);
            return Tasks.forException(e);
        }
        synchronized (listeners) {
            listeners.put(callback, listener);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Listener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private List<String> providersFor(int priority) {
        List<String> wanted;
        switch (priority) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                wanted = Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
                break;
            case LocationRequest.PRIORITY_NO_POWER:
                wanted = Collections.singletonList(LocationManager.PASSIVE_PROVIDER);
                break;
            default:
                wanted = Collections.singletonList(LocationManager.NETWORK_PROVIDER);
                break;
        }
        List<String> existing = locationManager.getAllProviders();
        List<String> providers = new ArrayList<>();
        for (String provider : wanted) {
            if (existing.contains(provider)) {
                providers.add(provider);
            }
        }
        return providers;
    }

    private static final class Listener implements LocationListener {

        private final LocationCallback callback;
        private final long fastestIntervalMs;
        private long lastDeliveryMs = -1;

        Listener(LocationCallback callback, long fastestIntervalMs) {
            this.callback = callback;
            this.fastestIntervalMs = fastestIntervalMs;
        }

        @Override
        public void onLocationChanged(Location location) {
            long now = SystemClock.elapsedRealtime();
            // A fix that comes sooner than the fastest interval after the last delivered one is
            // dropped, not held back. With GPS and network both registered, the first fix of a
            // window wins, whereas Play services fuses its sources.
            if (lastDeliveryMs >= 0 && now - lastDeliveryMs < fastestIntervalMs) {
                return;
            }
            lastDeliveryMs = now;
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        }
    }
}
