/*
 * Shows a full-screen dialog for picking group members. It reads the friends already selected from
 * its arguments, creates its view model, and embeds a SelectFriendsFragment that receives that
 * list under the same key. Check changes inside that child are forwarded to
 * onMemberSelectedChange, so the host hears about every change. setupView must run getData before
 * addViewSelectFriend, because the child's arguments are built from listFriendSelected.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import java.util.ArrayList
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.aws.PAGES
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member.adapter.SelectFriendAdapter

class SelectMemberFragment : BaseDialogFullScreen() {

    private lateinit var viewModel: SelectMemberViewModel

    private lateinit var listFriendSelected: ArrayList<GetListFriendResponse.FriendInfo>

    /**
     * Optional host callback. While it is null, forwarded check changes are simply dropped.
     */
    var onMemberSelectedChange: OnMemberSelectedChange? = null

    interface OnMemberSelectedChange {
        fun onChange()
    }

    companion object {
        /**
         * Bundle key shared by this fragment and the embedded SelectFriendsFragment for the list
         * of selected friends.
         */
        const val LIST_FRIEND_SELECTED = "LIST_FRIEND_SELECTED"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_member, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupView()
    }

    private fun setupView() {
        getData()

        registerViewModel()

        addViewSelectFriend()
    }

    fun getTAG(): String {
        return SelectMemberFragment::class.java.simpleName
    }

    fun getPageName(): PAGES? {
        return PAGES.NONE
    }

    private fun getData() {
        // Throws if the fragment was created without arguments. The entry under
        // LIST_FRIEND_SELECTED must be a serialized ArrayList of FriendInfo, or the cast fails.
        listFriendSelected = arguments!!.getSerializable(SelectMemberFragment.LIST_FRIEND_SELECTED) as ArrayList<GetListFriendResponse.FriendInfo>
    }

    private fun registerViewModel() {
        // Throws if the fragment is not attached to an activity. The cast assumes the application
        // object is a CubiApplication.
        val application = activity!!.applicationContext as CubiApplication

        viewModel = ViewModelProviders.of(
            this,
            SelectMemberViewModel.Factory(application)
        ).get(SelectMemberViewModel::class.java)
    }

    private fun addViewSelectFriend() {
        val fragment = SelectFriendsFragment()
        // Relays the child's checked-change events to the host callback, reading
        // onMemberSelectedChange at event time rather than when the relay is created.
        fragment.onSelectFriendChangeListener = object : SelectFriendAdapter.OnSelectFriendChangeListener {
            override fun onCheckedChange() {
                if(onMemberSelectedChange != null) {
                    onMemberSelectedChange!!.onChange()
                }
            }
        }

        val bundle = Bundle()
        bundle.putSerializable(LIST_FRIEND_SELECTED, listFriendSelected)
        fragment.arguments = bundle

        // Replaces whatever is in layoutContent, so a second call swaps in a fresh child.
        // commitAllowingStateLoss lets the commit proceed even after the activity has saved its
        // state.
        childFragmentManager.beginTransaction().replace(io.n3n.cubicam.R.id.layoutContent, fragment).commitAllowingStateLoss()
    }

}
