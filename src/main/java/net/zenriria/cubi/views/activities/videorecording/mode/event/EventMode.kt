/*
 * Fills in the recording hooks of AbsCameraMode for event recordings, which have video analysis on
 * and end at the current event's expiry. Naming and metadata storage work the same way as in the
 * daily mode. The static record button is swapped for a Lottie animation. Starting a recording
 * plays intro frames 0–22 once and then loops frames 22–180. Pausing plays the intro backwards and
 * then restores the static start button. This mode has no timer-detect handler and reports that
 * pause is unsupported.
 */
package net.zenriria.cubi.views.activities.videorecording.mode.event

import android.animation.Animator
import android.util.Size
import android.view.View
import com.airbnb.lottie.LottieDrawable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import net.zenriria.cubi.R
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags
import net.zenriria.cubi.views.activities.videorecording.mode.AbsCameraMode
import net.zenriria.cubi.views.activities.videorecording.service.TimerDetectHandler
import timber.log.Timber

class EventMode : AbsCameraMode() {
    override fun initVariable() {
        mMode = VideoTags.EVENT
        mIsVideoAnalysis = true
        // The end time falls back to 0 when there is no current event.
        mTimeEndEvent = mCurrentEvent?.expiredAt ?: 0L
    }

    override fun previewSizeChosen(size: Size?, cameraRotation: Int) {

    }

    override fun recordStarting() {
        // The names are only set when the engine exists, giving for example
        // "EventMode_<yyyyMMdd_HHmmss>".
        mSmartCameraEngine?.let {
            progressBar?.visibility = View.VISIBLE
            val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
            mVideoName = "${this.javaClass.simpleName}_${dateFormat.format(Date())}"
            mMetadataName = "Metadata_$mVideoName.json"
        }
    }

    override fun pauseRecord() {

    }

    override fun resumeRecord() {

    }

    override fun storeVideoAndData(videoPath: String?, detectionObjectPath: String) {
        // Null GPS or sensor trackers become empty lists before the metadata is written.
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
        tvCurrentMode?.text = mActivity!!.getString(R.string.event)
        tvTime?.visibility = View.INVISIBLE
    }

    override fun setCameraControlToRecordingState() {
        // The static button is hidden so that only the animated one shows while recording.
        ivCamera.visibility = View.INVISIBLE
        ivCameraEventAnimation.visibility = View.VISIBLE
        // First stage: a repeatCount of 0 plays frames 0–22 exactly once at normal forward speed.
        ivCameraEventAnimation.setMinAndMaxFrame(0, 22)
        ivCameraEventAnimation.speed = 1f
        ivCameraEventAnimation.repeatCount = 0
        // This one-shot listener chains the looping stage once the intro has ended.
        ivCameraEventAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
                Timber.d("Animation Repeat, duration=${animation?.duration}")
            }

            override fun onAnimationEnd(animation: Animator?) {
                Timber.d("Animation End, duration=${animation?.duration}")
                // The listener removes itself first, so later plays of the animation do not
                // restart the loop.
                ivCameraEventAnimation.removeAnimatorListener(this)
                // Second stage: frames 22–180 repeat without end until the pause state replaces
                // the range.
                ivCameraEventAnimation.setMinAndMaxFrame(22, 180)
                ivCameraEventAnimation.repeatCount = LottieDrawable.INFINITE
                ivCameraEventAnimation.playAnimation()
            }

            override fun onAnimationCancel(animation: Animator?) {
                Timber.d("Animation Cancel, duration=${animation?.duration}")
            }

            override fun onAnimationStart(animation: Animator?) {
                Timber.d("Animation Start, duration=${animation?.duration}")
            }
        })
        ivCameraEventAnimation.playAnimation()
    }

    override fun setCameraControlToPauseState() {
        // The range is reset to the intro frames and set to play once. Reversing the speed from 1
        // to -1 runs them from 22 back to 0.
        ivCameraEventAnimation.setMinAndMaxFrame(0, 22)
        ivCameraEventAnimation.repeatCount = 0
        ivCameraEventAnimation.reverseAnimationSpeed()
        ivCameraEventAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
                Timber.d("Animation Repeat, duration=${animation?.duration}")
            }

            override fun onAnimationEnd(animation: Animator?) {
                // After the reverse intro, the static start button comes back and the animation is
                // stopped and hidden, undoing setCameraControlToRecordingState.
                Timber.d("Animation End, duration=${animation?.duration}")
                ivCameraEventAnimation.removeAnimatorListener(this)
                ivCamera.setImageResource(R.drawable.ic_btn_record_start)
                ivCamera.visibility = View.VISIBLE
                ivCameraEventAnimation.cancelAnimation()
                ivCameraEventAnimation.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
                Timber.d("Animation Cancel, duration=${animation?.duration}")
            }

            override fun onAnimationStart(animation: Animator?) {
                Timber.d("Animation Start, duration=${animation?.duration}")
            }
        })
        ivCameraEventAnimation.playAnimation()
    }

    override fun initTimerDetectControl() {
        // No handler is used in this mode, so the field is explicitly cleared.
        mTimerDetectHandler = null
    }

    override fun supportPause(): Boolean {
        return false
    }
}
