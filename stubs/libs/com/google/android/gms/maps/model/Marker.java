// Stand-in for Google Maps com.google.android.gms.maps.model.Marker: a marker the stand-in GoogleMap keeps and draws.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {

    private final String id;
    private final List<Marker> owner;
    private final View mapView;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final float zIndex;
    private LatLng position;
    private Object tag;

    /** Made by the stand-in GoogleMap.addMarker, which passes its marker list and view. */
    public Marker(String id, MarkerOptions options, List<Marker> owner, View mapView) {
        this.id = id;
        this.owner = owner;
        this.mapView = mapView;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.zIndex = options.getZIndex();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        mapView.invalidate();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public float getZIndex() {
        return zIndex;
    }

    /** Stand-in accessor: the image the map draws (null bitmap or icon: the default marker). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void remove() {
        owner.remove(this);
        mapView.invalidate();
    }
}
