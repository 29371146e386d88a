/*
 * Closes the landscape end-live dialog by popping the back stack and hides the landscape
 * bottom-sheet background 500 ms later. When live is true it also shows the progress bar and stops
 * the live stream.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import net.zenriria.cubi.R

class LandscapeEndLiveCallback(private val activity: VideoRecordingActivity): (Boolean) -> Unit {

    override fun invoke(live: Boolean) {
        // hide the live end dialog
        activity.supportFragmentManager.popBackStack()

        Handler().postDelayed({
            activity.findViewById<ConstraintLayout>(R.id.backgroundBottomSheetLandscape).visibility = View.GONE
        }, 500L)

        if (live) {
            activity.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            activity.absCameraMode?.stopLive()
        }
    }
}
