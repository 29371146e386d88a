/*
 * Fetches info for one numbered segment of a video as a single-result use case.
 */
package net.zenriria.cubi.data.domain.video.controller

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.GetVideoSegmentInfoResponse

class VideoControllGetSegmentInfoCase (
    private val repository: IVideoControllerRepository
) : SingleUseCase<GetVideoSegmentInfoResponse>() {

    private lateinit var videoUUID: String
    /**
     * The default 1 never reaches the repository: without with, reading the lateinit videoUUID
     * throws first, and with always overwrites segmentNo.
     */
    private var segmentNo: Int = 1

    fun with(videoUUID: String, segmentNo: Int) = apply {
        this.videoUUID = videoUUID
        this.segmentNo = segmentNo
    }

    override fun buildUseCase(): Single<GetVideoSegmentInfoResponse> =
        repository.getVideoSegmentInfo(
            videoUUID,
            segmentNo
        )
}
