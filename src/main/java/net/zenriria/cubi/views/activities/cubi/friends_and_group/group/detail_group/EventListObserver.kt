/*
 * Refreshes the group's event list each time the observed list changes: it clears loading
 * indicators, appends the events, toggles the empty view and rechecks videos being made.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group

import android.os.Handler

import androidx.lifecycle.Observer

import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse.OnClosedEvent

class EventListObserver(private val fragment: DetailGroupFriendFragment) : Observer<java.util.ArrayList<OnClosedEvent>> {
    override fun onChanged(list: java.util.ArrayList<OnClosedEvent>?) {
        fragment.eventAdapter.removeItemLoading()
        fragment.hideLoading()
        fragment.eventAdapter.addData(list!!)

        if (fragment.eventAdapter.isEmpty()) {
            fragment.showEmptyList()
        } else {
            fragment.hideEmptyList()
        }
        fragment.doCheckStatusListVideoIsMaking()

        // Autoplay runs 2000 ms later on the current thread's looper, after the new rows have been
        // added.
        Handler().postDelayed({
            fragment.playFirstVideo()
        }, 2000)
    }
}
