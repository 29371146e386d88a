/*
 * Requests a page of the event list. with() must be called before the use case is built, because
 * it fills the lateinit request that buildUseCase reads.
 */
package net.zenriria.cubi.data.domain.video.event

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.request.event.GetEventListRequest
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse

class GetEventListCase (val repository: IEventVideoRepository) : SingleUseCase<GetEventListResponse>() {

    private lateinit var requestParam: GetEventListRequest

    /**
     * Returns this so the call can be chained. A later call replaces the stored request.
     */
    fun with(currentPage: Int, currentSize: Int): GetEventListCase {
        requestParam = GetEventListRequest(currentPage, currentSize)
        return this
    }

    override fun buildUseCase(): Single<GetEventListResponse> {
        // Throws UninitializedPropertyAccessException if with() was never called.
        return repository.getListEvent(requestParam)
    }
}
