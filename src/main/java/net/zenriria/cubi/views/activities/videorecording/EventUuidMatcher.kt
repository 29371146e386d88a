/*
 * Accepts an event when its UUID equals the UUID of the activity's event to join; with no such
 * event, only events with a null UUID match.
 */
package net.zenriria.cubi.views.activities.videorecording

import java.util.function.Predicate
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse

internal class EventUuidMatcher<T>(private val listener: EventsStateObserver) : Predicate<GetEventListResponse.Event> {

    override fun test(it: GetEventListResponse.Event): Boolean {
        return it.eventUUID == listener.activity.eventWillJoin?.eventUUID
    }
}
