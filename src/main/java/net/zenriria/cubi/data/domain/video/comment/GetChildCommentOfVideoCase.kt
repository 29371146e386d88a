/*
 * Loads the child comments under one video comment through the repository, sending the video id,
 * parent comment id and linkLoadMore as they stand when buildUseCase runs. The fields keep their
 * values between builds.
 */
package net.zenriria.cubi.data.domain.video.comment

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.GetCommentOfVideoResponse

class GetChildCommentOfVideoCase(val repository: IVideoCommentRespository) : SingleUseCase<GetCommentOfVideoResponse>() {
    var videoShareUUID: String = ""
    var commentShareVideoUUID: String = ""
    var linkLoadMore = ""

    override fun buildUseCase(): Single<GetCommentOfVideoResponse> {
        return repository.getChildCommentOfVideo(
            videoShareUUID,
            commentShareVideoUUID,
            linkLoadMore
        )
    }
}
