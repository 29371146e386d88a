/*
 * Handles the group chosen in the share-type dialog opened from the landscape-90 control, with the
 * same effect as ShareLiveListener: the choice is saved on the activity and, on the UI thread,
 * both share-type labels show the view-all string for a null group or else the group's name.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.widget.TextView
import com.google.gson.Gson
import net.zenriria.cubi.R
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse
import net.zenriria.cubi.views.activities.videorecording.dialog.ChooseShareTypeBroadcastDialog
import timber.log.Timber

class ShareLiveListenerLandscape90 internal constructor(private val listener: ShareTypeClickListenerLandscape90) : ChooseShareTypeBroadcastDialog.OnShareLiveListener {

    override fun onGroupSelected(groupSelected: GetListGroupFriendResponse.GroupFriendInfo?) {
        // The field, not the parameter, is read inside run, so a selection that arrives before the
        // posted runnable executes replaces this one on screen.
        listener.activity.currentGroupSelected = groupSelected
        listener.activity.runOnUiThread(object : Runnable {

            override fun run() {
                if (listener.activity.currentGroupSelected == null) {
                    Timber.d("All")
                    val tvLiveShareType = listener.activity.findViewById<TextView>(R.id.tv_live_share_type)
                    tvLiveShareType.text = listener.activity.getString(R.string.view_all)

                    val tvLiveShareType9 = listener.activity.findViewById<TextView>(R.id.tv_live_share_type_landscape_90)
                    tvLiveShareType9.text = listener.activity.getString(R.string.view_all)
                } else {
                    // Logs the whole selected group serialized to JSON with Gson before the labels
                    // are updated.
                    Timber.d(Gson().toJson(listener.activity.currentGroupSelected))
                    val tvLiveShareType = listener.activity.findViewById<TextView>(R.id.tv_live_share_type)
                    tvLiveShareType.text = listener.activity.currentGroupSelected?.name

                    val tvLiveShareType9 = listener.activity.findViewById<TextView>(R.id.tv_live_share_type_landscape_90)
                    tvLiveShareType9.text = listener.activity.currentGroupSelected?.name
                }
            }
        })
    }
}
