/*
 * Reports a video comment through the repository with the video and comment ids held in the public
 * fields. Fields left unassigned are sent with their initial values.
 */
package net.zenriria.cubi.data.domain.video.comment

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.ReportCommentResponse

class ReportVideoCommentCase(private val respository: IVideoCommentRespository) :
    SingleUseCase<ReportCommentResponse>() {
    var videoShareUUID: String = ""
    var videoShareCommentUUID: String = ""
    override fun buildUseCase(): Single<ReportCommentResponse> {
        return respository.reportVideoComment(videoShareUUID, videoShareCommentUUID)
    }
}
