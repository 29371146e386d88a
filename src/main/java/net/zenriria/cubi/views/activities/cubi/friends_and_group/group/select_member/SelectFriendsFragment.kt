/*
 * Shows the user's friends as a checkable list for picking group members, starting from a
 * selection passed in the fragment arguments. getData reads the user id and that selection in
 * onCreateView; setupView then builds the adapter, attaches LiveData observers, wires the
 * select-all header and requests the first page of friends. The friend-list observer either
 * replaces the adapter contents, toggling the empty layout, or appends a page after removing the
 * loading row. isSelectAll is shared by the header toggle and the per-row callback, and both
 * forward each change to onSelectFriendChangeListener.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.aws.PAGES
import net.zenriria.cubi.base.BaseFragment
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse
import net.zenriria.cubi.ui.utils.WrapContentLinearLayoutManager
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member.adapter.SelectFriendAdapter

class SelectFriendsFragment : BaseFragment() {

    private lateinit var viewModel: SelectFriendsViewModel
    private lateinit var userUUID: String
    private var friendsAdapter: SelectFriendAdapter? = null
    /**
     * currentPage is the page index sent to doGetListFriend; getListAllFriend resets it to zero.
     */
    var currentPage = 0
    var totalPages = 0
    /**
     * Decides whether the next friend-list result is appended to the adapter or replaces its
     * contents.
     */
    var isLoadingMore = false
    var isSelectAll = false
    /**
     * The initially checked friends from the fragment arguments, handed to the adapter so those
     * rows start selected.
     */
    private lateinit var listFriendIdSelected: ArrayList<GetListFriendResponse.FriendInfo>

    /**
     * Set by the host to hear about every selection change, whether from a single row or the
     * select-all header.
     */
    var onSelectFriendChangeListener: SelectFriendAdapter.OnSelectFriendChangeListener? = null

    override fun setLayout(): Int {
        return R.layout.fragment_select_friends
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        getData()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getPageName(): PAGES = PAGES.NONE

    override fun getTAG(): String = SelectFriendsFragment::class.java.simpleName

    /**
     * initListFriend must run before registerViewModel so the observers find an adapter, and
     * registerViewModel must run before getListAllFriend because viewModel is lateinit.
     */
    override fun setupView(view: View) {
        initListFriend()
        registerViewModel()
        addEvent()
        getListAllFriend()
        getListFavorite()
        // isSelectAll is a fragment field, not part of the view, so the header icon is redrawn
        // from it each time setupView runs.
        if (isSelectAll)
            requireView().findViewById<ImageView>(R.id.imgSelectAll).setImageResource(R.drawable.ic_checked_state_on)
        else
            requireView().findViewById<ImageView>(R.id.imgSelectAll).setImageResource(R.drawable.ic_ico_chk_off)
    }

    /**
     * Called from onCreateView before the view is set up; the cast expects an ArrayList of
     * FriendInfo stored under "LIST_FRIEND_SELECTED".
     */
    private fun getData() {
        userUUID =
            (activity!!.applicationContext as CubiApplication).getSharedPreference().userUUID
        listFriendIdSelected =
            arguments!!.getSerializable("LIST_FRIEND_SELECTED") as ArrayList<GetListFriendResponse.FriendInfo>
    }

    private fun registerViewModel() {
        viewModel = ViewModelProviders.of(
            this,
            SelectFriendsViewModel.Factory(
                (activity!!.applicationContext as CubiApplication)
            )
        ).get(SelectFriendsViewModel::class.java)

        viewModel.postListFriend().observe(viewLifecycleOwner, Observer {
            it?.let { list ->
                if (isLoadingMore) {
                    friendsAdapter?.removeItemLoading()
                    friendsAdapter?.insertData(list)
                    isLoadingMore = false
                } else {
                    // An empty first page still goes through addNewSource, so stale rows are
                    // cleared before the empty layout appears.
                    if (list.isEmpty()) {
                        friendsAdapter?.addNewSource(list)
                        showLayoutEmpty()
                    } else {
                        hideLayoutEmpty()
                        friendsAdapter?.addNewSource(list)
                    }
                }
            }
        })

        // Every reply hides the loading overlay; a reply whose isComplete is false also shows the
        // generic error toast.
        viewModel.postReplyFromAPI().observe(viewLifecycleOwner, Observer {
            hideLoading()
            if (!it?.isComplete!!) {
                toast(getString(R.string.error_global))
            }
        })
    }

    fun getListFavorite() {

    }

    private fun initListFriend() {
        friendsAdapter = SelectFriendAdapter(context!!, listFriendIdSelected)

        friendsAdapter?.onSelectFriendChangeListener = object : SelectFriendAdapter.OnSelectFriendChangeListener {
            // Recomputes the header state. It is true only when no non-null item is unselected:
            // three rows with one unchecked give false, and an empty or null list leaves it true.
            override fun onCheckedChange() {
                isSelectAll = true
                friendsAdapter?.data?.let { list ->
                    list.forEach {
                        if (it != null && !it.isSelected) {
                            isSelectAll = false
                        }
                    }
                }
                if (isSelectAll)
                    requireView().findViewById<ImageView>(R.id.imgSelectAll).setImageResource(R.drawable.ic_checked_state_on)
                else
                    requireView().findViewById<ImageView>(R.id.imgSelectAll).setImageResource(R.drawable.ic_ico_chk_off)
                onSelectFriendChangeListener?.onCheckedChange()
            }
        }

        // The list uses a vertical WrapContentLinearLayoutManager.
        val linearLayoutManager = WrapContentLinearLayoutManager(context!!)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.lstFriend).adapter = friendsAdapter
        requireView().findViewById<RecyclerView>(R.id.lstFriend).layoutManager = linearLayoutManager
    }

    private fun addEvent() {
        requireView().findViewById<RelativeLayout>(R.id.layoutSelectAll).setOnClickListener {
            // Flips the header state, then checks or unchecks every row through the adapter and
            // notifies the listener in both branches.
            isSelectAll = !isSelectAll
            if (isSelectAll) {
                requireView().findViewById<ImageView>(R.id.imgSelectAll).setImageResource(R.drawable.ic_checked_state_on)
                friendsAdapter?.selectAll()
                onSelectFriendChangeListener?.onCheckedChange()
            } else {
                requireView().findViewById<ImageView>(R.id.imgSelectAll).setImageResource(R.drawable.ic_ico_chk_off)
                friendsAdapter?.deselectAll()
                onSelectFriendChangeListener?.onCheckedChange()
            }
        }
    }

    /**
     * Restarts paging at page 0 with a page size of 100 and clears isLoadingMore, so the result
     * replaces the adapter contents.
     */
    fun getListAllFriend() {
        showLoading()
        currentPage = 0
        totalPages = 0
        isLoadingMore = false
        viewModel.doGetListFriend(userUUID, currentPage,100)
    }

    private fun loadMoreFriends() {
        friendsAdapter?.addItemLoading()
        requireView().findViewById<RecyclerView>(R.id.lstFriend)
            .scrollToPosition(friendsAdapter!!.itemCount - 1)
        currentPage++
        viewModel.doGetListFriend(userUUID, currentPage,100)
    }

    private fun showLoading() {
        requireView().findViewById<RelativeLayout>(R.id.layoutLoading).visibility = View.VISIBLE
    }

    private fun hideLoading() {
        requireView().findViewById<RelativeLayout>(R.id.layoutLoading).visibility = View.GONE
    }

    /**
     * The safe call skips the visibility change if the layout has no layoutEmpty view.
     */
    private fun showLayoutEmpty() {
        requireView().findViewById<View>(R.id.layoutEmpty)?.visibility = View.VISIBLE
    }

    private fun hideLayoutEmpty() {
        requireView().findViewById<View>(R.id.layoutEmpty)?.visibility = View.GONE
    }

}
