/*
 * Shows a full-screen dialog that hosts a SelectMemberFragment, which receives the current friend
 * selection through its arguments, and tells an optional listener when the dialog closes. Callers
 * should set listFriendIdSelected before the view is created, because addContent reads it only
 * once, in onViewCreated. The back button just dismisses the dialog.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_setting_dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member.SelectMemberFragment

class EditMemberOfGroupDialog : BaseDialogFullScreen() {
    private var onDialogDismiss: OnDialogDismiss? = null
    /**
     * Read only when the child fragment is built, so later changes to this field are not passed
     * on.
     */
    var listFriendIdSelected: ArrayList<GetListFriendResponse.FriendInfo> = arrayListOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_edit_member_of_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // addEvent finds its button through requireView, so it can only run after the layout has
        // been inflated.
        addEvent()
        addContent()
    }

    private fun addEvent() {
        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            dismiss()
        }
    }

    private fun addContent() {
        val selectMemberFragment = SelectMemberFragment()
        selectMemberFragment.onMemberSelectedChange = object :
            SelectMemberFragment.OnMemberSelectedChange {
            override fun onChange() {

            }
        }
        val args = Bundle()
        // The hosted fragment receives the list under the key LIST_FRIEND_SELECTED.
        args.putSerializable("LIST_FRIEND_SELECTED", listFriendIdSelected)
        selectMemberFragment.arguments = args

        childFragmentManager
            .beginTransaction()
            .replace(R.id.layoutMainContent, selectMemberFragment)
            .commitAllowingStateLoss()
    }

    interface OnDialogDismiss {
        fun onDismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The optional listener runs before the base dismissal handling, and is skipped when none
        // is set.
        onDialogDismiss?.onDismiss()
        super.onDismiss(dialog)
    }

    fun getOnDialogDismiss(): OnDialogDismiss? {
        return onDialogDismiss
    }

    fun setOnDialogDismiss(onDialogDismiss: OnDialogDismiss?) {
        this.onDialogDismiss = onDialogDismiss
    }
}
