/*
 * Runs on the UI thread after a LIVE-mode camera error and hides both live containers.
 */
package net.zenriria.cubi.views.activities.videorecording

class ErrorRunnable(private val listener: VideoRecordingCameraListener) : Runnable {
    override fun run() {
        listener.activity.apply {
            hideLiveContainer()
            hideLiveContainerLandscape()
        }
    }
}
