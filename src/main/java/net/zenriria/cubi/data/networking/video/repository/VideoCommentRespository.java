/*
 * Implements IVideoCommentRespository by turning each comment operation, from posting and fetching
 * to liking, deleting and reporting, into one VideoCommentService call and returning its Single as
 * is. The service is created once, with the JWT token read from UserPreferences on the first
 * getInstance call. A later token change therefore takes effect only after destroy() and a new
 * getInstance. No method subscribes or switches threads, so callers choose schedulers and handle
 * errors.
 */
package net.zenriria.cubi.data.networking.video.repository;

import android.content.Context;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.video.comment.IVideoCommentRespository;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.video.api.VideoCommentService;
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

public class VideoCommentRespository implements IVideoCommentRespository {

    private String TAG = VideoCommentRespository.class.getSimpleName();

    private static VideoCommentRespository repository = null;
    private VideoCommentService service;

    /**
     * Filled on the first getInstance and left in place by destroy(); it is null before any
     * instance exists.
     */
    public static UserPreferences userPreferences = null;

    /**
     * Synchronized lazy setup: only the first caller's context matters, and its token is captured
     * into the service for as long as this instance lives.
     */
    public synchronized static VideoCommentRespository getInstance(Context context) {
        if (repository == null) {
            userPreferences = UserPreferences.Companion.getInstance(context);
            repository = new VideoCommentRespository(userPreferences.getJwtToken());
        }
        return repository;
    }

    /**
     * Drops the cached instance only, so userPreferences keeps its value and the next getInstance
     * rebuilds the service with the token stored at that time.
     */
    public static void destroy() {
        repository = null;
    }

    private VideoCommentRespository(String jwtToken) {
        service = new VideoCommentService(jwtToken);
    }

    @Override
    public Single<VideoCommentResponse> addComment(String videoUUID, CreateVideoCommentRequest createVideoCommentRequest) {
        return service.addComment(videoUUID, createVideoCommentRequest);
    }

    @Override
    public Single<GetCommentOfVideoResponse> getCommentOfVideo(String videoUUID, String commentUUID) {
        return service.getCommentOfVideo(videoUUID, commentUUID);
    }

    @Override
    public Single<GetCommentOfVideoResponse> getChildCommentOfVideo(String videoUUID, String parentCommentUUID, String commentUUID) {
        return service.getChildCommentOfVideo(videoUUID, parentCommentUUID, commentUUID);
    }

    @Override
    public Single<LikeVideoCommentResponse> likeVideoComment(String videoUuid, String videoCommentUuid) {
        // Both ids are passed as separate arguments and again inside a new
        // LikeVideoCommentRequest, so the request object always matches the other two arguments.
        return service.likeVideoComment(videoUuid, videoCommentUuid, new LikeVideoCommentRequest(videoUuid, videoCommentUuid));
    }

    @Override
    public Single<UnlikeVideoCommentResponse> unlikeVideoComment(String videoUuid, String videoCommentUuid) {
        // Like the delete, undo and report calls below, this passes only the two ids to the
        // service and builds no request object.
        return service.unlikeVideoComment(videoUuid, videoCommentUuid);
    }

    @Override
    public Single<DeleteVideoCommentResponse> deleteVideoComment(String videoUuid, String videoCommentUuid) {
        return service.deleteVideoComment(videoUuid, videoCommentUuid);
    }

    @Override
    public Single<UndoDeleteVideoCommentResponse> undoDeleteVideoComment(String videoUuid, String videoCommentUuid) {
        return service.undoDeleteVideoComment(videoUuid, videoCommentUuid);
    }

    @Override
    public Single<ReportCommentResponse> reportVideoComment(String videoUuid, String videoCommentUuid) {
        return service.reportVideoComment(videoUuid, videoCommentUuid);
    }

    @Override
    public Single<GetCountOfVideoCommentResponse> getCountOfComment(String videoUUID) {
        // Counts comments for one video, so no comment id is needed.
        return service.getCountOfComment(videoUUID);
    }
}
