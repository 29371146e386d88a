/*
 * A full-screen dialog for renaming a group, changing its members or leaving it. On view creation
 * it wires the listeners, subscribes to the view model's results, then fills the name field and
 * requests the member list. Loaded members other than the current user go into listMember, with a
 * separate snapshot kept in listOldMember. The adapter and the member-picking dialog both work on
 * listMember, and Done diffs it against the snapshot into add and remove ID arrays sent with the
 * name. Every close reports newName to onEditGroupDismiss.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_setting_dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_group_setting.*

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.EditGroupFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListMemberOfGroupResponse
import net.zenriria.cubi.ui.utils.BottomSheetDeletePrimary
import net.zenriria.cubi.ui.utils.WrapContentLinearLayoutManager
import net.zenriria.cubi.utils.common.ImageHelper
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.cubi.CubiActivity
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_setting_dialog.adapter.MemberOfGroupAdapter
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

class GroupSettingFragment : BaseDialogFullScreen() {

    lateinit var listMemberAdapter: MemberOfGroupAdapter
    private lateinit var viewModel: GroupSettingViewModel
    var onLeaveGroupListener: OnLeaveGroupListener? = null
    var onEditGroupDismiss: OnEditGroupDismiss? = null
    var groupUUID = ""
    var groupName = ""
    /**
     * Current selection of members, never including the current user; the adapter is built on this
     * same list, so clearing or refilling it changes what the adapter holds.
     */
    private var listMember: ArrayList<GetListFriendResponse.FriendInfo> = arrayListOf()
    /**
     * Membership as last loaded from the server; doEditGroup compares listMember against it to
     * find who was added or removed.
     */
    private var listOldMember: ArrayList<GetListFriendResponse.FriendInfo> = arrayListOf()
    /**
     * Stays empty until an edit succeeds, yet it is still passed to onEditGroupDismiss whenever
     * the dialog closes.
     */
    private var newName: String = ""
    private var myGroupUserUUID: String = ""
    /**
     * Used only as the limit shown in the counter text; nothing here stops input beyond it.
     */
    private val maxLength = "30"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_group_setting, container, false)
    }

    /**
     * registerViewModel must run before loadData, because loading calls the lateinit viewModel.
     * addEvent comes first so the setText in loadData already fires the watcher and sets the Done
     * button's state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addEvent()
        registerViewModel()
        loadData()
    }

    override fun onDismiss(dialog: DialogInterface) {
        onEditGroupDismiss?.onDismiss(newName)
        super.onDismiss(dialog)
    }

    /**
     * Inside CubiActivity the listener is notified here and the fragment is removed by a
     * transaction; otherwise dismiss() runs, and the onDismiss override notifies the listener.
     */
    private fun hideGroupSetting() {
        if (activity is CubiActivity) {
            onEditGroupDismiss?.onDismiss(newName)
            // This does not throw if the activity state has already been saved. The manager is the
            // one that shows this dialog (the group timeline's).
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        } else {
            dismiss()
        }
    }

    /**
     * Back is always consumed, so it closes this dialog and goes no further.
     */
    override fun onBackPressConsumed(): Boolean {
        hideGroupSetting()
        return true
    }

    private fun addEvent() {
        tvCancel.setOnClickListener { hideGroupSetting() }
        layoutShareWith.setOnClickListener {
            showDialogChooseMember()
        }
        layoutLeaveGroup.setOnClickListener {
            // Leaving only happens after the user confirms in this bottom sheet.
            val dialog = BottomSheetDeletePrimary()
            dialog.message = getString(R.string.msg_leave_group)
            dialog.positiveText = getString(R.string.action_leave_group)
            dialog.negativeText = getString(R.string.cancel)
            dialog.onConfirmClickListener = object : BottomSheetDeletePrimary.OnConfirmClickListener {
                override fun onConfirmClick() {
                    doLeaveGroup()
                }

            }
            dialog.show(childFragmentManager.beginTransaction(), dialog.tag)
        }
        tvDone.setOnClickListener { doEditGroup() }
        etGroupName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counter shows the current length against maxLength, e.g. "7" and "30" for a
                // seven-character name.
                tvGroupNameCharacter.text = getString(R.string.format_count_length_textview,etGroupName.text.length.toString(),maxLength)
                checkValid()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun loadData() {
        etGroupName.setText(groupName)
        tvGroupNameCharacter.text = getString(R.string.format_count_length_textview,groupName.length.toString(),maxLength)
        initListMember()
        doGetListMemberOfGroup()
    }

    private fun registerViewModel() {
        viewModel = ViewModelProviders.of(this, GroupSettingViewModel.Factory(activity!!.application as CubiApplication))
                .get(GroupSettingViewModel::class.java)
        // Any reply hides the loader. On failure the server message is shown, or a generic error
        // when that message is empty, and the members are reloaded to undo local changes.
        viewModel.postReplayFromAPI().observe(this,
                Observer<ReplyFromAPI> { api ->
                    hideLoading()
                    if (!api!!.isComplete) {
                        if (api.messageError.isEmpty()){
                            toast(getString(R.string.error_global))
                        }else{

                            toast(api.messageError)
                        }
                        doGetListMemberOfGroup()
                    }
                })
        viewModel.postListMemberOfGroup().observe(this, Observer<ArrayList<GetListMemberOfGroupResponse.MemberOfGroup>> {
            // A null or empty list is ignored, leaving the previous members and count in place.
            if (!it.isNullOrEmpty()) {
                // Counts every member including the current user, which matches the +1 used after
                // picking members.
                tvCountMember.text = it.size.toString()
                listMember.clear()
                listOldMember.clear()
                it.forEach { member ->
                    if (member.userUUID != (activity!!.application as CubiApplication).sharedPreference.userUUID) {
                        listMember.add(GetListFriendResponse.FriendInfo().apply {
                            groupUserUUID = member.groupUserUUID
                            userUUID = member.userUUID
                            friendUUID = member.friendUUID
                            friendUserUUID = member.userUUID
                            userName = member.userName
                            name = member.name
                            userAvatar = member.profileImageUrl
                        })
                    } else {
                        tvUserId.text = member.userName
                        ImageHelper.loadImage(
                                context!!,
                                imgAvatar, member.profileImageUrl, ImageHelper.PlaceHolderType.AVATAR)
                    }
                }
                // Separate list holding the same entries, so later changes to listMember's
                // contents do not alter the snapshot.
                listOldMember.addAll(listMember)
                initListMember()
            }
        })
        viewModel.postLeaveGroup().observe(this, Observer<Boolean> {
            // Only a true result acts: the listener hears of the leave before the dialog closes.
            if (it!!) {
                onLeaveGroupListener?.onLeave()
                hideGroupSetting()
            }
        })
        viewModel.postEditGroup().observe(this, Observer<EditGroupFriendResponse.UpdateGroupResult> {
            // A null result means no edit; on success the server's name becomes newName and Done
            // is disabled before closing.
            if (it != null) {
                etGroupName.setText(it.name)
                newName = it.name!!
                tvDone.isEnabled = false
                hideGroupSetting()
            }
        })
    }

    private fun initListMember() {
        // A new adapter is built each time, bound to listMember itself.
        listMemberAdapter = MemberOfGroupAdapter(context!!, listMember)
        listMemberAdapter.onFriendClickListener = object : MemberOfGroupAdapter.OnFriendClickListener {
            override fun onFriendClick(friendInfo: GetListFriendResponse.FriendInfo, position: Int) {
                showDialogFriendProfile(friendInfo.userUUID!!)
            }

        }
        lstMember.adapter = listMemberAdapter
        lstMember.layoutManager = WrapContentLinearLayoutManager(context!!).apply {
            orientation = RecyclerView.VERTICAL
        }
    }

    private fun doGetListMemberOfGroup() {
        showLoading()
        // Requests page 0 with a size of 500, so at most 500 members are fetched.
        viewModel.doGetListMemberOfGroup((activity!!.application as CubiApplication).sharedPreference.userUUID, groupUUID, 0, 500)
    }

    fun doLeaveGroup() {
        showLoading()
        viewModel.doLeaveGroup((activity!!.application as CubiApplication).sharedPreference.userUUID, groupUUID)
    }

    private fun doEditGroup() {
        showLoading()
        // Removals are sent by groupUserUUID, which only loaded members carry, while additions are
        // sent by friendUUID; a null in either throws on the !! below.
        val memberNeedAdd = GetListFriendResponse.FriendInfo.listFriendMinusMemberGroup(listMember, listOldMember)
        val memberNeedRemove = GetListFriendResponse.FriendInfo.memberGroupMinusListFriend(listOldMember, listMember)
        // Each slot starts as "" and is overwritten by index, giving one ID per entry.
        val listMemberNeedRemove = Array(memberNeedRemove.size) { "" }
        val listMemberNeedAdd = Array(memberNeedAdd.size) { "" }
        memberNeedRemove.forEachIndexed { index, memberOfGroup ->
            listMemberNeedRemove[index] = memberOfGroup.groupUserUUID!!
        }
        // New members are identified by their friend record UUID, as when a group is created
        memberNeedAdd.forEachIndexed { index, friendInfo ->
            listMemberNeedAdd[index] = friendInfo.friendUUID!!
        }
        // The name field is always sent, even when unchanged.
        viewModel.editGroup((activity!!.application as CubiApplication).sharedPreference.userUUID,
                groupUUID, listMemberNeedAdd, listMemberNeedRemove, etGroupName.text.toString())
    }

    private fun showLoading() {
        // The member area is hidden while a request runs, so it cannot be edited mid-request.
        layoutLoading.visibility = View.VISIBLE
        layoutMember.visibility = View.GONE
    }

    private fun hideLoading() {
        layoutLoading.visibility = View.GONE
        layoutMember.visibility = View.VISIBLE
    }

    private fun showDialogChooseMember() {
        val dialog = EditMemberOfGroupDialog()
        dialog.setOnDialogDismiss(object : EditMemberOfGroupDialog.OnDialogDismiss {
            override fun onDismiss() {
                listMemberAdapter.notifyDataSetChanged()
                // Selected members plus the current user
                tvCountMember.text = (listMember.size + 1).toString()
                checkValid()
            }

        })
        // listMember is handed over as the selection; after dismissal the adapter and count are
        // read back from listMember.
        dialog.listFriendIdSelected = listMember
        dialog.show(childFragmentManager.beginTransaction(), dialog.tag)
    }

    private fun showDialogFriendProfile(userUUID: String) {
        // Publishes an event rather than opening a profile here.
        RxBus.publish(RxEvent.EventUserUUIDClick(userUUID))
    }

    private fun checkValid() {
        // Requires at least six characters: a five-character name keeps Done disabled. Member
        // changes call this too, so the name rule always applies.
        tvDone.isEnabled = etGroupName.text.toString().length > 5
    }

    /**
     * Called once leaving succeeds, just before this dialog closes.
     */
    interface OnLeaveGroupListener {
        fun onLeave()
    }

    /**
     * Receives newName each time the dialog closes.
     */
    interface OnEditGroupDismiss {
        fun onDismiss(newName: String)
    }
}
