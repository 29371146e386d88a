/*
 * Wraps the repository call that lowers a live stream's view count as a single-result use case;
 * videoUUID is a public var read only when buildUseCase runs, so assign it first.
 */
package net.zenriria.cubi.data.domain.video.controller

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.IncreaseLiveStreamViewResponse

class DecreaseLiveStreamViewCase(
    val repository: IVideoControllerRepository,
    var videoUUID: String = ""
) : SingleUseCase<IncreaseLiveStreamViewResponse>() {
    override fun buildUseCase(): Single<IncreaseLiveStreamViewResponse> =
        repository.decreaseLiveStreamView(videoUUID)
}
