/*
 * Fills in the recording hooks of AbsCameraMode for the daily mode, which has no video analysis
 * and no end time. When a recording starts it builds timestamped video and metadata names. When
 * storing, it hands the recorded GPS, accelerometer and gyroscope lists to saveMetadataFile. The
 * pause and preview hooks are empty, and the record button simply switches to its stop icon.
 */
package net.zenriria.cubi.views.activities.videorecording.mode.daily

import android.util.Size
import android.view.View
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.zenriria.cubi.R
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags
import net.zenriria.cubi.views.activities.videorecording.mode.AbsCameraMode
import net.zenriria.cubi.views.activities.videorecording.service.TimerDetectHandler

class DailyMode : AbsCameraMode() {
    override fun initVariable() {
        mMode = VideoTags.DAILY
        mIsVideoAnalysis = false
        // Zero here, whereas EventMode takes the end time from the current event's expiry.
        mTimeEndEvent = 0L
    }

    override fun previewSizeChosen(size: Size?, cameraRotation: Int) {

    }

    override fun recordStarting() {
        // The names are only assigned when a camera engine exists, so with a null engine they keep
        // their earlier values.
        mSmartCameraEngine?.let {
            progressBar?.visibility = View.VISIBLE
            val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
            // This gives names like "DailyMode_<yyyyMMdd_HHmmss>" and
            // "Metadata_DailyMode_<yyyyMMdd_HHmmss>.json", with the prefix taken from the runtime
            // class.
            mVideoName = "${this.javaClass.simpleName}_${dateFormat.format(Date())}"
            mMetadataName = "Metadata_$mVideoName.json"
        }
    }

    override fun pauseRecord() {
    }

    override fun resumeRecord() {
    }

    override fun storeVideoAndData(videoPath: String?, detectionObjectPath: String) {
        // A missing tracker turns into an empty list, so the metadata always gets non-null sensor
        // lists.
        saveMetadataFile(
            mode = mMode?.name,
            title = mVideoName,
            description = "Record video with mode: ${mMode?.name}",
            timeStart = mTimeStartRecord,
            duration = mDurationRecord.toLong(),
            gpsSensorData = mGpsTracking?.gpsSensors ?: listOf(),
            accelerometerSensorData = mSensorTracking?.accelerometerList ?: listOf(),
            gyroscopeSensorData = mSensorTracking?.gyroscopeList ?: listOf(),
            videoPath = videoPath,
            detectionObjectPath = detectionObjectPath
        )
    }

    override fun customViewByMode() {
        // The !! throws if no activity is attached when this runs.
        tvCurrentMode?.text = mActivity!!.getString(R.string.filter_daily)
        tvTime?.visibility = View.INVISIBLE
    }

    override fun setCameraControlToRecordingState() {
        ivCamera.visibility = View.VISIBLE
        ivCamera.setImageResource(R.drawable.ic_btn_record_stop)
        ivCamera.rotation = mRotation.toFloat()
    }

    override fun setCameraControlToPauseState() {

    }

    override fun initTimerDetectControl() {
        // The handler is given the record button, the state icon and the sleep icon.
        mTimerDetectHandler = TimerDetectHandler(ivCamera, ivState, ivSleepZz)
    }

    override fun supportPause(): Boolean {
        return true
    }
}
