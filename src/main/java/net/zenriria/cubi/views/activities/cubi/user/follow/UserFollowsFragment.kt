/*
 * Shows the followers or followed users of one user, read from a UUID and a FollowType ordinal
 * stored in the fragment arguments. The companion factories can also record whether the fragment
 * was added or replaced, and back handling reads that to either remove it or put back a
 * UserInforFragment. The type and UUID are read in onCreate, and the first fetch starts in
 * onActivityCreated. observeViewModel hands them to the view model and reacts to list data, errors
 * and follow toggles by updating the adapter, the loading and empty views and the toolbar title.
 * Pull-to-refresh is only enabled while the first row is at the top.
 */
package net.zenriria.cubi.views.activities.cubi.user.follow

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baoyz.widget.PullRefreshLayout

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.core.parent.activity.BaseActivity
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowType
import net.zenriria.cubi.utils.extension.reObserve
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment
import net.zenriria.cubi.views.activities.cubi.user.follow.adapter.FollowerAdapter

class UserFollowsFragment : BaseFragment<UserFollowsViewModel>(), FollowerAdapter.OnFollowerAdapterListener {
    companion object {
        /**
         * Values stored under key_status, so onBackPressConsumed can tell a replaced fragment from
         * an added one.
         */
        private val STATUS_SHOWING_REPLACE = 0
        private var STATUS_SHOWING_ADD = 1

        @JvmStatic
        fun newInstance(userUUID: String, type: FollowType): UserFollowsFragment {
            val fragment = UserFollowsFragment()
            val arguments = Bundle()
            arguments.putString("key_useruuid", userUUID)
            // The ordinal is turned back into a FollowType by index in onCreate, so it depends on
            // the enum keeping its order.
            arguments.putInt("key_type", type.ordinal)
            fragment.arguments = arguments
            return fragment
        }

        @JvmStatic
        fun newInstanceAndReplace(manager: FragmentManager,
                                  containerId: Int, userUUID: String, type: FollowType) {
            val fragment = UserFollowsFragment.newInstance(userUUID, type)
            // The arguments are never null here because newInstance has just set them.
            fragment.arguments?.putInt("key_status", STATUS_SHOWING_REPLACE)
            manager.beginTransaction()
                    .replace(containerId, fragment).commit()
        }
        @JvmStatic
        fun newInstanceAndAdd(manager: FragmentManager,
                                  containerId: Int, userUUID: String, type: FollowType) {
            val fragment = UserFollowsFragment.newInstance(userUUID, type)
            fragment.arguments?.putInt("key_status", STATUS_SHOWING_ADD)
            manager.beginTransaction()
                    .add(containerId, fragment).commit()
        }
    }

    private lateinit var followType: FollowType
    private var listAdapter: FollowerAdapter? = null
    private lateinit var userUUID: String

    override fun getLayoutResource(): Int {
        return R.layout.fragment_user_follows
    }

    override fun getViewModelClass(): Class<UserFollowsViewModel> {
        return UserFollowsViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give an empty UUID and the FollowType at index 0.
        userUUID = arguments?.getString("key_useruuid") ?: ""
        followType = FollowType.values()[arguments?.getInt("key_type") ?: 0]
    }

    override fun setupView(view: View) {
        changeTitleOf()
        requireView().findViewById<PullRefreshLayout>(R.id.pullView).setOnRefreshListener {
            refreshListItems()
        }
        initListView()
    }

