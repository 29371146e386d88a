/*
 * Drives the server side of a recorded video through two Retrofit clients. One is built with the
 * caller's token for the video-service API, and the other has no token and is used for PUTs to
 * upload URLs. The calls create videos and their segments, read segment info by index, upload
 * bytes, update, share, like, count views, delete and read videos, and track live viewers. Calls
 * are linked only by the UUIDs the caller passes between them; apart from its clients the class
 * keeps no state. Every method returns a cold Single, so nothing is sent until subscription.
 */
package net.zenriria.cubi.data.networking.video.api;

import io.reactivex.Single;

import net.zenriria.cubi.data.networking.retrofit.RetrofitService;
import net.zenriria.cubi.data.networking.video.model.request.controller.CreateVideoRequest;
import net.zenriria.cubi.data.networking.video.model.request.controller.CreateVideoSegmentRequest;
import net.zenriria.cubi.data.networking.video.model.request.controller.CreateVideoShareRequest;
import net.zenriria.cubi.data.networking.video.model.request.controller.UpdateVideoDocumentRequest;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.CreateNewVideoResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.CreateVideoSegmentResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.CreateVideoShareResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.DeleteShareVideoResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.DeleteVideoResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.GetVideoDocumentResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.GetVideoSegmentInfoResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.IncreaseLiveStreamViewResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.IncreaseVideoViewResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.UpdateVideoDocmentResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

public class VideoControllerService {
    private Retrofit retrofit;
    private Service service;
    private Retrofit retrofitWithoutToken;
    /**
     * Both Service instances implement the same interface, so any method could go through either
     * client. Only uploadFile is routed through serviceWithoutToken.
     */
    private Service serviceWithoutToken;

    /**
     * The token is fixed when the object is built, so a different token needs a new instance.
     */
    public VideoControllerService(String token) {
        retrofit = RetrofitService.getRetrofitWithToken(token);
        service = retrofit.create(Service.class);

        // File uploads go to pre-built URLs and must not carry the auth token
        retrofitWithoutToken = RetrofitService.getRetrofitWithoutToken();
        serviceWithoutToken = retrofitWithoutToken.create(Service.class);
    }

    public Single<CreateNewVideoResponse> createNewVideo(CreateVideoRequest request) {
        return service.createNewVideo(request);
    }

    public Single<ResponseBody> uploadThumbnail(String uploadUrl, RequestBody requestBody) {
        return serviceWithoutToken.uploadFile(uploadUrl, requestBody);
    }

    public Single<CreateVideoSegmentResponse> createVideoSegment(String videoUUID,
                                                                 CreateVideoSegmentRequest request) {
        return service.createVideoSegment(videoUUID, request);
    }

    /**
     * fileIndex is written into the path in decimal, so index 3 requests .../segments/3. No range
     * check is made here.
     */
    public Single<GetVideoSegmentInfoResponse> getVideoSegmentInfo(String videoUUID, int fileIndex) {
        return service.getVideoSegmentInfo(videoUUID, fileIndex);
    }

    /**
     * Sends the same tokenless PUT as uploadThumbnail; the two methods differ only in name.
     */
    public Single<ResponseBody> uploadVideo(String uploadUrl,
                                            RequestBody requestBody) {
        return serviceWithoutToken.uploadFile(uploadUrl, requestBody);
    }

    /**
     * getVideo, updateVideoDocument and deleteVideo all target videos/{videoUUID}, using GET, PUT
     * and DELETE respectively.
     */
    public Single<UpdateVideoDocmentResponse> updateVideoDocument(String videoUUID,
                                                                  UpdateVideoDocumentRequest request) {
        return service.updateVideoDocument(videoUUID, request);
    }

    public Single<CreateVideoShareResponse> shareVideo(String videoUUID,
                                                       CreateVideoShareRequest request) {
        return service.shareVideo(videoUUID, request);
    }

    /**
     * When mustLike is true the method sends a POST to the likes path, and when it is false it
     * sends a DELETE to the same path. Both return the undecoded ResponseBody.
     */
    public Single<ResponseBody> likeVideoAction(String videoUUID, String videoShareUUID,
                                                         boolean mustLike) {
        if (mustLike) {
            return service.likeVideoAction(videoUUID, videoShareUUID);
        }
        return service.unlikeVideoAction(videoUUID, videoShareUUID);
    }

    public Single<DeleteVideoResponse> deleteVideo(String videoUUID) {
        return service.deleteVideo(videoUUID);
    }

    public Single<GetVideoDocumentResponse> getVideo(String videoUUID) {
        return service.getVideo(videoUUID);
    }

    /**
     * The POST has no body; the path alone names the video and the share.
     */
    public Single<IncreaseVideoViewResponse> increaseVideoView(String videoUUID, String videoShareUUID) {
        return service.increaseVideoView(videoUUID, videoShareUUID);
    }

    public Single<DeleteShareVideoResponse> deleteShareVideo(String videoUUID, String videoShareUUID) {
        return service.deleteShareVideo(videoUUID, videoShareUUID);
    }

