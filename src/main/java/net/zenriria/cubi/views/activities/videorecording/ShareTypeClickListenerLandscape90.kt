/*
 * Same dialog launch as ShareTypeClickListener, but the result is routed through
 * ShareLiveListenerLandscape90; the dialog starts with the activity's current group preselected
 * and is tagged with its class's simple name.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.view.View
import net.zenriria.cubi.views.activities.videorecording.dialog.ChooseShareTypeBroadcastDialog

internal class ShareTypeClickListenerLandscape90(val activity: VideoRecordingActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        val dialogFragment = ChooseShareTypeBroadcastDialog()
        dialogFragment.selectedGroup = activity.currentGroupSelected
        dialogFragment.onShareLiveListener = ShareLiveListenerLandscape90(this@ShareTypeClickListenerLandscape90)
        val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
        dialogFragment.show(fragmentTransaction, ChooseShareTypeBroadcastDialog::class.java.simpleName)
    }
}
