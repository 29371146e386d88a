/*
 * Wraps the repository's live-stream viewer lookup as a single-result use case; videoUUID is a
 * mutable constructor property read on each buildUseCase call, so later assignments change the
 * request.
 */
package net.zenriria.cubi.data.domain.video.controller

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.IncreaseLiveStreamViewResponse

class GetLiveStreamViewerCase(
    val repository: IVideoControllerRepository,
    var videoUUID: String = ""
) : SingleUseCase<IncreaseLiveStreamViewResponse>() {
    override fun buildUseCase(): Single<IncreaseLiveStreamViewResponse> =
        repository.getLiveStreamViewer(videoUUID)
}
