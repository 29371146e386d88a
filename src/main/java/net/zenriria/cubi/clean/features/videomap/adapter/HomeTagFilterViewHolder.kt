/*
 * Binds one tag filter row: shows its name and reports clicks with that filter.
 */
package net.zenriria.cubi.clean.features.videomap.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.zenriria.cubi.R
import net.zenriria.cubi.clean.features.videomap.pojo.TagFilter

class HomeTagFilterViewHolder(itemView: View, val clickListener: (TagFilter) -> Unit) :
    RecyclerView.ViewHolder(itemView) {

    fun onBind(data: List<TagFilter>, position: Int) {
        val tagFilter = data[position]
        itemView.findViewById<TextView>(R.id.txtCategory).text = tagFilter.tagName
        // The listener is set again on every bind, so a recycled row always reports the filter it
        // currently shows.
        itemView.setOnClickListener { clickListener(tagFilter) }
    }
}
