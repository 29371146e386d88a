/*
 * Registers a segment for an existing video. setParams stores the video UUID and the segment
 * request, and buildUseCase forwards them to createVideoSegment. Calling setParams again before
 * another build reuses the same object for the next segment.
 */
package net.zenriria.cubi.data.domain.video.controller;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;
import net.zenriria.cubi.data.networking.video.model.request.controller.CreateVideoSegmentRequest;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.CreateVideoSegmentResponse;

public class VideoControllerCreateVideoSegmentCase extends SingleUseCase<CreateVideoSegmentResponse> {
    private IVideoControllerRepository repository;
    private String videoUUID;
    private CreateVideoSegmentRequest createVideoSegmentRequest;

    /**
     * Both values are stored as given, without checks, and are read only when buildUseCase runs.
     */
    public void setParams(String videoUUID, CreateVideoSegmentRequest createVideoSegmentRequest) {
        this.videoUUID = videoUUID;
        this.createVideoSegmentRequest = createVideoSegmentRequest;
    }

    public VideoControllerCreateVideoSegmentCase(IVideoControllerRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<CreateVideoSegmentResponse> buildUseCase() {
        // Each call uses the values held at that moment.
        return repository.createVideoSegment(videoUUID, createVideoSegmentRequest);
    }
}
