// Stand-in for Google Maps com.google.android.gms.maps.CameraUpdateFactory; needs no MapsInitializer. Bounds are fitted
// in Web Mercator into the map view, inside the map padding and the given padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) {
            throw new NullPointerException("latLng must not be null");
        }
        return new CameraUpdate(map -> {
            CameraPosition current = map.getCameraPosition();
            return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
        });
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        if (bounds == null) {
            throw new NullPointerException("bounds must not be null");
        }
        return new CameraUpdate(map -> {
            if (map.width() == 0 || map.height() == 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0."
                        + " Most likely, layout has not yet occured for the map view.");
            }
            double availableWidth = Math.max(1, map.width() - map.padding().left - map.padding().right - 2 * padding);
            double availableHeight = Math.max(1, map.height() - map.padding().top - map.padding().bottom - 2 * padding);
            double world = Projection.worldSize(0, map.density());
            double west = Projection.xFor(bounds.southwest.longitude, world);
            double east = Projection.xFor(bounds.northeast.longitude, world);
            if (east < west) {
                east += world;
            }
            double north = Projection.yFor(bounds.northeast.latitude, world);
            double south = Projection.yFor(bounds.southwest.latitude, world);
            double zoomX = east > west ? log2(availableWidth / (east - west)) : GoogleMap.MAX_ZOOM;
            double zoomY = south > north ? log2(availableHeight / (south - north)) : GoogleMap.MAX_ZOOM;
            LatLng center = new LatLng(Projection.latFor((north + south) / 2, world), Projection.lngFor((west + east) / 2, world));
            CameraPosition current = map.getCameraPosition();
            // Keeps the current tilt and bearing, whereas the library's bounds update sets both to
            // 0.
            return new CameraPosition(center, (float) Math.min(zoomX, zoomY), current.tilt, current.bearing);
        });
    }

    /**
     * Package-private here and used for marker-click centring, while the library's newLatLng is
     * public.
     */
    static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(map -> {
            CameraPosition current = map.getCameraPosition();
            return new CameraPosition(latLng, current.zoom, current.tilt, current.bearing);
        });
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
