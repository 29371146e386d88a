/*
 * Hides the current camera smooth-mode item while the DiscreteScrollView is scrolling and shows
 * the item that is current once the scroll stops, logging each adapter position through Timber.
 */
package net.zenriria.cubi.views.activities.videorecording

import com.yarolegovich.discretescrollview.DiscreteScrollView
import net.zenriria.cubi.views.activities.videorecording.adapter.CameraSmoothModeAdapter
import timber.log.Timber

class CameraSmoothScrollListener internal constructor() : DiscreteScrollView.ScrollStateChangeListener<CameraSmoothModeAdapter.ViewHolder> {
    override fun onScrollStart(currentItemHolder: CameraSmoothModeAdapter.ViewHolder, adapterPosition: Int) {
        Timber.d("Hide: $adapterPosition")
        currentItemHolder.hide()
    }

    override fun onScrollEnd(currentItemHolder: CameraSmoothModeAdapter.ViewHolder, adapterPosition: Int) {
        Timber.d("Show: $adapterPosition")
        currentItemHolder.show()
    }

    /**
     * Per-frame scroll progress is ignored; visibility changes only at the start and the end of a
     * scroll.
     */
    override fun onScroll(scrollPosition: Float, currentPosition: Int, newPosition: Int, currentHolder: CameraSmoothModeAdapter.ViewHolder?, newCurrent: CameraSmoothModeAdapter.ViewHolder?) {
    }
}
