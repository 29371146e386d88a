/*
 * Ends the switch-camera guard by clearing the activity's isUIProcessing flag.
 */
package net.zenriria.cubi.views.activities.videorecording

internal class SwitchCameraResetRunnable(private val listener: SwitchCameraClickListener) : Runnable {

    override fun run() {
        listener.activity.isUIProcessing = false
    }
}
