/*
 * Wraps the repository's live broadcast status check as a single-result use case: the caller
 * stores a live video UUID with setParams, then building the use case asks the repository for that
 * broadcast's status.
 */
package net.zenriria.cubi.data.domain.video.live;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase;
import net.zenriria.cubi.data.networking.video.model.responsebody.live.LiveBroadcastStatusResponse;

public class CheckLiveBroadcastStatusCase extends SingleUseCase<LiveBroadcastStatusResponse> {

    private ILiveBroadcastRepository repository;

    private String liveVideoUUID;

    public void setParams(String liveVideoUUID) {
        this.liveVideoUUID = liveVideoUUID;
    }

    public CheckLiveBroadcastStatusCase(ILiveBroadcastRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<LiveBroadcastStatusResponse> buildUseCase() {
        return repository.checkLiveBroadcastStatus(liveVideoUUID);
    }

}
