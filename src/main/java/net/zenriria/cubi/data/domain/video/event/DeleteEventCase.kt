/*
 * Deletes the event whose id is held in the nullable eventUUID field. The field must be set before
 * building.
 */
package net.zenriria.cubi.data.domain.video.event

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.event.DeleteEventResponse

class DeleteEventCase (val repository: IEventVideoRepository) : SingleUseCase<DeleteEventResponse>() {

    var eventUUID : String? = null

    override fun buildUseCase(): Single<DeleteEventResponse> {
        // The !! throws NullPointerException if eventUUID is still null, and the repository is
        // never called.
        return repository.deleteEvent(eventUUID!!)
    }
}
