/*
 * Shows a user's shared videos in a three-column grid whose data comes from
 * TabSharedVideoViewModel. setupView builds the adapter and starts the first load, and
 * observeViewModel pushes each ResourceList into the adapter, stops the refresh spinner and
 * toggles the empty layout. Pull-to-refresh, onTabRefresh and closing a preview reload with
 * forceUpdate, while mListener asks for more when scrolling reaches the end. Tapping an item opens
 * a PreviewVideoFragment or a single-video view, and like and comment changes made there are
 * written back into the adapter item.
 */
package net.zenriria.cubi.views.activities.cubi.user.tab.shared

import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
import kotlinx.android.synthetic.main.fragment_shared_video.view.*
import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.base.mvvm.viewmodel.ResourceList
import net.zenriria.cubi.clean.core.util.loadFragment
import net.zenriria.cubi.core.parent.activity.HostActivity
import net.zenriria.cubi.pojo.VideoInfo
import net.zenriria.cubi.pojo.VideoModel
import net.zenriria.cubi.ui.ExoPlayerRecyclerView
import net.zenriria.cubi.ui.divider.GridItemDecoration
import net.zenriria.cubi.utils.common.PlainConsumer
import net.zenriria.cubi.views.activities.cubi.CubiActivity
import net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.friend_profile.FriendProfileDialogFragment
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.PreviewVideoFragment
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment
import net.zenriria.cubi.views.activities.cubi.user.tab.shared.adapter.ShareVideoRecyclerViewAdapter

/**
 * A simple [Fragment] subclass that is used to show list of shared video.
 *
 */
class TabSharedVideo : BaseFragment<TabSharedVideoViewModel>() {

    //region VIEW
    private lateinit var refreshLayout: PullRefreshLayout
    //endregion

    //region VARIAL
    private var cubiActivity: CubiActivity? = null
    /**
     * Passed to every doSharedVideos call, so it has to be set before setupView runs.
     */
    var userUUID: String = ""
    /**
     * Chooses the type given to PreviewVideoFragment (1 for own profile, -1 otherwise) and is also
     * forwarded to showVideoSingle.
     */
    var isMyProfile: Boolean = true
    /**
     * Copied into the adapter only once, in setupView, so setting it later does not reach the
     * adapter.
     */
    var disablePublicType: Boolean = false
    var userName = ""

    interface Callback {
        fun onDismiss()
    }

    /**
     * Told after a preview closes, right after the list reload has been requested.
     */
    var callback: Callback? = null

    private var mAdapter: ShareVideoRecyclerViewAdapter? = null
    //endregion

    //region CALLBACK
    private val itemAdapterListener = object : ShareVideoRecyclerViewAdapter.Callback {
        override fun onItemClick(info: VideoInfo, position: Int) {
            val dialogCallback = object : PreviewVideoFragment.OnLikeAndCommentChangeListener {
                override fun onChange(isLike: Boolean, commentSize: Int) {
                    // Mutates the same VideoInfo the adapter holds, then redraws just that
                    // position so the grid matches the preview.
                    info.liked = isLike
                    info.countOfComment = commentSize
                    mAdapter?.updateChanged(position, info, false)
                }

                override fun onDismiss() {
                    // Reloads with forceUpdate so the grid reflects anything changed while the
                    // preview was open.
                    fetchVideos(true)
                    callback?.onDismiss()
                }

                override fun onShowing(self: PreviewVideoFragment) {}
            }
            getHostAct(object : PlainConsumer<HostActivity> {
                override fun accept(act: HostActivity) {
                    // Inside the profile screens the full list opens in a PreviewVideoFragment;
                    // anywhere else only the tapped video is shown.
                    if (parentFragment is UserInforFragment || parentFragment is FriendProfileDialogFragment) {
                        val type: Int =
                            if (isMyProfile) 1 else -1
                        // The last argument is true when the adapter holds 20 or more items;
                        // reorderList puts the tapped item first.
                        val frag = PreviewVideoFragment.newInstance(userUUID!!, reorderList(position), viewModel.getNextPage(), type,
                                (mAdapter?.itemList?.size ?: 0) >= 20)
                        Log.e(TAG, "myProfile =" + isMyProfile)
                        frag.onLikeAndCommentChangeListener = dialogCallback
                        act.loadFragment(frag, R.id.main_container, true, "PreviewVideoFragment")
                    } else
                        act?.showVideoSingle(
                            info,
                            1,
                            null,
                            dialogCallback, isMyProfile,
                        )
                }
            }
            )
        }
    }
    //endregion

    override fun getViewModelClass(): Class<TabSharedVideoViewModel> {
        return TabSharedVideoViewModel::class.java
    }

