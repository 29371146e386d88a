/*
 * Declares the asynchronous backend operations on a video through its life. These cover creating
 * the record, updating and reading its document, uploading files, adding segments, sharing, likes,
 * deletion, and view and live-stream viewer counts. Every method returns an RxJava Single. Most
 * are keyed by a video UUID. The two upload methods instead take a target URL and an OkHttp
 * RequestBody, and they emit the raw ResponseBody rather than a parsed model.
 */
package net.zenriria.cubi.data.domain.video.controller;

import io.reactivex.Single;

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

public interface IVideoControllerRepository {

    Single<CreateNewVideoResponse> createNewVideo(CreateVideoRequest createVideoRequest);

    /**
     * The update and the read both address the video document by its UUID.
     */
    Single<UpdateVideoDocmentResponse> updateVideoDocument(String videoUUID, UpdateVideoDocumentRequest updateVideoDocumentRequest);

    Single<GetVideoDocumentResponse> getVideo(String videoUUID);

    /**
     * This is the only method here with no arguments, and the only one that emits a plain String.
     */
    Single<String> getLastVideoPath();

    Single<CreateVideoShareResponse> shareVideo(String videoUUID, CreateVideoShareRequest createVideoShareRequest);

    /**
     * The result is the raw body rather than a model. isFeedLike is a boxed Boolean, so null can
     * be passed as well as true or false.
     */
    Single<ResponseBody> likeVideoAction(String videoUUID, String action, Boolean isFeedLike);

    /**
     * Removing a share needs both the video UUID and the share UUID. deleteVideo below needs only
     * the video UUID.
     */
    Single<DeleteShareVideoResponse> deleteShareVideo(String videoUUID, String videoShareUUID);

    Single<DeleteVideoResponse> deleteVideo(String videoUUID);

    /**
     * A viewer UUID is passed alongside the video UUID.
     */
    Single<IncreaseVideoViewResponse> increaseVideoView(String videoUUID, String viewerUUID);

    Single<CreateVideoSegmentResponse> createVideoSegment(String videoUUID, CreateVideoSegmentRequest createVideoSegmentRequest);

    /**
     * segmentIndex is a primitive int, so unlike the String keys it cannot be null.
     */
    Single<GetVideoSegmentInfoResponse> getVideoSegmentInfo(String videoUUID, int segmentIndex);

    /**
     * All three live-stream methods emit the same IncreaseLiveStreamViewResponse type, including
     * the decrease and the read.
     */
    Single<IncreaseLiveStreamViewResponse> increaseLiveStreamView(String videoUUID);
    Single<IncreaseLiveStreamViewResponse> decreaseLiveStreamView(String videoUUID);
    Single<IncreaseLiveStreamViewResponse> getLiveStreamViewer(String videoUUID);

    /**
     * The destination is a full URL supplied by the caller rather than a video UUID. The thumbnail
     * upload below has the same shape.
     */
    Single<ResponseBody> uploadVideoFile(String url, RequestBody file);

    Single<ResponseBody> uploadVideoThumbnailFile(String url, RequestBody file);
}
