package net.zenriria.cubi.data.domain.video.controller

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.DeleteShareVideoResponse

class DeleteShareVideoCase(
    val repository: IVideoControllerRepository
): SingleUseCase<DeleteShareVideoResponse>() {

    /**
     * Both ids keep their last values between runs.
     */
    private var videoShareUUID: String = ""
    private var videoUUID: String = ""

    fun setVideoShareUUID(videoShareUUID: String) {
        this.videoShareUUID = videoShareUUID
    }

    fun setVideoUUID (videoUUID: String) {
        this.videoUUID = videoUUID
    }

    /**
     * Fields are read when the Single is built, so call both setters first. The video id comes
     * before the share id.
     */
    override fun buildUseCase(): Single<DeleteShareVideoResponse> =
        repository.deleteShareVideo(videoUUID, videoShareUUID)
}
