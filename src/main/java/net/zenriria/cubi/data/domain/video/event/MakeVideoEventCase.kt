/*
 * Asks the repository to make an event video from an event id, an mp3 id and a region id. All
 * three are fixed at construction, and buildUseCase forwards them in that order.
 */
package net.zenriria.cubi.data.domain.video.event

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.event.MakeVideoEventResponse

class MakeVideoEventCase(private var repository: IEventVideoRepository, val eventUUID: String, val mp3UUID: String, val regionId: String) : SingleUseCase<MakeVideoEventResponse>() {

    override fun buildUseCase(): Single<MakeVideoEventResponse> {
      return repository.makeVideoEvent(eventUUID, mp3UUID, regionId)
    }
}
