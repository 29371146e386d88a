/*
 * Shares a video. setParams stores the video UUID and the share request, and buildUseCase hands
 * both to the controller repository's shareVideo. setParams has to be called before building.
 * Otherwise both values are null when they reach the repository.
 */
package net.zenriria.cubi.data.domain.video.controller;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;
import net.zenriria.cubi.data.networking.video.model.request.controller.CreateVideoShareRequest;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.CreateVideoShareResponse;

public class CreateVideoShareCase extends SingleUseCase<CreateVideoShareResponse> {
    private CreateVideoShareRequest createVideoShareRequest;
    private String videoUUID;

    private IVideoControllerRepository repository;

    /**
     * No checks are made here. Null values are stored and passed on unchanged to shareVideo at
     * build time.
     */
    public void setParams(String videoUUID, CreateVideoShareRequest createVideoShareRequest) {
        this.createVideoShareRequest = createVideoShareRequest;
        this.videoUUID = videoUUID;
    }

    public CreateVideoShareCase(IVideoControllerRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<CreateVideoShareResponse> buildUseCase() {
        return repository.shareVideo(videoUUID, createVideoShareRequest);
    }
}
