/*
 * Handles the end of a camera recording mode. Both error and stop clear isRecording at once. Then,
 * on the UI thread, they hide the progress bar, refresh the activity's UI and re-register the
 * activity's engine listener.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import net.zenriria.cameraengine.models.RecordingSpeed
import net.zenriria.cubi.R
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags

class VideoModeCallback(private val activity: VideoRecordingActivity): IVideoModeCallback {

    override fun onError(msg: String?) {
        activity.isRecording = false
        // The message names the current mode, for example "TRAVEL error: " followed by msg.
        Toast.makeText(activity, "${activity.currentMode} error: $msg", Toast.LENGTH_LONG).show()
        activity.runOnUiThread {
            activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            activity.updateUI()
            activity.smartCameraEngine?.updateListener(activity.cameraEngineListener)
        }
    }

    override fun onStopped(camera_speed: RecordingSpeed) {
        activity.isRecording = false

        // Only TRAVEL and DAILY keep the speed reported at stop; other modes leave mCurrentSpeed
        // as it was.
        if (activity.currentMode == VideoTags.TRAVEL || activity.currentMode == VideoTags.DAILY) {
            activity.mCurrentSpeed = camera_speed
        }

        activity.runOnUiThread {
            activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            activity.updateUI()
            activity.smartCameraEngine?.updateListener(activity.cameraEngineListener)
            // Autofocus runs after every stop, whatever the mode, but not after an error.
            activity.smartCameraEngine?.autoFocus()
        }
    }
}
