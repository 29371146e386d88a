package net.zenriria.cubi.data.domain.video.event

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.request.event.UpdateEventRequest
import net.zenriria.cubi.data.networking.video.model.responsebody.event.UpdateEventResponse

/**
 * newValue.eventUUID must be non-null when the use case is built.
 */
class UpdateEventCase (val repository: IEventVideoRepository, val newValue: UpdateEventRequest) : SingleUseCase<UpdateEventResponse>() {

    override fun buildUseCase(): Single<UpdateEventResponse> {
        // A null eventUUID throws NullPointerException here, before any request is made.
        return repository.updateEvent(newValue.eventUUID!!, newValue)
    }
}
