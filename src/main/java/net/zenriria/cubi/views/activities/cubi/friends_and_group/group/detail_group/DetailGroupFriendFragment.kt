/*
 * Shows one group's timeline: a header with the group name, a bar for scheduled events, and a
 * RecyclerView of ongoing and closed events whose videos play automatically as the list scrolls.
 * Loading is a chain of LiveData observers: group info (when it was not passed in) leads to the
 * schedule, the schedule to ongoing events, and ongoing events to closed events, and
 * pull-to-refresh restarts that chain at the schedule step. Making an event movie goes from the
 * music bottom sheet through doMergeVideo to the view model; each accepted request is saved as a
 * making record and polled every 30 seconds until no list item is making. Many actions first store
 * a row position in a field and then call the view model, and the matching observer reads that
 * field back when the result arrives. onResume registers the network listener, RxBus and EventBus
 * and resumes polling and the visible video; onPause undoes each of these.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baoyz.widget.PullRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_detail_group.*

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.aws.PAGES
import net.zenriria.cubi.base.BaseFragment
import net.zenriria.cubi.clean.features.group.fragment.TabFriendsAndGroupFragment
import net.zenriria.cubi.core.service.NetworkReceiver
import net.zenriria.cubi.data.database.model.VideoMaking
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.CheckStatusMakeVideoResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListEventSongResponse
import net.zenriria.cubi.pojo.VideoInfo
import net.zenriria.cubi.ui.tooltip.Tooltip
import net.zenriria.cubi.ui.utils.WrapContentLinearLayoutManager
import net.zenriria.cubi.utils.common.DateTimeUtils
import net.zenriria.cubi.utils.common.FuncUtils
import net.zenriria.cubi.utils.extension.reObserve
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.cubi.CubiActivity
import net.zenriria.cubi.views.activities.cubi.friends_and_group.FriendsAndGroupFragment
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.EventAdapter
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.EventAdapter.Companion.currentActivePlayerPosition
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.EventAdapter.Companion.playersNotReleased
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.BaseEventViewHolder
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.ClosedViewHolder
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.LiveInGroupTimeLineViewHolder
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.OnGoingViewHolder
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.VideoUploadedViewHolder
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.dialog.SelectMusicBottomSheet
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.dialog.ShowVideoDialog
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog.ActionPlusDialog
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_setting_dialog.GroupSettingFragment
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.schedule_event.ScheduleEventFragment
import net.zenriria.cubi.views.activities.cubi.home.comment.CommentVideoDialog
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI
import net.zenriria.cubi.views.activities.videorecording.dialog.DetailEventDialog
import net.zenriria.cubi.views.activities.videorecording.pojo.MessageEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Acts as the click listener for the header views and as a NetworkReceiver listener, so it can
 * toast when the connection is lost; it is registered with NetworkReceiver only between onResume
 * and onPause.
 */
