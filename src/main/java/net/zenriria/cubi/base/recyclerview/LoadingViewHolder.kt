package net.zenriria.cubi.base.recyclerview

import android.view.View
import android.widget.ProgressBar

import net.zenriria.cubi.R

/**
 * The loading view holder.
 */
class LoadingViewHolder(
    /**
     * The layout view.
     */
    layoutView: View
) : BaseViewHolder(layoutView) {

    /**
     * The progress bar.
     */
    val pbLoading: ProgressBar = layoutView.findViewById(R.id.pbLoading)

    /**
     * This holder binds no item data, so there is nothing to reset.
     */
    override fun clear() {
        // No need
    }
}
