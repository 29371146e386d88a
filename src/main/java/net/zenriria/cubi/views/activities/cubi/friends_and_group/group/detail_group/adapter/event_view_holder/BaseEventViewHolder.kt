/*
 * Defines the shared base for event list view holders: subclasses bind one closed event with its
 * position and an optional click listener, and supply video hooks (playVideo returning a Boolean,
 * pauseVideo, releaseVideo) plus increaseView.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.event_view_holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.EventAdapter

abstract class BaseEventViewHolder(view: View): BaseViewHolder(view) {

    fun setMarginToPreviousItem(value: Int) {
        // The cast expects the row to carry RecyclerView layout params, so this should run only on
        // a holder whose view the RecyclerView has laid out.
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        layoutParams.topMargin = value
        itemView.invalidate()
    }

    abstract fun bindData(dataInfo: GetListClosedEventResponse.OnClosedEvent, position: Int, onFeaturesClickListener: EventAdapter.OnFeaturesClickListener?)

    abstract fun playVideo(): Boolean

    abstract fun pauseVideo()

    abstract fun releaseVideo()

    abstract fun increaseView()
}
