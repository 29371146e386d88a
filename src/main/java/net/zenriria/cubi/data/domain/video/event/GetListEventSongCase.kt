/*
 * Fetches the song list. buildUseCase takes no parameters and passes on the repository's
 * getListSong Single unchanged.
 */
package net.zenriria.cubi.data.domain.video.event

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListEventSongResponse

class GetListEventSongCase(val repository: IEventVideoRepository) : SingleUseCase<GetListEventSongResponse>() {

    override fun buildUseCase(): Single<GetListEventSongResponse> {
        return repository.getListSong()
    }
}
