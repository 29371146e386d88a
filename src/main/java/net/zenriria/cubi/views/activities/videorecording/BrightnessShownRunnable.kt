/*
 * Posted 2 s after the brightness slider is shown, this fades both the portrait and landscape
 * slider views to half opacity over 500 ms.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.view.View

import net.zenriria.cubi.R

class BrightnessShownRunnable(private val callback: BrightFocusCallback) : Runnable {
    override fun run() {
        callback.activity.apply {
            findViewById<View>(R.id.brightnessView_portrait).animate().alpha(0.5f).setDuration(500).start()
            findViewById<View>(R.id.brightnessView_landscape).animate().alpha(0.5f).setDuration(500).start()
        }
    }
}
