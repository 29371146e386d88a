/*
 * Shows a single-choice list of event durations as radio rows. addNewSource replaces the whole
 * list. Tapping a row sends its durationMin to the listener and marks that position, and a full
 * rebind redraws every radio. getSelectedDuration later reads the marked row's duration back.
 */
package net.zenriria.cubi.views.activities.videorecording.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.zenriria.cubi.R
import net.zenriria.cubi.data.networking.video.model.request.event.CreateEventRequest

class EventPeriodAdapter(val context: Context) : RecyclerView.Adapter<EventPeriodAdapter.ViewHolder>() {
    val data = ArrayList<CreateEventRequest>()
    /**
     * Position in data, with -1 for no choice; addNewSource does not reset it, so after a new list
     * it points at the same index.
     */
    private var selectedPosition = -1
    var onPeriodSelectedListener: OnPeriodSelectedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_event_period, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        // The row text is the "from now" string, a space, then the request's title.
        holder.tvPeriodTitle.text = "${context.getString(R.string.create_event_period_from_now)} ${item.title}"
        if (position == selectedPosition) {
            holder.imgSelected.setImageResource(R.drawable.ic_ico_radio_on)
        } else {
            holder.imgSelected.setImageResource(R.drawable.ic_ico_radio_off)
        }

        holder.layoutRoot.setOnClickListener {
            // The listener hears the duration before the radios redraw; a null durationMin makes
            // the tap throw.
            onPeriodSelectedListener?.onPeriodSelected(item.durationMin!!)
            selectedItem(position)
        }
    }

    fun addNewSource(listPeriod: ArrayList<CreateEventRequest>){
        data.clear()
        data.addAll(listPeriod)
        notifyDataSetChanged()
    }

    fun selectedItem(position: Int) {
        selectedPosition = position
        // A full rebind is what switches the old row's radio off and the new one on.
        notifyDataSetChanged()
    }

    fun getSelectedDuration(): Int {
        // Only valid after a row was chosen and while that index still exists in data.
        return data[selectedPosition].durationMin!!
    }

    class ViewHolder (view: View) : RecyclerView.ViewHolder(view) {
        val layoutRoot: RelativeLayout = view.findViewById(R.id.layoutRoot)
        val tvPeriodTitle: TextView = view.findViewById(R.id.tvPeriodTitle)
        val imgSelected: ImageView = view.findViewById(R.id.imgSelected)
    }

    interface OnPeriodSelectedListener {
        fun onPeriodSelected(duration: Int)
    }
}
