/*
 * Reacts to the create-event dialog by marking the activity's data for clearing and asking its
 * view model to reload the event list after an event is created or deleted; a dismissal does
 * nothing.
 */
package net.zenriria.cubi.views.activities.videorecording

import net.zenriria.cubi.data.networking.video.model.responsebody.event.CreateEventResponse
import net.zenriria.cubi.views.activities.videorecording.dialog.CreateEventDialogFragment

class CreateEventCallback internal constructor(private val listener: CreateEventClickListener) : CreateEventDialogFragment.OnCallback {

    override fun onCreated(createEventResponse: CreateEventResponse.CreateEventResult) {
        // Skipped while the event selection adapter is still null, so a result that arrives before
        // the adapter exists requests no reload.
        if (listener.activity.eventSelectionAdapter != null) {
            listener.activity.isClearData = true
            listener.activity.viewModel.doReloadEventList()
        }
    }

    override fun onDeleted() {
        if (listener.activity.eventSelectionAdapter != null) {
            listener.activity.isClearData = true
            listener.activity.viewModel.doReloadEventList()
        }
    }

    override fun onDismiss() {}
}
