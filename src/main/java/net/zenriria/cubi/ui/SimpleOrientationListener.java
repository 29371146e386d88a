package net.zenriria.cubi.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Reduces the sensor angle to portrait (rotation 0) or landscape (rotation 90 or 270) and reports
 * only changes.
 */
public abstract class SimpleOrientationListener extends OrientationEventListener {

    private int lastRotation = -1;

    public SimpleOrientationListener(Context context) {
        super(context);
    }

    @Override
    public final void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) return;
        int rotation;
        // 45° either side of each axis: 315..45 is upright, 45..135 and 225..315 are landscape.
        if (degrees >= 45 && degrees < 135) {
            rotation = 270;
        } else if (degrees >= 225 && degrees < 315) {
            rotation = 90;
        } else if (degrees >= 135 && degrees < 225) {
            // Upside down keeps the last reading.
            return;
        } else {
            rotation = 0;
        }
        if (rotation == lastRotation) return;
        lastRotation = rotation;
        onSimpleOrientationChanged(rotation == 0 ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE, rotation);
    }

    public abstract void onSimpleOrientationChanged(int orientation, int rotation);
}
