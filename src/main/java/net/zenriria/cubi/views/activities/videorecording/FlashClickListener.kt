/*
 * Toggles the camera flash on click and mirrors the state on the flash icon, guarded by the
 * activity's shared isUIProcessing flag so repeated taps are ignored until a FlashResetRunnable
 * clears it 1280 ms later.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.os.Handler
import android.view.View
import android.widget.ImageView
import net.zenriria.cubi.R

internal class FlashClickListener(val activity: VideoRecordingActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val smartCameraEngine = activity.smartCameraEngine
        if (smartCameraEngine != null && !activity.isUIProcessing) {
            // block UI actions
            activity.isUIProcessing = true

            if (smartCameraEngine.hasFlash()) {
                activity.isFlashSelected = !activity.isFlashSelected
                smartCameraEngine.touchFlash()

                val ivFlash = activity.findViewById<ImageView>(R.id.iv_flash_on)
                ivFlash.isSelected = activity.isFlashSelected
            } else {
                val ivFlash = activity.findViewById<ImageView>(R.id.iv_flash_on)
                ivFlash.isSelected = true
            }

            // unblock UI actions
            Handler().postDelayed(FlashResetRunnable(this@FlashClickListener), 1280)
        }
    }
}
