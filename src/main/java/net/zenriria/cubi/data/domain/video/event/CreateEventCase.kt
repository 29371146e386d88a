/*
 * Builds a CreateEventRequest from four mutable fields and passes it to the repository. Set the
 * fields before the use case is built, because the request takes their values at that moment.
 */
package net.zenriria.cubi.data.domain.video.event

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.request.event.CreateEventRequest
import net.zenriria.cubi.data.networking.video.model.responsebody.event.CreateEventResponse

class CreateEventCase(private val repository: IEventVideoRepository) : SingleUseCase<CreateEventResponse>() {

    var title = ""
    var startAt: Long = 0
    var durationMin = 0
    var groupUUID = ""

    override fun buildUseCase(): Single<CreateEventResponse> {
        // A new request is made on every build, so changing a field between builds changes the
        // next request. Unset fields go through as their defaults.
        val request = CreateEventRequest(title, startAt, durationMin, groupUUID)
        return repository.createVideoEvent(request)
    }
}
