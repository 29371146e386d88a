/*
 * A full-screen dialog that embeds a SelectGroupFriendFragment and reports the chosen group
 * through OnDismissListener. Picking a group in the child list stores it, passes it to the
 * listener and closes the dialog. The back button instead passes whatever group is currently held,
 * which may be null. The caller sets groupSelected and onDismissListener before the view is
 * created, because the group is copied into the child fragment when it is built.
 */
package net.zenriria.cubi.views.activities.videorecording.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse.GroupFriendInfo
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member.SelectGroupFriendFragment

class ChooseGroupEventFragment : BaseDialogFullScreen() {
    /**
     * This is the preselected group, handed to the child list so the current choice shows. It is
     * returned unchanged if the user backs out.
     */
    var groupSelected: GroupFriendInfo? = null
    var onDismissListener: OnDismissListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_choose_group_event, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            // The listener fires before dismiss() with the stored value, so backing out without a
            // pick reports null.
            onDismissListener?.onDismiss(groupSelected)
            dismiss()
        }

        addSelectGroupFragment()
    }

    private fun addSelectGroupFragment() {
        val selectGroupFragment = SelectGroupFriendFragment().apply {
            onSelectGroupListener = object : SelectGroupFriendFragment.OnSelectGroupListener {
                // Selecting closes the dialog at once, so the user picks at most one group per
                // opening.
                override fun onGroupSelected(groupFriendInfo: GroupFriendInfo) {
                    this@ChooseGroupEventFragment.groupSelected = groupFriendInfo
                    onDismissListener?.onDismiss(groupFriendInfo)
                    this@ChooseGroupEventFragment.dismiss()
                }
            }
            this.groupSelected = this@ChooseGroupEventFragment.groupSelected
        }

        // replace() swaps out any fragment already in the container instead of stacking a second
        // list on top of it.
        childFragmentManager.beginTransaction()
            .replace(R.id.layoutSelectGroup, selectGroupFragment)
            .commitAllowingStateLoss()
    }

    interface OnDismissListener {
        fun onDismiss(groupSelected: GroupFriendInfo?)
    }
}
