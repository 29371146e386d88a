/*
 * Runs on the UI thread when the engine reports that the lens switch is ready, and enables all
 * three switch-camera buttons again.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.widget.ImageView

import net.zenriria.cubi.R

class LensSwitchReadyRunnable(private val listener: VideoRecordingCameraListener) : Runnable {
    override fun run() {
        listener.activity.apply {
            findViewById<ImageView>(R.id.iv_switch_camera).isEnabled = true
            findViewById<ImageView>(R.id.iv_switch_camera_live).isEnabled = true
            findViewById<ImageView>(R.id.iv_switch_camera_live_landscape).isEnabled = true
        }
    }
}
