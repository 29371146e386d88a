/*
 * Declares the data operations the live broadcast use cases depend on: creating a broadcast,
 * reading its status by live video UUID, and updating that status, the last one completing without
 * a result value.
 */
package net.zenriria.cubi.data.domain.video.live;

import io.reactivex.Completable;
import io.reactivex.Single;

import net.zenriria.cubi.data.networking.video.model.request.live.LiveBroadcastRequest;
import net.zenriria.cubi.data.networking.video.model.request.live.UpdateLiveStatusRequest;
import net.zenriria.cubi.data.networking.video.model.responsebody.live.LiveBroadcastResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.live.LiveBroadcastStatusResponse;

public interface ILiveBroadcastRepository {

    Single<LiveBroadcastResponse> createLiveBroadcast(LiveBroadcastRequest liveBroadcastRequest);

    Single<LiveBroadcastStatusResponse> checkLiveBroadcastStatus(String liveVideoUUID);

    /**
     * Signals only success or failure, so callers get no updated state back.
     */
    Completable updateLiveBroadcastStatus(String liveVideoUUID, UpdateLiveStatusRequest updateLiveStatusRequest);

}
