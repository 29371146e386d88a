/*
 * Shows the liked videos in a three-column grid and keeps it in step with TabLikedVideoViewModel.
 * setupView builds the adapter with an empty list, then asks the view model for the current user
 * and the first page of favorites. Each emission of listVideoData is pushed into the adapter, and
 * the empty layout and the parent's progress bar are updated to match. More pages are requested
 * when scrolling reaches the end; pull-to-refresh, onTabRefresh and closing a preview reload with
 * the refresh flag. refreshLayout is set only inside setupView, so setupEvent, the observer and
 * enableRefreshLayout need setupView to have run first under a CubiActivity.
 */
package net.zenriria.cubi.views.activities.cubi.user.tab.liked

import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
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
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.PreviewVideoFragment
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment
import net.zenriria.cubi.views.activities.cubi.user.tab.liked.adapter.LikeVideoRecyclerViewAdapter

class TabLikedVideo : BaseFragment<TabLikedVideoViewModel>() {

    private lateinit var refreshLayout: PullRefreshLayout
    var mAdapter: LikeVideoRecyclerViewAdapter? = null
    /**
     * ItemAdapterListener is a nested class, not an inner one, so it gets this fragment passed in
     * to reach the adapter and the view model.
     */
    private val itemAdapterListener = ItemAdapterListener(this)
    override fun getLayoutResource(): Int = R.layout.fragment_liked_video
    override fun getViewModelClass(): Class<TabLikedVideoViewModel> = TabLikedVideoViewModel::class.java
    private var cubiActivity: CubiActivity? = null
    override fun setupView(view: View) {
        // Under any other host nothing is set up and refreshLayout stays uninitialized, so later
        // uses of it would throw UninitializedPropertyAccessException.
        if (activity is CubiActivity) {
            cubiActivity = activity as CubiActivity
            refreshLayout = view.findViewById(R.id.swiperefresh)
            val recyclerView = view.findViewById<ExoPlayerRecyclerView>(io.n3n.cubicam.R.id.rvVideos)
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            recyclerView.addItemDecoration(
                    GridItemDecoration(recyclerView.context, 3, R.dimen.size_divider, true))
            recyclerView.itemAnimator = DefaultItemAnimator()
            val emptyVideos: List<VideoInfo> = ArrayList()
            mAdapter = LikeVideoRecyclerViewAdapter(context, glide, emptyVideos, itemAdapterListener)
            recyclerView.adapter = mAdapter
            recyclerView.scrollToPosition(0)
            recyclerView.addOnScrollListener(mListener)
            viewModel.getCurrentUser()
            viewModel.doFavoriteVideos()
            showEmptyLayout(false)
            val currentFragment = cubiActivity?.currentBottomNavigationFragment
            if (currentFragment != null && currentFragment is UserInforFragment) {
                currentFragment.showProgressBar(true)
            }
            // Paired with the false call in onDestroyView.
            setCollapsingToolbarLayoutListener(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        setCollapsingToolbarLayoutListener(false)
    }

    internal fun fetchVideos(isRefresh: Boolean) {
        showEmptyLayout(false)
        viewModel.doFavoriteVideos(isRefresh)
    }

    /**
     * Rotates the list so it starts at the tapped item, and wraps the earlier items to the end
     * only for lists under 20. For example, 5 items tapped at 2 give [2,3,4,0,1], while 25 items
     * tapped at 2 give items 2 to 24. With no adapter it returns an empty list.
     */
    internal fun reorderList(position: Int): ArrayList<VideoModel> {
        val itemList = mAdapter?.itemList?.toMutableList()
        if (itemList != null) {
            val newList = itemList.drop(position).toMutableList()
            if (itemList.size < 20) {
                newList.addAll(itemList.take(position).toMutableList())
            }
            return ArrayList(newList.map {
                VideoModel.from(it, true)
            })
        }
        return ArrayList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, callbacks that use mAdapter through safe calls do nothing.
        mAdapter = null
    }

    override fun setupEvent() {
        refreshLayout.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.doFavoriteVideos(true)
            }
        })
    }

    override fun observeViewModel() {
        viewModel.listVideoData.observe(this, object : Observer<ResourceList<VideoInfo>?> {
            override fun onChanged(resultList: ResourceList<VideoInfo>?) {
                // The spinner is stopped on every emission, including a null one.
                refreshLayout.isRefreshing = false
                // Null data leaves the adapter as it is.
                if (resultList?.data != null) mAdapter?.updateDataSet(resultList.data, resultList.forceUpdate)
                val fragment = cubiActivity?.currentBottomNavigationFragment
                // The empty layout is only updated while the current bottom-navigation fragment is
                // a UserInforFragment.
                if (fragment != null && fragment is UserInforFragment) {
                    fragment.showProgressBar(false)
                    if(mAdapter?.itemCount == 0){
                        showEmptyLayout(true)
                    }else{
                        showEmptyLayout(false)
                    }
                }
            }
        })
    }

    /**
     * Delegates to the adapter's parameterless removeItemAt, then works out the empty state again
     * from the new count.
     */
    fun removeItemAt() {
        Log.e("RXBUS", "TabLikedVideo is called!!" + (mAdapter != null))
        mAdapter?.removeItemAt()
        if(mAdapter?.itemCount == 0){
            showEmptyLayout(true)
        }else{
            showEmptyLayout(false)
        }
    }

    /**
     * Fetches only while the view is active, so showEmptyLayout can reach a view.
     */
    fun onTabRefresh() {
        if (isViewActive) {
            fetchVideos(true)
        }
    }

    private fun showEmptyLayout(isEmpty: Boolean) {
           // Does nothing when the fragment has no activity. requireView throws if the view is
           // gone by the time the block runs.
           activity?.runOnUiThread {
               if(isEmpty) {
                   requireView().findViewById<View>(R.id.layoutEmpty)?.visibility = View.VISIBLE
               }else{
                   requireView().findViewById<View>(R.id.layoutEmpty)?.visibility = View.GONE
               }
           }
    }

    private val mListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // The cast works because the GridLayoutManager set in setupView is a
            // LinearLayoutManager.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            val visibleItemCount = layoutManager!!.childCount
            val totalItemCount = layoutManager.itemCount
            val pastVisibleItems = layoutManager.findFirstCompletelyVisibleItemPosition()
            // For example, 9 children with the first fully visible item at 12 and a total of 21
            // give 21 >= 21, so a load fires. This check runs again on every scroll-state change
            // while at the end.
            if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                //End of list
                if (mAdapter != null && totalItemCount >= mAdapter!!.itemCount) {
                    showEmptyLayout(false)
                    // Called without the refresh flag, unlike pull-to-refresh.
                    viewModel.doFavoriteVideos()
                    val fragment = cubiActivity?.currentBottomNavigationFragment
                    if (fragment != null && fragment is UserInforFragment) {
                        fragment.showProgressBar(true)
                    }
                }
            }
        }
    }

    private class ItemAdapterListener(private val video: TabLikedVideo) : LikeVideoRecyclerViewAdapter.Callback {
        override fun onItemClick(info: VideoInfo, position: Int) {
            // Changes made in the preview are written straight into info and redrawn at the tapped
            // position. Dismissing the preview reloads the whole list.
            val listener: PreviewVideoFragment.OnLikeAndCommentChangeListener = object : PreviewVideoFragment.OnLikeAndCommentChangeListener {
                override fun onDismiss() {
                    video.fetchVideos(true)
                }

                override fun onChange(isLike: Boolean, commentCount: Int) {
                    info.liked = isLike
                    info.countOfComment = commentCount
                    video.mAdapter?.updateChanged(position, info, false)
                }

                override fun onShowing(self: PreviewVideoFragment) {}
            }
            video.getHostAct(PlainConsumer { act: HostActivity ->
                if (video.parentFragment is UserInforFragment) {
                    val user = video.viewModel.user
                    // An empty UUID is passed when no user has loaded.
                    val userUUID = user?.userUUID ?: ""
                    // The elvis operator binds tighter than >=, so a null list counts as 0. The 20
                    // here matches the threshold in reorderList.
                    val needToLoadMore = video.mAdapter?.itemList?.size ?: 0 >= 20
                    val previewVideoFragment = PreviewVideoFragment.newInstance(userUUID,
                            video.reorderList(position),
                            video.viewModel.nextPage,
                            2,
                            needToLoadMore)
                    previewVideoFragment.setOnLikeAndCommentChangeListener(listener)
                    act.loadFragment(previewVideoFragment, R.id.main_container, true, "PreviewVideoFragment")
                } else {
                    act.showVideoSingle(info, 1, null, listener, true)
                }
            })
        }

    }

    /**
     * Turns the pull-to-refresh gesture on or off.
     */
    override fun enableRefreshLayout(enable: Boolean) {
        refreshLayout.isEnabled = enable
    }
}
