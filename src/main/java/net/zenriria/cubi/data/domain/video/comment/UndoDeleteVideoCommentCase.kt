/*
 * Requests the undo of a comment deletion by sending the video and comment ids to the repository's
 * undo call, taking the same inputs as DeleteVideoCommentCase. Set both fields before buildUseCase
 * runs.
 */
package net.zenriria.cubi.data.domain.video.comment

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.UndoDeleteVideoCommentResponse

class UndoDeleteVideoCommentCase(val responsitory: IVideoCommentRespository) : SingleUseCase<UndoDeleteVideoCommentResponse>() {
    var videoShareUUID: String = ""
    var videoShareCommentUUID: String = ""

    override fun buildUseCase(): Single<UndoDeleteVideoCommentResponse> {
        return responsitory.undoDeleteVideoComment(videoShareUUID, videoShareCommentUUID)
    }
}
