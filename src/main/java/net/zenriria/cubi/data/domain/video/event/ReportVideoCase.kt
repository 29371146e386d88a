/*
 * Reports a shared video using two mutable id fields that start empty. Set both before building,
 * because buildUseCase reads them at that moment.
 */
package net.zenriria.cubi.data.domain.video.event

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.event.ReportVideoResponse

class ReportVideoCase(val repository: IEventVideoRepository) : SingleUseCase<ReportVideoResponse>() {

    var videoUUID = ""
    var videoSharedUUID = ""

    override fun buildUseCase(): Single<ReportVideoResponse> {
        // videoSharedUUID fills the repository's videoShareUUID parameter.
        return repository.reportVideo(videoUUID, videoSharedUUID)
    }
}
