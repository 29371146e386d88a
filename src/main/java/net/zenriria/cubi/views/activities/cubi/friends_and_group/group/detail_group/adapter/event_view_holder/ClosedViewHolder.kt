/*
 * Renders one closed event in a RecyclerView row: its title, a time range, a make-video section
 * that follows the event's makingStatus, and a collapsible nested list of uploaded videos.
 * bindData is the single entry point and must run before any tap is handled. It builds a fresh
 * nested adapter, fills the text, sets the visibilities, and attaches click listeners that forward
 * to the EventAdapter.OnFeaturesClickListener passed in. The expanded state is kept on the data
 * item, not on the holder. The playback and click hooks inherited from the base holder do nothing
 * here.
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
import java.util.Locale
import net.zenriria.cubi.R
import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse
import net.zenriria.cubi.ui.utils.DividerItemDecoration
import net.zenriria.cubi.ui.utils.WrapContentLinearLayoutManager
import net.zenriria.cubi.utils.common.DateTimeUtils
import net.zenriria.cubi.utils.common.ImageHelper
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.EventAdapter
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.VideoUploadedEventAdapter

/**
 * Binds one GetListClosedEventResponse.OnClosedEvent into the row's views; the view references are
 * looked up once per holder and reused on every bind.
 */
class ClosedViewHolder(val view: View) : BaseEventViewHolder(view) {
    val tvEventName = view.findViewById<TextView>(R.id.tvEventName)
    val tvEventTimeDuration = view.findViewById<TextView>(R.id.tvEventTimeDuration)
    val layoutMakeVideo = view.findViewById<RelativeLayout>(R.id.layoutMakeVideo)
    val lstVideoUploaded = view.findViewById<RecyclerView>(R.id.lstVideoUploaded)
    val btnToolTipMake = view.findViewById<ImageButton>(R.id.btnToolTipMake)
    val btnCollapse = view.findViewById<ImageButton>(R.id.btnCollapse)
    val layoutMakingVideo = view.findViewById<RelativeLayout>(R.id.layoutMakingVideo)
    val imgThumbnailMaking = view.findViewById<ImageView>(R.id.imgThumbnailMaking)
    val layoutMakeVideoSuccess = view.findViewById<RelativeLayout>(R.id.layoutMakeVideoSuccess)

    private val TAG: String
        get() = "Other"
    /**
     * initListVideo replaces this with a new instance on every bind; the getter and setter below
     * expose whichever instance is current.
     */
    private var adapterListVideo: VideoUploadedEventAdapter? = null

    init {
        setItemClickListener(object : BaseViewHolder.ItemClickListener {
            override fun onClick(v: View?, pos: Int, isLongClick: Boolean) {}
        })
    }

