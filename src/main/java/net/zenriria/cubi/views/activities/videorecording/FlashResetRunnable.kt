/*
 * Clears the activity's isUIProcessing flag, letting camera controls accept taps again.
 */
package net.zenriria.cubi.views.activities.videorecording

internal class FlashResetRunnable(private val listener: FlashClickListener) : Runnable {

    override fun run() {
        listener.activity.isUIProcessing = false
    }
}
