/*
 * Shows the user's videos in a paged list, previews the chosen one in a single ExoPlayer, and
 * shares it to a group. initView wires the view-model observers and toolbar buttons, builds the
 * player in initialize(), attaches the adapter and asks for the first page. Adapter callbacks set
 * currentItem, enable or disable the share button, load the cover and call playVideo, which moves
 * the one PlayerView into video_layout and prepares the new source. Scrolling to the end asks for
 * more, lifecycle callbacks pause, resume or release the shared player, and a successful share
 * closes the dialog through the callback.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog.share

import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.aws.PAGES
import net.zenriria.cubi.base.BaseFragment
import net.zenriria.cubi.data.amazon.util.IS3ImageThumb
import net.zenriria.cubi.pojo.VideoInfo
import net.zenriria.cubi.ui.utils.DividerItemDecoration
import net.zenriria.cubi.utils.glide.S3ImageThumb
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog.ActionPlusDialog
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog.share.adapter.ShareAllVideosAdapter

/**
 * The dialog callback comes in through the constructor and is kept in dialogCallback for closing
 * the dialog and reading the target group UUID.
 */
class TabShareAllVideosFragment constructor(callback: ActionPlusDialog.DialogCallback) : BaseFragment() {
    /**
     * Set in initialize from the display height (point.y).
     */
    private var screenDefaultHeight: Int = 0
    /**
     * Set in initialize from the display width (point.x).
     */
    private var videoSurfaceDefaultHeight: Int = 0

    private lateinit var controlView: PlayerControlView
    private lateinit var videoSurfaceView: PlayerView
    /**
     * True after playVideo adds the surface to video_layout, false once removeVideoView detaches
     * it.
     */
    private var addedVideo: Boolean = false
    private var isPlaying = false
    /**
     * Null before initialize() and after onRelease(), so every use goes through a null check or a
     * safe call.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Assigned only in the adapter callbacks, in the same call that sets the share button's
     * enabled state; the button starts disabled, so the share click can only read it after a
     * callback has run.
     */
    private lateinit var currentItem: VideoInfo

    private lateinit var viewModel: TabShareAllVideosViewModel
    private lateinit var mAdapter: ShareAllVideosAdapter
    private val dialogCallback: ActionPlusDialog.DialogCallback = callback

    /**
     * Runs on every scroll-state change, not on each scrolled pixel, and asks for more videos once
     * the last item is on screen.
     */
    private val rvScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // The cast needs the LinearLayoutManager that initView installs on rvAllVideos; any
            // other manager would throw here.
            LinearLayoutManager::class.java.cast(recyclerView.layoutManager)!!.let {
                val visibleItemCount = it.childCount
                val totalItemCount = it.itemCount
                val firstVisibleItemPosition = it.findFirstCompletelyVisibleItemPosition()
                // Example: 10 items, 4 attached children and first fully visible position 6 give 6
                // + 4 = 10 >= 10, so more are requested. If no item is fully visible the position
                // is -1, and -1 + 4 = 3 < 10 skips the request.
                if ((firstVisibleItemPosition + visibleItemCount) >= totalItemCount) {
                    //Check current list data == btl current item, then allow load more, if not let data load after
                    if (totalItemCount >= mAdapter.itemCount) {
                        // pbLoading shown here is hidden again by the getMyAllVideos observer on
                        // the next emission.
                        viewModel.doAllMyVideos()
                        (requireView().findViewById(R.id.pbLoading) as ProgressBar).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * initView finds its views through requireView(), so the fragment view must already exist when
     * this runs.
     */
    override fun setupView(view: View) {

        initView(view)
    }

    override fun getTAG(): String {
        return javaClass.simpleName
    }

    override fun getPageName(): PAGES {
        return PAGES.NONE
    }

    override fun setLayout(): Int {
        // The layout must hold every id looked up here: the three toolbar texts, pbLoading,
        // rvAllVideos, iv_cover, video_layout, progressBar and layoutEmpty.
        return R.layout.dialog_share_all_videos
    }

    override fun onPause() {
        super.onPause()
        Log.e(getTAG(), "onPause")
        // Only clears playWhenReady; the prepared source and position stay, so onResume continues
        // from the same point.
        pausePlayer()
    }

    override fun onResume() {
        super.onResume()
        // Sets playWhenReady even before any video is prepared; nothing plays until playVideo
        // gives the player a source.
        continuePlayPlayer()
    }

    override fun onDestroy() {
        // Releases before super, and the player becomes null, so later pause or resume calls do
        // nothing.
        onRelease()
        super.onDestroy()
    }

    fun onRelease() {
        player?.apply {
            playWhenReady = false
            release()
        }
        // Clearing the field makes every later safe call skip the released instance.
        player = null
    }

    fun pausePlayer() {
        player?.playWhenReady = false
    }

    private fun continuePlayPlayer() {
        player?.playWhenReady = true
    }

    /**
     * Order matters: initialize() builds the surface and player before the adapter exists, because
     * adapter callbacks call playVideo, and the first load is requested only after the adapter is
     * attached.
     */
    private fun initView(v: View) {
        (requireView().findViewById(R.id.tvToolbarMiddle) as TextView).text = getString(R.string.title_menu_all_videos)
        (requireView().findViewById(R.id.tvToolbarRight) as TextView).isEnabled = false

        // The view-model factory needs CubiApplication; a detached fragment throws on activity!!.
        val application = activity!!.applicationContext as CubiApplication
        viewModel = ViewModelProviders.of(this, TabShareAllVideosViewModel.Factory(application)).get(TabShareAllVideosViewModel::class.java)
        // Only a true value closes the dialog with true; false and null leave it open.
        viewModel.getShareVideoStatus().observe(this, Observer { t ->
            t?.let {
                if (it) {
                    dialogCallback.closeDialog(true)
                }
            }
        })

        // Any emission, null included, hides pbLoading; a non-null list replaces the adapter data
        // and then the empty view is recomputed.
        viewModel.getMyAllVideos().observe(this, Observer { t ->
            (requireView().findViewById(R.id.pbLoading) as ProgressBar).visibility = View.GONE

            t?.let {
                mAdapter.updateDataSet(it)
                showEmptyList()
            }
        })

        (requireView().findViewById(R.id.tvToolbarLeft) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialogCallback.closeDialog(false)
            }
        })

        (requireView().findViewById(R.id.tvToolbarRight) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An item with a null or empty videoUUID cannot be shared, so the tap is ignored.
                if (currentItem.videoUUID.isNullOrEmpty()) {
                    return
                }
                // The result comes back through getShareVideoStatus, whose observer closes the
                // dialog on success.
                viewModel.doShareVideo2Group(currentItem.videoUUID, dialogCallback.getGroupUUID())
            }
        })

