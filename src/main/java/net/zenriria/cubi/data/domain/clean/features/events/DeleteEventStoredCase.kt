/*
 * Deletes one stored event by its UUID string through the event-store repository as a Single.
 * with() must set the UUID before subscription.
 */
package net.zenriria.cubi.data.domain.clean.features.events

import io.reactivex.Single
import net.zenriria.cubi.data.database.repository.EventStoreDBRepository
import net.zenriria.cubi.data.domain.clean.SingleUseCase

class DeleteEventStoredCase (private val eventStoreDBRepository: EventStoreDBRepository)
    : SingleUseCase<Boolean>() {
    private lateinit var eventUUID: String

    fun with(eventUUID: String): DeleteEventStoredCase {
        this.eventUUID = eventUUID
        return this
    }

    override fun buildUseCase(): Single<Boolean> =
        Single.create { emitter ->
            eventStoreDBRepository.delete(eventUUID)
            // True is emitted only after delete returns; no path here emits false.
            emitter.onSuccess(true)
        }
}
