/*
 * Creates a live broadcast with a POST, reads its status with a GET and changes it with PUTs, all
 * on the live-videos resource, through a Retrofit client built with the caller's token. Each
 * public method returns a cold RxJava Single from the generated Service, so nothing is sent until
 * the caller subscribes. A status update is chained from two or three PUTs.
 */
package net.zenriria.cubi.data.networking.video.api;

import android.util.Log;

import io.reactivex.Single;

import net.zenriria.cubi.data.networking.retrofit.RetrofitService;
import net.zenriria.cubi.data.networking.video.model.request.live.LiveBroadcastRequest;
import net.zenriria.cubi.data.networking.video.model.request.live.LiveVideoStatus;
import net.zenriria.cubi.data.networking.video.model.request.live.UpdateLiveStatusRequest;
import net.zenriria.cubi.data.networking.video.model.responsebody.live.LiveBroadcastResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.live.LiveBroadcastStatusResponse;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public class LiveVideoService {
    private Retrofit retrofit;
    private Service service;

    /**
     * The token is fixed when the object is built, so a different token needs a new
     * LiveVideoService.
     */
    public LiveVideoService(String token) {
        retrofit = RetrofitService.getRetrofitWithToken(token);
        service = retrofit.create(Service.class);
    }

    public Single<LiveBroadcastResponse> createLiveBroadcastRequest(LiveBroadcastRequest request) {
        Log.e("LiveVideoService", request.toString());
        return service.postLiveStreamingRequest(request);
    }

    public Single<LiveBroadcastStatusResponse> getLiveBroadcastStatus(String liveVideoUUID) {
        return service.getLiveStreamingStatus(liveVideoUUID);
    }

    /**
     * The Single emits the response of a PUT that carries the caller's status; the response of the
     * first PUT only triggers the next call and is never returned.
     */
    public Single<LiveBroadcastStatusResponse> updateLiveBroadcastStatus(String liveVideoUUID,
                                                                         UpdateLiveStatusRequest updateLiveStatusRequest) {
        // Mark segment upload as done first, then send the requested status (also sent if the first call fails)
        UpdateLiveStatusRequest request = new UpdateLiveStatusRequest(updateLiveStatusRequest);
        // The first PUT sends a new request object built from the caller's, with its status
        // overwritten; the caller's own object is the one the later PUTs send.
        request.setLiveVideoStatus(LiveVideoStatus.SEGMENTS_UPLOAD_DONE);
        // onErrorResumeNext covers errors from either PUT, so if the second PUT fails the caller's
        // status is sent a third time.
        return service.updateLiveStreamingStatus(liveVideoUUID, request)
                .flatMap(liveBroadcastStatusResponse -> service.updateLiveStreamingStatus(liveVideoUUID, updateLiveStatusRequest))
                .onErrorResumeNext(service.updateLiveStreamingStatus(liveVideoUUID, updateLiveStatusRequest));
    }

    interface Service {
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @POST("/api/v1.1/video-service/live-videos")
        Single<LiveBroadcastResponse> postLiveStreamingRequest(@Body LiveBroadcastRequest liveBroadcastRequest);

        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @GET("/api/v1.1/video-service/live-videos/{liveVideoUUID}")
        Single<LiveBroadcastStatusResponse> getLiveStreamingStatus(@Path("liveVideoUUID") String liveVideoUUID);

        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @PUT("/api/v1.1/video-service/live-videos/{liveVideoUUID}")
        Single<LiveBroadcastStatusResponse> updateLiveStreamingStatus(@Path("liveVideoUUID") String liveVideoUUID,
                                                                      @Body UpdateLiveStatusRequest updateLiveStatusRequest);
    }
}
