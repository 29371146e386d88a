/*
 * Fetches one event's detail from the repository. The event id is fixed at construction, so
 * buildUseCase forwards the same id on every build.
 */
package net.zenriria.cubi.data.domain.video.event

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.event.DetailEventResponse

class GetDetailEventCase (val repository: IEventVideoRepository, val eventUUID: String)
    : SingleUseCase<DetailEventResponse>() {

    override fun buildUseCase(): Single<DetailEventResponse> {
        return repository.getDetailEvent(eventUUID)
    }
}