        (requireView().findViewById(R.id.pbLoading) as ProgressBar).bringToFront()

        initialize()
        //init Rv
        (requireView().findViewById(R.id.rvAllVideos) as RecyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // Throws if the fragment has no context at this point.
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.divider_drawable)
        (requireView().findViewById(R.id.rvAllVideos) as RecyclerView).addItemDecoration(DividerItemDecoration(drawable))
        (requireView().findViewById(R.id.rvAllVideos) as RecyclerView).itemAnimator = DefaultItemAnimator()

        // Both callbacks do the same thing. The share button follows isCanShare, and the cover and
        // currentItem update even without a url. Playback starts only when url is non-null.
        mAdapter = ShareAllVideosAdapter(context!!, glide, object : ShareAllVideosAdapter.Callback {
            override fun loadFirstItem(item: VideoInfo) {
                (requireView().findViewById(R.id.tvToolbarRight) as TextView).isEnabled = item.isCanShare
                showThumbOfVideo(item)
                currentItem = item

                item.url?.let { videoUrl ->
                    playVideo(videoUrl)
                }
            }

            override fun onItemClick(item: VideoInfo) {
                (requireView().findViewById(R.id.tvToolbarRight) as TextView).isEnabled = item.isCanShare
                showThumbOfVideo(item)
                currentItem = item

                item.url?.let { videoUrl ->
                    playVideo(videoUrl)
                }
            }

            // VideoInfo must implement IS3ImageThumb or the cast throws; the cover first shows a
            // quarter-size thumbnail, then cross-fades to the full image.
            private fun showThumbOfVideo(videoInfo: VideoInfo) {
                glide.load(S3ImageThumb(videoInfo as IS3ImageThumb))
                        .centerCrop()
                        .thumbnail(0.25f)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(requireView().findViewById(R.id.iv_cover) as ImageView)
            }

        })
        (requireView().findViewById(R.id.rvAllVideos) as RecyclerView).adapter = mAdapter
        (requireView().findViewById(R.id.rvAllVideos) as RecyclerView).scrollToPosition(0)
        (requireView().findViewById(R.id.rvAllVideos) as RecyclerView).addOnScrollListener(rvScrollListener)

