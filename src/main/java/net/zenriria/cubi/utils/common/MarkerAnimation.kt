/*
 * Slides a map marker from its current position to a target over two seconds by posting one
 * Runnable again about every 16 ms. Each frame turns elapsed time into eased progress, and the
 * supplied LatLngInterpolator picks the point between start and end.
 */
package net.zenriria.cubi.utils.common

import android.os.Handler
import android.os.SystemClock
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import net.zenriria.cubi.views.activities.cubi.home.map.LatLngInterpolator

object MarkerAnimation {

    fun animateMarkerToGB(
            marker: Marker,
            finalPosition: LatLng,
            latLngInterpolator: LatLngInterpolator
    ) {
        val startPosition = marker.position
        // The no-argument Handler uses the calling thread's Looper, so every frame runs on the
        // thread that started the animation.
        val handler = Handler()
        val start = SystemClock.uptimeMillis()
        val interpolator: Interpolator = AccelerateDecelerateInterpolator()
        val durationInMs = 2000f
        handler.post(object : Runnable {
            var elapsed: Long = 0
            var t: Float = 0.toFloat()
            var v: Float = 0.toFloat()
            override fun run() {
                // Calculate progress using interpolator
                elapsed = SystemClock.uptimeMillis() - start
                // At 1000 ms elapsed, t is 0.5; once t reaches 1, the Runnable stops posting
                // itself.
                t = elapsed / durationInMs
                v = interpolator.getInterpolation(t)
                marker.position = latLngInterpolator
                        .interpolate(v, startPosition, finalPosition)
                // Repeat till progress is complete.
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16)
                }
            }
        })
    }

}
