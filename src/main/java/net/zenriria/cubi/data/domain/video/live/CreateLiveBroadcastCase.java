/*
 * Wraps creation of a live broadcast as a single-result use case: the caller stores a request with
 * setParams, and building the use case hands that request to the repository, whose Single carries
 * the created broadcast.
 */
package net.zenriria.cubi.data.domain.video.live;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;
import net.zenriria.cubi.data.networking.video.model.request.live.LiveBroadcastRequest;
import net.zenriria.cubi.data.networking.video.model.responsebody.live.LiveBroadcastResponse;

public class CreateLiveBroadcastCase extends SingleUseCase<LiveBroadcastResponse> {

    private ILiveBroadcastRepository repository;

    private LiveBroadcastRequest liveBroadcastRequest;

    public void setParams(LiveBroadcastRequest liveBroadcastRequest) {
        this.liveBroadcastRequest = liveBroadcastRequest;
    }

    public CreateLiveBroadcastCase(ILiveBroadcastRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<LiveBroadcastResponse> buildUseCase() {
        return repository.createLiveBroadcast(liveBroadcastRequest);
    }

}
