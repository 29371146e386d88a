/*
 * Observes EventLiveData wrappers and calls the handler only the first time a wrapper's content is
 * taken, skipping null events and content.
 */
package net.zenriria.cubi.utils.extension

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<EventLiveData<out T>>{
    override fun onChanged(event: EventLiveData<out T>?) {
        event?.getContentIfNotHandled()?.let {
            onEventUnhandledContent(it)
        }
    }
}
