/*
 * Loads a video's comments through the repository using videoShareUUID and linkLoadMore. Both are
 * public fields read when buildUseCase runs, and they keep their last values if the instance is
 * reused.
 */
package net.zenriria.cubi.data.domain.video.comment

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.GetCommentOfVideoResponse

class GetCommentOfVideoCase(val repository: IVideoCommentRespository) : SingleUseCase<GetCommentOfVideoResponse>() {
    var videoShareUUID : String = ""
    var linkLoadMore = ""
    override fun buildUseCase(): Single<GetCommentOfVideoResponse> {
        return repository.getCommentOfVideo(
            videoShareUUID,
            linkLoadMore
        )
    }
}
