/*
 * Sends a like or unlike for a shared video as a single-result use case that yields the raw
 * response body.
 */
package net.zenriria.cubi.data.domain.video.controller

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase

import okhttp3.ResponseBody

class VCLikeVideoAction (
    private val repository: IVideoControllerRepository
) : SingleUseCase<ResponseBody>() {

    private lateinit var videoUUID: String
    private lateinit var videoShareUUID: String
    /**
     * Defaults to true, so a like is sent unless isLike(false) is called; that setter returns Unit
     * and cannot be chained like with, which must also run before building.
     */
    private var isLike: Boolean = true

    fun with(videoUUID: String, videoShareUUID: String) = apply {
        this.videoUUID = videoUUID
        this.videoShareUUID = videoShareUUID
    }

    fun isLike(isLike: Boolean = true) {
        this.isLike = isLike
    }

    override fun buildUseCase(): Single<ResponseBody> =
        repository.likeVideoAction(
            videoUUID, videoShareUUID, isLike
        )
}
