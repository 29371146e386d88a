/*
 * Full-screen dialog for picking friends and creating a group from them. It embeds a
 * SelectMemberFragment that receives the selection list and reports changes, which drive the
 * create button's count and enabled state. Pressing create copies the selection and asks
 * CreateNewGroupViewModel to create the group while a loading layer shows. Two LiveData streams
 * answer: one closes the dialog on success, the other hides loading and toasts the outcome. When
 * callFromManageGroup is set, closing means replacing the activity's main container with the
 * friends-and-group tab instead of dismissing.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import java.util.ArrayList

import kotlinx.android.synthetic.main.dialog_create_new_group_friend.*

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.clean.features.group.fragment.TabFriendsAndGroupFragment
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member.SelectMemberFragment
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

class CreateNewGroupFriendDialog : BaseDialogFullScreen() {

    /**
     * Chooses how cancel, back and a successful create leave the dialog, so it must be set before
     * those events happen.
     */
    var callFromManageGroup: Boolean = false

    private lateinit var viewModel: CreateNewGroupViewModel

    /**
     * Selected friends, handed to the member picker through its arguments; its size sets the
     * create button label.
     */
    val listFriendIdSelected = ArrayList<GetListFriendResponse.FriendInfo>()

    var onDialogCreateGroupDismissListener: OnDialogCreateGroupDismissListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_create_new_group_friend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The picker is added first, then the click handlers, then the ViewModel; viewModel is
        // lateinit, so it must be assigned before doCreateNewGroup reads it.
        addSelectMemberView()
        addEvent()
        registerViewModel()
    }

    private fun addEvent() {
        btnCreate.setOnClickListener {
            doCreateNewGroup()
        }
        btnCancel.setOnClickListener {
            if (callFromManageGroup)
                showTabFriendAndGroup()
            else
                dismiss()
        }
    }

    /**
     * Returns true only after it has replaced the dialog with the tab view itself; otherwise the
     * press is reported as not consumed.
     */
    override fun onBackPressConsumed(): Boolean {
        if (callFromManageGroup) {
            showTabFriendAndGroup()
            return true
        }
        return false
    }

    private fun addSelectMemberView() {
        val selectMemberFragment = SelectMemberFragment()
        selectMemberFragment.onMemberSelectedChange = object : SelectMemberFragment.OnMemberSelectedChange {
            override fun onChange() {
                // With nothing selected the button is disabled and the format gets an empty count;
                // with 3 friends it is enabled and the count argument is "3".
                val size = listFriendIdSelected.size
                btnCreate.isEnabled = size != 0
                if (size == 0)
                    btnCreate.text = getString(R.string.format_x_create, "")
                else
                    btnCreate.text = getString(R.string.format_x_create, "" + size)
            }
        }
        val bundle = Bundle()
        bundle.putSerializable("LIST_FRIEND_SELECTED", listFriendIdSelected)
        selectMemberFragment.arguments = bundle

        childFragmentManager.beginTransaction().replace(R.id.layoutMainContent, selectMemberFragment).commitAllowingStateLoss()
    }

    private fun doCreateNewGroup() {
        // A copy is sent so later changes to the selection list do not alter the members of the
        // request in flight.
        val list: ArrayList<GetListFriendResponse.FriendInfo> = ArrayList()
        list.addAll(listFriendIdSelected)
        showLoading()
        val application = activity!!.applicationContext as CubiApplication
        viewModel.doCreateGroup(application.sharedPreference.userUUID, list)
    }

    private fun registerViewModel() {
        val application = activity!!.applicationContext as CubiApplication
        viewModel = ViewModelProviders.of(this, CreateNewGroupViewModel.Factory(application))
                .get(CreateNewGroupViewModel::class.java)

        // Receives true only after a successful create, and the listener is told before the dialog
        // leaves.
        viewModel.postCreateGroup().observe(this, Observer {
            if (it!!) {
                onDialogCreateGroupDismissListener?.onDismiss()
                if (callFromManageGroup)
                    showTabFriendAndGroup()
                else
                    dismiss()
            }
        })

        // A reply is posted on both success and failure, so every outcome hides the loading layer
        // and shows a toast.
        viewModel.postReplyFromAPI().observe(this, Observer {
            hideLoading()
            if (it!!.isComplete)
                toast(getString(R.string.gm_add_group_success))
            else
                toast(getString(R.string.error_global))

        })
    }

    private fun showLoading() {
        layoutLoading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        layoutLoading.visibility = View.GONE
    }

    interface OnDialogCreateGroupDismissListener {
        fun onDismiss()
    }

    /**
     * The safe calls make this do nothing when the dialog is no longer attached to an activity.
     */
    private fun showTabFriendAndGroup() {
        val friendsAndGroupFragment: TabFriendsAndGroupFragment = TabFriendsAndGroupFragment()
        activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.main_container, friendsAndGroupFragment)?.commitAllowingStateLoss()
    }
}