    override fun setupEvent() {
        refreshLayout.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull-to-refresh reloads the list with forceUpdate.
                fetchVideos(true)
            }
        })
    }

    override fun observeViewModel() {
        // Each emission ends any refresh; data replaces or extends the list depending on
        // resource.forceUpdate.
        viewModel.listVideoData.observe(this, Observer<ResourceList<VideoInfo>> { resource ->
            refreshLayout.isRefreshing = false
            val data = resource?.data
            // Null data leaves the adapter as it is, but the spinner, progress bar and empty
            // layout are still updated.
            if (data != null) {
                mAdapter?.updateDataSet(data, resource.forceUpdate)
            }

            // Hides the progress bar that mListener shows when it requests another page.
            val currentFragment = cubiActivity?.currentBottomNavigationFragment
            if (currentFragment is UserInforFragment) {
                (currentFragment as UserInforFragment).showProgressBar(false)
            }

            if (mAdapter?.itemCount == 0)
                showEmptyLayout(true)
            else
                showEmptyLayout(false)
        })
    }

    override fun setupView(view: View) {
        if (activity is CubiActivity) cubiActivity = activity as CubiActivity
        showEmptyLayout(false)
        refreshLayout = view.findViewById(R.id.swiperefresh)

        val rvVideos: ExoPlayerRecyclerView = view.rvVideos
        // Three columns, matching the span count given to GridItemDecoration.
        rvVideos.layoutManager = GridLayoutManager(context, 3)
        rvVideos.addItemDecoration(GridItemDecoration(rvVideos.context, 3,
                R.dimen.size_divider, true))
        rvVideos.itemAnimator = DefaultItemAnimator()
        val mList = ArrayList<VideoInfo>()
        mAdapter = ShareVideoRecyclerViewAdapter(context, glide, mList, itemAdapterListener)

        mAdapter!!.setDisablePublicType(disablePublicType)
        rvVideos.setAdapter(mAdapter)
        rvVideos.scrollToPosition(0)
        // mListener triggers the paged loads.
        rvVideos.addOnScrollListener(mListener)
        viewModel.getCurrentUser()
        viewModel.doSharedVideos(userUUID)
        // When this returns false, pull-to-refresh is enabled only while item 0 is the first
        // visible one, so a downward drag mid-list scrolls instead of refreshing.
        if (!setCollapsingToolbarLayoutListener(true)) {
            rvVideos.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as? GridLayoutManager
                    val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition()
                    refreshLayout.setEnabled(firstVisibleItemPosition == 0)
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reverses the registration made in setupView.
        setCollapsingToolbarLayoutListener(false)
    }

    internal fun fetchVideos(forceUpdate: Boolean) {
        // Hides the empty layout until the reply decides it again in observeViewModel.
        showEmptyLayout(false)
        viewModel.doSharedVideos(userUUID, forceUpdate)
    }

    /**
     * Returns the items starting at [position]; the preceding ones are appended
     * when the list holds fewer than 20 items.
     */
    internal fun reorderList(position: Int): ArrayList<VideoModel> {
        // Example: with 5 items and position 2 the result is items 2,3,4,0,1; with 25 items and
        // position 2 it is items 2 to 24 only, since wrapping is skipped at 20 or more.
        val itemList = mAdapter?.itemList
        return if (itemList != null) {
            val reordered = itemList.drop(position).toMutableList()
            if (itemList.size < 20) {
                reordered.addAll(itemList.take(position))
            }
            // Every item is converted with VideoModel.from using true.
            ArrayList(reordered.map { VideoModel.from(it, true) })
        } else {
            ArrayList<VideoModel>()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the adapter; the scroll listener and removeItemAt check for null through their
        // safe calls.
        mAdapter = null
    }

    fun removeItemAt(){
        Log.e("RXBUS","TabAllVideos is called!!"+(mAdapter != null))
        // The empty layout is re-evaluated because removing the last item leaves the grid blank.
        mAdapter?.removeItemAt()
        if (mAdapter?.itemCount == 0)
            showEmptyLayout(true)
        else
            showEmptyLayout(false)
    }

    fun onTabRefresh(){
        // Ignored while the view is not active, since the load would need refreshLayout and the
        // adapter.
        if (isViewActive())
            fetchVideos(true)
    }

    private fun showEmptyLayout(isShow: Boolean) {
        // Posted to the UI thread; when the activity or view is gone the update is skipped.
        activity?.runOnUiThread {
            if (isShow) view?.findViewById<View>(R.id.layoutEmpty)?.visibility = View.VISIBLE
            else view?.findViewById<View>(R.id.layoutEmpty)?.visibility = View.GONE
        }
    }

    override fun enableRefreshLayout(enable: Boolean) {
        refreshLayout.isEnabled = enable
    }

    //region SCROLL LISTENER EVENT
    private val mListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // GridLayoutManager extends LinearLayoutManager, so this cast holds for the grid set
            // in setupView.
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            val visibleItemCount = linearLayoutManager.childCount
            val totalItemCount = linearLayoutManager.itemCount
            val firstVisibleItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
            val adapter = mAdapter
            // Example: 30 items, first fully visible at 24 and 6 children attached gives 24 + 6 >=
            // 30, so the next load is requested once scrolling stops there.
            if (firstVisibleItem + visibleItemCount >= totalItemCount && adapter != null && totalItemCount >= adapter.itemCount) {
                showEmptyLayout(false)
                // No forceUpdate here, so the view model decides the next page; the profile
                // progress bar shows until observeViewModel hides it.
                viewModel!!.doSharedVideos(userUUID)
                val currentFragment = cubiActivity?.currentBottomNavigationFragment
                if (currentFragment is UserInforFragment) {
                    (currentFragment as UserInforFragment).showProgressBar(true)
                }
            }
        }
    }
    //endregion

    override fun getLayoutResource(): Int {
        return R.layout.fragment_shared_video
    }
}
