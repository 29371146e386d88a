/*
 * Fetches the event music list. buildUseCase takes no input and returns the repository's
 * getListEventMusic Single unchanged, so one instance can be built repeatedly.
 */
package net.zenriria.cubi.data.domain.video.event

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListEventMusicResponse

class GetEventMusicCase(private val repository: IEventVideoRepository) : SingleUseCase<GetListEventMusicResponse>() {

    override fun buildUseCase(): Single<GetListEventMusicResponse> {
        return repository.getListEventMusic()
    }
}
