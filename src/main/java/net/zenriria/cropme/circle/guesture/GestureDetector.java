/*
 * Declares a touch gesture detector that takes MotionEvents, reports gestures to one listener and
 * says whether scaling or rotating is in progress.
 */
package net.zenriria.cropme.circle.guesture;

import android.view.MotionEvent;

public interface GestureDetector {

     boolean onTouchEvent(MotionEvent event);

     void setOnGestureListener(OnGestureListener listener);

     boolean isScaling();

     boolean isRotating();

}
