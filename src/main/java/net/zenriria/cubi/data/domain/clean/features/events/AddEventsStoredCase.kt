/*
 * Inserts a batch of event records through the event-store repository as a Single. with() must set
 * the list before the built Single is subscribed.
 */
package net.zenriria.cubi.data.domain.clean.features.events

import io.reactivex.Single
import net.zenriria.cubi.data.database.model.EventStore
import net.zenriria.cubi.data.database.repository.EventStoreDBRepository
import net.zenriria.cubi.data.domain.clean.SingleUseCase

class AddEventsStoredCase (private val eventStoreDBRepository: EventStoreDBRepository)
    : SingleUseCase<Boolean>() {
    private lateinit var events: List<EventStore>

    fun with(events: List<EventStore>): AddEventsStoredCase {
        this.events = events
        return this
    }

    override fun buildUseCase(): Single<Boolean> =
        Single.create { emitter ->
            eventStoreDBRepository.insertAll(events)
            // Reached only once insertAll returns, so true means the insert call finished; this
            // class never emits false.
            emitter.onSuccess(true)
        }
}
