package net.zenriria.cubi.views.activities.cubi.home.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * Position between a and b at fraction (0 gives a, 1 gives b), for animating a marker.
 */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);
}