class DetailGroupFriendFragment : BaseFragment(),
    View.OnClickListener , NetworkReceiver.NetworkStateReceiverListener {
    override fun setLayout(): Int {
        return R.layout.fragment_detail_group
    }

    /**
     * Created in onCreate by registerViewModel, so it exists before setupView and before any of
     * the do* methods run.
     */
    internal lateinit var viewModel: DetailGroupFriendViewModel
    override fun getPageName(): PAGES {
        return PAGES.NONE
    }

    /**
     * Read by setupView only when groupInfo is still null after the delay; btnMapView uses it
     * whenever it is non-empty and falls back to groupInfo otherwise.
     */
    var groupUUID = ""
    /**
     * Called on leaving the group only when the host activity is not a CubiActivity.
     */
    var onLeaveGroupListener: GroupSettingFragment.OnLeaveGroupListener? = null
    /**
     * Holds the child fragment manager captured in onAttach; most dialogs are shown through it, so
     * they belong to this fragment.
     */
    private lateinit var transaction: FragmentManager
    /**
     * Set to true after the settings dialog returns a non-empty new name.
     */
    var isUpdated = false
    var groupInfo: GetListGroupFriendResponse.GroupFriendInfo? = null
    var onDialogDismiss: OnDetailGroupDismissListener? = null
    /**
     * Reset to false, together with currentPage and totalPages, by every doGetListClosedEvent
     * call.
     */
    var isLoadingMore = false
    /**
     * True while a pull-to-refresh is in progress; showLoading then keeps the full-screen overlay
     * hidden. The schedule observer clears it again.
     */
    private var pullToRefreshIsShowing = false
    /**
     * Replaced by each non-empty schedule response and passed to the schedule dialog when
     * layoutSchedule is tapped.
     */
    private var listSchedule: ArrayList<GetEventListResponse.Event> = ArrayList()
    /**
     * Always the first entry of the latest non-empty schedule; tapping tvScheduleName opens its
     * detail and asserts that it is non-null.
     */
    private var scheduleEventDisplaying: GetEventListResponse.Event? = null
    /**
     * Window height in pixels, captured in initListEvent; getVisibleVideoSurfaceHeight measures
     * from it.
     */
    private var screenDefaultHeight = 0
    /**
     * Overwritten with the measured child height on every getVisibleVideoSurfaceHeight call.
     */
    private var videoSurfaceDefaultHeight = 0
    /**
     * The same list instance is handed to EventAdapter, so doGetListMaking refills it in place
     * rather than replacing it; polling iterates it to send status checks.
     */
    var listVideoMaking = ArrayList<VideoMaking>()
    /**
     * positionIsMaking, makingFromOnGoing and linkThumbnailIsMaking are set by doMergeVideo before
     * the request; the make-video observer reads them to find the row and pick the holder type.
     */
    var positionIsMaking = -1
    var makingFromOnGoing = true
    var linkThumbnailIsMaking = ""
    /**
     * These positions start at -1 and are set before the matching request; the observers for
     * comment, like, delete and stop-sharing use them to update the right row.
     */
    var positionIsCommenting = -1
    var positionIsLiking = -1
    var positionIsDeleting = -1
    var positionIsStopingShare = -1
    internal lateinit var eventAdapter: EventAdapter
    /**
     * currentPage and totalPages are reset to 0 before each closed-event request.
     */
    var currentPage = 0
    var totalPages = 0
    /**
     * Assigned in registerRxBus during onResume and disposed in unregisterRxBus during onPause;
     * the onResume/onPause pairing guarantees it is set before it is read.
     */
    private lateinit var onMakeEventResponse: Disposable

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Dialogs shown later through this manager are nested under this fragment, so they go away
        // with it.
        transaction = childFragmentManager
    }

    /**
     * initListEvent must come first, because the adapter is lateinit and later steps touch it.
     * After 500 ms on the calling thread's looper, a groupInfo supplied by the caller is bound
     * directly; otherwise group info is fetched by groupUUID, and the postGroupInfo observer
     * continues the load. Both branches send doSendMessageFeature for the current user.
     */
    override fun setupView(view: View) {
        initListEvent()
        addEvent()
        doGetListMaking()
        Handler().postDelayed({
            if (groupInfo != null) {
                bindData()
                doGetListScheduleEvent()
                // Asserts a non-null group UUID, which holds because this branch runs only when
                // groupInfo is set.
                this.viewModel.doSendMessageFeature(CubiApplication.instance.sharedPreference.userUUID,groupInfo?.groupUUID!!)
            } else {
                showLoading()
                // With no activity attached, nothing is requested and the loading overlay shown
                // just above stays visible.
                activity?.let {
                    viewModel.doGetGroupInfo(
                        (it.application as CubiApplication)
                            .sharedPreference.userUUID, groupUUID
                    )
                    this.viewModel.doSendMessageFeature(CubiApplication.instance.sharedPreference.userUUID,groupUUID)
                }
            }
        }, 500)
        // Runs immediately, without waiting for the 500 ms delay.
        hideNotification()
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against the synthetic view references registered in
        // addEvent.
        when (v) {
            btnBack -> {
                if (activity is CubiActivity) {
                    // Inside CubiActivity, back releases all players and swaps this fragment out;
                    // any other host activity is simply finished.
                    onBackPressConsumed()
                } else {
                    activity?.finish()
                }
            }
            btnAdd -> showDialogShareAllVideos()
            btnMapView -> {
                // Throws if groupUUID is empty and groupInfo is also null.
                if (groupUUID.isNotEmpty()) {
                    filterVideoInMap(groupUUID)
                } else {
                    filterVideoInMap(groupInfo?.groupUUID!!)
                }
            }
            btnSetting -> showDialogSettingGroup()
            layoutSchedule -> showDialogSchedule(listSchedule)
            // scheduleEventDisplaying is set only by a non-empty schedule response, so the
            // assertion needs one to have arrived.
            tvScheduleName -> showDialogDetailEvent(scheduleEventDisplaying?.eventUUID!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observers are registered here with the fragment as lifecycle owner, before setupView can
        // trigger any request.
        registerViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Only a toast is shown; the refresh calls below still run while offline.
        if (!NetworkReceiver.getCurrentNetworkState()) {
            Toast.makeText(
                context,
                getString(R.string.network_unavailable),
                Toast.LENGTH_SHORT
            ).show()
        }
        NetworkReceiver.registerNetworkListener(this)
        registerRxBus()
        EventBus.getDefault().register(this)
        // Polling restarts only when the list already has items and saved making records exist.
        // The status check sent here is immediate; the handler then repeats it every 30 s.
        if (eventAdapter.itemCount != 0) {
            doCheckStatusListVideoIsMaking()
            if (listVideoMaking.isNotEmpty()) startMakingStatusHandler()
        }
        // Resumes the video that was active before onPause, but only if its row is fully on
        // screen.
        continueCurrentVideo()
    }

    override fun onPause() {

        // Steps mirror onResume: the network listener, polling, video, RxBus and EventBus are each
        // stopped here. Nulling the polling handler lets the next onResume start a fresh loop.
        NetworkReceiver.unregisterNetworkListener(this)
        clearPlayerLiveStream()
        stopMakingStatusHandler()
        Timber.d("onPause")
        pauseCurrentVideo()
        unregisterRxBus()
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    /**
     * Always reports back as consumed; players are released before the fragment is replaced so
     * that no playback outlives the list.
     */
    override fun onBackPressConsumed(): Boolean {
        Timber.d("onBackPressConsumed")
        releaseAllPlayers()
        backToFriendAndGroupFragment()
        return true
    }

    override fun getTAG(): String {
        return ""
    }

    /**
     * Both refresh layouts behave the same way. Each marks the refresh as pull-driven so the
     * overlay stays hidden, reloads the whole chain starting at the schedule, and releases all
     * players.
     */
    private fun addEvent() {
        btnBack.setOnClickListener(this)
        btnAdd.setOnClickListener(this)
        btnMapView.setOnClickListener(this)
        btnSetting.setOnClickListener(this)
        tvScheduleName.setOnClickListener(this)
        layoutSchedule.setOnClickListener(this)
        layoutRefreshGroup.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                pullToRefreshIsShowing = true
                doGetListScheduleEvent()
                releaseAllPlayers()
            }

        })
        layoutRefreshEmpty.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                pullToRefreshIsShowing = true
                doGetListScheduleEvent()
                releaseAllPlayers()
            }

        })
    }


    /**
     * tvGroupName is null once the view is gone, and then nothing is set.
     */
    private fun bindData() {
        tvGroupName?.let {
            it.text = groupInfo?.name
        }
    }

    /**
     * The factory receives the application, and activity!! throws if the fragment is detached. The
     * observers registered below form the load chain: group info, then schedule, then ongoing
     * events, then closed events.
     */
    private fun registerViewModel() {
        viewModel = ViewModelProviders.of(
            this,
            DetailGroupFriendViewModel.Factory(activity!!.application as CubiApplication)
        ).get(DetailGroupFriendViewModel::class.java)

        // A null value is ignored; otherwise the header is bound and the schedule request starts
        // the rest of the chain.
        viewModel.postGroupInfo().observe(this, Observer {
            it?.let {
                groupInfo = it
                bindData()
                doGetListScheduleEvent()
            }
        })

        // Whatever the result, loading state is cleared and the ongoing-events request follows.
        // With events, the first one fills the bar and the rest are counted; for example, 3 events
        // give the title of the first and a format_x_more text built from 2.
        viewModel.postListScheduleEvent().observe(this, Observer {
            hideLoading()
            pullToRefreshIsShowing = false
            if (!it.isNullOrEmpty()) {
                listSchedule = it
                layoutSchedule?.let { layoutSchedule ->
                    layoutSchedule.visibility = View.VISIBLE
                }
                scheduleEventDisplaying = it[0]
                tvScheduleName?.let { tvScheduleName ->
                    tvScheduleName.text = scheduleEventDisplaying?.title
                }
                tvSchedulePlantTime?.let { tvSchedulePlantTime ->
                    tvSchedulePlantTime.text = getString(
                        R.string.starts_at, DateTimeUtils.convertDateTimeToLong(
                            scheduleEventDisplaying?.startedAt
                        )
                    )
                }
                if (it.size > 1) {
                    tvCountMoreSchedule?.let { tvCountMoreSchedule ->
                        tvCountMoreSchedule.text =
                            getString(R.string.format_x_more, (it.size - 1).toString())
                    }
                    tvCountMoreSchedule?.let { tvCountMoreSchedule ->
                        tvCountMoreSchedule.visibility = View.VISIBLE
                    }
                } else {
                    tvCountMoreSchedule?.let { tvCountMoreSchedule ->
                        tvCountMoreSchedule.visibility = View.GONE
                    }
                }
                // With the schedule bar shown, the list loses its top padding and clips to
                // padding. Without it, the list gets a 15 dp top padding, and clipToPadding false
                // lets rows scroll through that padding.
                lstEvent.setPadding(
                    lstEvent.paddingLeft,
                    0,
                    lstEvent.paddingRight,
                    lstEvent.paddingBottom
                )
                lstEvent.clipToPadding = true
            } else {
                layoutSchedule?.let { layoutSchedule ->
                    layoutSchedule.visibility = View.GONE
                }
                lstEvent.setPadding(
                    lstEvent.paddingLeft,
                    FuncUtils.convertDpToPx(15.0f, context),
                    lstEvent.paddingRight,
                    lstEvent.paddingBottom
                )
                lstEvent.clipToPadding = false
            }
            // Continues the chain even when the schedule is empty or null.
            doGetListOnGoing()
        })

        // Stops the overlay and both refresh spinners on every reply; an error message is shown
        // only when the reply exists and reports that it did not complete.
        viewModel.postReplyFromAPI().observe(this,
            Observer<ReplyFromAPI?> { reply ->
                hideLoading()
                layoutRefreshGroup?.let { layoutRefreshGroup ->
                    layoutRefreshGroup.isRefreshing = false
                }
                layoutRefreshEmpty?.let { layoutRefreshEmpty ->
                    layoutRefreshEmpty.isRefreshing = false
                }
                if (reply != null) {
                    if (!reply.isComplete) {
                        toast(reply.messageError)
                    }
                }
            })

        // Each ongoing event is flagged isOnGoing before it goes to the adapter, and the
        // empty-list layout is hidden. An empty result clears the adapter's data list, and null
        // changes nothing. Closed events are requested in every case.
        viewModel.postListOnGoingEvent().observe(this, Observer {
            hideLoading()
            if (it != null) {
                if (it.isNotEmpty()) {
                    for (e in it) {
                        e.isOnGoing = true
                    }
                    eventAdapter.addNewSource(it)
                    hideEmptyList()

                } else {
                    eventAdapter.data.clear()
                }
            }
            doGetListClosedEvent()
        })
        // Closed-event results go to EventListObserver, which receives this fragment.
        viewModel.postListClosedEvent().observe(this, EventListObserver(this))
        // Acts only when the response carries data. The as? cast gives null if the row at
        // positionIsMaking is off screen or holds another holder type, and then no making layout
        // is shown. The record is stored even so, and both UUIDs are asserted non-null.
        viewModel.postMakeVideoEvent().observe(this, Observer {
            if (it?.data != null) {
                if (makingFromOnGoing) {
                    val holder =
                        lstEvent?.findViewHolderForPosition(positionIsMaking) as? OnGoingViewHolder
                    holder?.showLayoutMakingVideo(linkThumbnailIsMaking)
                } else {
                    val holder =
                        lstEvent?.findViewHolderForPosition(positionIsMaking) as? ClosedViewHolder
                    holder?.showLayoutMakingVideo(linkThumbnailIsMaking)
                }
                viewModel.doAddVideoMaking(
                    it.data?.createEventMovieResult?.eventUUID!!,
                    it.data?.createEventMovieResult?.eventMovieUUID!!
                )
                // Once a make request is accepted, polling starts. A second start is a no-op while
                // polling is already running, and waits for onResume while the screen is paused.
                if (isResumed) startMakingStatusHandler()
            }
        })
        // result!! throws on a null emission. Any status other than MAKING is final: DONE updates
        // the row as a success, anything else as a failure, and either way the stored record is
        // removed. Polling then continues only while some adapter item is still MAKING or
        // NO_MAKING; once none are left, the handler stops.
        viewModel.postCheckStatusMakeVideo().observe(this, Observer { result ->
            result!!.apply {
                if (status != CheckStatusMakeVideoResponse.StatusMakingVideo.MAKING) {
                    if (status == CheckStatusMakeVideoResponse.StatusMakingVideo.DONE) {
                        doUpdateMakingSuccess(eventUUID!!)
                    } else {
                        doUpdateMakingFail(eventUUID!!)
                    }
                }
                if (eventAdapter.data.filter {
                        it != null &&
                                (it.makingStatus == GetListClosedEventResponse.OnClosedEvent.MAKING_STATUS_MAKING
                                        || it.makingStatus == GetListClosedEventResponse.OnClosedEvent.MAKING_STATUS_NO_MAKING)
                    }.isEmpty()
                ) stopMakingStatusHandler()
                else if (isResumed) startMakingStatusHandler()
            }

        })
        // Errors are toasted only while the view is visible, so failures that arrive in the
        // background stay silent.
        viewModel.globalError().reObserve(this, Observer {
            if (it != null && isViewVisible()) {
                toast(it.message, true)
            }
        })
        // Follow changes are applied to the adapter by user UUID and skipped when that UUID is
        // null.
        viewModel.followerUserData().reObserve(this, Observer {
            it?.let {
                if (null != it.followUserUUID) {
                    eventAdapter.updateFollowing(it.followUserUUID!!, it.follow)
                }
            }
        })

        // Any non-null result, true or false, updates the row at positionIsLiking.
        viewModel.postLikeVideoLiveData().observe(this, Observer<Boolean> {
            if (it != null) {
                eventAdapter.updateLikeAt(positionIsLiking)
            }
        })

        // The snackbar is anchored to the root of the current player view; the deleted row is
        // removed at positionIsDeleting, and then all players are released.
        viewModel.getDeleteVideo().observe(this, Observer {
            if (it != null) {
                showTopSnack(
                    EventAdapter.currentActivePlayerView?.rootView,
                    R.id.video_option_delete,
                    resources.getString(R.string.delete_successfully_message)
                )
                eventAdapter.removeItemAtPosition(positionIsDeleting)
                releaseAllPlayers()
            }
        })

        // true means the report was accepted; false shows the message for a report that already
        // exists.
        viewModel.postReportVideo().observe(this, Observer {
            it?.let {
                if (it) {
                    showTopSnack(
                        EventAdapter.currentActivePlayerView?.rootView,
                        R.id.video_option_report,
                        resources.getString(R.string.live_viewing_reported)
                    )
                } else {
                    showTopSnack(
                        EventAdapter.currentActivePlayerView?.rootView,
                        R.id.video_option_report,
                        resources.getString(R.string.msg_report_video_exist)
                    )
                }
            }
        })

        // Only a true result acts. Players are released and any full-screen view on that row is
        // closed before the row at positionIsStopingShare is removed, while the holder can still
        // be looked up by position.
        viewModel.getDeleteShareVideo().observe(this, Observer {
            if (it != null && it) {
                showTopSnack(
                    R.id.video_option_delete,
                    resources.getString(R.string.it_is_successfully_stopped_sharing)
                )
                releaseAllPlayers()
                val viewHolder = lstEvent?.findViewHolderForAdapterPosition(positionIsStopingShare)
                if (viewHolder is VideoUploadedViewHolder) {
                    lstEvent?.findViewHolderForAdapterPosition(positionIsStopingShare)?.run {
                        (this as VideoUploadedViewHolder).closeFullScreen()
                    }
                }
                eventAdapter.removeItemAtPosition(positionIsStopingShare)
            }
        })

        // The new view count is applied only if the row at the current active position is a
        // live-stream holder.
        viewModel.postIncreaseLiveStreamView().observe(this, Observer {
            it?.let {
                val viewHolder = lstEvent?.findViewHolderForAdapterPosition(EventAdapter.currentActivePlayerPosition)
                if(viewHolder is LiveInGroupTimeLineViewHolder) {
                    lstEvent?.findViewHolderForAdapterPosition(EventAdapter.currentActivePlayerPosition)?.run {
                        (this as LiveInGroupTimeLineViewHolder).setViews(it)
                    }
                }
            }
        })
    }

    /**
     * Throws if the fragment has no context. The adapter shares listVideoMaking, and its feature
     * clicks go to DetailGroupFriendEventListener, which is built with this fragment.
     */
    private fun initListEvent() {
        val layoutManager =
            WrapContentLinearLayoutManager(context ?: throw NullPointerException())
        layoutManager.orientation = RecyclerView.VERTICAL
        eventAdapter = EventAdapter(context ?: throw NullPointerException(), listVideoMaking)
        eventAdapter.onFeaturesClickListener = DetailGroupFriendEventListener(this)
        lstEvent?.adapter = eventAdapter
        lstEvent?.layoutManager = layoutManager
        screenDefaultHeight = resources.displayMetrics.heightPixels


        // Picks a single row to play each time scrolling settles. It takes at most the first two
        // visible rows, keeps the one with more visible height (a tie goes to the lower row),
        // pauses the previous active holder, stores the new position in the adapter's shared
        // currentActivePlayerPosition and plays it. For example, 300 px of the first row against
        // 900 px of the second selects the second.
        lstEvent?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                var firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                var lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                // Example: visible rows 4 to 7 narrow to 4 and 5.
                if (lastVisiblePosition - firstVisiblePosition > 1) {
                    lastVisiblePosition = firstVisiblePosition + 1
                }

                // Negative positions mean nothing is laid out, such as in an empty list.
                if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
                    return
                }

                if (firstVisiblePosition != lastVisiblePosition) {
                    val firstVisibleVideoSurfaceHeight =
                        getVisibleVideoSurfaceHeight(layoutManager, firstVisiblePosition)
                    val lastVisibleVideoSurfaceHeight =
                        getVisibleVideoSurfaceHeight(layoutManager, lastVisiblePosition)
                    if (firstVisibleVideoSurfaceHeight <= lastVisibleVideoSurfaceHeight) {
                        firstVisiblePosition = lastVisiblePosition
                    }
                }

                // Nothing changes while the list is still moving, or when the chosen row is
                // already the active one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisiblePosition >= 0 && firstVisiblePosition != currentActivePlayerPosition) {
                    val playPosition = currentActivePlayerPosition
                    if (lstEvent?.findViewHolderForAdapterPosition(playPosition) is BaseEventViewHolder) {
                        val viewHolder = lstEvent?.findViewHolderForAdapterPosition(playPosition)
                        if (viewHolder != null) {
                            (viewHolder as BaseEventViewHolder).pauseVideo()
                        }
                    }
                    currentActivePlayerPosition = firstVisiblePosition
                    if (lstEvent?.findViewHolderForAdapterPosition(
                            currentActivePlayerPosition
                        ) is BaseEventViewHolder
                    ) {
                        val viewHolder =
                            lstEvent?.findViewHolderForAdapterPosition(currentActivePlayerPosition)
                        if (viewHolder != null) {
                            (viewHolder as BaseEventViewHolder).playVideo()
                        }
                    }
                }
            }
        })
    }

    /**
     * Returns 0 when the row has no laid-out child. Above the window top, the visible part is y
     * plus the height: y = -200 and height 800 give 600. Otherwise it is the window height minus
     * y: 1920 - 1500 gives 420.
     */
    private fun getVisibleVideoSurfaceHeight(
        layoutManager: LinearLayoutManager,
        playPosition: Int
    ): Int {
        // Child views are indexed from the first visible row, so adapter position 6 with first
        // visible 5 is child 1.
        val at = playPosition - layoutManager.findFirstVisibleItemPosition()
        val child = lstEvent?.getChildAt(at)
            ?: return 0
        val location = IntArray(2)
        child.getLocationInWindow(location)
        videoSurfaceDefaultHeight = child.height
        return if (location[1] < 0) {
            location[1] + videoSurfaceDefaultHeight
        } else {
            screenDefaultHeight - location[1]
        }
    }

    /**
     * Receives EventBus messages on the main thread; only the view-increased message acts, raising
     * the view count on the currently active holder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(e: MessageEvent<*>?) {
        e?.let { event ->
            if (event.message == "video.view.increased") {
                val viewHolder = lstEvent?.findViewHolderForAdapterPosition(currentActivePlayerPosition)
                if(viewHolder is BaseEventViewHolder) {
                    lstEvent?.findViewHolderForAdapterPosition(currentActivePlayerPosition)?.run {
                        (this as BaseEventViewHolder).increaseView()
                    }
                }
            }
        }
    }

    /**
     * The overlay is shown only while the view still exists. The request throws if groupInfo is
     * null, so callers must run after group info is known.
     */
    private fun doGetListScheduleEvent() {
        if (layoutRefreshGroup != null) showLoading()
        viewModel.doGetListScheduleEvent(
            groupInfo?.groupUUID ?: throw NullPointerException()
        )
    }

    private fun doGetListOnGoing() {
        Timber.d(groupInfo?.groupUUID ?: throw NullPointerException())
        showLoading()
        viewModel.doGetListOnGoing(groupInfo?.groupUUID ?: throw NullPointerException())
    }

    /**
     * Stops the list's refresh spinner. An empty adapter shows the full overlay; otherwise a
     * loading row is appended to the list.
     */
    private fun doGetListClosedEvent() {
        layoutRefreshGroup.isRefreshing = false
        if (eventAdapter.isEmpty()) {
            showLoading()
        } else {
            eventAdapter.addItemLoading()
        }

        // Every call resets paging and asks for page 0, with 100 passed as size.
        currentPage = 0
        totalPages = 0
        isLoadingMore = false
        viewModel.doGetListClosedEvent(
            groupInfo?.groupUUID ?: throw NullPointerException(),
            page = currentPage,
            size = 100
        )
    }

    /**
     * Plays the active holder only when its position lies within the completely visible range; for
     * example, fully visible rows 3 to 4 with active row 4 play it.
     */
    private fun continueCurrentVideo() {
        val layoutManager = lstEvent?.layoutManager as WrapContentLinearLayoutManager
        val firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisible = layoutManager.findLastCompletelyVisibleItemPosition()

        if (firstVisible <= currentActivePlayerPosition) {
            if (lastVisible >= currentActivePlayerPosition) {
                if (lstEvent?.findViewHolderForAdapterPosition(currentActivePlayerPosition) != null) {
                    lstEvent?.findViewHolderForAdapterPosition(currentActivePlayerPosition)?.run {
                        (this as BaseEventViewHolder).playVideo()
                    }
                }
            }
        }
    }

    /**
     * Pauses only the holder at the shared active position, if one is bound.
     */
    internal fun pauseCurrentVideo() {
        Timber.d("Pause current $currentActivePlayerPosition")
        if (lstEvent?.findViewHolderForAdapterPosition(currentActivePlayerPosition) != null) {
            lstEvent?.findViewHolderForAdapterPosition(currentActivePlayerPosition)?.let {
                (it as BaseEventViewHolder).pauseVideo()
            }
        }
    }

    /**
     * Releases the active holder first, then every position in the adapter's playersNotReleased
     * list whose holder is still bound.
     */
    internal fun releaseAllPlayers() {
        if (lstEvent?.findViewHolderForAdapterPosition(currentActivePlayerPosition) != null) {
            Timber.d("Release current $currentActivePlayerPosition")
            lstEvent?.findViewHolderForAdapterPosition(currentActivePlayerPosition)?.run {
                (this as BaseEventViewHolder).releaseVideo()
            }
        }
        // The loop runs over a snapshot, so changes to the shared list made while releasing do not
        // affect it.
        val players = ArrayList<Int>()
        players.addAll(playersNotReleased)
        if (!players.isNullOrEmpty()) {
            for (i in players) {
                // Skips everything once the fragment's view has been destroyed.
                if (view != null) {
                    if (lstEvent?.findViewHolderForAdapterPosition(i) is BaseEventViewHolder) {
                        Timber.d("Release player $i")
                        lstEvent?.findViewHolderForAdapterPosition(i)
                            ?.run { (this as BaseEventViewHolder).releaseVideo() }
                    }
                }
            }
        }
    }

    /**
     * Plays the first visible video holder whose top on screen is above screen height minus 270 dp.
     * Example: 1920 px screen at density 3 gives 1920 - 810 = 1110. The loop stops at the first
     * item that fails this or whose playVideo returns true.
     */
    internal fun playFirstVideo() {
        if (lstEvent?.layoutManager is WrapContentLinearLayoutManager) {
            val layoutManager = lstEvent?.layoutManager as WrapContentLinearLayoutManager
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            // With no visible rows, both positions are -1; the loop then finds no holder and plays
            // nothing.
            if (firstVisible <= lastVisible) {
                loop@ for (i in firstVisible..lastVisible) {
                    if (lstEvent?.findViewHolderForAdapterPosition(i) is BaseEventViewHolder) {
                        val pY = lstEvent?.findViewHolderForAdapterPosition(i)?.run {
                            val screenLocation = IntArray(2)
                            (this as BaseEventViewHolder).itemView.getLocationOnScreen(screenLocation)
                            screenLocation[1].toFloat()
                        }
                        Timber.d(pY.toString())
                        // Stop once the item sits too low on the screen to be played
                        if (!((context?.resources?.displayMetrics?.heightPixels
                                ?: throw NullPointerException()) - FuncUtils.convertDpToPx(
                                270.0f,
                                context
                            ) > pY!!)
                        ) {
                            break@loop
                        }
                        // playVideo returns whether playback started; the !! throws if the holder
                        // has gone by this point.
                        if (lstEvent?.findViewHolderForAdapterPosition(i)
                                ?.run { (this as BaseEventViewHolder).playVideo() }!!
                        ) {
                            break@loop
                        }
                    }
                }
            }
        }
    }

    /**
     * Observes the stored making records with the fragment as owner and copies each emission into
     * the shared list in place, so the adapter's reference stays valid; a null emission leaves the
     * list as it was.
     */
    private fun doGetListMaking() {
        viewModel.getListVideoMaking().observe(this, Observer<List<VideoMaking>> { videoMakings ->
            if (videoMakings != null) {
                listVideoMaking.clear()
                listVideoMaking.addAll(videoMakings)
            }
        })
    }

    /**
     * The schedule list is passed serialized in the arguments; dismissing the dialog reloads the
     * whole chain from the schedule.
     */
    private fun showDialogSchedule(listSchedule: ArrayList<GetEventListResponse.Event>) {
        val dialogFragment = ScheduleEventFragment()
        dialogFragment.onDismissListener = DialogInterface.OnDismissListener { doGetListScheduleEvent() }
        val bundle = Bundle()
        bundle.putSerializable("LIST_SCHEDULE_SEND", listSchedule)
        dialogFragment.arguments = bundle
        dialogFragment.groupUUID = groupInfo?.groupUUID ?: throw NullPointerException()
        dialogFragment.showNow(transaction, dialogFragment.tag)
    }

    /**
     * Copies the video's IDs and presigned URL into a VideoInfo for the full-screen dialog,
     * starting at seekTo, then pauses the inline player so only one plays.
     */
    internal fun showDialogVideo(
        videoInfo: GetListClosedEventResponse.OnClosedEvent,
        seekTo: Long,
        onDismiss: ShowVideoDialog.OnFullScreenDismissListener
    ) {
        val dialogFragment = ShowVideoDialog()
        dialogFragment.onFullScreenDismissListener = onDismiss
        val info = VideoInfo()
        info.videoUUID = videoInfo.videoUUID
        info.videoShareUUID = videoInfo.videoSharedUUID
        info.url = videoInfo.videoFileS3PresignedURL
        dialogFragment.videoInfo = info
        dialogFragment.seekTo = seekTo
        dialogFragment.showNow(transaction, dialogFragment.tag)
        val viewHolder = lstEvent?.findViewHolderForAdapterPosition(currentActivePlayerPosition)
        if(viewHolder is BaseEventViewHolder) {
            lstEvent?.findViewHolderForAdapterPosition(currentActivePlayerPosition)?.run { (this as BaseEventViewHolder).pauseVideo() }
        }
    }

    /**
     * Players are released before the dialog opens. The group UUID travels under the dialog's own
     * TAG as argument key, and groupInfo!! throws if group info has not loaded; dismissing reloads
     * the chain.
     */
    private fun showDialogShareAllVideos() {
        releaseAllPlayers()
        val dialogFragment = ActionPlusDialog()
        dialogFragment.setOnDialogDismissCauseCreateGroupListener(object :
            ActionPlusDialog.OnDialogDismissCauseCreateGroupListener {
            override fun onDismiss() {
                //refresh list event
                doGetListScheduleEvent()
            }
        })
        val bundle = Bundle()
        bundle.putString(
            dialogFragment.TAG,
            groupInfo!!.groupUUID
        )
        dialogFragment.arguments = bundle
        dialogFragment.showNow(childFragmentManager, dialogFragment.TAG)
    }

    private fun showLoading() {
        // During pull-to-refresh the refresh spinner already shows progress, so the overlay is
        // skipped.
        if (!pullToRefreshIsShowing) {
            layoutLoading?.visibility = View.VISIBLE
        }
    }

    internal fun hideLoading() {
        layoutLoading?.visibility = View.GONE
    }

    /**
     * Players are released before the sheet opens. Choosing a track starts doMergeVideo with the
     * row's position, list kind and thumbnail, and asserts a non-null song UUID.
     */
    internal fun showBottomSheetSelectMusic(
        position: Int,
        isOnGoing: Boolean,
        eventUUID: String,
        thumbnail: String,
        totalDuration: Int
    ) {
        releaseAllPlayers()
        val fragment = SelectMusicBottomSheet()
        fragment.totalEventVideoDuration = totalDuration
        fragment.onTrackSelected = object : SelectMusicBottomSheet.OnTrackSelectedListener {
            override fun onTrackSelected(music: GetListEventSongResponse.EventSong) {
                doMergeVideo(position, isOnGoing, eventUUID, music.eventMp3UUID!!, thumbnail)
            }
        }
        fragment.showNow(transaction, fragment.tag)
    }

    /**
     * Inflates the tooltip content and shows it over layoutEvent, anchored to the given view with
     * 30 dp padding; a tap can cancel it.
     */
    internal fun showMakeVideoTooltip(view: View) {
        val contentView = LayoutInflater.from(context).inflate(
            R.layout.layout_make_event_tooltip,
            null
        )
        Tooltip.Builder(
            context ?: throw NullPointerException()
        ).anchor(view, 3)
            .withPadding(FuncUtils.convertDpToPx(30.0f, context))
            .content(contentView)
            .cancelable(true)
            .into(layoutEvent)
            .debug(false)
            .show()
    }

    /**
     * Same setup as showMakeVideoTooltip, with the join-event layout as content.
     */
    internal fun showJoinVideoTooltip(view: View) {
        val contentView = LayoutInflater.from(context).inflate(
            R.layout.layout_join_event_tooltip,
            null
        )
        Tooltip.Builder(
            context ?: throw NullPointerException()
        ).anchor(view, 3)
            .withPadding(FuncUtils.convertDpToPx(30.0f, context))
            .content(contentView)
            .cancelable(true)
            .into(layoutEvent)
            .debug(false)
            .show()
    }

    /**
     * The row state is stored before the request because the make-video observer reads it
     * afterwards. The region ID comes from shared preferences, and the call throws if the fragment
     * has no activity.
     */
    private fun doMergeVideo(
        position: Int,
        isOnGoing: Boolean,
        eventUUID: String,
        songUUID: String,
        linkThumbnail: String
    ) {
        positionIsMaking = position
        makingFromOnGoing = isOnGoing
        linkThumbnailIsMaking = linkThumbnail
        val regionId =
            ((activity ?: throw NullPointerException()).application
                    as CubiApplication).sharedPreference.regionId
        showLoading()
        viewModel.doMakeVideoEvent(eventUUID, songUUID, regionId)
    }

    /**
     * Sends one status request per stored making record, and each answer reaches the check-status
     * observer. With no records, nothing is sent.
     */
    internal fun doCheckStatusListVideoIsMaking() {
        for (m in listVideoMaking) {
            viewModel.doCheckStatusMakeEvent(m.eventUUID, m.eventMovieUUID)
        }
    }

    /**
     * positionIsLiking is set before the request so the like observer can update that row.
     */
    internal fun doLikeVideo(
        newStatus: Boolean,
        videoUUID: String,
        videoShareUUID: String,
        position: Int
    ) {
        positionIsLiking = position
        showLoading()
        viewModel.doLikeVideo(newStatus, videoUUID, videoShareUUID)
    }

    /**
     * Marks the adapter row as made and removes the stored record, which takes it out of later
     * polls once the stored list is re-emitted.
     */
    private fun doUpdateMakingSuccess(eventUUID: String) {
        eventAdapter.updateItemToMakingSuccess(eventUUID)
        viewModel.doReMoveVideoMakingByEventUUID(eventUUID)
    }

    /**
     * Same steps as doUpdateMakingSuccess, but the adapter row is marked as failed.
     */
    private fun doUpdateMakingFail(eventUUID: String) {
        eventAdapter.updateItemToMakingFail(eventUUID)
        viewModel.doReMoveVideoMakingByEventUUID(eventUUID)
    }

    /**
     * The position is kept for the delete observer, which removes that row after the server
     * confirms.
     */
    internal fun doDeleteVideo(position: Int, videoUUID: String) {
        positionIsDeleting = position
        viewModel.doDeleteVideo(videoUUID)
    }

    /**
     * The position is kept for the stop-sharing observer, which closes and removes that row.
     */
    internal fun doDeleteShareVideo(
        position: Int,
        shareVideoUUID: String,
        videoUUID: String
    ) {
        positionIsStopingShare = position
        viewModel.doDeleteShareVideo(
            shareVideoUUID,
            videoUUID
        )
    }

    /**
     * Releases players, then opens group settings. A non-empty new name updates groupInfo, the
     * header and isUpdated, while an empty one is ignored. Both the group UUID and the group name
     * must be non-null.
     */
    private fun showDialogSettingGroup() {
        releaseAllPlayers()
        val dialogFragment = GroupSettingFragment()
        dialogFragment.onEditGroupDismiss = object : GroupSettingFragment.OnEditGroupDismiss {
            override fun onDismiss(newName: String) {
                if (newName.isNotEmpty()) {
                    groupInfo?.run {
                        this.name = newName
                    }
                    tvGroupName.text = newName
                    isUpdated = true
                }
            }
        }
        dialogFragment.onLeaveGroupListener = object : GroupSettingFragment.OnLeaveGroupListener {
            override fun onLeave() {
                // Inside CubiActivity the fragment swaps itself out, as on back. Any other host
                // closes itself from its listener.
                if (activity is CubiActivity) backToFriendAndGroupFragment() else onLeaveGroupListener?.onLeave()
            }
        }
        dialogFragment.groupUUID =
            groupInfo?.groupUUID ?: throw NullPointerException()
        dialogFragment.groupName =
            groupInfo?.name ?: throw NullPointerException()
        dialogFragment.showNow(transaction, dialogFragment.tag)
    }

    /**
     * Releases players once the comment dialog shows; on dismiss, the row at positionIsCommenting
     * gets the returned comment count.
     */
    internal fun showDialogComment(videoShareUUID: String, autoShowKeyboard: Boolean) {
        val dialogFragment = CommentVideoDialog()
        dialogFragment.videoShareUUID = videoShareUUID
        dialogFragment.isKeyboardShown = autoShowKeyboard
        dialogFragment.onCommentDialogDismissListener = object :
            CommentVideoDialog.OnCommentDialogDismissListener {
            override fun onDismiss(totalElement: Int) {
                eventAdapter.updateCommentAtPosition(positionIsCommenting, totalElement)
            }

            override fun onCommentDialogShowing(self: CommentVideoDialog) {
                releaseAllPlayers()
            }
        }
        dialogFragment.showNow(transaction, dialogFragment.tag)
    }

    /**
     * Uses show rather than showNow, so the dialog is committed asynchronously; the schedule chain
     * reloads only if the dialog reports a change.
     */
    internal fun showDialogDetailEvent(eventUUID: String) {
        val dialog = DetailEventDialog()
        dialog.eventUUID = eventUUID
        dialog.onDialogDismissListener = object : DetailEventDialog.OnDialogDismissListener {
            override fun onDismiss(hadUpdated: Boolean) {
                if (hadUpdated) doGetListScheduleEvent()
            }

        }
        dialog.show(childFragmentManager, dialog.tag)
    }

    /**
     * The empty layout and the list layout each carry their own refresh; exactly one of them is
     * visible after this call or hideEmptyList.
     */
    internal fun showEmptyList() {
        layoutRefreshEmpty.visibility = View.VISIBLE
        layoutRefreshGroup.visibility = View.GONE
    }

    internal fun hideEmptyList() {
        layoutRefreshEmpty.visibility = View.GONE
        layoutRefreshGroup.visibility = View.VISIBLE
    }

    /**
     * Resets FriendsAndGroupFragment.startIndex to 0 and replaces main_container with a new tab
     * fragment. commitAllowingStateLoss lets the change go through even after state has been
     * saved, at the cost of losing it on restore.
     */
    private fun backToFriendAndGroupFragment() {
        FriendsAndGroupFragment.startIndex = 0
        val fragment = TabFriendsAndGroupFragment()
        activity?.let {
            it.supportFragmentManager.beginTransaction()
                .replace(R.id.main_container, fragment).commitAllowingStateLoss()
        }
    }

    /**
     * Throws if there is no activity; otherwise it cancels the notification posted under id 1003.
     */
    private fun hideNotification() {
        val notificationManager =
            activity?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                ?: throw NullPointerException()
        notificationManager.cancel(1003)
    }

    /**
     * Publishes a map-filter event carrying the group UUID on RxBus.
     */
    private fun filterVideoInMap(groupUUID: String) {
        fun publish() {
            RxBus.publish(
                RxEvent.EventFilterVideoInMap(
                    groupUUID
                )
            )
        }
        publish()
    }

    /**
     * debounce keeps only the last EventMakeVideo of a burst, delivered on the main thread: events
     * at 0.0 s and 0.5 s give a single delivery of the second at about 1.5 s. A missing event UUID
     * throws inside the subscriber.
     */
    private fun registerRxBus() {
        onMakeEventResponse =
            RxBus.listen(RxEvent.EventMakeVideo::class.java)
                .debounce(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.isSuccess) {
                        doUpdateMakingSuccess(it.eventUUID ?: throw NullPointerException())
                    } else {
                        doUpdateMakingFail(it.eventUUID ?: throw NullPointerException())
                    }
                }

    }

    private fun unregisterRxBus() {
        if (!onMakeEventResponse.isDisposed) onMakeEventResponse.dispose()
    }

    /**
     * Callback for hosts that need to know whether the group was edited; an instance is held in
     * onDialogDismiss.
     */
    interface OnDetailGroupDismissListener {
        fun onDismiss(isUpdated: Boolean)
    }

    override fun networkAvailable(isWifiConnected: Boolean) {

    }

    /**
     * Called by NetworkReceiver when the connection drops; networkAvailable above takes no action.
     */
    override fun networkUnavailable() {
        Toast.makeText(
            context,
            getString(R.string.network_unavailable),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Non-null exactly while polling runs; startMakingStatusHandler checks this so that only one
     * loop exists at a time.
     */
    private var checkMakingStatusHandler: Handler? = null
    /**
     * The first check runs 30 s after start; the runnable then re-posts itself every 30 s until
     * stopMakingStatusHandler clears it.
     */
    private fun startMakingStatusHandler() {
        if (checkMakingStatusHandler == null) {
            checkMakingStatusHandler = Handler(Looper.getMainLooper())
            checkMakingStatusHandler?.postDelayed(object : Runnable {
                override fun run() {
                    doCheckStatusListVideoIsMaking()
                    checkMakingStatusHandler?.postDelayed(this, TIME_CHECK_STATUS)
                }

            }, TIME_CHECK_STATUS)
        }
    }

    private fun stopMakingStatusHandler() {
        // Removing all callbacks drops the pending runnable; setting the field to null then lets a
        // later start create a new loop.
        checkMakingStatusHandler?.removeCallbacksAndMessages(null)
        checkMakingStatusHandler = null
    }

    internal fun clearPlayerLiveStream() {
    }

    companion object {
        /**
         * Polling interval in milliseconds, which is 30 seconds.
         */
        private const val TIME_CHECK_STATUS = 30000L
    }
}
