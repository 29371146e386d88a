/*
 * A full-screen dialog for choosing the audience of a live share. The audience is either everyone,
 * held as a null selectedGroup with the select-all checkbox on, or one group picked in an embedded
 * SelectGroupFriendFragment. The checkbox and the child list are kept in step: picking a group
 * turns the checkbox off, and tapping the checkbox clears both the group and the child's
 * selection. The result goes out only from onDismiss, and only when the dialog was closed with the
 * Share button. Any other dismissal reports nothing.
 */
package net.zenriria.cubi.views.activities.videorecording.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse.GroupFriendInfo
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member.SelectGroupFriendFragment

class ChooseLiveSharingDialog : BaseDialogFullScreen() {

    companion object {
        val TAG: String = ChooseLiveSharingDialog::class.java.simpleName
    }

    /**
     * This is assigned in addFragmentSelectGroup during onViewCreated. The select-all handler
     * reads it on click, which only happens after that point.
     */
    lateinit var group: SelectGroupFriendFragment

    var selectedGroup: GroupFriendInfo? = null

    /**
     * This stays true unless Share is tapped, so Cancel and any other dismissal skip the callback.
     */
    private var isDismissByClose = true

    var onShareLiveListener: OnShareLiveListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_live_sharing_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addEvent()
        loadData()
    }

    /**
     * For example, if the user picks group G and taps Share, the listener gets G. If the user taps
     * select-all and then Share, it gets null. If the user taps Cancel, the listener is not
     * called.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (!isDismissByClose) {
            onShareLiveListener?.onGroupSelected(selectedGroup)
        }
        super.onDismiss(dialog)
    }

    private fun addEvent() {
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.iv_select_share_all).setOnClickListener {
            // A null selectedGroup is what stands for sharing with everyone.
            selectedGroup = null
            setSelectAllState(true)
            group.clearSelected()
        }

        requireView().findViewById<TextView>(R.id.tvShare).setOnClickListener {
            isDismissByClose = false
            dismiss()
        }
    }

    private fun loadData() {
        // This shows the starting state: with no preset group the checkbox starts checked.
        setSelectAllState(selectedGroup == null)
        addFragmentSelectGroup()
    }

    private fun setSelectAllState(isSelectAll: Boolean) {
        requireView().findViewById<ImageView>(R.id.iv_select_share_all)
            .setImageResource(if (isSelectAll) R.drawable.ic_ico_chk_on else R.drawable.ic_ico_chk_off)
    }

    private fun addFragmentSelectGroup() {
        group = SelectGroupFriendFragment()
        // The preset group is handed over before the fragment is attached, so the list can mark it
        // when it is shown.
        group.groupSelected = selectedGroup

        group.onSelectGroupListener = object : SelectGroupFriendFragment.OnSelectGroupListener {
            override fun onGroupSelected(groupFriendInfo: GroupFriendInfo) {
                selectedGroup = groupFriendInfo
                setSelectAllState(false)
            }
        }

        // The checked state gets its own drawable in this dialog rather than the child fragment's
        // default.
        group.checkedStateDrawable = R.drawable.drawable_select_v2

        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.ll_container, group).commitAllowingStateLoss()
    }

    interface OnShareLiveListener {
        fun onGroupSelected(groupSelected: GroupFriendInfo?)
    }
}
