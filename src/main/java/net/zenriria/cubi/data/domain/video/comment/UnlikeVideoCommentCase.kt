/*
 * Unlikes a video comment through the repository with the video and comment ids from the public
 * fields. They persist between builds, so reassign both before reusing the instance.
 */
package net.zenriria.cubi.data.domain.video.comment

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.UnlikeVideoCommentResponse

class UnlikeVideoCommentCase(private val repository: IVideoCommentRespository): SingleUseCase<UnlikeVideoCommentResponse>() {
    var videoShareUUID: String = ""
    var videoShareCommentUUID : String = ""
    override fun buildUseCase(): Single<UnlikeVideoCommentResponse> {
        return repository.unlikeVideoComment(videoShareUUID, videoShareCommentUUID)
    }
}
