/*
 * Binds one closed-event item (an uploaded video, event or live recording) into a row of the group
 * event list and owns that row's video player. bindData fills the texts, images and badges, sizes
 * the video frame from the camera orientation, and wires clicks to the adapter's
 * OnFeaturesClickListener and RxBus. It then builds a new ExoLiveStreamingFactory and caches its
 * player and player view. playVideo, pauseVideo and releaseVideo drive that cached player and keep
 * EventAdapter's shared static state (active position, active view, set of unreleased positions)
 * in step. bindData must run before increaseView or the playback calls do anything useful.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import de.hdodenhof.circleimageview.CircleImageView
import net.zenriria.cubi.R
import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.core.livestream.ExoLiveStreamingFactory
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse
import net.zenriria.cubi.ui.FollowTextView
import net.zenriria.cubi.utils.common.DateTimeUtils
import net.zenriria.cubi.utils.common.ImageHelper
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.EventAdapter
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags
import timber.log.Timber

class VideoUploadedViewHolder(val view: View) :
    BaseEventViewHolder(view) {

    val imgAvatar: CircleImageView = view.findViewById(R.id.iv_avatar)
    private val tvLocation = view.findViewById<TextView>(R.id.tv_location)
    private val tvCreateAt = view.findViewById<TextView>(R.id.tv_creatAt)
    val tvNumber = view.findViewById<TextView>(R.id.tvNumber)
    val tvUserName = view.findViewById<TextView>(R.id.tv_username)
    private val tvFollow = view.findViewById<FollowTextView>(R.id.tv_follow)
    val imgCover = view.findViewById<ImageView>(R.id.iv_cover)
    private val videoLayout = view.findViewById<FrameLayout>(R.id.video_layout)
    val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
    private val timeBar = view.findViewById<PlayerControlView>(R.id.exo_timebar_always)
    private val tvNumberLike = view.findViewById<TextView>(R.id.tv_number_likes)
    private val tvNumbserViews = view.findViewById<TextView>(R.id.tv_number_views)
    private val tvNumbserComments = view.findViewById<TextView>(R.id.tv_number_comments)
    private val btnLike = view.findViewById<LinearLayout>(R.id.btnLike)
    private val imgLike = view.findViewById<TextView>(R.id.iv_like_video)
    private val btnComment = view.findViewById<LinearLayout>(R.id.btnComment)
    private val ivPublic = view.findViewById<ImageView>(R.id.iv_public)
    private val tvLive = view.findViewById<TextView>(R.id.tvLive)
    private val tvEvent = view.findViewById<TextView>(R.id.tvEvent)
    private val tvEndLive = view.findViewById<TextView>(R.id.tvEndLive)
    private val videoContainer = view.findViewById<ConstraintLayout>(R.id.video_container)

    /**
     * Stays -1 until the first bind. The player callbacks read it when they fire, as do the
     * EventAdapter bookkeeping calls.
     */
    var itemPosition: Int = -1

    var onFeaturesClickListener: EventAdapter.OnFeaturesClickListener? = null
    /**
     * Set only in bindData, so calling increaseView on a holder that was never bound throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataInfo: GetListClosedEventResponse.OnClosedEvent
    var playerView: PlayerView? = null
    /**
     * Copied from the factory at the end of each bind. releaseVideo nulls it, so later play or
     * pause calls do nothing until the row is bound again.
     */
    var player: SimpleExoPlayer? = null
    var exoFactory: ExoLiveStreamingFactory? = null

    init {
        setItemClickListener(object : BaseViewHolder.ItemClickListener {
            override fun onClick(view: View, pos: Int, isLongClick: Boolean) {
            }
        })
    }

    override fun bindData(
        dataInfo: GetListClosedEventResponse.OnClosedEvent,
        position: Int,
        onFeaturesClickListener: EventAdapter.OnFeaturesClickListener?
    ) {
        this.dataInfo = dataInfo
        this.itemPosition = position
        this.onFeaturesClickListener = onFeaturesClickListener

        val context = getContext()
        ImageHelper.loadImage(context, imgAvatar, dataInfo.profileImageUrl, ImageHelper.PlaceHolderType.AVATAR)
        ImageHelper.loadImage(context, imgCover, dataInfo.thumbnailS3PresignedURL, ImageHelper.PlaceHolderType.IMAGE)

        // Landscape recordings get a wide frame, everything else a square one
        val cameraOrientation = dataInfo.cameraOrientation
        // Example: LANDSCAPE_RIGHT gives "16:9", while a portrait or null orientation gives "1:1".
        val dimensionRatio = if (cameraOrientation == GetListClosedEventResponse.CameraOrientation.LANDSCAPE_LEFT || cameraOrientation == GetListClosedEventResponse.CameraOrientation.LANDSCAPE_RIGHT) "16:9" else "1:1"
        // The set clones the container's current constraints so that only the ratio changes. This
        // runs on every bind because a recycled row still has the previous item's ratio.
        val cSet = ConstraintSet()
        cSet.clone(videoContainer)
        cSet.setDimensionRatio(videoLayout.id, dimensionRatio)
        cSet.applyTo(videoContainer)

        tvUserName.text = dataInfo.userName
        // When recordingStartedAt is non-null, its medium date is shown. Otherwise the elvis
        // branch falls back to createAt, since the let block itself yields Unit and never null.
        dataInfo.recordingStartedAt?.toLong()?.let {
            tvCreateAt.text = DateTimeUtils.convertDayToMedium(dataInfo.recordingStartedAt)
        } ?: tvCreateAt.apply {
            text = DateTimeUtils.convertDayToMedium(dataInfo.createAt)
        }

        // Zero counts use INVISIBLE rather than GONE, so the row layout keeps its space. The view
        // count is always shown, even when it is 0.
        if (dataInfo.countOfLikes != 0) {
            tvNumberLike.visibility = View.VISIBLE
            tvNumberLike.text = dataInfo.countOfLikes.toString()
        } else {
            tvNumberLike.visibility = View.INVISIBLE
        }
        tvNumbserViews.text = dataInfo.countOfViews.toString()
        if (dataInfo.countOfComments != 0) {
            tvNumbserComments.visibility = View.VISIBLE
            tvNumbserComments.text = dataInfo.countOfComments.toString()
        } else {
            tvNumbserComments.visibility = View.INVISIBLE
        }

        // A null userUUID is passed as an empty string.
        tvFollow.setFollow(dataInfo.follow, dataInfo.userUUID ?: "")

        this.ivPublic.visibility = View.VISIBLE
        // The enabled flag of imgLike holds the like state, and null counts as not liked. btnLike
        // reads this flag back at click time as the like type.
        imgLike.isEnabled = dataInfo.like == true
        // Without a location, the listener is cleared so a recycled row does not keep the previous
        // item's location handler.
        if (dataInfo.location.isNullOrEmpty()) {
            tvLocation.text = context.getString(R.string.title_no_location)
            tvLocation.setOnClickListener(null)
        } else {
            tvLocation.text = dataInfo.location
            tvLocation.setOnClickListener { onFeaturesClickListener?.onLocationClick(dataInfo) }
        }

        if (dataInfo.groupMemberCount > 0) {
            tvNumber.text = dataInfo.groupMemberCount.toString()
        }
        // The mode string is compared with the enum names. EVENT shows a movie icon when
        // makingVideo is set and otherwise the event badge plus the share icon. LIVE shows the
        // live badge while onAir is true and the ended badge otherwise. Any other mode hides all
        // three badges.
        if (dataInfo.mode == VideoTags.EVENT.name) {
            tvLive.visibility = View.GONE
            tvEndLive.visibility = View.GONE
            if (dataInfo.makingVideo) {
                tvEvent.visibility = View.GONE
                this@VideoUploadedViewHolder.ivPublic.setImageDrawable(context.getDrawable(R.drawable.icon_movie))
            } else {
                tvEvent.visibility = View.VISIBLE
                this@VideoUploadedViewHolder.ivPublic.setImageDrawable(context.getDrawable(R.drawable.img_share_friend))
            }
        } else if (dataInfo.mode == VideoTags.LIVE.name) {
            tvEvent.visibility = View.GONE
            if (dataInfo.onAir == true) {
                tvLive.visibility = View.VISIBLE
                tvEndLive.visibility = View.GONE
            } else {
                tvLive.visibility = View.GONE
                tvEndLive.visibility = View.VISIBLE
            }
        } else {
            tvEvent.visibility = View.GONE
            tvLive.visibility = View.GONE
            tvEndLive.visibility = View.GONE
        }

        // Both the name and the avatar publish the user UUID on RxBus before telling the listener.
        // Subscribers therefore have the UUID before the profile click is handled.
        tvUserName.setOnClickListener {
            RxBus.publish(RxEvent.EventUserUUIDClick(dataInfo.userUUID))
            onFeaturesClickListener?.onProfileClick()
        }
        imgAvatar.setOnClickListener {
            RxBus.publish(RxEvent.EventUserUUIDClick(dataInfo.userUUID))
            onFeaturesClickListener?.onProfileClick()
        }

        // The toggle fires only when userUUID is non-null. It passes the current follow state, so
        // the listener decides the new state.
        tvFollow.setOnClickListener {
            dataInfo.userUUID?.let { uuid ->
                onFeaturesClickListener?.onUserFollowerToggleClick(
                    position, dataInfo.videoUUID ?: "",
                    uuid, dataInfo.follow
                )
            }
        }
        btnLike.setOnClickListener {
            // This is read at click time, so it reflects any like-state change made to imgLike
            // after the bind.
            val likeType = imgLike.isEnabled
            onFeaturesClickListener?.onLikeClick(
                likeType,
                dataInfo.videoUUID ?: "",
                dataInfo.videoSharedUUID ?: "",
                position
            )
        }
        // The button and the comment count both open the comments for videoSharedUUID. They differ
        // only by the final flag, which is true here and false for the count.
        btnComment.setOnClickListener {
            onFeaturesClickListener?.onCommentClick(dataInfo.videoSharedUUID ?: "", position, true)
        }
        tvNumbserComments.setOnClickListener {
            onFeaturesClickListener?.onCommentClick(dataInfo.videoSharedUUID ?: "", position, false)
        }
        // A new factory is built on every bind. The cast throws ClassCastException if the item
        // view's context is not an Activity.
        exoFactory =
            ExoLiveStreamingFactory(context as Activity, object : ExoLiveStreamingFactory.InnerCallback {
                override fun play(url: String?) {
                    Timber.d("On play $url")
                }

                override fun onVideoControllerOptionClick(position: Int, playerView:PlayerView?) {
                    onFeaturesClickListener?.onOptionsVideoClick(dataInfo, position)
                }

                override fun onShowLiveStreamFullScreenClick(position: Int) {
                }

                override fun onScrollToPosition(position: Int) {
                }
            }).apply {
                setRowParent(itemView)
                setLastVideoPosition(position)
                setOnLiveStream(false)
                // Uses the presigned video URL and the cover image view. Autoplay is turned off
                // below, so playback waits for playVideo.
                initPlayerView(
                    videoLayout,
                    null,
                    progressBar,
                    timeBar,
                    imgCover,
                    dataInfo.videoFileS3PresignedURL,
                    "",
                    dataInfo.cameraOrientation
                )
                setVideoUUID(dataInfo.videoUUID, dataInfo.videoSharedUUID)
                setAutoPlay(false)
                // onPlayed marks this factory's view as the adapter's active view. It reports
                // itemPosition as read when playback starts, not the position captured at bind
                // time.
                initializePlayer(object : ExoLiveStreamingFactory.PlayPauseListener {
                    override fun onPlayed() {
                        EventAdapter.currentActivePlayerView = this@apply.playerView
                        onFeaturesClickListener?.onVideoStartPlaying(this@VideoUploadedViewHolder.itemPosition)
                    }

                    override fun onPaused() {
                    }
                })
            }
        playerView = exoFactory?.playerView
        player = exoFactory?.player
    }

    /**
     * Records this row as the active player in EventAdapter's statics and adds its position to the
     * unreleased set before starting playback. It returns true even when player is null.
     */
    override fun playVideo(): Boolean {
        Timber.d("[PLAY] position: $itemPosition [Video Uploaded] -> Change player $playerView")
        EventAdapter.currentActivePlayerPosition = itemPosition
        EventAdapter.playersNotReleased.add(itemPosition)
        EventAdapter.currentActivePlayerView = playerView
        player?.playWhenReady = true
        return true
    }

    /**
     * Only clears playWhenReady, so the player and its buffered media stay allocated.
     */
    override fun pauseVideo() {
        Timber.d("[PAUSE] position: $itemPosition [Video Uploaded] -> Change player $playerView")
        player?.playWhenReady = false
    }

    /**
     * Frees the ExoPlayer and resets the shared active position and view. This happens even if
     * another row had become active since. playerView is left as it is.
     */
    override fun releaseVideo() {
        Timber.d("[RELEASE] position: $itemPosition [Video Uploaded] -> Change player $playerView")
        player?.release()
        EventAdapter.currentActivePlayerPosition = -1
        EventAdapter.playersNotReleased.remove(itemPosition)
        player = null
        EventAdapter.currentActivePlayerView = null
    }

    override fun clear() {
    }

    override fun onClick(v: View?) {
    }

    override fun onLongClick(v: View?): Boolean {
        return false
    }

    override fun setItemClickListener(clickListener: BaseViewHolder.ItemClickListener?) {}

    /**
     * The view count goes up only when countOfLikes is non-null, and a null view count is treated
     * as 0. For example, 4 views becomes 5 and the label updates at once.
     */
    override fun increaseView() {
        dataInfo.let {
            it.countOfLikes?.let {
                dataInfo.countOfViews = (dataInfo.countOfViews ?: 0) + 1
                tvNumbserViews.text = dataInfo.countOfViews.toString()
            }
        }

    }


    /**
     * Delegates to the factory, and does nothing if no bind has created one.
     */
    fun closeFullScreen() {
        exoFactory?.closeFullscreenDialog()
    }
    fun clearPlayerLiveStream() {
        // Passes the release to the listener rather than freeing this holder's own player.
        onFeaturesClickListener?.onReleaseLiveStream()
    }
}
