/*
 * A full-screen dialog for choosing how a broadcast is shared. The choice is either all, held as a
 * null selectedGroup with the radio button on, or one group from an embedded
 * SelectGroupFriendFragment. Picking a group turns the radio off, and tapping the radio clears the
 * group and the child's selection, so at most one of the two is active. Unlike the live-sharing
 * dialog, it has no confirm button: the back button both closes the dialog and commits the result.
 * onDismiss forwards the selection only for that route.
 */
package net.zenriria.cubi.views.activities.videorecording.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView

import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse.GroupFriendInfo
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member.SelectGroupFriendFragment

class ChooseShareTypeBroadcastDialog : BaseDialogFullScreen() {

    companion object {
        val TAG: String = ChooseShareTypeBroadcastDialog::class.java.simpleName
    }

    /**
     * This is assigned in addFragmentSelectGroup during onViewCreated. It must exist before the
     * select-all click handler can run.
     */
    lateinit var group: SelectGroupFriendFragment

    var selectedGroup: GroupFriendInfo? = null

    /**
     * The flag is cleared only by the back button, so dismissals from any other source report
     * nothing.
     */
    private var isDismissByClose = true

    var onShareLiveListener: OnShareLiveListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_share_type_broadcast_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addEvent()
        loadData()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // For example, if the user selects group G and presses back, the listener gets G. If the
        // user taps select-all first, it gets null.
        if (!isDismissByClose) {
            onShareLiveListener?.onGroupSelected(selectedGroup)
        }
        super.onDismiss(dialog)
    }

    private fun addEvent() {
        // Back is the only way the selection is confirmed, so it marks the dismissal as one that
        // must report.
        requireView().findViewById<ImageButton>(R.id.ibtBack).setOnClickListener {
            isDismissByClose = false
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.iv_select_share_all).setOnClickListener {
            // A null selectedGroup is how sharing with everyone is represented.
            selectedGroup = null
            requireView().findViewById<ImageView>(R.id.iv_select_share_all).setImageResource(R.drawable.ic_ico_radio_on)
            group.clearSelected()
        }
    }

    private fun loadData() {
        // The radio starts on only when no group was preset by the caller.
        if (selectedGroup == null) {
            requireView().findViewById<ImageView>(R.id.iv_select_share_all).setImageResource(R.drawable.ic_ico_radio_on)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_select_share_all).setImageResource(R.drawable.ic_ico_radio_off)
        }

        addFragmentSelectGroup()
    }

    private fun addFragmentSelectGroup() {
        group = SelectGroupFriendFragment()
        // The preset group is passed before attaching, so the child list can highlight the
        // existing choice.
        group.groupSelected = selectedGroup

        group.onSelectGroupListener = object : SelectGroupFriendFragment.OnSelectGroupListener {
            override fun onGroupSelected(groupFriendInfo: GroupFriendInfo) {
                selectedGroup = groupFriendInfo
                // The radio is switched off so it never shows as on while a specific group is
                // held.
                requireView().findViewById<ImageView>(R.id.iv_select_share_all).setImageResource(R.drawable.ic_ico_radio_off)
            }
        }

        // replace() swaps out any fragment already in ll_container rather than adding a second
        // list.
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.ll_container, group).commitAllowingStateLoss()
    }

    interface OnShareLiveListener {
        fun onGroupSelected(groupSelected: GroupFriendInfo?)
    }
}
