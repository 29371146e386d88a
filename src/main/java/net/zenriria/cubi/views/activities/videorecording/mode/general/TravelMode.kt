/*
 * Sets up camera recording for travel mode. It marks the session as TRAVEL with no video analysis
 * and names the video and its metadata file when recording starts. When the video is stored, it
 * writes a metadata file with GPS, accelerometer and gyroscope data. The base class holds the
 * shared state and calls these hooks. recordStarting sets mVideoName, and storeVideoAndData later
 * uses it. While recording, the camera button shows a stop icon and the timer text stays hidden.
 */
package net.zenriria.cubi.views.activities.videorecording.mode.general

import android.util.Size
import android.view.View
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.zenriria.cubi.R
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags
import net.zenriria.cubi.views.activities.videorecording.mode.AbsCameraMode
import net.zenriria.cubi.views.activities.videorecording.service.TimerDetectHandler

class TravelMode : AbsCameraMode() {
    override fun initVariable() {
        mMode = VideoTags.TRAVEL
        mIsVideoAnalysis = false
        mTimeEndEvent = 0
    }

    override fun recordStarting() {
        // Names are set only when a smart camera engine exists; otherwise mVideoName and
        // mMetadataName keep any earlier values. The video name is the runtime class name, an
        // underscore, and the current time as yyyyMMdd_HHmmss in the default locale. The metadata
        // file name is that name prefixed with Metadata_ and ending in .json.
        if (mSmartCameraEngine != null) {
            progressBar?.visibility = View.VISIBLE
            val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
            mVideoName = "${javaClass.simpleName}_${sdf.format(Date())}"
            mMetadataName = "Metadata_$mVideoName.json"
        }
    }

    override fun pauseRecord() {
    }

    override fun resumeRecord() {
    }

    override fun supportPause(): Boolean = true

    override fun previewSizeChosen(size: Size?, cameraRotation: Int) {
    }

    override fun storeVideoAndData(videoPath: String?, detectionObjectPath: String) {
        // Missing GPS or sensor trackers become empty lists, so the metadata file is still written
        // without that data.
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
        tvCurrentMode?.text = mActivity?.getString(R.string.filter_travel)
        tvTime?.visibility = View.INVISIBLE
    }

    override fun initTimerDetectControl() {
        mTimerDetectHandler = TimerDetectHandler(ivCamera, ivState, ivSleepZz)
    }
}
