/*
 * Shows a group's scheduled events as rows with a title and a formatted start time, and reports
 * row taps to an optional listener. The adapter keeps its own event list, which starts empty and
 * is replaced whole by addNewSource.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.schedule_event

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.zenriria.cubi.R
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse.Event
import net.zenriria.cubi.utils.common.DateTimeUtils

class ScheduleEventAdapter(val context: Context): RecyclerView.Adapter<ScheduleEventAdapter.ViewHolder>() {

    var onVideoEventClickListener: OnVideoEventClickListener? = null

    private val data = ArrayList<Event>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_schedule_event, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val scheduleInfo = data[position]
        holder.tvEventTitle.text = scheduleInfo.title
        // The result of DateTimeUtils.convertDateTimeToLong on startedAt fills the starts_at
        // format string.
        holder.tvTimeStart.text = context.getString(R.string.starts_at, DateTimeUtils.convertDateTimeToLong(scheduleInfo.startedAt))

        // The handler is set again on every bind, so a reused holder reports the event it now
        // shows.
        holder.layoutRoot.setOnClickListener {
            onVideoEventClickListener?.onVideoEventClick(scheduleInfo)
        }
    }

    /**
     * Clearing and then copying means later changes to the argument list do not reach the adapter.
     * Passing an empty list empties the display. notifyDataSetChanged redraws every row, since no
     * per-item change is computed.
     */
    fun addNewSource(listScheduleEvent: ArrayList<Event>) {
        data.clear()
        data.addAll(listScheduleEvent)
        notifyDataSetChanged()
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val tvEventTitle = view.findViewById<TextView>(R.id.tvEventTitle)
        val tvTimeStart = view.findViewById<TextView>(R.id.tvTimeStart)
        val layoutRoot = view.findViewById<RelativeLayout>(R.id.layoutRoot)
    }


    interface OnVideoEventClickListener {
        fun onVideoEventClick(eventInfo: Event)
    }
}
