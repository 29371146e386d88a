/*
 * Runs on the UI thread after a live upload completes, clearing recording and flash state and
 * hiding the progress bar and live containers.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import net.zenriria.cubi.R

class LiveUploadCompleteRunnable(private val listener: VideoRecordingCameraListener) : Runnable {
    override fun run() {
        listener.activity.apply {
            isRecording = false
            isFlashSelected = false
            findViewById<ImageView>(R.id.iv_flash_on).isSelected = false
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // The flags are reset before this call so that updateUI reads the stopped state.
            updateUI()
            hideLiveContainer()
            hideLiveContainerLandscape()
        }
    }
}
