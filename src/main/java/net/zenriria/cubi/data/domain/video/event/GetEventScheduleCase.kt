/*
 * Fetches scheduled events for the group held in the mutable groupUUID field. Set it before
 * building, or the empty default goes to responsitory.
 */
package net.zenriria.cubi.data.domain.video.event

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetScheduleEventResponse

class GetEventScheduleCase(val responsitory: IEventVideoRepository) : SingleUseCase<GetScheduleEventResponse>() {

    var groupUUID = ""

    override fun buildUseCase(): Single<GetScheduleEventResponse> {
        return responsitory.getListScheduleEvent(groupUUID)
    }
}