    private fun initListView() {
        //set LayoutManager
        requireView().findViewById<RecyclerView>(R.id.listView).apply {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            setHasFixedSize(true)
        }
        listAdapter = FollowerAdapter(requireView().findViewById<RecyclerView>(R.id.listView)
                .context, getGlide())
        listAdapter?.itemListener = this
        requireView().findViewById<RecyclerView>(R.id.listView).apply {
            adapter = listAdapter
        }
        // Pull-to-refresh is enabled only when the first visible position is 0. With a layout
        // manager other than LinearLayoutManager the position is null, so refreshing stays
        // disabled.
        requireView().findViewById<RecyclerView>(R.id.listView).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
                val visibleItemPositionAt = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
                requireView().findViewById<PullRefreshLayout>(R.id.pullView).apply {
                    isEnabled = visibleItemPositionAt == 0
                }
            }
        })
    }

    override fun setupEvent() {
        requireView().findViewById<ImageView>(R.id.toolbar_back).setOnClickListener {
            onBackPressConsumed()
        }
    }

    override fun observeViewModel() {
        // The parameters must be set before the observers below fire, since the fetch in
        // onActivityCreated uses them.
        viewModel.setParams(userUUID, followType)

        viewModel.globalError().reObserve(this) {
            it?.let {
                // Errors that arrive while the view is not visible are dropped, and the loading
                // and refresh state is left as it was.
                if (isViewVisible()) {
                    requireView().findViewById<PullRefreshLayout>(R.id.pullView).isRefreshing = false
                    updateLoading(false)
                    toast(it.message)
                }
            }
        }
        // Each new list replaces the whole adapter data, and the title and empty view are
        // recomputed from the new counts.
        viewModel.dataList().reObserve(this) {
            requireView().findViewById<PullRefreshLayout>(R.id.pullView).isRefreshing = false
            updateLoading(false)
            listAdapter?.setDataSet(it)
            changeTitleOf()
            checkEmptyState()
        }
        viewModel.followChange().reObserve(this){
            it?.apply {
                updateLoading(false)
                followUserUUID?.let { uuid ->
                    listAdapter?.updateFollowing(uuid, follow)
                    // On the user's own following list, unfollowing a row changes the count, so
                    // the title is rebuilt.
                    if(shouldRefreshTitle()) changeTitleOf()
                }
            }
        }
    }

    private fun changeTitleOf() {
        val defTitle = getString(if(followType == FollowType.FOLLOWING) R.string.menu_following else R.string.menu_follower)
        // For example, 12 rows give the title "12" plus the following or follower label, and 0
        // rows give the label alone. On the user's own following list, only rows still marked
        // FOLLOWING are counted.
        var count = getListCount()
        if(shouldRefreshTitle()) count = getListCountFollowing()
        val status = if(count > 0) "${count} $defTitle" else defTitle
        requireView().findViewById<TextView>(R.id.toolbar_title).apply {
            text = status
        }
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fetchListItems()
    }

    override fun onItemFollowRootClick(userUUID: String) {
        // Tapping your own row opens no profile dialog.
        if (userUUID != CubiApplication.getInstance().sharedPreference.userUUID) {
            showDialogFriendInfo(userUUID)
        }
    }
    override fun onButtonFollowClick(posAt: Int, userUUID: String, asFollow: Boolean) {
        // The loading view is hidden again by the followChange observer or by the globalError
        // observer.
        updateLoading(true)
        viewModel.doFollow(posAt, userUUID, userUUID, asFollow)
    }

    private fun fetchListItems() {
        // The full-screen loading view only appears when the list is empty, so a refetch leaves
        // existing rows visible.
        updateLoading(getListCount() == 0)
        viewModel.fetcher(forceUpdate = true)
    }
    private fun refreshListItems(){
        updateLoading(getListCount() == 0)
        // A pull only forces an update when nothing is shown yet, and otherwise passes forceUpdate
        // as false.
        viewModel.fetcher(forceUpdate = getListCount() == 0)
    }
    private fun updateLoading(isLoading: Boolean){
        if (isLoading) {
            // The empty view is hidden while loading so that the two are never shown at once.
            requireView().findViewById<View>(R.id.emptyView).visibility = View.GONE
            requireView().findViewById<View>(R.id.loadingView)?.visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.loadingView)?.visibility = View.GONE
        }
    }
    private fun checkEmptyState(){
        val nonEmpty = getListCount() > 0
        requireView().findViewById<View>(R.id.emptyView).visibility = if(nonEmpty)  View.GONE else View.VISIBLE
    }

    private fun getListCount() : Int{
        return listAdapter?.itemCount ?: 0
    }
    private fun getListCountFollowing() : Int{
        return  listAdapter?.getItemCount(FollowType.FOLLOWING) ?: 0
    }
    private fun isMySelf(): Boolean{
        // Compares against the UUID of the signed-in user kept in preferences.
        return userUUID == getUserPref().userUUID
    }
    private fun shouldRefreshTitle(): Boolean{
        return isMySelf() && followType == FollowType.FOLLOWING
    }
    private fun showDialogFriendInfo(friendUUID: String) {
        (activity as? BaseActivity)?.apply {
            showDialogFriendProfile(friendUUID)
        }
    }

    override fun onBackPressConsumed(): Boolean {
        // Whether the fragment was added or replaced is kept in its arguments under key_status.
        if (arguments?.getInt("key_status", STATUS_SHOWING_REPLACE) == STATUS_SHOWING_ADD){
            fragmentManager!!.beginTransaction()
                    .remove(this).commit()
        }else{
            // This always swaps a new UserInforFragment into R.id.main_container, whatever
            // container the fragment was first placed in.
            fragmentManager!!.beginTransaction()
                    .replace(R.id.main_container, UserInforFragment()).commit()
        }
        // Returning true tells the caller that the back press was handled.
        return true
    }
}
