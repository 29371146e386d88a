/*
 * Receives camera engine callbacks for the recording screen and applies them to the activity. View
 * changes are sent to the UI thread through the runnables in this package. Timer and view-model
 * calls run directly on the thread that made the callback.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.widget.ImageView
import android.widget.Toast

import net.zenriria.cameraengine.features.CameraEngineListener
import net.zenriria.cubi.R
import net.zenriria.cubi.data.networking.video.model.request.live.UpdateLiveStatusRequest
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags

import timber.log.Timber

class VideoRecordingCameraListener(val activity: VideoRecordingActivity) : CameraEngineListener {
    override fun onGetFlashSupport(hasFlashSupport: Boolean) {
        if (!hasFlashSupport) {
            activity.isFlashSelected = true
            activity.findViewById<ImageView>(R.id.iv_flash_on)?.isSelected = true
        }
    }

    override fun onRecordStart() {
    }

    override fun onRecordComplete(videoPath: String, detectionObjectPath: String) {
        activity.currentRecordingOrientation = 1
    }

    /**
     * In LIVE mode an error stops the timer, hands the failed stream to the activity and hides the
     * live containers. In other modes the error is logged and its message is shown as a toast.
     */
    override fun onError(exception: Exception) {
        if (activity.currentMode == VideoTags.LIVE) {
            activity.stopTimer()

            activity.apply {
                onErrorLiveStreaming()
                runOnUiThread(ErrorRunnable(this@VideoRecordingCameraListener))
            }
        } else {
            Timber.e(exception)
            Toast.makeText(activity, exception.message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onCompleteLiveUpload(liveVideoUUID: String, updateLiveMetadata: UpdateLiveStatusRequest?) {
        activity.stopTimer()
        activity.currentRecordingOrientation = 1
        // The views are reset through runOnUiThread, while the status update is sent straight away
        // with the UUID and the optional metadata.
        activity.runOnUiThread(LiveUploadCompleteRunnable(this))
        activity.viewModel.doUpdateLiveBroadcastStatus(liveVideoUUID, updateLiveMetadata)
    }

    override fun onReadyLensSwitch() {
        activity.runOnUiThread(LensSwitchReadyRunnable(this))
    }
}
