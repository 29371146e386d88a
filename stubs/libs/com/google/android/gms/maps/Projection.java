// Stand-in for Google Maps com.google.android.gms.maps.Projection: Web Mercator (256 dp world tile at zoom 0) around
// the camera target, which sits at the centre of the padded map view; a snapshot of the camera it was taken at.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private static final double MAX_LATITUDE = 85.05112878;

    private final int width;
    private final int height;
    private final Rect padding;
    private final double world;
    private final double targetX;
    private final double targetY;

    /**
     * Only the camera's target and zoom are read, so tilt and bearing never change the projection.
     * The Google Maps projection takes both into account.
     */
    Projection(CameraPosition camera, int width, int height, Rect padding, float density) {
        this.width = width;
        this.height = height;
        this.padding = new Rect(padding);
        this.world = worldSize(camera.zoom, density);
        this.targetX = xFor(camera.target.longitude, world);
        this.targetY = yFor(camera.target.latitude, world);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = xFor(location.longitude, world) - targetX;
        if (dx > world / 2) {
            dx -= world;
        } else if (dx < -world / 2) {
            dx += world;
        }
        double dy = yFor(location.latitude, world) - targetY;
        return new Point((int) Math.round(centerX() + dx), (int) Math.round(centerY() + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    public VisibleRegion getVisibleRegion() {
        int left = padding.left;
        int right = width - padding.right;
        int top = padding.top;
        int bottom = height - padding.bottom;
        LatLng nearLeft = fromScreen(left, bottom);
        LatLng nearRight = fromScreen(right, bottom);
        LatLng farLeft = fromScreen(left, top);
        LatLng farRight = fromScreen(right, top);
        LatLngBounds bounds;
        if (right - left >= world) {
            bounds = new LatLngBounds(new LatLng(nearLeft.latitude, -180.0), new LatLng(farRight.latitude, Math.nextDown(180.0)));
        } else {
            bounds = new LatLngBounds(new LatLng(nearLeft.latitude, farLeft.longitude),
                    new LatLng(farRight.latitude, nearRight.longitude));
        }
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    LatLng fromScreen(double x, double y) {
        double worldX = targetX + (x - centerX());
        double worldY = Math.max(0, Math.min(world, targetY + (y - centerY())));
        return new LatLng(latFor(worldY, world), lngFor(worldX, world));
    }

    double centerX() {
        return padding.left + (width - padding.left - padding.right) / 2.0;
    }

    double centerY() {
        return padding.top + (height - padding.top - padding.bottom) / 2.0;
    }


    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    static double xFor(double longitude, double world) {
        return (longitude + 180.0) / 360.0 * world;
    }

    static double yFor(double latitude, double world) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    static double lngFor(double x, double world) {
        return x / world * 360.0 - 180.0;
    }

    static double latFor(double y, double world) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
    }
}