    override fun bindData(
        dataInfo: GetListClosedEventResponse.OnClosedEvent,
        position: Int,
        onFeaturesClickListener: EventAdapter.OnFeaturesClickListener?
    ) {
        //List video onCLosed when expand
        initListVideo(onFeaturesClickListener)
        tvEventName.text = dataInfo.eventTitle
        // The range starts at the recording start when there is one and otherwise at the creation
        // time; both cases end at expiredAt, giving text in the form start ~ end.
        if (dataInfo.recordingStartedAt != null) {
            tvEventTimeDuration.text = String.format(
                Locale.getDefault(),
                "%s ~ %s",
                DateTimeUtils.convertDateTimeToLong(dataInfo.recordingStartedAt),
                DateTimeUtils.convertDateTimeToLong(dataInfo.expiredAt)
            )
        } else {
            tvEventTimeDuration.text = String.format(
                Locale.getDefault(),
                "%s ~ %s",
                DateTimeUtils.convertDateTimeToLong(dataInfo.createAt),
                DateTimeUtils.convertDateTimeToLong(dataInfo.expiredAt)
            )
        }
        // isExpand lives on the data item, so a recycled holder restores each event's own expanded
        // state and arrow direction.
        if (dataInfo.isExpand) {
            showListVideo()
            btnCollapse.setImageResource(R.drawable.ic_arrow_up)
        } else {
            hideListVideo()
            btnCollapse.setImageResource(R.drawable.ic_arrow_down)
        }
        tvEventName.setOnClickListener { onFeaturesClickListener?.onEventNameClick(dataInfo.eventUUID!!) }
        // Forwards the row position, false, the event id, the first video's thumbnail URL and the
        // total duration converted with toInt; the eventUUID, the first video and its thumbnail
        // URL are expected to be non-null when this is tapped.
        layoutMakeVideo.setOnClickListener {
            onFeaturesClickListener?.onClickMakeVideo(
                position,
                false,
                dataInfo.eventUUID!!,
                dataInfo.eventVideos!![0].thumbnailS3PresignedURL!!,
                dataInfo.getTotalDurationVideo().toInt()
            )
        }
        btnToolTipMake.setOnClickListener {
            onFeaturesClickListener?.onTooltipClick(
                btnToolTipMake
            )
        }
        // The branch reads the flag before it is flipped: with isExpand false, a tap shows the
        // list and the up arrow, then sets isExpand to true.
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
        // For a status value that matches no branch, the three make-video layouts keep the
        // visibility they had from this holder's previous bind.
        when (dataInfo.makingStatus) {
            GetListClosedEventResponse.OnClosedEvent.MAKING_STATUS_CAN_NOT_MAKE -> hideFeatureMakeVideo()
            GetListClosedEventResponse.OnClosedEvent.MAKING_STATUS_NO_MAKING -> showFeatureMakeVideo()
            GetListClosedEventResponse.OnClosedEvent.MAKING_STATUS_MAKING -> {
                showFeatureMakeVideo()
                showLayoutMakingVideo(dataInfo.eventVideos!![0].thumbnailS3PresignedURL!!)
            }
            GetListClosedEventResponse.OnClosedEvent.MAKING_STATUS_MAKE_SUCCESS -> {
                showFeatureMakeVideo()
                showLayoutMakingSuccess()
            }
        }
        // This runs after the status branch, so it has the last say on btnCollapse: with no videos
        // the button ends invisible even when showFeatureMakeVideo made it visible, and the list
        // stays hidden whatever isExpand says.
        if (dataInfo.eventVideos != null && dataInfo.eventVideos!!.size > 0) {
            isExpandable(true)
            lstVideoUploaded.visibility = if (dataInfo.isExpand) View.VISIBLE else View.GONE
        } else {
            isExpandable(false)
            lstVideoUploaded.visibility = View.GONE
        }
        // Fills the adapter created at the start of this bind; a null video list is passed on
        // unchanged.
        addNewSourceVideo(dataInfo.eventVideos)
    }

    /**
     * The playback, view-count and click hooks from the base holder do nothing for a closed event;
     * all interaction goes through the per-view listeners set in bindData.
     */
    override fun pauseVideo() {}

    override fun playVideo(): Boolean {
        return false
    }

    override fun releaseVideo() {}
    override fun clear() {}

    override fun increaseView() {}

    override fun onClick(view: View?) {}
    override fun onLongClick(view: View?): Boolean {
        return false
    }

    override fun setItemClickListener(clickListener: BaseViewHolder.ItemClickListener?) {}

    fun getAdapterListVideo(): VideoUploadedEventAdapter? {
        return adapterListVideo
    }

    fun setAdapterListVideo(adapterListVideo: VideoUploadedEventAdapter?) {
        this.adapterListVideo = adapterListVideo
    }

