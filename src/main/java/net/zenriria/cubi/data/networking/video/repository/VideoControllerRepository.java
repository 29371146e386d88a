/*
 * Implements IVideoControllerRepository on top of VideoControllerService for the video's whole
 * lifecycle: creating a video record, uploading segments, the file and a thumbnail, updating and
 * fetching its document, sharing, likes, view and live-viewer counts, and deletion. Nearly every
 * method forwards its arguments and returns the service's Single unchanged. getLastVideoPath is
 * the exception. It maps the last video's document to a thumbnail URL, writes that to
 * UserPreferences and emits the stored value, falling back to clearing it on error. The service
 * keeps the JWT token read on the first getInstance call until destroy() clears both statics.
 */
package net.zenriria.cubi.data.networking.video.repository;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Single;

import net.zenriria.cubi.data.domain.video.controller.IVideoControllerRepository;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.video.api.VideoControllerService;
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

public class VideoControllerRepository implements IVideoControllerRepository {

    private static VideoControllerRepository repository = null;

    private VideoControllerService service = null;

    /**
     * Shared with the lambdas in getLastVideoPath, which read this field when the Single emits,
     * not when it is built.
     */
    public static UserPreferences userPreferences = null;

    /**
     * Synchronized lazy setup: the token is read once here and stays fixed in the service until
     * destroy() and a new getInstance.
     */
    public synchronized static VideoControllerRepository getInstance(Context context) {
        if (VideoControllerRepository.repository == null) {
            // Logs at error level each time a new instance is built, including after every
            // destroy().
            Log.e("VideoController", "initialize new instance!");
            userPreferences = UserPreferences.Companion.getInstance(context);
            repository = new VideoControllerRepository(userPreferences.getJwtToken());
        }
        return VideoControllerRepository.repository;
    }

    public static void destroy() {
        repository = null;
        // Unlike the other repositories, this also nulls userPreferences, which only getInstance
        // sets again.
        userPreferences = null;
    }

    private VideoControllerRepository(String jwtToken) {
        this.service = new VideoControllerService(jwtToken);
    }

    @Override
    public Single<CreateNewVideoResponse> createNewVideo(CreateVideoRequest body) {
        return service.createNewVideo(body);
    }

    @Override
    public Single<ResponseBody> uploadVideoThumbnailFile(String videoUUID, RequestBody thumbnail) {
        // Thumbnail and video uploads emit the raw ResponseBody rather than a parsed model, so
        // callers read it themselves.
        return service.uploadThumbnail(videoUUID, thumbnail);
    }

    @Override
    public Single<CreateVideoSegmentResponse> createVideoSegment(String videoUUID,
                                                                CreateVideoSegmentRequest createVideoSegmentRequest) {
        return service.createVideoSegment(videoUUID, createVideoSegmentRequest);
    }

    @Override
    public Single<GetVideoSegmentInfoResponse> getVideoSegmentInfo(String videoUUID, int segmentIndex) {
        // segmentIndex is passed through as given, with no range check here.
        return service.getVideoSegmentInfo(videoUUID, segmentIndex);
    }

    @Override
    public Single<ResponseBody> uploadVideoFile(String videoUUID, RequestBody video) {
        return service.uploadVideo(videoUUID, video);
    }

    @Override
    public Single<UpdateVideoDocmentResponse> updateVideoDocument(String videoUUID, UpdateVideoDocumentRequest updateVideoDocumentRequest) {
        return service.updateVideoDocument(videoUUID, updateVideoDocumentRequest);
    }

    @Override
    public Single<CreateVideoShareResponse> shareVideo(String videoUUID, CreateVideoShareRequest createVideoShareRequest) {
        return service.shareVideo(videoUUID, createVideoShareRequest);
    }

    @Override
    public Single<ResponseBody> likeVideoAction(String videoUUID, String likeAction, Boolean like) {
        // Logs the like flag at error level on every call before delegating.
        Log.e("VideoController", "likeVideoAction = " + like);
        return service.likeVideoAction(videoUUID, likeAction, like);
    }

    @Override
    public Single<DeleteVideoResponse> deleteVideo(String videoUUID) {
        return service.deleteVideo(videoUUID);
    }

    @Override
    public Single<GetVideoDocumentResponse> getVideo(String videoUUID) {
        return service.getVideo(videoUUID);
    }

    @Override
    public Single<IncreaseVideoViewResponse> increaseVideoView(String videoUUID, String viewAction) {
        return service.increaseVideoView(videoUUID, viewAction);
    }

    @Override
    public Single<DeleteShareVideoResponse> deleteShareVideo(String videoUUID, String shareUUID) {
        return service.deleteShareVideo(videoUUID, shareUUID);
    }

    @Override
    public Single<IncreaseLiveStreamViewResponse> increaseLiveStreamView(String increaseAction) {
        return service.increaseLiveStreamView(increaseAction);
    }

    @Override
    public Single<IncreaseLiveStreamViewResponse> decreaseLiveStreamView(String decreasesAction) {
        // Emits the same response type as the increase call and getLiveStreamViewer.
        return service.decreaseLiveStreamView(decreasesAction);
    }

    @Override
    public Single<IncreaseLiveStreamViewResponse> getLiveStreamViewer(String liveStreamUUID) {
        return service.getLiveStreamViewer(liveStreamUUID);
    }

    @Override
    public Single<String> getLastVideoPath() {
        // Each subscription runs the service's last-video request, then the map below that derives
        // the path, then onErrorReturn.
        return service.getLastVideo()
                .map(getVideoDocumentResponse -> {
                    // Stays empty when the response has no data object; in that case preferences
                    // are left untouched.
                    String thumbnailPath = "";
                    GetVideoDocumentResponse.Data data = getVideoDocumentResponse.getData();
                    if (data != null) {
                        GetVideoDocumentResponse.GetVideoResponse getVideoResponse = data.getGetVideoResponse();
                        String thumbnailUrl = null;
                        if (getVideoResponse != null) {
                            // Presigned URL from the video document; it is null when the document
                            // or the field is missing.
                            thumbnailUrl = getVideoResponse.getThumbnailS3PresignedURL();
                            if (thumbnailUrl != null) {
                                // Stores the URL and emits what preferences read back, so the
                                // result reflects storage. For example, a non-empty URL u is
                                // saved, read back as u and emitted, and the block below is
                                // skipped.
                                userPreferences.setLastThumbnailPath(thumbnailUrl);
                                thumbnailPath = userPreferences.getLastThumbnailPath();
                            }
                        }
                        // No thumbnail on the last video: clear the stored path
                        if (TextUtils.isEmpty(thumbnailUrl)) {
                            // TextUtils.isEmpty matches both a null URL (no document or no field)
                            // and an empty one from the server, so both cases overwrite the stored
                            // path.
                            userPreferences.setLastThumbnailPath("");
                            thumbnailPath = userPreferences.getLastThumbnailPath();
                        }
                    }
                    return thumbnailPath;
                }).onErrorReturn(throwable -> {
                    // An error from the request or from the map step above becomes a normal
                    // emission: the stored path is cleared and the read-back value is returned.
                    userPreferences.setLastThumbnailPath("");
                    return userPreferences.getLastThumbnailPath();
                });
    }

}
