/*
 * Wraps the repository call that raises a live stream's view count as a single-result use case; as
 * in the decrease case, videoUUID is read only when buildUseCase runs.
 */
package net.zenriria.cubi.data.domain.video.controller

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.IncreaseLiveStreamViewResponse

class IncreaseLiveStreamViewCase(
    val repository: IVideoControllerRepository,
    var videoUUID: String = ""
) : SingleUseCase<IncreaseLiveStreamViewResponse>() {
    override fun buildUseCase(): Single<IncreaseLiveStreamViewResponse> =
        repository.increaseLiveStreamView(videoUUID)
}
