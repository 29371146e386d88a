/*
 * Shows a group's event timeline in a RecyclerView, picking one of five row kinds per item from
 * the item's mode, on-air, ongoing and event flags. A null entry in the list is the load-more
 * footer, managed by addItemLoading and removeItemLoading. When events arrive through addNewSource
 * or addData, each one's making status is worked out from its eventMake flag and the supplied
 * VideoMaking list. Bound holders get onFeaturesClickListener, receive pause on detach and release
 * on recycle, and are refreshed through the per-position update methods. A make-success status is
 * switched back to idle by a delayed Handler post.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.exoplayer2.ui.PlayerView

import net.zenriria.cubi.R
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter
import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.base.recyclerview.LoadingViewHolder
import net.zenriria.cubi.data.database.model.VideoMaking
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse.OnClosedEvent
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse.OnClosedEvent.Companion.MAKING_STATUS_CAN_NOT_MAKE
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse.OnClosedEvent.Companion.MAKING_STATUS_MAKE_SUCCESS
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse.OnClosedEvent.Companion.MAKING_STATUS_MAKING
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse.OnClosedEvent.Companion.MAKING_STATUS_NO_MAKING
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.BaseEventViewHolder
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.ClosedViewHolder
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.LiveInGroupTimeLineViewHolder
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.OnGoingViewHolder
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder.VideoUploadedViewHolder

/**
 * listVideoMaking is read again on every addNewSource and addData call, so making entries added to
 * it later only affect events loaded after that.
 */
