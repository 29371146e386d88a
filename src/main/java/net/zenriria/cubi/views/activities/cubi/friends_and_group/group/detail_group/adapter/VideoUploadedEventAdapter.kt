/*
 * Lists closed-event videos, each row showing a thumbnail, the uploader's avatar and name, the
 * video duration and the upload time. Rows are drawn from a private list that addNewSource
 * replaces. Thumbnail taps go to the OnThumbnailClickListener, while avatar and name taps publish
 * the uploader's UUID on RxBus. Both thumbnail and avatar taps also call the
 * OnProfileClickListener.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import net.zenriria.cubi.R
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse
import net.zenriria.cubi.utils.common.DateTimeUtils
import net.zenriria.cubi.utils.common.ImageHelper
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent

class VideoUploadedEventAdapter(val context: Context) :
    RecyclerView.Adapter<VideoUploadedEventAdapter.ViewHolder>() {

    /**
     * addNewSource clears and refills this list as one synchronized step.
     */
    private val data = arrayListOf<GetListClosedEventResponse.OnClosedEvent>()

    var onThumbnailClickListener: OnThumbnailClickListener? = null
    var onProfileClickListener: OnProfileClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_video_uploaded_event, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val videoUploaded = data[position]
        ImageHelper.loadImage(
            context,
            holder.imgThumbnail,
            videoUploaded.thumbnailS3PresignedURL,
            ImageHelper.PlaceHolderType.IMAGE
        )

        ImageHelper.loadImage(
            context,
            holder.imgAvatar,
            videoUploaded.profileImageUrl,
            ImageHelper.PlaceHolderType.IMAGE
        )
        holder.tvUserId.text = videoUploaded.userName
        holder.tvDuration.text = DateTimeUtils.convertDurationToString(videoUploaded.duration)
        // With a null createAt the time label is cleared, so a recycled row does not keep the
        // text it last showed.
        if (videoUploaded.createAt != null)
            holder.tvTime.text = DateTimeUtils.convertDateTimeToMedium(videoUploaded.createAt)
        else
            holder.tvTime.text = ""

        // On a thumbnail tap the listener receives this row's whole OnClosedEvent, and then the
        // profile listener is called with no arguments.
        holder.imgThumbnail.setOnClickListener {
            onThumbnailClickListener?.onThumbnailClick(videoUploaded)
            onProfileClickListener?.onProfileClick()
        }
        holder.imgAvatar.setOnClickListener {
            RxBus.publish(RxEvent.EventUserUUIDClick(videoUploaded.userUUID))
            onProfileClickListener?.onProfileClick()
        }
        // Tapping the name publishes the same user-UUID event as the avatar but does not call
        // onProfileClick.
        holder.tvUserId.setOnClickListener { RxBus.publish(RxEvent.EventUserUUIDClick(videoUploaded.userUUID)) }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val imgAvatar: CircleImageView = view.findViewById(R.id.imgAvatar)
        val imgThumbnail: ImageView = view.findViewById(R.id.imgThumbnail)
        val tvUserId: TextView = view.findViewById(R.id.tvUserId)
        val tvDuration: TextView = view.findViewById(R.id.tvDuration)
        val tvTime: TextView = view.findViewById(R.id.tvTimeFrom)
    }

    /**
     * A null list leaves the current rows unchanged, yet notifyDataSetChanged still runs, so every
     * visible row is rebound. An empty list removes all rows.
     */
    fun addNewSource(listVideoUploaded: ArrayList<GetListClosedEventResponse.OnClosedEvent>?) {
        if (listVideoUploaded != null) {
            synchronized(data) {
                data.clear()
                data.addAll(listVideoUploaded)
            }
        }
        notifyDataSetChanged()
    }

    interface OnThumbnailClickListener {
        fun onThumbnailClick(info: GetListClosedEventResponse.OnClosedEvent)
    }

    /**
     * Both thumbnail and avatar taps call this with no data, so the receiver cannot tell which one
     * was tapped.
     */
    interface OnProfileClickListener {
        fun onProfileClick()
    }
}
