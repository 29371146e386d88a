/*
 * Opens the share-type dialog on click, preselecting the activity's current group and wiring a
 * ShareLiveListener so the user's choice flows back to the activity and its labels.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.view.View
import net.zenriria.cubi.views.activities.videorecording.dialog.ChooseShareTypeBroadcastDialog

internal class ShareTypeClickListener(val activity: VideoRecordingActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val dialogFragment = ChooseShareTypeBroadcastDialog()
        dialogFragment.selectedGroup = activity.currentGroupSelected
        dialogFragment.onShareLiveListener = ShareLiveListener(this@ShareTypeClickListener)
        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
        dialogFragment.show(fragmentTransaction, ChooseShareTypeBroadcastDialog::class.java.simpleName)
    }
}
