/*
 * Wraps the repository's status check for an event movie as a use case. Both ids are fixed at
 * construction, so every build checks the same event movie.
 */
package net.zenriria.cubi.data.domain.video.event

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.event.CheckStatusMakeVideoResponse

class CheckStatusMakeEventVideoCase(val repository: IEventVideoRepository, val eventUUID: String, val eventMovieUUID: String) : SingleUseCase<CheckStatusMakeVideoResponse>() {

    override fun buildUseCase(): Single<CheckStatusMakeVideoResponse> {
        return repository.checkStatusMakeVideo(eventUUID, eventMovieUUID)
    }
}
