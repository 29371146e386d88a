// Stand-in for Google Maps com.google.android.gms.maps.model.BitmapDescriptor: holds the marker image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in accessor: the image the map draws for a marker (null: the default marker). */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