    /**
     * The three live-viewer calls place a share UUID in the path slot named videoUUID. POST,
     * DELETE and GET on the same watching path increase, decrease and read the viewer count, and
     * all three responses are decoded as IncreaseLiveStreamViewResponse.
     */
    public Single<IncreaseLiveStreamViewResponse> increaseLiveStreamView(String videoShareUUID) {
        return service.increaseLiveStreamView(videoShareUUID);
    }

    public Single<IncreaseLiveStreamViewResponse> decreaseLiveStreamView(String videoShareUUID) {
        return service.decreaseLiveStreamView(videoShareUUID);
    }

    public Single<IncreaseLiveStreamViewResponse> getLiveStreamViewer(String videoShareUUID) {
        return service.getLiveStreamViewer(videoShareUUID);
    }

    /**
     * No UUID is sent, so the fixed path alone selects what comes back.
     */
    public Single<GetVideoDocumentResponse> getLastVideo() {
        return service.getLastVideo();
    }

    interface Service {
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @POST("/api/v1.1/video-service/videos")
        Single<CreateNewVideoResponse> createNewVideo(@Body CreateVideoRequest createVideoRequest);

        @PUT
        Single<ResponseBody> uploadFile(@Url String url, @Body RequestBody requestBody);

        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @POST("/api/v1.1/video-service/videos/{videoUUID}/segments")
        Single<CreateVideoSegmentResponse> createVideoSegment(@Path("videoUUID") String videoUUID,
                                                              @Body CreateVideoSegmentRequest createVideoSegmentRequest);

        /**
         * The int fileIndex is converted to text for the path segment, so the segment index
         * travels in the URL and not in the body.
         */
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @GET("/api/v1.1/video-service/videos/{videoUUID}/segments/{fileIndex}")
        Single<GetVideoSegmentInfoResponse> getVideoSegmentInfo(@Path("videoUUID") String videoUUID,
                                                                @Path("fileIndex") int fileIndex);

        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @PUT("/api/v1.1/video-service/videos/{videoUUID}")
        Single<UpdateVideoDocmentResponse> updateVideoDocument(@Path("videoUUID") String videoUUID,
                                                               @Body UpdateVideoDocumentRequest updateVideoDocumentRequest);

        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @POST("/api/v1.1/video-service/videos/{videoUUID}/shares")
        Single<CreateVideoShareResponse> shareVideo(@Path("videoUUID") String videoUUID,
                                                    @Body CreateVideoShareRequest createVideoShareRequest);

        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @POST("/api/v1.1/video-service/videos/{videoUUID}/shares/{videoShareUUID}/likes")
        Single<ResponseBody> likeVideoAction(@Path("videoUUID") String videoUUID,
                                             @Path("videoShareUUID") String videoShareUUID);

        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @DELETE("/api/v1.1/video-service/videos/{videoUUID}/shares/{videoShareUUID}/likes")
        Single<ResponseBody> unlikeVideoAction(@Path("videoUUID") String videoUUID,
                                               @Path("videoShareUUID") String videoShareUUID);

        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @DELETE("/api/v1.1/video-service/videos/{videoUUID}")
        Single<DeleteVideoResponse> deleteVideo(@Path("videoUUID") String videoUUID);

        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @GET("/api/v1.1/video-service/videos/{videoUUID}")
        Single<GetVideoDocumentResponse> getVideo(@Path("videoUUID") String videoUUID);

        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @POST("/api/v1.1/video-service/videos/{videoUUID}/shares/{videoShareUUID}/views")
        Single<IncreaseVideoViewResponse> increaseVideoView(@Path("videoUUID") String videoUUID,
                                                            @Path("videoShareUUID") String videoShareUUID);

        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @DELETE("/api/v1.1/video-service/videos/{videoUUID}/shares/{videoShareUUID}")
        Single<DeleteShareVideoResponse> deleteShareVideo(@Path("videoUUID") String videoUUID,
                                                          @Path("videoShareUUID") String videoShareUUID);

        /**
         * videoUUID here receives the share UUID from the public methods, so the placeholder name
         * does not match the value it holds.
         */
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @POST("/api/v1.1/video-service/live-videos/{videoUUID}/watching")
        Single<IncreaseLiveStreamViewResponse> increaseLiveStreamView(@Path("videoUUID") String videoUUID);

        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @DELETE("/api/v1.1/video-service/live-videos/{videoUUID}/watching")
        Single<IncreaseLiveStreamViewResponse> decreaseLiveStreamView(@Path("videoUUID") String videoUUID);

        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @GET("/api/v1.1/video-service/live-videos/{videoUUID}/watching")
        Single<IncreaseLiveStreamViewResponse> getLiveStreamViewer(@Path("videoUUID") String videoUUID);

        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        @GET("/api/v1.1/video-service/videos/last-video")
        Single<GetVideoDocumentResponse> getLastVideo();
    }
}
