/*
 * Switches the camera facing on click while setting the activity's isUIProcessing flag, the same
 * flag FlashClickListener checks, so both switch and flash taps are ignored until
 * SwitchCameraResetRunnable clears it 3000 ms later.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.os.Handler
import android.view.View
import android.widget.ImageView
import net.zenriria.cubi.R
import timber.log.Timber

internal class SwitchCameraClickListener(val activity: VideoRecordingActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        Timber.d("click switch camera")
        val smartCameraEngine = activity.smartCameraEngine
        if (smartCameraEngine != null && !activity.isUIProcessing) {
            // block UI actions
            activity.isUIProcessing = true
            val ivSwitchCamera = activity.findViewById<ImageView>(R.id.iv_switch_camera)
            ivSwitchCamera.isEnabled = false

            smartCameraEngine.switchCameraFacing()
            // The flash state and its icon are forced to selected after every switch, whatever
            // they were before.
            activity.isFlashSelected = true

            val ivFlash = activity.findViewById<ImageView>(R.id.iv_flash_on)
            ivFlash.isSelected = true

            // unblock UI actions
            Handler().postDelayed(SwitchCameraResetRunnable(this@SwitchCameraClickListener), 3000)
        }
    }
}
