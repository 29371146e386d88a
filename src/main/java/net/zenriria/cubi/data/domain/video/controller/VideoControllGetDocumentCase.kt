/*
 * Fetches a video's document from the repository as a single-result use case.
 */
package net.zenriria.cubi.data.domain.video.controller

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.GetVideoDocumentResponse

class VideoControllGetDocumentCase (
    private val repository: IVideoControllerRepository
) : SingleUseCase<GetVideoDocumentResponse>() {

    private lateinit var videoUUID: String

    /**
     * Stores the id and returns this use case for chaining; building before this call throws,
     * because videoUUID is lateinit.
     */
    fun with (videoUUID: String) = apply {
        this.videoUUID = videoUUID
    }

    override fun buildUseCase(): Single<GetVideoDocumentResponse> =
        repository.getVideo(videoUUID)
}
