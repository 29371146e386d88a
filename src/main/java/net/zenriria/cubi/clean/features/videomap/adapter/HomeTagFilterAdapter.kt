/*
 * Lists tag filters in a RecyclerView. Each row is inflated from one layout and bound by a view
 * holder, which sends row clicks to the shared callback.
 */
package net.zenriria.cubi.clean.features.videomap.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.zenriria.cubi.R
import net.zenriria.cubi.clean.features.videomap.pojo.TagFilter

class HomeTagFilterAdapter(
    val data: List<TagFilter>,
    val clickListener: (TagFilter) -> Unit
) : RecyclerView.Adapter<HomeTagFilterViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): HomeTagFilterViewHolder =
        HomeTagFilterViewHolder(inflateLayout(viewGroup), clickListener)

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: HomeTagFilterViewHolder, position: Int) {
        holder.onBind(data, position)
    }

    /**
     * Passes false for attachToRoot because RecyclerView attaches the row itself; the parent only
     * supplies layout params.
     */
    private fun inflateLayout(viewGroup: ViewGroup): View =
        LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.layout_mapview_tag_filter, viewGroup, false)
}
