package net.zenriria.cubi.views.activities.videorecording

import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse

/**
 * The recorder's event list, read back from the local store or fetched from the cloud.
 */
sealed class EventsState {
    class EventsFromLocal(val events: List<GetEventListResponse.Event>) : EventsState()

    class EventsFromCloud(val events: ArrayList<GetEventListResponse.Event>?) : EventsState()
}