class EventAdapter(
    val context: Context,
    private val listVideoMaking: ArrayList<VideoMaking>
) :
    BaseRecyclerViewAdapter(context) {

    companion object {
        const val VIEW_TYPE_ON_GOING = 0
        const val VIEW_TYPE_CLOSED = 1
        const val VIEW_TYPE_VIDEO_UPLOADED = 2
        const val VIEW_TYPE_LOADING_MORE = 3
        const val VIEW_TYPE_LIVESTREAM_ON_AIR = 4
        const val VIEW_TYPE_VIDEO_LIVESTREAM = 5
        /**
         * These companion fields are shared by every EventAdapter instance in the process; they
         * start out empty, -1 and null, and this class never reads or writes them.
         */
        var playersNotReleased = HashSet<Int>()
        var currentActivePlayerPosition: Int = -1

        var currentActivePlayerView: PlayerView? = null
    }
    /**
     * onCreateViewHolder inflates its own layout for each view type, so this value is not used
     * when building rows here.
     */
    override fun setLayoutId(): Int {
        return R.layout.item_closed_event
    }

    var onFeaturesClickListener: OnFeaturesClickListener? = null
    /**
     * Null entries stand for the loading footer; getData hands out this same list, not a copy.
     */
    internal val data = ArrayList<OnClosedEvent?>()

    /**
     * The order of checks decides overlaps: a "LIVE" item whose isOnGoing is true still becomes
     * VIDEO_LIVESTREAM when onAir is null or false, and a non-live item with both isOnGoing and
     * event true is ON_GOING.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            data[position] == null -> VIEW_TYPE_LOADING_MORE

            data[position]?.mode == "LIVE" -> {
                if (data[position]?.onAir == true) {
                    VIEW_TYPE_LIVESTREAM_ON_AIR
                } else {
                    VIEW_TYPE_VIDEO_LIVESTREAM
                }
            }

            data[position]?.isOnGoing == true -> {
                VIEW_TYPE_ON_GOING
            }
            data[position]?.event == true -> {
                VIEW_TYPE_CLOSED
            }
            else -> {
                VIEW_TYPE_VIDEO_UPLOADED
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        when (viewType) {
            VIEW_TYPE_ON_GOING -> {
                val view = LayoutInflater
                    .from(context).inflate(R.layout.item_on_going_event, parent, false)
                return OnGoingViewHolder(view)
            }

            VIEW_TYPE_CLOSED -> {
                val view = LayoutInflater
                    .from(context).inflate(R.layout.item_closed_event, parent, false)
                return ClosedViewHolder(view)
            }

            VIEW_TYPE_VIDEO_UPLOADED -> {
                val view = LayoutInflater
                    .from(context).inflate(R.layout.item_event_group_video_uploaded, parent, false)
                return VideoUploadedViewHolder(view)
            }

            // Both livestream kinds use one holder class and reuse the uploaded-video layout.
            VIEW_TYPE_LIVESTREAM_ON_AIR, VIEW_TYPE_VIDEO_LIVESTREAM -> {
                val view = LayoutInflater
                    .from(context).inflate(R.layout.item_event_group_video_uploaded, parent, false)
                return LiveInGroupTimeLineViewHolder(view)
            }

            else -> {
                // From getItemViewType the only type that reaches this branch is
                // VIEW_TYPE_LOADING_MORE.
                val view = LayoutInflater
                    .from(context).inflate(R.layout.item_loading_recyclerview, parent, false)
                return LoadingViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Resetting this on every bind makes a holder that was earlier marked non-recyclable
        // recyclable again.
        holder.setIsRecyclable(true)
        if (holder is BaseEventViewHolder) {
            // The footer row is null and its holder is not a BaseEventViewHolder, so nothing is
            // bound for it.
            data[position]?.let {
                holder.bindData(it, position, onFeaturesClickListener)
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        if (holder is BaseEventViewHolder) {
            // Release happens only on recycle; a row that is just detached keeps its player, which
            // is paused below.
            holder.releaseVideo()
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is BaseEventViewHolder) {
            holder.pauseVideo()
        }
    }

    fun isEmpty(): Boolean {
        return data.isEmpty()
    }

    /**
     * The passed objects are changed in place. eventMake false gives CAN_NOT_MAKE, while true or
     * null gives NO_MAKING, and a UUID found in listVideoMaking overrides either one with MAKING.
     */
    fun addNewSource(newSource: ArrayList<OnClosedEvent>) {
        newSource.forEach { onClosedEvent ->
            if (onClosedEvent.eventMake == false)
                onClosedEvent.makingStatus = MAKING_STATUS_CAN_NOT_MAKE
            else
                onClosedEvent.makingStatus = MAKING_STATUS_NO_MAKING

            listVideoMaking.forEach {
                if (it.eventUUID == onClosedEvent.eventUUID) {
                    onClosedEvent.makingStatus = MAKING_STATUS_MAKING
                }
            }
        }
        // This replaces everything, including any loading footer, and redraws all rows.
        data.clear()
        data.addAll(newSource)
        notifyDataSetChanged()
    }

    fun addData(listEvent: ArrayList<OnClosedEvent>) {
        // The start index is taken before appending, so with 10 entries and 5 new events rows 10
        // to 14 are reported as inserted.
        val positionStart = data.size
        listEvent.forEach { data ->
            if (data.eventMake == false)
                data.makingStatus = MAKING_STATUS_CAN_NOT_MAKE
            else
                data.makingStatus = MAKING_STATUS_NO_MAKING

            listVideoMaking.forEach {
                if (it.eventUUID == data.eventUUID) {
                    data.makingStatus = MAKING_STATUS_MAKING
                }
            }
        }
        this.data.addAll(listEvent)
        notifyItemRangeInserted(positionStart, listEvent.size)
    }

    fun getData(): ArrayList<OnClosedEvent?> {
        return data
    }

    fun addItemLoading() {
        // This adds no footer to an empty list and never adds a second one.
        if (isEmpty() || data[this.data.size - 1] == null) return
        data.add(null)
        notifyItemInserted(this.data.size - 1)
    }

    fun removeItemLoading() {
        if (isEmpty() || data[this.data.size - 1] != null) return
        data.removeAt(this.data.size - 1)
        // After removeAt the size equals the removed index: with 11 entries, index 10 is removed
        // and 10 is reported.
        notifyItemRemoved(this.data.size)
    }

    fun removeItemAtPosition(position: Int) {
        data.removeAt(position)
        notifyItemRemoved(position)
    }

    fun updateCommentAtPosition(position: Int, newSizeComment: Int) {
        data[position]?.countOfComments = newSizeComment
        // A non-null payload lets the default item animator rebind the same holder instead of
        // cross-fading to a new one.
        notifyItemChanged(position, Any())
    }

    /**
     * This flips the like flag and moves the count by one in the matching direction. like true
     * with 5 likes becomes false with 4, and null fields are read as false and 0, giving true with
     * 1.
     */
    fun updateLikeAt(position: Int) {
        val oldStatus = data[position]?.like ?: false
        var oldNumberOfLike = data[position]?.countOfLikes ?: 0
        data[position]?.like = !oldStatus
        if (oldStatus) {
            oldNumberOfLike--
            data[position]?.countOfLikes = oldNumberOfLike
        } else {
            oldNumberOfLike++
            data[position]?.countOfLikes = oldNumberOfLike
        }
        notifyItemChanged(position, Any())
    }

    fun updateFollowing(userUUID: String, asValue: Boolean) {
        // The lock only excludes other code that also synchronizes on this list; every row owned
        // by that user is changed and notified.
        synchronized(data) {
            findItemByUserUUID(userUUID).forEach { pos ->
                data[pos]?.let {
                    it.follow = asValue
                    notifyItemChanged(pos, Unit)
                }
            }
        }
    }

    /**
     * Every item with this UUID is updated. The delayed reset targets the same item at its position
     * at that time, and Handler() binds to the calling thread's Looper, so this must run on a thread
     * that has one.
     */
    fun updateItemToMakingSuccess(eventUUID: String) {
        data.forEachIndexed { index, onClosedEvent ->
            if (onClosedEvent?.eventUUID == eventUUID) {
                data[index]?.makingStatus = MAKING_STATUS_MAKE_SUCCESS
                notifyItemChanged(index)

                // Return the item to the idle state after the success state has been shown
                Handler().postDelayed({
                    // If addNewSource replaced the list with new objects in the meantime, this
                    // identity lookup finds nothing and the new item keeps its status.
                    val currentIndex = data.indexOfFirst { it === onClosedEvent }
                    if (currentIndex >= 0) {
                        data[currentIndex]?.makingStatus = MAKING_STATUS_NO_MAKING
                        notifyItemChanged(currentIndex)
                    }
                }, 3000)
            }
        }
    }

    fun updateItemToMakingFail(eventUUID: String) {
        data.forEachIndexed { index, onClosedEvent ->
            if (onClosedEvent?.eventUUID == eventUUID) {
                // Failure goes straight back to NO_MAKING, with no delayed step.
                data[index]?.makingStatus = MAKING_STATUS_NO_MAKING
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Indices come back in ascending order; footer rows never match because their user UUID reads
     * as null.
     */
    private fun findItemByUserUUID(userUUID: String): List<Int> {
        val foundedList = ArrayList<Int>()
        data.forEachIndexed { index, item ->
            if (item?.userUUID == userUUID) foundedList.add(index)
        }
        return foundedList
    }

    /**
     * The host supplies this through onFeaturesClickListener, and bindData passes it to each event
     * holder, which forwards row taps to it.
     */
    interface OnFeaturesClickListener {
        fun onClickMakeVideo(
            position: Int,
            isOnGoing: Boolean,
            eventUUID: String,
            thumbnail: String,
            totalDuration: Int
        )

        fun onClickJoin(event: OnClosedEvent)
        fun onProfileClick()
        fun onEventNameClick(eventUUID: String)
        fun onLocationClick(dataInfo: OnClosedEvent)
        fun onVideoUploadedClick(
            viewHolder: VideoUploadedViewHolder,
            videoInfo: OnClosedEvent
        )

        fun onTooltipClick(view: View)
        fun onTooltipMakeClick(view: View)
        fun onTooltipJointClick(view: View)
        fun onReleaseLiveStream()
        fun onThumbnailVideoClick(info: OnClosedEvent)
        fun onThumbnailImageClick(videoInfo: OnClosedEvent)
        fun onUserFollowerToggleClick(
            posAt: Int,
            posId: String,
            userUUID: String,
            hasFollowed: Boolean
        )

        /**
         * Holders report which row started playback; the adapter itself does not use the companion
         * player fields for this.
         */
        fun onVideoStartPlaying(position: Int)
        fun onFullScreenVideoClick(videoInfo: OnClosedEvent, position: Int)
        /**
         * oldStatus is the state before the tap; updateLikeAt is the adapter's way to flip it
         * locally and adjust the count.
         */
        fun onLikeClick(oldStatus: Boolean, videoUUID: String, videoShareUUID: String, position: Int)
        fun onCommentClick(videoShareUUID: String, position: Int, autoShowKeyboard: Boolean)
        fun onOptionsVideoClick(videoInfo: OnClosedEvent, position: Int)
    }
}
