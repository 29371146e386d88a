package com.vicpin.kpresenteradapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base holder of the adapter's rows: the row view, and the presenter that drives it (null for a
 * row that has none).
 */
abstract class ViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val containerView: View

    abstract val presenter: Any?
}
