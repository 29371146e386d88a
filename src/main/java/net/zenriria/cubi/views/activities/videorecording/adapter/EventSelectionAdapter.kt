/*
 * Lists events with one selectable check per row and reports selection, taps and near-end
 * scrolling through OnCallback. Selection lives in mLastPositionSelected and is decided while rows
 * are bound. A row with isSelected takes it, and so does the first non-scheduled row bound after a
 * clear. Pressing a check toggles it, and every change triggers a full rebind. clear resets the
 * rows and both selection flags so the next page starts fresh.
 */
package net.zenriria.cubi.views.activities.videorecording.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import net.zenriria.cubi.R
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter
import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse.Event

class EventSelectionAdapter(context: Context, private var callback: OnCallback) : BaseRecyclerViewAdapter(context) {

    /**
     * Makes the auto-selection of the first non-scheduled row happen once until clear.
     */
    private var firstItemSelected = false

    @Volatile
    private var mLastPositionSelected = -1

    val mData: MutableList<Event> = mutableListOf()
    /**
     * Returns the event at the remembered position, or null when nothing is selected.
     */
    val eventSelected: Event?
        get() = if (mLastPositionSelected > -1 )  mData[mLastPositionSelected] else null

    init {
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        return ViewHolder(inflateLayout(viewGroup))
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        baseViewHolder.onBind(position)
        // Holders are not reused, so each bound row gets a new holder with its own firstInit.
        baseViewHolder.setIsRecyclable(false)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    fun addEvents(events: List<Event>) {
        if (events.isNotEmpty()) {
            // Adds under the list's lock; notifyDataSetChanged runs only when something was added.
            synchronized(mData) { mData.addAll(events) }
            this.notifyDataSetChanged()
        }
    }

    fun clear() {
        synchronized(mData) { mData.clear() }
        mLastPositionSelected = -1
        firstItemSelected = false
        this.notifyDataSetChanged()
    }

    fun hasSelected(): Boolean {
        return mLastPositionSelected > -1
    }

    override fun setLayoutId(): Int {
        return R.layout.layout_video_recording_event_row_item
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private val tvTile: TextView = bind(R.id.tv_event_title_req)
        private val ibtChecked: ImageButton = bind(R.id.ibt_event_check)
        private var firstInit = true

        init {

            setItemClickListener(object : BaseViewHolder.ItemClickListener {

                override fun onClick(view: View, position: Int, isLongClick: Boolean) {
                     // Row taps open details only for events that allow it.
                     if (mData[position].canViewDetail == true) {
                        callback.onEventClick(mData[position])
                     }
                }

            })
        }

        override fun onBind(position: Int) {
            super.onBind(position)
            val event = mData[position]
            tvTile.text = event.title

            // Sets the check from the event's own flag; the checks below override it against
            // mLastPositionSelected.
            ibtChecked.isSelected = event.isSelected == true
            if (event.scheduled == true) {
                ibtChecked.setImageResource(R.drawable.ic_ico_list_timer_w)
            }

            if (event.isSelected == true) {
                mLastPositionSelected = position
            }

            // Example: for rows scheduled, unscheduled, unscheduled, binding row 1 selects it and
            // row 2 is left unchecked.
            if (!firstItemSelected && event.scheduled==false) {
                firstItemSelected = true
                mLastPositionSelected = position
            }

            // onEventSelected fires on every bind of the selected row, not only when the selection
            // changes.
            if (position == mLastPositionSelected) {
                ibtChecked.isSelected = true
                callback.onEventSelected()
            } else {
                ibtChecked.isSelected = false
            }

            ibtChecked.setOnClickListener {
                // Unscheduled rows toggle: pressing another row selects it, and pressing the
                // selected one sets -1.
                if (event.scheduled==false) {
                    if (position != mLastPositionSelected) {
                        mLastPositionSelected = position
                        callback.onEventSelected()
                    } else {
                        mLastPositionSelected = -1
                        callback.onEventUnselected()
                    }
                    notifyDataSetChanged()
                } else {
                    // Scheduled rows never become selected; their check acts as a detail tap.
                    if (event.canViewDetail == true) {
                        callback.onEventClick(mData[position])
                    }
                }
            }

            // ask for more events once, when the third-to-last item of a full page is bound
            if (position == itemCount - 3 && itemCount > 19) {
                if (firstInit) {
                    firstInit = false
                    callback.onEndScrolled(position)
                }
            }
        }

        override fun clear() {

        }
    }

    interface OnCallback {
        fun onEventClick(event: Event)
        fun onEndScrolled(position: Int)
        fun onEventSelected()
        fun onEventUnselected()
    }
}
