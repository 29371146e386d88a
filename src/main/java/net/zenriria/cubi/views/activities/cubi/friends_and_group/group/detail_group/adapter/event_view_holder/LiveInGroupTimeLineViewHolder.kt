/*
 * Binds one live-stream entry of a group timeline to its row views and plays it inline on demand.
 * bindData copies an OnClosedEvent into the views and stores the stream link, the position and the
 * click listener. playVideo then builds a new ExoLiveStreamingFactory player for that link and
 * records the row in EventAdapter's static player state. pauseVideo only releases the stream,
 * while releaseVideo also clears that shared state. bindData has to run first, because dataInfo is
 * lateinit and the link is set there.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView

import de.hdodenhof.circleimageview.CircleImageView

import net.zenriria.cubi.R
import net.zenriria.cubi.core.livestream.ExoLiveStreamingFactory
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse
import net.zenriria.cubi.ui.FollowTextView
import net.zenriria.cubi.utils.common.DateTimeUtils
import net.zenriria.cubi.utils.common.ImageHelper
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.EventAdapter
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags
import net.zenriria.cubi.views.activities.liveviewing.LiveViewingActivity

/**
 * Row holder that turns every user action into a call on the adapter's OnFeaturesClickListener
 * rather than handling it itself.
 */
class LiveInGroupTimeLineViewHolder(val view: View) : BaseEventViewHolder(view), Player.EventListener {

    // region view
    val imgAvatar: CircleImageView = view.findViewById(R.id.iv_avatar)
    val tvLocation: TextView = view.findViewById(R.id.tv_location)
    val tvCreateAt: TextView = view.findViewById(R.id.tv_creatAt)
    val tvUserName: TextView = view.findViewById(R.id.tv_username)
    val tvFollow: FollowTextView = view.findViewById(R.id.tv_follow)
    val imgCover: ImageView = view.findViewById(R.id.iv_cover)
    val videoLayout: FrameLayout = view.findViewById(R.id.video_layout)
    val progressBar: ProgressBar = view.findViewById(R.id.progressBar)
    val timeBar: PlayerControlView = view.findViewById(R.id.exo_timebar_always)
    val tvNumberLike: TextView = view.findViewById(R.id.tv_number_likes)
    val tvNumberViews: TextView = view.findViewById(R.id.tv_number_views)
    val tvNumbserComments: TextView = view.findViewById(R.id.tv_number_comments)
    val btnLike: LinearLayout = view.findViewById(R.id.btnLike)
    val imgLike: TextView = view.findViewById(R.id.iv_like_video)
    val btnComment: LinearLayout = view.findViewById(R.id.btnComment)
    val ivPublic: ImageView = view.findViewById(R.id.iv_public)
    val tvLive: TextView = view.findViewById(R.id.tvLive)
    val tvEndLive: TextView = view.findViewById(R.id.tvEndLive)
    val tvEvent: TextView = view.findViewById(R.id.tvEvent)
    val tvNumber: TextView = view.findViewById(R.id.tvNumber)
    private val videoContainer: ConstraintLayout =
        view.findViewById(R.id.video_container)
    // endregion

    var itemPosition = -1

    /**
     * Replaced by a new factory on each initPlayer call, so it always belongs to the latest
     * playVideo.
     */
    var exoFactory: ExoLiveStreamingFactory? = null

    var playerLiveStream: SimpleExoPlayer? = null

    /**
     * Read by playVideo, increaseView and the factory callbacks, so calling any of them before
     * bindData throws UninitializedPropertyAccessException.
     */
    lateinit var dataInfo: GetListClosedEventResponse.OnClosedEvent

    var onFeaturesClickListener: EventAdapter.OnFeaturesClickListener? = null

    var linkLiveStream: String = ""

