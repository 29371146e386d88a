/*
 * Sends the comment requests for one shared video through a Retrofit client built with the
 * caller's token: posting, paging through top-level and child comments, liking and unliking,
 * deleting and undoing a delete, reporting and counting. Each public method forwards to one method
 * of the generated Service and returns that method's cold Single, so the request runs on
 * subscription. Paging is driven by the caller. It passes an empty string for the first page and a
 * next-page URL after that, and that URL is requested as given instead of being built from the
 * UUIDs.
 */
package net.zenriria.cubi.data.networking.video.api;

import io.reactivex.Single;

import net.zenriria.cubi.data.networking.retrofit.RetrofitService;
import net.zenriria.cubi.data.networking.video.model.request.CreateVideoCommentRequest;
import net.zenriria.cubi.data.networking.video.model.request.LikeVideoCommentRequest;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.DeleteVideoCommentResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.GetCommentOfVideoResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.GetCountOfVideoCommentResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.LikeVideoCommentResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.ReportCommentResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.UndoDeleteVideoCommentResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.UnlikeVideoCommentResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.VideoCommentResponse;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class VideoCommentService {
    private Retrofit retrofit;
    private Service service;

    /**
     * The token is fixed when the object is built, so every request from this instance uses the
     * same one.
     */
    public VideoCommentService(String token) {
        retrofit = RetrofitService.getRetrofitWithToken(token);
        service = retrofit.create(Service.class);
    }

    public Single<VideoCommentResponse> addComment(String videoShareUUID, CreateVideoCommentRequest createVideoCommentRequest) {
        return service.postComment(videoShareUUID, createVideoCommentRequest);
    }

    /**
     * An empty loadMoreUrl fetches the first page from the path built from videoShareUUID. Any
     * other value is sent as the request URL, and videoShareUUID is then ignored. A null
     * loadMoreUrl throws NullPointerException at equals, so callers must pass "" and not null.
     */
    public Single<GetCommentOfVideoResponse> getCommentOfVideo(String videoShareUUID, String loadMoreUrl) {
        if (loadMoreUrl.equals("")) {
            return service.getCommentOfVideo(videoShareUUID);
        } else return service.getCommentOfVideoLoadMore(loadMoreUrl);
    }

    /**
     * Makes the same first-page or next-page choice as getCommentOfVideo. On a next page neither
     * UUID is used, and only loadMoreUrl decides what is fetched.
     */
    public Single<GetCommentOfVideoResponse> getChildCommentOfVideo(String videoShareUUID, String videoCommentId, String loadMoreUrl) {
        if (loadMoreUrl.equals("")) {
            return service.getChildComment(videoShareUUID, videoCommentId);
        } else return service.getChildCommentLoadMore(loadMoreUrl);
    }

    /**
     * Liking sends a LikeVideoCommentRequest body, while unlikeVideoComment sends none, so the two
     * calls do not take the same inputs.
     */
    public Single<LikeVideoCommentResponse> likeVideoComment(String videoShareUUID, String videoShareCommentUUID, LikeVideoCommentRequest request) {
        return service.likeVideoComment(videoShareUUID, videoShareCommentUUID, request);
    }

    /**
     * videoShareUUID fills both the path and a query parameter. For example, share abc and comment
     * xyz give DELETE .../shares/abc/comments/xyz/likes?videoShareUUID=abc.
     */
    public Single<UnlikeVideoCommentResponse> unlikeVideoComment(String videoShareUUID, String videoShareCommentUUID) {
        return service.unlikeVideoComment(videoShareUUID, videoShareCommentUUID, videoShareUUID);
    }

    /**
     * The undo is a PUT to the delete/undo subpath of the same comment path that this DELETE
     * targets, so both calls take the same pair of UUIDs.
     */
    public Single<DeleteVideoCommentResponse> deleteVideoComment(String videoShareUUID, String videoCommentUUID) {
        return service.deleteComment(videoShareUUID, videoCommentUUID);
    }

    public Single<UndoDeleteVideoCommentResponse> undoDeleteVideoComment(String videoShareUUID, String videoCommentUUID) {
        return service.undoDeleteComment(videoShareUUID, videoCommentUUID);
    }

    /**
     * The report is a POST with no body, so only the two UUIDs in the path say what is reported.
     */
    public Single<ReportCommentResponse> reportVideoComment(String videoShareUUID, String videoCommentUUID) {
        return service.reportComment(videoShareUUID, videoCommentUUID);
    }

    public Single<GetCountOfVideoCommentResponse> getCountOfComment(String videoShareUUID) {
        return service.getCountOfComment(videoShareUUID);
    }

    /**
     * Every path starts with /, so Retrofit resolves it against the scheme and host of the base
     * URL and drops any path part the base URL has.
     */
    interface Service {

        @POST("/api/v1.1/video-service/videos/shares/{videoShareUUID}/comments")
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        Single<VideoCommentResponse> postComment(@Path("videoShareUUID") String videoShareUUID,
                                                 @Body CreateVideoCommentRequest postCommentRequest);

        @GET("/api/v1.1/video-service/videos/shares/{videoShareUUID}/comments")
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        Single<GetCommentOfVideoResponse> getCommentOfVideo(@Path("videoShareUUID") String videoShareUUID);

        @GET
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        Single<GetCommentOfVideoResponse> getCommentOfVideoLoadMore(@Url String loadMoreUrl);

        @GET("/api/v1.1/video-service/videos/shares/{videoShareUUID}/comments/{videoShareCommentUUID}/children")
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        Single<GetCommentOfVideoResponse> getChildComment(@Path("videoShareUUID") String videoShareUUID,
                                                          @Path("videoShareCommentUUID") String videoShareCommentUUID);

        @GET
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        Single<GetCommentOfVideoResponse> getChildCommentLoadMore(@Url String loadMoreUrl);

        @POST("/api/v1.1/video-service/videos/shares/{videoShareUUID}/comments/{videoShareCommentUUID}/likes")
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        Single<LikeVideoCommentResponse> likeVideoComment(@Path("videoShareUUID") String videoShareUUID,
                                                          @Path("videoShareCommentUUID") String videoShareCommentUUID,
                                                          @Body LikeVideoCommentRequest likeVideoCommentRequest);

        /**
         * The query parameter shares its name with the path placeholder, but Retrofit fills them
         * separately: the path from the first argument and the query from the third.
         */
        @DELETE("/api/v1.1/video-service/videos/shares/{videoShareUUID}/comments/{videoShareCommentUUID}/likes")
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        Single<UnlikeVideoCommentResponse> unlikeVideoComment(@Path("videoShareUUID") String videoShareUUID,
                                                              @Path("videoShareCommentUUID") String videoShareCommentUUID,
                                                              @Query("videoShareUUID") String videoShareUUIDQuery);

        @DELETE("/api/v1.1/video-service/videos/shares/{videoShareUUID}/comments/{videoShareCommentUUID}")
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        Single<DeleteVideoCommentResponse> deleteComment(@Path("videoShareUUID") String videoShareUUID,
                                                         @Path("videoShareCommentUUID") String videoShareCommentUUID);

        @PUT("/api/v1.1/video-service/videos/shares/{videoShareUUID}/comments/{videoShareCommentUUID}/delete/undo")
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        Single<UndoDeleteVideoCommentResponse> undoDeleteComment(@Path("videoShareUUID") String videoShareUUID,
                                                                 @Path("videoShareCommentUUID") String videoShareCommentUUID);

        @POST("/api/v1.1/video-service/videos/shares/{videoShareUUID}/comments/{videoShareCommentUUID}/reports")
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        Single<ReportCommentResponse> reportComment(@Path("videoShareUUID") String videoShareUUID,
                                                    @Path("videoShareCommentUUID") String videoShareCommentUUID);

        @GET("/api/v1.1/video-service/videos/shares/{videoShareUUID}/comments/total-count")
        @Headers({"Content-Type: application/json",
                "Accept-Language: vi|en|kr"})
        Single<GetCountOfVideoCommentResponse> getCountOfComment(@Path("videoShareUUID") String videoShareUUID);
    }

}
