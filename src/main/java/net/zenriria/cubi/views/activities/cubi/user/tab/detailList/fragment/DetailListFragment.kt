/*
 * Shows a vertical list of auto-playing videos passed in through the fragment arguments, and lets
 * the user like, comment, follow, report, delete, stop sharing, or open the map detail or a live
 * stream for each item. onActivityCreated reads the arguments, builds use cases from the
 * application's repositories and hands everything to DetailListViewModel. setObservers then turns
 * each LiveData result into adapter updates, snack or toast messages, or Callback calls. Scrolling
 * to the end asks the view model for more videos, and pull-to-refresh clears the adapter and
 * resets the view model. EventBus messages are received only between onStart and onStop.
 */
package net.zenriria.cubi.views.activities.cubi.user.tab.detailList.fragment

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import java.io.Serializable
import kotlin.TypeCastException
import kotlinx.android.synthetic.main.fragment_detail_list.*
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.clean.core.parent.ParentFragment
import net.zenriria.cubi.clean.core.util.loadFragment
import net.zenriria.cubi.clean.features.videomap.fragment.VideoMapDetailFragment
import net.zenriria.cubi.core.parent.activity.HostActivity
import net.zenriria.cubi.data.domain.user.MyFavoriteVideosCase
import net.zenriria.cubi.data.domain.user.MySharedVideosCase
import net.zenriria.cubi.data.domain.user.follower.FollowerUserChangeCase
import net.zenriria.cubi.data.domain.video.comment.VideoCommentAddCase
import net.zenriria.cubi.data.domain.video.controller.DeleteShareVideoCase
import net.zenriria.cubi.data.domain.video.controller.VCLikeVideoAction
import net.zenriria.cubi.data.domain.video.controller.VideoControllerDeleteVideoCase
import net.zenriria.cubi.data.domain.video.event.ReportVideoCase
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse
import net.zenriria.cubi.pojo.VideoModel
import net.zenriria.cubi.ui.CubiFollowTextView
import net.zenriria.cubi.ui.CubiSheetDialog
import net.zenriria.cubi.ui.utils.DividerItemDecoration
import net.zenriria.cubi.utils.common.FuncUtils
import net.zenriria.cubi.utils.common.PlainConsumer
import net.zenriria.cubi.utils.enums.STOP_SHARE_MODE
import net.zenriria.cubi.views.activities.cubi.CubiActivity
import net.zenriria.cubi.views.activities.cubi.home.comment.CommentVideoDialog
import net.zenriria.cubi.views.activities.cubi.home.list.adapter.ListVideoAdapter
import net.zenriria.cubi.views.activities.cubi.home.list.ui.IPostComment
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType
import net.zenriria.cubi.views.activities.cubi.user.tab.detailList.viewModel.DetailListViewModel
import net.zenriria.cubi.views.activities.liveviewing.LiveViewingActivity
import net.zenriria.cubi.views.activities.videorecording.pojo.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Hosts the list UI; the adapter and view model are the only owners of item state, and this class
 * only routes clicks to the view model and results back to the adapter.
 */
class DetailListFragment : ParentFragment() {

    /**
     * Lets the host react to changes made here: onCloseDialog fires after a delete or stop-sharing
     * succeeds, and onLikeAndCommentSizeChange fires after a like changes.
     */
    interface Callback {
        fun onCloseDialog()
        fun onLikeAndCommentSizeChange(isLike: Boolean, commentSize: Int)
        fun onLocationDetailOpenned()
    }

    /**
     * Set through setCallback; every call goes through a safe call, so with no callback set the
     * notifications are simply dropped.
     */
    private var callback: Callback? = null

    /**
     * Player view of the item whose options sheet was opened last; the delete, report and
     * stop-share results arrive asynchronously, so their snack messages are anchored to this
     * remembered view.
     */
    private var lastPlayerView: PlayerView? = null
    /**
     * Created in setupRecyclerView; the observers, EventBus handler and updateLike all use it and
     * would throw if they ran before that.
     */
    private lateinit var mAdapter: ListVideoAdapter
    private lateinit var viewModel: DetailListViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        cubiAct?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        viewModel = ViewModelProviders.of(this).get(DetailListViewModel::class.java)

