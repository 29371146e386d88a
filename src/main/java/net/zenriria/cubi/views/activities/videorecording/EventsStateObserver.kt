/*
 * Feeds event lists from view-model state into the recording activity's event adapter. Local
 * results are appended as they arrive. Cloud results first drop the joined event while a join is
 * in progress, then replace the rows if a refresh was requested. After that they stop the
 * pull-to-refresh spinner, reset the refresh flag and write the adapter's full list back to local
 * storage.
 */
package net.zenriria.cubi.views.activities.videorecording

import androidx.lifecycle.Observer
import com.baoyz.widget.PullRefreshLayout
import net.zenriria.cubi.R

class EventsStateObserver(val activity: VideoRecordingActivity): Observer<EventsState> {

    override fun onChanged(state: EventsState) {
        when(state) {
            is EventsState.EventsFromLocal -> {
                // Local events are appended to whatever rows the adapter already holds, so nothing
                // here clears them.
                activity.eventSelectionAdapter?.addEvents(state.events)
                activity.checkShowEmptyEvents()
            }
            is EventsState.EventsFromCloud -> {
                // While joining, the joined event (already shown first) is dropped from the cloud
                // result, so it is not listed twice.
                if (activity.isEventJoining) { // remove the joined event from the list
                    state.events?.let { joinedEvents ->
                        joinedEvents.removeIf(EventUuidMatcher<Any>(this))
                    }
                }

                // isClearData marks a refresh, so old rows go before the new page is added; it is
                // reset below so later pages append instead.
                if (activity.isClearData) {
                    activity.eventSelectionAdapter?.clear()
                }
                state.events?.let { activity.eventSelectionAdapter?.addEvents(it) }
                activity.checkShowEmptyEvents()
                activity.findViewById<PullRefreshLayout>(R.id.srl_events).isRefreshing = false
                activity.isClearData = false
                // Only a non-empty adapter list reaches updateEventToLocal, and it is the whole
                // list, including local and earlier pages.
                activity.eventSelectionAdapter?.mData?.let {
                    if (activity.eventSelectionAdapter!!.itemCount > 0)
                        activity.viewModel.updateEventToLocal(it)
                }
            }
        }
    }
}
