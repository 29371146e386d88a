/*
 * Provides a view holder with no presenter for a load-more row; its constructor is private, so
 * instances come only from the companion factory, which inflates a layout.
 */
package com.vicpin.kpresenteradapter.viewholder

import android.content.Context
import android.view.View
import com.vicpin.kpresenteradapter.R
import com.vicpin.kpresenteradapter.ViewHolder
import com.vicpin.kpresenteradapter.extensions.inflate

/**
 * Load more view holder
 */

class LoadMoreViewHolder<T> private constructor(override val containerView: View) : ViewHolder<T>(containerView) {
    companion object {
        /**
         * Uses the library's default load-more layout when the caller passes no layout resource.
         */
        fun <T> getInstance(context: Context, layout: Int = R.layout.adapter_load_more): LoadMoreViewHolder<T> {
            return LoadMoreViewHolder(context.inflate(layout))
        }
    }

    /**
     * Null presenter, so this holder has no presenter to bind.
     */
    override val presenter: Nothing? = null
}
