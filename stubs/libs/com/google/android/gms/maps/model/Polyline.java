// Stand-in for Google Maps com.google.android.gms.maps.model.Polyline: a line the stand-in GoogleMap keeps and draws
// (straight segments on screen, also for geodesic lines).
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final String id;
    private final List<Polyline> owner;
    private final View mapView;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean geodesic;
    private final boolean clickable;

    /** Made by the stand-in GoogleMap.addPolyline, which passes its polyline list and view. */
    public Polyline(String id, PolylineOptions options, List<Polyline> owner, View mapView) {
        this.id = id;
        this.owner = owner;
        this.mapView = mapView;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.geodesic = options.isGeodesic();
        this.clickable = options.isClickable();
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void remove() {
        owner.remove(this);
        mapView.invalidate();
    }
}
