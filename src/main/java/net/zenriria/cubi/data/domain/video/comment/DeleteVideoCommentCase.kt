/*
 * Deletes a comment by passing the video share id and the comment share id to the repository. Both
 * public fields must be assigned before buildUseCase, which reads them at call time.
 */
package net.zenriria.cubi.data.domain.video.comment

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.DeleteVideoCommentResponse

class DeleteVideoCommentCase(val repository: IVideoCommentRespository) : SingleUseCase<DeleteVideoCommentResponse>() {
    var videoShareUUID: String = ""
    var videoShareCommentUUID: String = ""

    override fun buildUseCase(): Single<DeleteVideoCommentResponse> {
        return repository.deleteVideoComment(
            videoShareUUID,
            videoShareCommentUUID
        )
    }
}
