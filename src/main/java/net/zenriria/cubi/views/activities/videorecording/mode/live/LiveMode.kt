/*
 * Sets up camera recording for live mode. It marks the session as LIVE with no video analysis and,
 * when the video is stored, writes a metadata file with the recorded GPS, accelerometer and
 * gyroscope data. recordStarting sets no video or metadata name here. So storeVideoAndData uses
 * whatever mVideoName the base class already holds.
 */
package net.zenriria.cubi.views.activities.videorecording.mode.live

import android.util.Size
import android.view.View
import net.zenriria.cubi.R
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags
import net.zenriria.cubi.views.activities.videorecording.mode.AbsCameraMode
import net.zenriria.cubi.views.activities.videorecording.service.TimerDetectHandler

class LiveMode : AbsCameraMode() {

    override fun initVariable() {
        mMode = VideoTags.LIVE
        mIsVideoAnalysis = false
        mTimeEndEvent = 0
    }

    override fun recordStarting() {
    }

    override fun pauseRecord() {
    }

    override fun resumeRecord() {
    }

    override fun supportPause(): Boolean = true

    override fun previewSizeChosen(size: Size?, cameraRotation: Int) {}

    override fun storeVideoAndData(videoPath: String?, detectionObjectPath: String) {
        // The duration is converted to Long, and missing trackers become empty lists, so the file
        // is still written.
        saveMetadataFile(
            mMode?.name,
            mVideoName,
            "Record video with mode: ${mMode?.name}",
            mTimeStartRecord,
            (mDurationRecord * 1).toLong(),
            gpsSensorData = mGpsTracking?.getGpsSensors() ?: emptyList(),
            accelerometerSensorData = mSensorTracking?.getAccelerometerList() ?: emptyList(),
            gyroscopeSensorData = mSensorTracking?.getGyroscopeList() ?: emptyList(),
            videoPath = videoPath,
            detectionObjectPath = detectionObjectPath
        )
    }

    override fun setCameraControlToRecordingState() {
        ivCamera.visibility = View.VISIBLE
        ivCamera.setImageResource(R.drawable.ic_btn_record_stop)
        ivCamera.rotation = mRotation.toFloat()
    }

    override fun setCameraControlToPauseState() {
    }

    override fun customViewByMode() {
        tvCurrentMode?.text = mActivity?.getString(R.string.live)
        // INVISIBLE rather than GONE keeps the timer's layout space, so the mode label and
        // controls do not shift.
        tvTime?.visibility = View.INVISIBLE
    }

    override fun initTimerDetectControl() {
        mTimerDetectHandler = TimerDetectHandler(ivCamera, ivState, ivSleepZz)
    }
}
