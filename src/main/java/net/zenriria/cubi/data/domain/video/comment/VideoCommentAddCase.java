/*
 * Adds a comment to a shared video. setParams stores the share UUID and request body, and
 * buildUseCase forwards both to addComment. If setParams has not run first, both arguments passed
 * are null.
 */
package net.zenriria.cubi.data.domain.video.comment;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;
import net.zenriria.cubi.data.networking.video.model.request.CreateVideoCommentRequest;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.VideoCommentResponse;

public class VideoCommentAddCase extends SingleUseCase<VideoCommentResponse> {
    private CreateVideoCommentRequest videoCommentRequest;
    private String videoShareUUID;

    private IVideoCommentRespository repository;

    public void setParams(String videoShareUUID, CreateVideoCommentRequest videoCommentRequest){
        this.videoShareUUID = videoShareUUID;
        this.videoCommentRequest = videoCommentRequest;
    }

    public VideoCommentAddCase(IVideoCommentRespository repository) {
        this.repository = repository;
    }

    @Override
    public Single<VideoCommentResponse> buildUseCase() {
        // The fields are read when this runs, so a later setParams call does not change a Single
        // that was already built.
        return repository.addComment(videoShareUUID, videoCommentRequest);
    }
}
