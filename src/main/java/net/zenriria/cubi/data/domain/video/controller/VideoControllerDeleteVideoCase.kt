/*
 * Deletes a video through the repository as a single-result use case keyed by videoUUID.
 */
package net.zenriria.cubi.data.domain.video.controller

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.DeleteVideoResponse

class VideoControllerDeleteVideoCase(
    private val repository: IVideoControllerRepository
) : SingleUseCase<DeleteVideoResponse>() {

    private lateinit var videoUUID: String

    /**
     * Stores the id and returns this use case for chaining; call it before buildUseCase, since
     * reading the unset lateinit id throws.
     */
    fun with (videoUUID: String) = apply {
        this.videoUUID = videoUUID
    }

    override fun buildUseCase(): Single<DeleteVideoResponse> =
        repository.deleteVideo(videoUUID)
}