    override fun bindData(
        dataInfo: GetListClosedEventResponse.OnClosedEvent,
        position: Int,
        onFeaturesClickListener: EventAdapter.OnFeaturesClickListener?
    ) {
        itemPosition = position
        this.dataInfo = dataInfo
        this.onFeaturesClickListener = onFeaturesClickListener
        // Throws a NullPointerException when the event has no presigned video URL.
        linkLiveStream = dataInfo.videoFileS3PresignedURL!!

        //Set value
        ImageHelper.loadImage(
            context,
            imgAvatar,
            dataInfo.profileImageUrl,
            ImageHelper.PlaceHolderType.AVATAR
        )
        ImageHelper.loadImage(
            context,
            imgCover,
            dataInfo.thumbnailS3PresignedURL,
            ImageHelper.PlaceHolderType.IMAGE
        )
        // A landscape event, either side, gets "16:9"; every other orientation, portrait included,
        // gets "1:1".
        val ratio: String = when (dataInfo.cameraOrientation) {
            GetListClosedEventResponse.CameraOrientation.LANDSCAPE_LEFT,
            GetListClosedEventResponse.CameraOrientation.LANDSCAPE_RIGHT -> {
                "16:9"
            }
            else -> "1:1"
        }
        // Copies the container's current constraints so that applyTo changes only the video
        // layout's ratio and keeps its other constraints.
        val constraintSet = ConstraintSet()
        constraintSet.clone(videoContainer)
        constraintSet.setDimensionRatio(videoLayout.id, ratio)
        constraintSet.applyTo(videoContainer)

        // With a count of 0 or less, tvNumber keeps whatever text the row showed for an earlier
        // item.
        if (dataInfo.groupMemberCount > 0) tvNumber.text = dataInfo.groupMemberCount.toString()
        tvUserName.text = dataInfo.userName
        // Shows the recording start time when there is one and falls back to the creation time
        // otherwise.
        if (dataInfo.recordingStartedAt != null) {
            tvCreateAt.text = DateTimeUtils.convertDayToMedium(dataInfo.recordingStartedAt)
        } else {
            tvCreateAt.text = DateTimeUtils.convertDayToMedium(dataInfo.createAt)
        }
        // INVISIBLE hides a zero count but keeps its space, so the row layout does not shift.
        if (dataInfo.countOfLikes == 0) {
            tvNumberLike.visibility = View.INVISIBLE
        } else {
            tvNumberLike.visibility = View.VISIBLE
            tvNumberLike.text = dataInfo.countOfLikes.toString()
        }
        tvNumberViews.text = dataInfo.countOfViews.toString()
        if (dataInfo.countOfComments == 0) {
            tvNumbserComments.visibility = View.INVISIBLE
        } else {
            tvNumbserComments.visibility = View.VISIBLE
            tvNumbserComments.text = dataInfo.countOfComments.toString()
        }
        // A null user UUID is passed as an empty string.
        tvFollow.setFollow(dataInfo.follow, dataInfo.userUUID ?: "")
        if (dataInfo.location.isNullOrEmpty()) {
            tvLocation.text = context.getString(R.string.title_no_location)
            // Removes the listener so that a reused row cannot keep the click handler of an
            // earlier item that had a location.
            tvLocation.setOnClickListener(null)
        } else {
            tvLocation.text = dataInfo.location
            tvLocation.setOnClickListener {
                onFeaturesClickListener?.onLocationClick(dataInfo)
            }
        }
        // The like state lives in imgLike.isEnabled; btnLike reads it back at click time to tell
        // the listener whether the video is currently liked.
        imgLike.isEnabled = dataInfo.like!!
        // Hides all three badges first, so the mode check below shows at most one.
        ivPublic.visibility = View.VISIBLE
        tvEvent.visibility = View.GONE
        tvLive.visibility = View.GONE
        tvEndLive.visibility = View.GONE

        // Matches by enum name. EVENT shows tvEvent, LIVE shows tvLive when onAir is true and
        // tvEndLive when it is false, and any other mode shows no badge.
        when (dataInfo.mode) {
            VideoTags.EVENT.name -> {
                tvEvent.visibility = View.VISIBLE
            }
            VideoTags.LIVE.name -> {
                if (dataInfo.onAir!!) {
                    tvLive.visibility = View.VISIBLE
                } else {
                    tvEndLive.visibility = View.VISIBLE
                }
            }
        }
        // region Action
        tvUserName.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Publishes the user's UUID on RxBus before notifying the listener; the avatar
                    // click does the same.
                    RxBus.publish(RxEvent.EventUserUUIDClick(dataInfo.userUUID))
                    onFeaturesClickListener?.onProfileClick()
                }
            }
        )
        imgAvatar.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    RxBus.publish(RxEvent.EventUserUUIDClick(dataInfo.userUUID))
                    onFeaturesClickListener?.onProfileClick()
                }
            }
        )
        tvFollow.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Sends the toggle only when the user UUID is non-null, and passes the current
                    // follow state so the listener can invert it.
                    dataInfo.userUUID?.let { userUUID ->
                        onFeaturesClickListener?.onUserFollowerToggleClick(
                            position,
                            dataInfo.videoUUID!!,
                            userUUID,
                            dataInfo.follow
                        )
                    }
                }
            }
        )
        btnLike.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // This value comes from dataInfo.like as set in bindData.
                    val isLikeClick = imgLike.isEnabled
                    onFeaturesClickListener?.onLikeClick(
                        isLikeClick,
                        dataInfo.videoUUID!!,
                        dataInfo.videoSharedUUID!!,
                        position
                    )
                }
            }
        )
        btnComment.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // true here marks a tap on the comment button; the count text below passes
                    // false.
                    onFeaturesClickListener?.onCommentClick(
                        dataInfo.videoSharedUUID!!,
                        position,
                        true
                    )
                }
            }
        )
        tvNumbserComments.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onFeaturesClickListener?.onCommentClick(
                        dataInfo.videoSharedUUID!!,
                        position,
                        false
                    )
                }
            }
        )
        // endregion
    }

    private fun getTAG(): String {
        return javaClass.simpleName
    }

    /**
     * Always returns true. It rebuilds the player for every call and marks this row as the
     * adapter's active, unreleased player.
     */
    override fun playVideo(): Boolean {
        Log.d(
            getTAG(),
            "[PLAY] position: " + itemPosition + " [Video Live]" + " -> Change live player " + linkLiveStream
        )
        initPlayer(linkLiveStream, dataInfo.onAir!!)
        EventAdapter.currentActivePlayerPosition = itemPosition
        EventAdapter.playersNotReleased.add(itemPosition)
        return true
    }

    override fun pauseVideo() {
        Log.d(getTAG(), "[PAUSE] position: " + itemPosition + " [Video Live]")
        // Releases the stream but leaves the adapter's bookkeeping alone, unlike releaseVideo.
        releaseLiveStream()
    }

    override fun releaseVideo() {
        Log.d(getTAG(), "[RELEASE] position: " + itemPosition + " [Video Live]")
        releaseLiveStream()
        // -1 and null mean that no row currently holds the active player.
        EventAdapter.currentActivePlayerPosition = -1
        EventAdapter.playersNotReleased.remove(itemPosition)
        EventAdapter.currentActivePlayerView = null
    }

    override fun clear() {
    }

    /**
     * The view count is raised only when countOfViews is non-null.
     */
    override fun increaseView() {
        if (dataInfo.countOfViews != null) {
            // Example: a count of 41 becomes 42, both in dataInfo and in the view.
            dataInfo.countOfViews = dataInfo.countOfViews!! + 1
            tvNumberViews.text = dataInfo.countOfViews.toString()
        }
    }

    private fun initPlayer(link: String, isOnAir: Boolean) {
        // Frees any player left by an earlier playVideo call before a new factory is built.
        playerLiveStream?.release()
        playerLiveStream = null
        // Throws a ClassCastException when the row's context is not an Activity.
        exoFactory = ExoLiveStreamingFactory(context as Activity, object : ExoLiveStreamingFactory.InnerCallback {
            override fun onScrollToPosition(position: Int) {
            }

            override fun onVideoControllerOptionClick(position: Int, playerView: PlayerView?) {
                // Passes the bound event, together with the position the factory reports, to the
                // listener.
                onFeaturesClickListener?.onOptionsVideoClick(dataInfo, position)
            }

            override fun onShowLiveStreamFullScreenClick(position: Int) {
                // Throws a NullPointerException when the URL, video UUID, user name or avatar URL
                // is null.
                showLiveStreamActivity(
                    dataInfo.videoFileS3PresignedURL!!,
                    dataInfo.videoUUID!!,
                    dataInfo.userName!!,
                    dataInfo.profileImageUrl!!,
                    dataInfo.cameraOrientation
                )
            }

            override fun play(url: String?) {
            }
        })
        // Hands the row's root view to the factory, which must happen before initPlayerView.
        exoFactory?.run {
            setRowParent(itemView)
        }
        exoFactory?.setLastVideoPosition(itemPosition)
        exoFactory?.setOnLiveStream(isOnAir)
        // Sets up the HLS ("m3u8") stream in videoLayout, using the cover image, progress bar and
        // time bar of this row.
        exoFactory?.initPlayerView(videoLayout, null, progressBar, timeBar, imgCover, link, "m3u8", dataInfo.cameraOrientation)
        exoFactory?.setVideoUUID(dataInfo.videoUUID, dataInfo.videoSharedUUID)
        // Turns off auto-play, so the stream is only prepared here.
        exoFactory?.setAutoPlay(false)

        exoFactory?.initializePlayer(object : ExoLiveStreamingFactory.PlayPauseListener {
            override fun onPlayed() {
                // Reports the position bound in bindData, not the position the factory keeps.
                onFeaturesClickListener?.onVideoStartPlaying(itemPosition)
            }

            override fun onPaused() {
            }
        })
        // Reads the player and its view only after initializePlayer; currentActivePlayerView is
        // static, so it is shared by every row.
        playerLiveStream = exoFactory?.getPlayer()
        EventAdapter.currentActivePlayerView = exoFactory?.playerView
    }

    private fun releaseLiveStream() {
        exoFactory?.releaseLiveStream()
    }

    fun setViews(views: Int) {
        // Changes only the label; dataInfo.countOfViews keeps its value, so a later increaseView
        // counts from that value.
        tvNumberViews.text = views.toString()
    }

    fun showLiveStreamActivity(
        linkLiveStream: String,
        videoUUID: String,
        name: String,
        avatar: String,
        cameraOrientation: GetListClosedEventResponse.CameraOrientation
    ) {
        val i = Intent(
            context,
            LiveViewingActivity::class.java
        )
        // These keys must match the names LiveViewingActivity reads; the video UUID is sent under
        // "videoShareUUID".
        i.putExtra("link", linkLiveStream)
        i.putExtra("username", name)
        i.putExtra("profileImageUrl", avatar)
        i.putExtra("videoShareUUID", videoUUID)
        i.putExtra("CAMERA_ORIENTATION", cameraOrientation)
        context.startActivity(i)
    }

    interface OnLiveStreamIsPlayingListener {
        fun onPlaying(position: Int)
    }
}
