/*
 * Updates the stored document of an existing video. setParams takes the video UUID and the update
 * request, and buildUseCase sends both to updateVideoDocument on the controller repository.
 * setParams must be called first, since nothing else sets these fields.
 */
package net.zenriria.cubi.data.domain.video.controller;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;
import net.zenriria.cubi.data.networking.video.model.request.controller.UpdateVideoDocumentRequest;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.UpdateVideoDocmentResponse;

public class VideoControllerUpdateVideoDocumentCase extends SingleUseCase<UpdateVideoDocmentResponse> {
    private UpdateVideoDocumentRequest updateVideoDocumentRequest;
    private String videoUUID;

    private IVideoControllerRepository repository;

    /**
     * Values are stored without checks, so a null UUID or request reaches the repository
     * unchanged.
     */
    public void setParams(String videoUUID, UpdateVideoDocumentRequest updateVideoDocumentRequest) {
        this.videoUUID = videoUUID;
        this.updateVideoDocumentRequest = updateVideoDocumentRequest;
    }

    public VideoControllerUpdateVideoDocumentCase(IVideoControllerRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<UpdateVideoDocmentResponse> buildUseCase() {
        // The fields are read at this point, not when setParams ran.
        return repository.updateVideoDocument(videoUUID, updateVideoDocumentRequest);
    }
}
