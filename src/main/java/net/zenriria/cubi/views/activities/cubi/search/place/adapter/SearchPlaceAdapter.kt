/*
 * Supplies rows for the place-search list, each inflated from item_search_place and holding a name
 * label and a delete button.
 */
package net.zenriria.cubi.views.activities.cubi.search.place.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import net.zenriria.cubi.R

class SearchPlaceAdapter(val context: Context): RecyclerView.Adapter<SearchPlaceAdapter.ViewHolder>() {

    /**
     * Finds both child views once per row, so binding a recycled row does not search its layout
     * again.
     */
    class ViewHolder(val view: View): RecyclerView.ViewHolder(view) {
        val tvPlaceName: TextView = view.findViewById(R.id.tvPlaceName)
        val btnDelete: ImageButton = view.findViewById(R.id.btnDelete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent with attachToRoot false gives the row its layout parameters from the list
        // without adding it, since RecyclerView attaches rows itself.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_place, parent, false))
    }

    override fun getItemCount(): Int {
        return 20
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }
}