        (requireView().findViewById(R.id.pbLoading) as ProgressBar).visibility = View.VISIBLE
        // First page request; more pages come from rvScrollListener.
        viewModel.doAllMyVideos()
    }

    private fun initialize() { // sets up the video surface, track selector and player
        // The display size is read once here; later rotation does not update the two height
        // fields.
        val display = (context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val point = Point()
        display.getSize(point)
        videoSurfaceDefaultHeight = point.x
        screenDefaultHeight = point.y

        // The PlayerView is created in code and stays unattached until playVideo adds it to
        // video_layout.
        videoSurfaceView = PlayerView(context)
        // Width stays fixed to the parent and the height follows the video's aspect ratio.
        videoSurfaceView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH

        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        val defaultAllocator = DefaultAllocator(true, 16)

        // ExoPlayer's DefaultLoadControl arguments: min and max buffer both 5000 ms, playback
        // starts after 3000 ms buffered (also after a rebuffer), -1 leaves the byte target to the
        // player, and time thresholds take priority over size.
        val loadControl = DefaultLoadControl(defaultAllocator, 5000, 5000, 3000, 3000, -1, true)
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl)
        // The built-in controls are turned off; the control view is also hidden below.
        videoSurfaceView.useController = false
        videoSurfaceView.player = player

        if (player != null) {
            player!!.addListener(object : com.google.android.exoplayer2.Player.EventListener {
                override fun onSeekProcessed() {

                }

                override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {

                }

                // Buffering dims the surface to half alpha and shows progressBar; Ready hides
                // progressBar and shows the surface at full alpha, which is the only place it
                // becomes visible after playVideo made it INVISIBLE.
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_BUFFERING -> {
                            //show progress loading
                            Log.e(getTAG(), "onPlayerStateChanged: Buffering ")
                            videoSurfaceView.alpha = 0.5f
                            (requireView().findViewById(R.id.progressBar) as ProgressBar).visibility = View.VISIBLE
                        }
                        Player.STATE_ENDED -> Log.e("AAAAAAAAA", "End video.....")
                        Player.STATE_IDLE -> {
                            Log.e("AAAAAAAAA", "................")
                        }
                        Player.STATE_READY -> {
                            Log.e(getTAG(), "onPlayerStateChanged: Ready ")
                            //hide progress loading
                            if ((requireView().findViewById(R.id.progressBar) as ProgressBar?) != null) {
                                (requireView().findViewById(R.id.progressBar) as ProgressBar).visibility = View.GONE
                            }
                            videoSurfaceView.visibility = View.VISIBLE
                            videoSurfaceView.alpha = 1f
                        }
                        else -> {
                        }
                    }
                }

                override fun onLoadingChanged(isLoading: Boolean) {

                }

                override fun onPlayerError(error: ExoPlaybackException?) {
                    // The error is unwrapped with !!, so a null error throws; the spinner is
                    // hidden but the surface keeps the 0.5 alpha from buffering.
                    Log.e("AAAAAAAAA", error!!.message ?: error.toString())
                    (requireView().findViewById(R.id.progressBar) as ProgressBar).visibility = View.GONE
                }

                override fun onPositionDiscontinuity(reason: Int) {

                }

                override fun onRepeatModeChanged(repeatMode: Int) {

                }

                override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

                }

                override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {

                }

                override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {

                }

            })
        }

        // exo_controller is the control view inside ExoPlayer's PlayerView layout.
        controlView = videoSurfaceView.findViewById(R.id.exo_controller)
        // Stays hidden until the first STATE_READY.
        videoSurfaceView.visibility = View.GONE

        controlView.visibility = View.GONE

        controlView.setVisibilityListener { visibility -> Log.e("SingleVideo", "visibility = $visibility") }

    }

    /**
     * One PlayerView is reused for every item: it is detached from any parent and re-added to
     * video_layout, and kept INVISIBLE until the listener sees STATE_READY.
     */
    private fun playVideo(videoUrl: String) {
        videoSurfaceView.visibility = View.INVISIBLE

        //remove video in layout
        removeVideoView(videoSurfaceView)
        //add video to layout
        (requireView().findViewById(R.id.video_layout) as FrameLayout).addView(videoSurfaceView)
        addedVideo = true
        videoSurfaceView.requestFocus()
        videoSurfaceView.player = player

        val bandwidthMeter = DefaultBandwidthMeter()
        // A new data source factory is built on each call; "android_wave_list" becomes part of the
        // user agent.
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "android_wave_list"), bandwidthMeter)

        // An empty url still moves the surface but prepares nothing, so the player keeps its
        // previous source.
        if (videoUrl.length > 0) {
            val videoSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl))
            if (player != null) {
                player!!.repeatMode = Player.REPEAT_MODE_OFF
            }
            if (player != null) {
                // prepare replaces whatever source the player had, so choosing a new item stops
                // the previous video.
                player!!.prepare(videoSource)
            }
            if (player != null) {
                player!!.playWhenReady = true
            }
            isPlaying = true
        }
    }

    private fun removeVideoView(videoView: PlayerView) {
        // A view with no parent has nothing to remove, so the call returns early and addedVideo is
        // left unchanged.
        val parent = videoView.parent as? ViewGroup ?: return
        val index = parent.indexOfChild(videoView)
        if (index >= 0) {
            parent.removeViewAt(index)
            addedVideo = false
        }
    }

    private fun showEmptyList() {
        // Checked after each data update, so the empty view follows the adapter's current count:
        // zero items show it, any items hide it.
        if (mAdapter.itemCount == 0)
            requireView().findViewById<View>(R.id.layoutEmpty)?.visibility = View.VISIBLE
        else
            requireView().findViewById<View>(R.id.layoutEmpty)?.visibility = View.GONE
    }
}
