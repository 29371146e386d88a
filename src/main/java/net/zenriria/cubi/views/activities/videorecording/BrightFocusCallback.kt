/*
 * Applies the camera engine's brightness and focus gestures to the activity's indicators. A focus
 * tap centres the focus target on the touch point, and a brightness drag moves the portrait and
 * landscape slider icons by layout bias. Showing an indicator makes it fully opaque, clears the
 * activity handler's pending callbacks and posts a runnable that fades it to half opacity 2 s
 * later. Hiding an indicator sets its views to gone.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import net.zenriria.cameraengine.features.BrightFocusListener
import net.zenriria.cameraengine.models.CameraOrientation
import net.zenriria.cubi.R
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags

class BrightFocusCallback(val activity: VideoRecordingActivity) : BrightFocusListener {
    /**
     * Brightness and focus stay enabled in every state, because no activity flag is checked here.
     */
    override fun shouldEnableBrightnessAndFocus(): Boolean {
        return true
    }

    override fun onFocusUpdateByUser(x: Float, y: Float) {
        activity.apply {
            // Subtracting half the view's size centres the target on (x, y) instead of putting its
            // top-left corner there; for example, a 100-px-wide target tapped at x=300 gets x=250.
            findViewById<AppCompatImageView>(R.id.focusTarget).x =
                x - findViewById<AppCompatImageView>(R.id.focusTarget).width / 2
            findViewById<AppCompatImageView>(R.id.focusTarget).y =
                y - findViewById<AppCompatImageView>(R.id.focusTarget).height / 2
        }
    }

    override fun onBrightUpdateByUser(brightnessPercent: Double, yRange: Float) {
        // Map the brightness offset into a 0..1 bias for the slider icons
        var bias = ((brightnessPercent + yRange) / (yRange * 2)).toFloat()
        // Clamping keeps an offset outside ±yRange from pushing the icon past the slider's ends;
        // for example, yRange 200 and brightnessPercent 300 give 1.25, which is clamped to 1,
        // while -200 gives 0.
        when {
            bias > 1.0 -> bias = 1f
            bias < 0.0 -> bias = 0f
        }

        val brightIcon = activity.findViewById<ImageView>(R.id.brightness_icon)
        val params = brightIcon.layoutParams as ConstraintLayout.LayoutParams
        // The value is inverted because a vertical bias of 0 is the top, so higher brightness
        // moves the icon up; bias 1 becomes verticalBias 0.
        params.verticalBias = (1 - bias)
        activity.findViewById<ImageView>(R.id.brightness_icon).layoutParams = params

        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay

        val brightIconLand = activity.findViewById<ImageView>(R.id.brightness_icon_landscape)
        val paramsLand = brightIconLand.layoutParams as ConstraintLayout.LayoutParams
        // The landscape slider is horizontal, so it uses the bias as is, and higher brightness
        // moves the icon right.
        paramsLand.horizontalBias = bias
        activity.findViewById<ImageView>(R.id.brightness_icon_landscape).layoutParams = paramsLand
    }

    override fun onBrightnessShown(show: Boolean) {
        activity.apply {
            // When not recording, EVENT mode leaves visibility unchanged, and otherwise the
            // orientation field picks the layout. When recording, LIVE, DAILY and TRAVEL follow
            // the engine's orientation and every other mode forces portrait.
            if (show) {
                if (!isRecording) {
                    if (currentMode != VideoTags.EVENT) {
                        if (mCurrentOrientation == 2) {
                            findViewById<View>(R.id.brightnessView_landscape).visibility = View.VISIBLE
                            findViewById<View>(R.id.brightnessView_portrait).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.brightnessView_portrait).visibility = View.VISIBLE
                            findViewById<View>(R.id.brightnessView_landscape).visibility = View.GONE
                        }
                    }
                } else {
                    when (currentMode) {
                        VideoTags.LIVE, VideoTags.DAILY, VideoTags.TRAVEL -> {
                            if (smartCameraEngine?.orientation == CameraOrientation.PORTRAIT) {
                                findViewById<View>(R.id.brightnessView_portrait).visibility = View.VISIBLE
                                findViewById<View>(R.id.brightnessView_landscape).visibility = View.GONE
                            } else {
                                findViewById<View>(R.id.brightnessView_portrait).visibility = View.GONE
                                findViewById<View>(R.id.brightnessView_landscape).visibility = View.VISIBLE
                            }
                        }
                        else -> {
                            findViewById<View>(R.id.brightnessView_portrait).visibility = View.VISIBLE
                            findViewById<View>(R.id.brightnessView_landscape).visibility = View.GONE
                        }
                    }
                }
                // Both views are reset to full opacity because an earlier fade may have left them
                // at 0.5.
                findViewById<View>(R.id.brightnessView_portrait).alpha = 1f
                findViewById<View>(R.id.brightnessView_landscape).alpha = 1f

                // Clearing first keeps only the latest fade, so it fires 2 s after the last
                // update.
                brightnessTargetHandler.removeCallbacksAndMessages(null)
                brightnessTargetHandler.postDelayed(BrightnessShownRunnable(this@BrightFocusCallback), 2000)
            } else {
                brightnessTargetHandler.removeCallbacksAndMessages(null)
                findViewById<View>(R.id.brightnessView_landscape).visibility = View.GONE
                findViewById<View>(R.id.brightnessView_portrait).visibility = View.GONE
            }
        }
    }

    override fun onFocusShown(show: Boolean) {
        activity.apply {
            if (show) {
                // In EVENT mode before recording starts, the target is left untouched, which
                // matches the brightness rule.
                if (currentMode == VideoTags.EVENT && !isRecording) {
                    return
                }

                // Cancelling the earlier fade restarts the 2-second countdown from this call.
                mFocusTargetHandler.removeCallbacksAndMessages(null)
                findViewById<AppCompatImageView>(R.id.focusTarget).visibility = View.VISIBLE
                findViewById<AppCompatImageView>(R.id.focusTarget).alpha = 1f

                mFocusTargetHandler.postDelayed(FocusShownRunnable(this@BrightFocusCallback), 2000)
            } else {
                findViewById<AppCompatImageView>(R.id.focusTarget).visibility = View.GONE
            }
        }
    }
}
