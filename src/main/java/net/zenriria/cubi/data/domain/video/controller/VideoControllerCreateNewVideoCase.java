/*
 * Creates a new video record. setParams stores the CreateVideoRequest, and buildUseCase passes it
 * to createNewVideo on the controller repository. If setParams has not been called, null is
 * passed.
 */
package net.zenriria.cubi.data.domain.video.controller;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;
import net.zenriria.cubi.data.networking.video.model.request.controller.CreateVideoRequest;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.CreateNewVideoResponse;

public class VideoControllerCreateNewVideoCase extends SingleUseCase<CreateNewVideoResponse> {
    private CreateVideoRequest createVideoRequest;
    private IVideoControllerRepository repository;

    public void setParams(CreateVideoRequest createVideoRequest) {
        this.createVideoRequest = createVideoRequest;
    }

    public VideoControllerCreateNewVideoCase(IVideoControllerRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<CreateNewVideoResponse> buildUseCase() {
        // The request is read when this runs, so changing it afterwards affects only later builds.
        return repository.createNewVideo(createVideoRequest);
    }
}
