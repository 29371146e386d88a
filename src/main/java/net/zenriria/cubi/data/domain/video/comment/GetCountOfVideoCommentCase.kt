/*
 * Fetches the comment count for one video. The video id is fixed at construction, so every
 * buildUseCase call on an instance queries the same video.
 */
package net.zenriria.cubi.data.domain.video.comment

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.GetCountOfVideoCommentResponse

class GetCountOfVideoCommentCase(
    val repository: IVideoCommentRespository,
    val videoShareUUID: String
) : SingleUseCase<GetCountOfVideoCommentResponse>() {

    override fun buildUseCase(): Single<GetCountOfVideoCommentResponse> {
        return repository.getCountOfComment(videoShareUUID)
    }
}
