/*
 * Binds one ongoing event row in a group's event list: it fills in the title and end time, then
 * decides which join, make-video and uploaded-video views show, and forwards every tap to the
 * adapter's OnFeaturesClickListener. bindData first builds a fresh nested
 * VideoUploadedEventAdapter, then applies visibility in a fixed order (expand state, making
 * status, video presence), so later calls override earlier ones on shared views such as the
 * collapse button and the video list. The expand flag lives on the data object, so it survives
 * rebinding and recycling.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import net.zenriria.cubi.R
import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse
import net.zenriria.cubi.ui.utils.DividerItemDecoration
import net.zenriria.cubi.ui.utils.WrapContentLinearLayoutManager
import net.zenriria.cubi.utils.common.DateTimeUtils
import net.zenriria.cubi.utils.common.ImageHelper
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.EventAdapter
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.VideoUploadedEventAdapter

class OnGoingViewHolder(val view: View) : BaseEventViewHolder(view) {
    val tvEventName = view.findViewById<TextView>(R.id.tvEventName)
    /**
     * Holds the "until" text built from the event's expiry time.
     */
    val tvEventTimeEnd = view.findViewById<TextView>(R.id.tvEventTimeDuration)
    val btnCollapse = view.findViewById<ImageButton>(R.id.btnCollapse)
    val layoutJoinEvent = view.findViewById<RelativeLayout>(R.id.layoutJointEvent)
    val layoutJoinEventLong = view.findViewById<RelativeLayout>(R.id.layoutJointEventLong)
    val tvJoin = view.findViewById<TextView>(R.id.tvJoin)
    val tvJoinLong = view.findViewById<TextView>(R.id.tvJoinLong)
    val btnTooltipJoinLong = view.findViewById<ImageButton>(R.id.btnToolTipJoinLong)
    val layoutMakeVideo = view.findViewById<RelativeLayout>(R.id.layoutMakeVideo)
    val lstVideoUploaded = view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.lstVideoUploaded)
    val layoutSplitButton = view.findViewById<View>(R.id.layoutSplitButton)
    val btnToolTip = view.findViewById<ImageButton>(R.id.btnToolTipMake)
    val layoutMakingVideo = view.findViewById<RelativeLayout>(R.id.layoutMakingVideo)
    val imgThumbnailMaking = view.findViewById<ImageView>(R.id.imgThumbnailMaking)
    val layoutMakeVideoSuccess = view.findViewById<RelativeLayout>(R.id.layoutMakeVideoSuccess)

    /**
     * Replaced with a new adapter on every bindData call, so a recycled holder never keeps the
     * previous event's videos.
     */
    var adapterVideoUploaded: VideoUploadedEventAdapter? = null

    override fun releaseVideo() {

    }

    /**
     * Returns false because this row type does no playback of its own.
     */
    override fun playVideo(): Boolean {
        return false
    }

    override fun pauseVideo() {

    }

    override fun increaseView() {

    }

    override fun bindData(
        dataInfo: GetListClosedEventResponse.OnClosedEvent,
        position: Int,
        onFeaturesClickListener: EventAdapter.OnFeaturesClickListener?
    ) {
        // Runs first so the nested list has an adapter before addNewSource is called further down.
        initListVideoUpLoaded(onFeaturesClickListener)
        tvEventName.text = dataInfo.eventTitle
        tvEventTimeEnd.text = tvEventName.context.getString(
            R.string.until_at, DateTimeUtils.convertDateTimeToLong(
                dataInfo.expiredAt
            )
        )
        // This first pass can be overridden by the later blocks, for example when the event has no
        // videos.
        if (dataInfo.isExpand) {
            showListVideo()
            btnCollapse.setImageResource(R.drawable.ic_arrow_up)
        } else {
            hideListVideo()
            btnCollapse.setImageResource(R.drawable.ic_arrow_down)
        }

        // Any status other than these four leaves the make-video layouts as the previous bind left
        // them.
        when (dataInfo.makingStatus) {
            GetListClosedEventResponse.OnClosedEvent.MAKING_STATUS_CAN_NOT_MAKE -> {
                hideFeatureMakeVideo()
            }
            GetListClosedEventResponse.OnClosedEvent.MAKING_STATUS_NO_MAKING -> {
                showFeatureMakeVideo()
            }
            GetListClosedEventResponse.OnClosedEvent.MAKING_STATUS_MAKING -> {
                showFeatureMakeVideo()
                // Expects eventVideos to hold at least one item with a thumbnail URL; the first
                // video's thumbnail is shown while the video is being made.
                showLayoutMakingVideo(dataInfo.eventVideos!![0].thumbnailS3PresignedURL!!)
            }
            GetListClosedEventResponse.OnClosedEvent.MAKING_STATUS_MAKE_SUCCESS -> {
                showFeatureMakeVideo()
                showLayoutMakingSuccess()
            }
        }
        // Runs after the status block so it wins on the collapse button and the list. Example:
        // NO_MAKING with no videos and isExpand true makes the list visible three times, then
        // showFeatureJoinLongTitle sets it GONE and isExpandable(false) makes the button
        // invisible.
        if (!dataInfo.eventVideos.isNullOrEmpty()) {
            isExpandable(true)
            showFeatureJoinShortTitle()
            // showFeatureJoinShortTitle always makes the list visible, so a collapsed row must
            // hide it again here.
            if (!dataInfo.isExpand) hideListVideo()
        } else {
            isExpandable(false)
            showFeatureJoinLongTitle()
        }
        adapterVideoUploaded?.addNewSource(dataInfo.eventVideos)

        tvEventName.setOnClickListener {
            onFeaturesClickListener?.onEventNameClick(dataInfo.eventUUID!!)
        }

        // Reads the flag before flipping it: an expanded row collapses with a down arrow, and the
        // flag is then stored as false for later binds.
        btnCollapse.setOnClickListener {
            if (dataInfo.isExpand) {
                hideListVideo()
                btnCollapse.setImageResource(R.drawable.ic_arrow_down)
            } else {
                showListVideo()
                btnCollapse.setImageResource(R.drawable.ic_arrow_up)
            }
            dataInfo.isExpand = !dataInfo.isExpand
        }

        // Both join layouts send the same event, so only one of them needs to be visible at a
        // time.
        layoutJoinEvent.setOnClickListener {
            onFeaturesClickListener?.onClickJoin(dataInfo)
        }

        layoutJoinEventLong.setOnClickListener {
            onFeaturesClickListener?.onClickJoin(dataInfo)
        }
        layoutMakeVideo.setOnClickListener {
            // Uses the same first-video thumbnail as the making state, with the total duration
            // converted by toInt().
            onFeaturesClickListener?.onClickMakeVideo(
                position,
                true,
                dataInfo.eventUUID!!,
                dataInfo.eventVideos!![0].thumbnailS3PresignedURL!!,
                dataInfo.getTotalDurationVideo().toInt()
            )
        }

        btnToolTip.setOnClickListener {
            onFeaturesClickListener?.onTooltipMakeClick(btnToolTip)
        }

        btnTooltipJoinLong.setOnClickListener {
            onFeaturesClickListener?.onTooltipJointClick(btnTooltipJoinLong)
        }

    }

    override fun setItemClickListener(clickListener: BaseViewHolder.ItemClickListener?) {

    }

    override fun clear() {

    }

    private fun getTAG(): String {
        return "Other"
    }

    override fun onClick(v: View?) {

    }

    override fun onLongClick(v: View?): Boolean {
        return false
    }

    /**
     * Wires the nested adapter's thumbnail and profile taps up to the outer listener and sets up
     * the vertical list.
     */
    private fun initListVideoUpLoaded(onFeaturesClickListener: EventAdapter.OnFeaturesClickListener?) {
        adapterVideoUploaded = VideoUploadedEventAdapter(view.context)
        adapterVideoUploaded?.onThumbnailClickListener = object :
            VideoUploadedEventAdapter.OnThumbnailClickListener {
            override fun onThumbnailClick(info: GetListClosedEventResponse.OnClosedEvent) {
                // After a thumbnail tap, onReleaseLiveStream is called right after the thumbnail
                // callback, in that order.
                onFeaturesClickListener?.onThumbnailVideoClick(info)
                onFeaturesClickListener?.onReleaseLiveStream()
            }

        }
        adapterVideoUploaded?.onProfileClickListener = object :
            VideoUploadedEventAdapter.OnProfileClickListener {
            override fun onProfileClick() {
                onFeaturesClickListener?.onProfileClick()
            }

        }
        val layoutManagerVideoUploaded = WrapContentLinearLayoutManager(view.context)
        layoutManagerVideoUploaded.orientation = RecyclerView.VERTICAL
        lstVideoUploaded.adapter = adapterVideoUploaded
        lstVideoUploaded.layoutManager = layoutManagerVideoUploaded
        val dividerDrawable = ContextCompat.getDrawable(view.context, R.drawable.divider_drawable)
        // A recycled holder reaches this on every bind, and the check stops dividers from stacking
        // up on the same RecyclerView.
        if (lstVideoUploaded.itemDecorationCount == 0) {
            lstVideoUploaded.addItemDecoration(DividerItemDecoration(dividerDrawable))
        }
        lstVideoUploaded.itemAnimator = DefaultItemAnimator()
    }

    fun showListVideo() {
        lstVideoUploaded.visibility = View.VISIBLE
    }

    fun hideListVideo() {
        lstVideoUploaded.visibility = View.GONE
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout when there is nothing to
     * expand.
     */
    fun isExpandable(expandable: Boolean) {
        if (expandable) {
            btnCollapse.visibility = View.VISIBLE
        } else {
            btnCollapse.visibility = View.INVISIBLE
        }
    }

    /**
     * Used when videos exist, together with a visible list; bindData may hide the list again
     * afterwards.
     */
    fun showFeatureJoinShortTitle() {
        lstVideoUploaded.visibility = View.VISIBLE
        layoutJoinEvent.visibility = View.VISIBLE
        layoutJoinEventLong.visibility = View.GONE
    }

    /**
     * Used when there are no videos: the list is hidden and the long join layout replaces the
     * short one.
     */
    fun showFeatureJoinLongTitle() {
        lstVideoUploaded.visibility = View.GONE
        layoutJoinEvent.visibility = View.GONE
        layoutJoinEventLong.visibility = View.VISIBLE
    }

    /**
     * Hides all make-video states, including the split between the two buttons.
     */
    fun hideFeatureMakeVideo() {
        layoutMakeVideo.visibility = View.GONE
        layoutSplitButton.visibility = View.GONE
        layoutMakingVideo.visibility = View.GONE
        layoutMakeVideoSuccess.visibility = View.GONE
    }

    /**
     * Resets the view to the "make" state; the making and success helpers switch from here to
     * their own layout.
     */
    fun showFeatureMakeVideo() {
        layoutMakeVideo.visibility = View.VISIBLE
        btnCollapse.visibility = View.VISIBLE
        lstVideoUploaded.visibility = View.VISIBLE
        layoutMakingVideo.visibility = View.GONE
        layoutMakeVideoSuccess.visibility = View.GONE
        layoutSplitButton.visibility = View.VISIBLE
    }

    /**
     * Shows only the making layout and loads the thumbnail through ImageHelper with the image
     * placeholder type.
     */
    fun showLayoutMakingVideo(linkThumbnail: String) {
        layoutMakingVideo.visibility = View.VISIBLE
        layoutMakeVideo.visibility = View.GONE
        layoutMakeVideoSuccess.visibility = View.GONE
        ImageHelper
            .loadImage(
                view.context,
                imgThumbnailMaking,
                linkThumbnail,
                ImageHelper.PlaceHolderType.IMAGE
            )
    }

    /**
     * The make button stays hidden once a video has been made, so onClickMakeVideo cannot be
     * triggered in this state.
     */
    fun showLayoutMakingSuccess() {
        layoutMakingVideo.visibility = View.GONE
        layoutMakeVideo.visibility = View.GONE
        layoutMakeVideoSuccess.visibility = View.VISIBLE
    }
}
