/*
 * Reads the repository's all property and delivers it as a Single; unlike the other event cases,
 * no with() setup is needed.
 */
package net.zenriria.cubi.data.domain.clean.features.events

import io.reactivex.Single
import net.zenriria.cubi.data.database.model.EventStore
import net.zenriria.cubi.data.database.repository.EventStoreDBRepository
import net.zenriria.cubi.data.domain.clean.SingleUseCase

class GetEventStoredCase(private val eventStoreDBRepository: EventStoreDBRepository)
    : SingleUseCase<List<EventStore>>() {

    override fun buildUseCase(): Single<List<EventStore>> =
        Single.create { emitter ->
            try {
                // all is read when a subscriber subscribes, not when buildUseCase is called, so
                // each subscription triggers its own read.
                emitter.onSuccess(eventStoreDBRepository.all)
            } catch (e: Exception) {
                // Repository failures reach subscribers through onError instead of escaping the
                // lambda.
                emitter.onError(e)
            }
        }
}