        // The video list is mandatory: with no arguments or no list under VIDEOS_ARG this throws,
        // so the fragment must be built with newInstance.
        val videos: ArrayList<VideoModel> = arguments?.getParcelableArrayList(VIDEOS_ARG) ?: throw TypeCastException()
        val nextPage = arguments?.getString(NEXT_PAGE_ARG)
        // The -1 fallback applies only when arguments is null; a bundle without the key makes
        // getInt return 0.
        val tabSelected = arguments?.getInt(TAB_SELECTED_ARG) ?: -1
        val needPagination = arguments?.getBoolean(NEED_PAGINATION_ARG, false) ?: false
        val userUUID = arguments?.getString(USER_UUID_ARG) ?: ""

        // Each use case wraps one repository held by the application object, and a new set is
        // built every time this callback runs.
        val useCaseAddComment = VideoCommentAddCase(cubiApp.videoCommentRespository)
        val useCaseFollowUser = FollowerUserChangeCase(cubiApp.userRepository)
        val likeVideoAction = VCLikeVideoAction(cubiApp.videoControllerRepository)
        val deleteVideoCase = VideoControllerDeleteVideoCase(cubiApp.videoControllerRepository)
        val reportVideoCase = ReportVideoCase(cubiApp.eventVideoRepository)
        val deleteShareCase = DeleteShareVideoCase(cubiApp.videoControllerRepository)
        val mySharedVideosCase = MySharedVideosCase(cubiApp.userRepository)
        val myFavoriteVideosCase = MyFavoriteVideosCase(cubiApp.userRepository)

        viewModel.init(nextPage, tabSelected, videos, needPagination, userUUID, useCaseAddComment, useCaseFollowUser, likeVideoAction, deleteVideoCase, reportVideoCase, deleteShareCase, mySharedVideosCase, myFavoriteVideosCase)
        super.onActivityCreated(savedInstanceState)

