package net.zenriria.cameraengine.features

import net.zenriria.cubi.data.networking.video.model.request.live.UpdateLiveStatusRequest

interface CameraEngineListener {
    /**
     * The error returned when running camera.
     */
    fun onError(exception: Exception)

    /**
     * Callback when recording file stopped and completed.
     */
    fun onRecordComplete(videoPath: String, detectionObjectPath: String)

    /**
     * Carries no path; file paths arrive only with onRecordComplete.
     */
    fun onRecordStart()

    fun onGetFlashSupport(hasFlashSupport: Boolean)

    /**
     * Called when the camera is ready to switch cameraFacing.
     */
    fun onReadyLensSwitch()

    /**
     * Carries both the live video UUID and the status request built for that upload.
     */
    fun onCompleteLiveUpload(liveVideoUUID: String, liveMetadata: UpdateLiveStatusRequest?)
}
