/*
 * Wraps the repository's video view increase as a single-result use case that needs a video id and
 * a shared id.
 */
package net.zenriria.cubi.data.domain.video.controller

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.IncreaseVideoViewResponse

class IncreaseVideoViewCase (
    private val repository: IVideoControllerRepository
) : SingleUseCase<IncreaseVideoViewResponse>() {

    private lateinit var videoUUID: String
    private lateinit var videoSharedUUID: String

    /**
     * Sets both ids and returns this use case for chaining; call it before buildUseCase, since
     * reading an unset lateinit property throws UninitializedPropertyAccessException.
     */
    fun with(videoUUID: String, videoSharedUUID: String) = apply {
        this.videoUUID = videoUUID
        this.videoSharedUUID = videoSharedUUID
    }

    override fun buildUseCase(): Single<IncreaseVideoViewResponse> =
        repository.increaseVideoView(
            videoUUID, videoSharedUUID
        )
}