        // The initial videos go straight into the adapter here; later pages arrive through the
        // videoList observer.
        setupRecyclerView(videos)
        // Refresh empties the adapter before resetting the view model, so reloaded pages appended
        // by the videoList observer do not mix with the old items; that observer also stops the
        // spinner.
        refreshLayout.setOnRefreshListener {
            mAdapter.clearData()
            viewModel.reset()
        }
        // Posting to the main looper defers the first playback call until after the current
        // main-thread work, so the list can attach and lay out its first item before playback
        // starts.
        Handler(Looper.getMainLooper()).post {
            rvVideos.playVideo(0, 0)
        }
    }

    override fun setObservers() {
        // Each emission is appended, not swapped in, so the view model must emit only new pages;
        // the refresh indicator is cleared on every emission.
        viewModel.videoList.observe(this, Observer {
            mAdapter.addData(it)

            refreshLayout.isRefreshing = false
        })
        // Errors are toasted only while this tab is visible, so hidden tabs stay silent.
        viewModel.globalError.observe(this, Observer {
            if (it != null && this.isTabVisible) {
                toast(it.message, true)
            }
        })
        // A null status is how a failed comment post is reported; any non-null value counts as
        // success.
        viewModel.videoCommentStatus.observe(this, Observer {
            if (it != null) {
                mAdapter.postCommentSuccess()
            } else {
                Toast.makeText(activity, "Post comment error, please try again!", Toast.LENGTH_LONG).show()
            }
        })
        // The emitted value is an adapter position; after the like flag is updated there, the item
        // is read back so the callback gets the current like state and comment count.
        viewModel.likeVideoResponse.observe(this, Observer {
            if (it != null) {
                mAdapter.updateLikeAt(it)
                val videoModel = mAdapter.items[it]

                callback?.onLikeAndCommentSizeChange(videoModel.like, videoModel.countOfComments.toInt())
            }
        })
        // Updates every matching user in this list, then notifies CubiFollowTextView so follow
        // buttons elsewhere show the same state.
        viewModel.followerUserData.observe(this, Observer {
            if (it != null) {
                mAdapter.updateFollowing(it.followUserUUID, it.follow)

                CubiFollowTextView.notifyChanged(it.follow, it.followUserUUID)
            }
        })
        viewModel.deleteVideoData.observe(this, Observer {
            if (it != null) {
                showTopSnackMessage(lastPlayerView, R.id.video_option_delete, resources.getString(R.string.delete_successfully_message))
                mAdapter.removeItemAt()
                callback?.onCloseDialog()
            }
        })
        // true means the report was accepted; false selects the message for a video that was
        // already reported.
        viewModel.reportVideo.observe(this, Observer {
            if (it != null) {
                if (it) {
                    showTopSnackMessage(lastPlayerView, R.id.video_option_report, resources.getString(R.string.live_viewing_reported))
                } else {
                    showTopSnackMessage(lastPlayerView, R.id.video_option_report, resources.getString(R.string.msg_report_video_exist))
                }
            }
        })
        // Only a true result removes the item; false and null leave the list unchanged.
        viewModel.deleteShareVideoLiveData.observe(this, Observer {
            if (it != null) {
                if (it) {
                    showTopSnackMessage(lastPlayerView, R.id.video_option_delete, resources.getString(R.string.it_is_successfully_stopped_sharing))
                    mAdapter.removeItemAt()
                    callback?.onCloseDialog()
                }
            }
        })
        viewModel.deleteItemByUUID.observe(this, Observer {
            if (it != null) mAdapter.deleteByVideoUUID(it)
        })
        // null is treated like false and hides the bar; bringToFront keeps a visible bar above the
        // list.
        viewModel.showProgress.observe(this, Observer { aBoolean ->
            if (aBoolean == true) {
                progressBar.visibility = View.VISIBLE
                progressBar.bringToFront()
            } else {
                progressBar.visibility = View.GONE
            }
        })
    }

    /**
     * On a configuration change, an open options sheet is dismissed and shown again so it is
     * rebuilt for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val activity = activity
        if (activity != null) {
            val dialogOptions = dialogOptions
            if (dialogOptions != null && CubiSheetDialog.isShowing) {
                dialogOptions.dismiss()
                dialogOptions.show(activity.supportFragmentManager, "CubiSheetDialog")
            }
        }
    }

    override fun onStart() {
        Log.d(TAG, "onStart")
        super.onStart()
        // Registration is paired with unregister in onStop, so events are delivered only while the
        // fragment is started; EventBus rejects a second register of the same subscriber.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Safe call because the synthetic view lookup yields null when the fragment has no view.
        rvVideos?.playVideo()
    }

    override fun onPause() {
        super.onPause()
        Log.e(TAG, "onPause")
        rvVideos?.onPausePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the list's players when the fragment is destroyed.
        clearData()

        Log.e(TAG, "onDestroy")
    }

    override fun onDetach() {
        super.onDetach()
        Log.e(TAG, "----On Detach----")
    }

    /**
     * Pauses before releasing; it is public, so a host can also free the players early, and it
     * does nothing without a view.
     */
    fun clearData() {
        rvVideos?.let {
            it.onPausePlayer()
            it.onRelease()
        }
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the adapter can be changed directly; unknown
     * messages and null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>?) {
        if (event == null) return
        when (event.message) {
            "video.view.increased" -> {
                val videoShareUUID = event.data.toString()

                mAdapter.increaseCountView(videoShareUUID)
            }
            "video.like.delete" -> {
                val videoUUID = event.data.toString()

                viewModel.likeDelete(videoUUID)
            }
            "video.shared.delete" -> {
                val videoShareUUID = event.data.toString()

                viewModel.sharedDelete(videoShareUUID)
            }
        }
    }

    private fun setupRecyclerView(videos: List<VideoModel>) {
        // Most actions share one pattern: an empty jwtToken means the user is not logged in, so
        // the login screen is shown instead of running the action.
        mAdapter = ListVideoAdapter(activity, glide, object : ListVideoAdapter.OnFeaturesClickListener {
            override fun onUserFollowerToggleClick(posAt: Int, posId: String, userUUID: String, hasFollowed: Boolean) {
                val cubiActivity = activity as CubiActivity
                if (cubiActivity.cubiApplication.sharedPreference.jwtToken.isEmpty()) {
                    cubiActivity.cubiApplication.showLoginActivity(5, posId, false)
                } else {
                    viewModel.doFollow(posAt, posId, userUUID, hasFollowed)
                }
            }

            override fun onLikeClick(position: Int, videoUUID: String, videoShareUUID: String, isLike: Boolean) {
                Log.e(TAG, "videoShareUUID = $videoUUID")
                val cubiActivity = activity as CubiActivity
                if (cubiActivity.cubiApplication.sharedPreference.jwtToken.isEmpty()) {
                    cubiActivity.cubiApplication.showLoginActivity(5, videoUUID, false)
                } else {
                    viewModel.doLikeVideoAction(videoUUID, position, videoShareUUID, isLike)
                }
            }

            override fun onLiveStreamFullScreenClick(posAt: Int, link: String, videoUUID: String, userName: String, userAvatar: String, userUUID: String, isFollowing: Boolean, cameraOrientation: GetListClosedEventResponse.CameraOrientation) {
                moveToLiveStreamActivity(link, videoUUID, userName, userAvatar, userUUID, isFollowing, cameraOrientation)
            }

            override fun onCommentClick(position: Int, videoShareUUID: String, isKeyboardShown: Boolean) {
                val listener: CommentVideoDialog.OnCommentDialogDismissListener = object : CommentVideoDialog.OnCommentDialogDismissListener {
                    override fun onCommentDialogShowing(self: CommentVideoDialog) {
                        rvVideos?.onPausePlayer()
                    }

                    override fun onDismiss(totalElement: Int) {
                        mAdapter.updateSizeComment(position, totalElement)
                    }

                }
                showDialogComment(videoShareUUID, listener, isKeyboardShown)
            }

            override fun onShowDialogFriendProfile() {
                rvVideos?.onPausePlayer()
            }

            // Remembers the player view for later result messages, then opens the options sheet in
            // ONLY_STOP_SHARE mode; the sheet reports the chosen menu id through the
            // PlainConsumer.
            override fun onVideoOptionsClick(posAt: Int, posId: String, userUUID: String, videoUUID: String, shareType: ShareType, videoShareUUID: String, videoLink: String, playerView: PlayerView?) {
                lastPlayerView = playerView
                showVideoSheetOptions(userUUID, shareType, true, STOP_SHARE_MODE.ONLY_STOP_SHARE, PlainConsumer { arg ->
                    when (arg) {
                        R.id.video_option_copy -> {
                            // The copy confirmation appears only when setClipboard returns true.
                            if (FuncUtils.setClipboard(context, videoLink)) showTopSnackMessage(playerView, R.id.video_option_copy, resources.getString(R.string.copy_link_successfully))
                        }
                        R.id.video_option_report -> {
                            if (CubiApplication.get(context).sharedPreference.jwtToken.isEmpty()) {
                                CubiApplication.get(context).showLoginActivity(10, "", false)
                            } else {
                                viewModel.doReportVideo(videoUUID, videoShareUUID)
                            }
                        }
                        R.id.video_option_delete -> {
                            if (CubiApplication.get(context).sharedPreference.jwtToken.isEmpty()) {
                                CubiApplication.get(context).showLoginActivity(10, "", false)
                            } else {
                                viewModel.doDeleteVideo(videoUUID)
                            }
                        }
                        R.id.video_option_delete_share -> {
                            if (CubiApplication.get(context).sharedPreference.jwtToken.isEmpty()) {
                                CubiApplication.get(context).showLoginActivity(10, "", false)
                            } else {
                                viewModel.doDeleteShare(videoShareUUID, videoUUID)
                            }
                        }
                    }
                })
            }

            // Items with a null or empty location do nothing; otherwise the player is paused and
            // VideoMapDetailFragment is loaded into main_container of the host activity.
            override fun onLocationClick(video: VideoModel) {
                if (video.location?.isNotEmpty() == true) {
                    getHostAct(PlainConsumer<HostActivity> { arg ->
                        rvVideos?.onPausePlayer()
                        val fragment = VideoMapDetailFragment.newInstance(video)
                        arg.loadFragment(fragment, R.id.main_container, true, VideoMapDetailFragment.TAG)
                    })
                }
            }


        })

        // mListener is a property initialized when the fragment is constructed, so it is already
        // set here even though it is declared further down.
        rvVideos.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvVideos.addItemDecoration(DividerItemDecoration(ContextCompat.getDrawable(activity!!, R.drawable.divider_list_drawable)))
        rvVideos.adapter = mAdapter
        rvVideos.addOnScrollListener(mListener)

        mAdapter.addData(videos)

        // The keyboard is hidden before the post is sent; the result comes back through the
        // videoCommentStatus observer.
        mAdapter.setCbPostComment(object : IPostComment {
            override fun onPostComment(position: Int, videoUUID: String, content: String, videoShareUUID: String) {
                FuncUtils.hideKeyboard(activity)
                viewModel.doPostComment(videoUUID, content, videoShareUUID)
            }

        })
    }

    /**
     * Requires a login token; when logged in, the player is paused before the comment dialog opens
     * in the child fragment manager.
     */
    private fun showDialogComment(videoShareUUID: String, callback: CommentVideoDialog.OnCommentDialogDismissListener, isKeyboardShown: Boolean) {
        Log.e(TAG, "videoShareUUID = $videoShareUUID")
        val cubiActivity = activity as CubiActivity
        if (cubiActivity.cubiApplication.sharedPreference.jwtToken.isEmpty()) {
            cubiActivity.cubiApplication.showLoginActivity(5, videoShareUUID, isKeyboardShown)
        } else {
            rvVideos?.onPausePlayer()
            cubiActivity.showDialogComment(childFragmentManager, videoShareUUID, callback, isKeyboardShown)
        }
    }

    private fun moveToLiveStreamActivity(link: String, videoUUID: String, name: String, avatar: String, userUUID: String, isFollowing: Boolean, cameraOrientation: GetListClosedEventResponse.CameraOrientation) {
        val intent = Intent(context, LiveViewingActivity::class.java)
        intent.putExtra("link", link)
        intent.putExtra("videoShareUUID", videoUUID)
        intent.putExtra("username", name)
        intent.putExtra("profileImageUrl", avatar)
        intent.putExtra("userUUID", userUUID)
        intent.putExtra("isFollowing", isFollowing)
        // The cast selects the Serializable overload of putExtra for the orientation value.
        intent.putExtra("CAMERA_ORIENTATION", cameraOrientation as Serializable)

        activity?.startActivity(intent)
    }

    override fun onBackPressConsumed(): Boolean {
        return true
    }

    /**
     * Finds the item by equality in the adapter; if no item matches, indexOf returns -1 and that
     * index is passed on unchanged. The callback is notified either way.
     */
    fun updateLike(video: VideoModel) {
        val pos = mAdapter.items.indexOf(video)

        mAdapter.updateLike(video.like, video.countOfLikes, pos)

        callback?.onLikeAndCommentSizeChange(video.like, video.countOfComments.toInt())
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    companion object {

        /**
         * Log lines from this fragment appear under this tag value.
         */
        const val TAG = "VideoMapDetailFragment"

        const val VIDEOS_ARG = "videos"
        const val NEXT_PAGE_ARG = "nextPage"
        const val TAB_SELECTED_ARG = "tab_selected"

        const val NEED_PAGINATION_ARG = "need_pagination"
        const val USER_UUID_ARG = "user_uuid"

        /**
         * userUUID is stored with putSerializable but read back with getString; this works because
         * the stored value is a String.
         */
        fun newInstance(videos: ArrayList<VideoModel>, nextPage: String?, tabSelected: Int, needPagination: Boolean, userUUID: String) = DetailListFragment().apply {
            val bundle = Bundle()
            bundle.putParcelableArrayList(VIDEOS_ARG, videos)
            bundle.putString(NEXT_PAGE_ARG, nextPage)
            bundle.putInt(TAB_SELECTED_ARG, tabSelected)

            bundle.putBoolean(NEED_PAGINATION_ARG, needPagination)
            bundle.putSerializable(USER_UUID_ARG, userUUID)

            arguments = bundle
        }
    }

    /**
     * Loads the next page when the end of the list is reached. For example, with 10 items, the
     * first fully visible item at position 7 and 3 attached children, 7 + 3 >= 10 triggers a
     * request. If no item is fully visible, the position is -1 and the sum falls short.
     */
    private val mListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            val manager = recyclerView.layoutManager as LinearLayoutManager?

            val visibleItemCount = manager?.childCount
            val totalItemCount = manager?.itemCount
            val pastVisibleItems = manager?.findFirstCompletelyVisibleItemPosition()

            if (pastVisibleItems != null && visibleItemCount != null && totalItemCount != null) {
                if (pastVisibleItems + visibleItemCount >= totalItemCount) {
                    //End has been reached
                    val scrollEnabled = viewModel.isScrollEnabled
                    // This check runs on every scroll state change, so one gesture can reach it
                    // several times; the request is sent only while the view model's
                    // isScrollEnabled is true.
                    if (scrollEnabled) viewModel.getVideos()
                }
            }
        }
    }
}
