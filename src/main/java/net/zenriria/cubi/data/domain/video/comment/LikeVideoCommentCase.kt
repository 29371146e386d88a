/*
 * Likes a comment on a video by passing the video and comment ids to the repository. Assign both
 * public fields before buildUseCase, since it reads them at call time.
 */
package net.zenriria.cubi.data.domain.video.comment

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.LikeVideoCommentResponse

class LikeVideoCommentCase(private val repository: IVideoCommentRespository) :
    SingleUseCase<LikeVideoCommentResponse>() {
    var videoShareUUID: String = ""
    var videoShareCommentUUID: String = ""
    override fun buildUseCase(): Single<LikeVideoCommentResponse> {
        return repository.likeVideoComment(videoShareUUID, videoShareCommentUUID)
    }
}
