/*
 * Fetches ongoing events for the group held in the mutable groupUUID field. Set it before
 * building, or the empty default is sent.
 */
package net.zenriria.cubi.data.domain.video.event

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetOnGoingEventResponse

class GetEventOnGoingCase(val repository: IEventVideoRepository) : SingleUseCase<GetOnGoingEventResponse>() {

    var groupUUID = ""

    override fun buildUseCase(): Single<GetOnGoingEventResponse> {
        return repository.getListOnGoingEvent(groupUUID)
    }
}
