/*
 * Receives gesture results: a fling with its start point and velocity, scaling and rotation about
 * a center point, and drag offsets.
 */
package net.zenriria.cropme.circle.guesture;

public interface OnGestureListener {

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scale, float centerX, float centerY);

    void onRotate(float degrees, float centerX, float centerY);

    void onDrag(float dx, float dy);

}