    /**
     * Called from bindData, so the animator is attached again on each bind; the decoration is added once.
     */
    private fun initListVideo(onFeaturesClickListener: EventAdapter.OnFeaturesClickListener?) {
        // Each bind gets a fresh adapter, so the nested list never shows videos left over from the
        // event this holder displayed before.
        adapterListVideo = VideoUploadedEventAdapter(view.context)
        adapterListVideo?.onThumbnailClickListener = object :
            VideoUploadedEventAdapter.OnThumbnailClickListener {
            // Passes the tapped item on first, then asks the listener to release the live stream.
            override fun onThumbnailClick(info: GetListClosedEventResponse.OnClosedEvent) {
                onFeaturesClickListener?.onThumbnailImageClick(info)
                onFeaturesClickListener?.onReleaseLiveStream()
            }
        }
        adapterListVideo?.onProfileClickListener = object :
            VideoUploadedEventAdapter.OnProfileClickListener {
            override fun onProfileClick() {
                onFeaturesClickListener?.onProfileClick()
            }
        }
        val manager = WrapContentLinearLayoutManager(view.context)
        lstVideoUploaded.layoutManager = manager
        val itemDecoration: RecyclerView.ItemDecoration = DividerItemDecoration(
            ContextCompat.getDrawable(
                view.context,
                R.drawable.divider_drawable
            )
        )
        // itemDecorationCount is zero only on the first bind of this RecyclerView, because nothing
        // here removes decorations.
        if (lstVideoUploaded.itemDecorationCount == 0) {
            lstVideoUploaded.addItemDecoration(itemDecoration)
        }
        lstVideoUploaded.itemAnimator = DefaultItemAnimator()
        lstVideoUploaded.adapter = adapterListVideo
    }

    private fun addNewSourceVideo(newSource: ArrayList<GetListClosedEventResponse.OnClosedEvent>?) {
        adapterListVideo?.addNewSource(newSource)
    }

    private fun showListVideo() {
        lstVideoUploaded.visibility = View.VISIBLE
    }

    private fun hideListVideo() {
        lstVideoUploaded.visibility = View.GONE
    }

    /**
     * INVISIBLE, unlike GONE, keeps the button's space in the layout when the event has no videos.
     */
    private fun isExpandable(expandable: Boolean) {
        if (expandable) {
            btnCollapse.visibility = View.VISIBLE
        } else {
            btnCollapse.visibility = View.INVISIBLE
        }
    }

    /**
     * Used when the event cannot be made into a video; it hides all three make-video states but
     * leaves btnCollapse as it was.
     */
    private fun hideFeatureMakeVideo() {
        layoutMakeVideo.visibility = View.GONE
        layoutMakingVideo.visibility = View.GONE
        layoutMakeVideoSuccess.visibility = View.GONE
    }

    /**
     * The idle make state: of the three layouts only layoutMakeVideo shows. It also shows
     * btnCollapse, which bindData may hide again through isExpandable.
     */
    private fun showFeatureMakeVideo() {
        layoutMakeVideo.visibility = View.VISIBLE
        btnCollapse.visibility = View.VISIBLE
        layoutMakingVideo.visibility = View.GONE
        layoutMakeVideoSuccess.visibility = View.GONE
    }

    /**
     * This is public, unlike the other state switches, so it can be called outside bindData; it
     * shows only the in-progress layout and loads the given thumbnail URL into imgThumbnailMaking
     * with the image placeholder type.
     */
    fun showLayoutMakingVideo(linkThumbnail: String) {
        layoutMakingVideo.visibility = View.VISIBLE
        layoutMakeVideo.visibility = View.GONE
        layoutMakeVideoSuccess.visibility = View.GONE
        ImageHelper.loadImage(
            view.context,
            imgThumbnailMaking,
            linkThumbnail,
            ImageHelper.PlaceHolderType.IMAGE
        )
    }

    /**
     * The success state: of the three make-video layouts only layoutMakeVideoSuccess is visible.
     */
    private fun showLayoutMakingSuccess() {
        layoutMakingVideo.visibility = View.GONE
        layoutMakeVideo.visibility = View.GONE
        layoutMakeVideoSuccess.visibility = View.VISIBLE
    }
}
