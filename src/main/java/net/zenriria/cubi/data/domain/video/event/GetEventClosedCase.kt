/*
 * Requests a page of closed events for a group. page, size and labels are nullable and go to the
 * repository exactly as given, because this class applies no defaults.
 */
package net.zenriria.cubi.data.domain.video.event

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse

class GetEventClosedCase(private val repository: IEventVideoRepository, val groupUUID: String, val page: Int?, val size: Int?, val labels: List<String>?) :
    SingleUseCase<GetListClosedEventResponse>() {

    override fun buildUseCase(): Single<GetListClosedEventResponse> {
        return repository.getListClosedEvent(groupUUID, page, size, labels)
    }
}
