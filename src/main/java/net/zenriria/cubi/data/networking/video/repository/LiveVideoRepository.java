/*
 * Implements ILiveBroadcastRepository by handing live-broadcast creation, status lookups and
 * status updates to one LiveVideoService. A single instance is built lazily from the stored JWT
 * token, so the token is fixed when the service is created. destroy() drops the instance, so the
 * next getInstance call reads the token again. Each method returns the service's Rx stream as it
 * comes, except the update, which drops the response value.
 */
package net.zenriria.cubi.data.networking.video.repository;

import android.content.Context;

import io.reactivex.Completable;
import io.reactivex.Single;

import net.zenriria.cubi.data.domain.video.live.ILiveBroadcastRepository;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.video.api.LiveVideoService;
import net.zenriria.cubi.data.networking.video.model.request.live.LiveBroadcastRequest;
import net.zenriria.cubi.data.networking.video.model.request.live.UpdateLiveStatusRequest;
import net.zenriria.cubi.data.networking.video.model.responsebody.live.LiveBroadcastResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.live.LiveBroadcastStatusResponse;

public class LiveVideoRepository implements ILiveBroadcastRepository {

    private static LiveVideoRepository repository = null;
    private LiveVideoService service;

    /**
     * Set as a side effect of the first getInstance call and not cleared by destroy(); it stays
     * null until then.
     */
    public static UserPreferences userPreferences = null;

    /**
     * Synchronized so that two threads asking at once cannot each build a service. The context is
     * used only when no instance exists, and later calls return the cached one whatever context
     * they pass.
     */
    public synchronized static LiveVideoRepository getInstance(Context context) {
        if (repository == null) {
            userPreferences = UserPreferences.Companion.getInstance(context);
            repository = new LiveVideoRepository(userPreferences.getJwtToken());
        }
        return repository;
    }

    public static void destroy() {
        repository = null;
    }

    private LiveVideoRepository(String token) {
        service = new LiveVideoService(token);
    }

    @Override
    public Single<LiveBroadcastResponse> createLiveBroadcast(LiveBroadcastRequest liveBroadcastRequest) {
        return service.createLiveBroadcastRequest(liveBroadcastRequest);
    }

    @Override
    public Single<LiveBroadcastStatusResponse> checkLiveBroadcastStatus(String liveBroadcastUUID) {
        return service.getLiveBroadcastStatus(liveBroadcastUUID);
    }

    @Override
    public Completable updateLiveBroadcastStatus(String liveBroadcastUUID, UpdateLiveStatusRequest request) {
        // ignoreElement discards the status response and completes on success, while an error from
        // the request still reaches the subscriber.
        return service.updateLiveBroadcastStatus(liveBroadcastUUID, request)
                .ignoreElement();
    }
}
