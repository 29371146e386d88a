/*
 * Drives one recorded video through a resumable upload: create a server video record, create a
 * segment, upload a full and a mini JPEG thumbnail and the video file to S3, then send a document
 * update with metadata and event scores. Each step writes its RECORD_UPLOAD_STATE into the stored
 * RecordInfo row, so startUploadVideo can read that state after fetching Cognito credentials and
 * resume at the matching step. Server calls chain to the next step from their onComplete
 * callbacks. S3 transfers report back through an S3TransferListenerHandler built for the step's
 * state, and its success message starts the following step. Start, stop, cancel, error, done and
 * progress events go out on the default EventBus, UploadVideoQueues is told when the record leaves
 * the queue, and the shared isRunning flag, cleared by cancelUploadVideo, makes the main steps
 * return early.
 */
package net.zenriria.cubi.core.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.util.Size;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.data.amazon.repository.AmazonRepository;
import net.zenriria.cubi.data.amazon.util.TransferUtilityManage;
import net.zenriria.cubi.data.database.enums.RECORD_UPLOAD_STATE;
import net.zenriria.cubi.data.database.model.RecordInfo;
import net.zenriria.cubi.data.database.model.VideoEventScore;
import net.zenriria.cubi.data.database.repository.VideoEventScoreRepository;
import net.zenriria.cubi.data.database.repository.VideoUploadDBRepository;
import net.zenriria.cubi.data.domain.user.aws.GetCognitoIdentityCase;
import net.zenriria.cubi.data.domain.video.controller.CreateVideoShareCase;
import net.zenriria.cubi.data.domain.video.controller.VideoControllGetDocumentCase;
import net.zenriria.cubi.data.domain.video.controller.VideoControllGetSegmentInfoCase;
import net.zenriria.cubi.data.domain.video.controller.VideoControllerCreateNewVideoCase;
import net.zenriria.cubi.data.domain.video.controller.VideoControllerCreateVideoSegmentCase;
import net.zenriria.cubi.data.domain.video.controller.VideoControllerUpdateVideoDocumentCase;
import net.zenriria.cubi.data.domain.video.controller.VideoControllerUploadThumbnailCase;
import net.zenriria.cubi.data.domain.video.controller.VideoControllerUploadVideoCase;
import net.zenriria.cubi.data.networking.base.ErrorResponse;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.user.model.configurations.UserConfigurations;
import net.zenriria.cubi.data.networking.user.model.responsebody.aws.CognitoIdentityResponse;
import net.zenriria.cubi.data.networking.user.repository.UserRepository;
import net.zenriria.cubi.data.networking.video.model.request.controller.CreateVideoRequest;
import net.zenriria.cubi.data.networking.video.model.request.controller.CreateVideoSegmentRequest;
import net.zenriria.cubi.data.networking.video.model.request.controller.CreateVideoShareRequest;
import net.zenriria.cubi.data.networking.video.model.request.controller.UpdateVideoDocumentRequest;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.CreateNewVideoResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.CreateVideoSegmentResponse;
import net.zenriria.cubi.data.networking.video.repository.VideoControllerRepository;
import net.zenriria.cubi.utils.common.FuncUtils;
import net.zenriria.cubi.utils.common.JsonUntils;
import net.zenriria.cubi.utils.common.NetworkUtil;
import net.zenriria.cubi.views.activities.videorecording.pojo.EventScore;
import net.zenriria.cubi.views.activities.videorecording.pojo.MessageEvent;
import net.zenriria.cubi.views.activities.videorecording.pojo.UploadingPercent;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * One instance works on one record at a time. The private steps read fields that startUploadVideo
 * and doGetCognitoIdentity fill in, so they assume those have run first.
 */
public class UploadVideoTask {
    private static final String TAG = UploadVideoTask.class.getSimpleName();
    /**
     * EventBus key for UploadingPercent progress events. The posted values run 2, 4, 6, 8 and 10
     * through the early steps, 10 to 98 during the video transfer, 98 when the video finishes and
     * 100 when the document update succeeds.
     */
    private static final String percentTag = "video.upload.video.percent";
    private Context context;
    private VideoUploadDBRepository repository;
    private VideoEventScoreRepository scoreRepository;
    private UserRepository userRepository;
    private VideoControllerRepository videoControllerRepository;
    private VideoControllerCreateNewVideoCase createNewVideoCase;
    private VideoControllerCreateVideoSegmentCase createVideoSegmentCase;
    private VideoControllerUploadThumbnailCase uploadThumbnailCase;
    private VideoControllerUploadVideoCase uploadVideoCase;
    private VideoControllerUpdateVideoDocumentCase updateVideoDocumentCase;
    private VideoControllGetSegmentInfoCase getSegmentInfoCase;
    private VideoControllGetDocumentCase getDocumentCase;

    /**
     * The record being uploaded. Each step changes it and writes it back through repository, so
     * the stored state follows the steps and a later call can resume from it.
     */
    private RecordInfo recordInfo;
    /**
     * Set only when doGetCognitoIdentity receives an identity that has not expired.
     * getAmazonRepository reads it, so every S3 transfer depends on that call having succeeded.
     */
    private CognitoIdentityResponse.CognitoIdentityData cognitoIdentityData;
    private AmazonRepository amazonRepository;
    private S3TransferListenerHandler listenerHandler;
    /**
     * Read by validateNetwork: an automatic upload may only use Wi-Fi, while a manual one may also
     * use LTE when the user allows it.
     */
    private boolean isAutoUploading = true;
    private boolean canUploadWithLTE = false, canUploadViaWifi = false;
    /**
     * Cleared by cancelUploadVideo. The main step methods and the handler's failure branch check
     * it, so callbacks that arrive after a cancel do nothing further.
     */
    private boolean isRunning = true;

    public UploadVideoTask(Context context) {
        this.context = context;
    }

    /**
     * Loads the record, reads the user's network preferences and, if the stored state is
     * resumable, fetches credentials. That fetch then dispatches to the step matching the state.
     * Any record it cannot resume is removed from the queue.
     */
    public void startUploadVideo(long recordId, boolean isAutoUpload){
        this.isAutoUploading = isAutoUpload;
        this.isRunning = true;
        Log.e(TAG, "Call uploading: " + recordId + " --> isAutoUploading: " + this.isAutoUploading);
        // A negative id returns without touching UploadVideoQueues.
        if (recordId > -1){
            UserPreferences preferences = UserPreferences.Companion.getInstance(context);
            UserConfigurations configurations = preferences.getUserConfigurations();
            // With no stored configuration, the two network flags keep their current values, which
            // are false on a fresh instance, so only Wi-Fi uploads pass validateNetwork.
            if (null != configurations){
                canUploadWithLTE = configurations.isUploadViaLTE();
                canUploadViaWifi = configurations.isUploadViaWifi();
            }
            String userId = CubiApplication.getInstance().getSharedPreference().getUserUUID();
            repository = new VideoUploadDBRepository(context, userId);
            scoreRepository = new VideoEventScoreRepository(context);
            recordInfo = repository.find(recordId);
            if (recordInfo != null){
                userRepository = UserRepository.getInstance(context);
                videoControllerRepository = VideoControllerRepository.getInstance(context);
                RECORD_UPLOAD_STATE state = fromInteger(recordInfo.getState());
                Log.e(TAG, "Current state: " + state);
                // Only states from READY_UPLOAD through DOCUMENT_UPDATING have a step to resume.
                // Anything else, including the STORED fallback of fromInteger, is cancelled
                // instead of uploaded.
                if (state.ordinal() < RECORD_UPLOAD_STATE.READY_UPLOAD.ordinal() || state.ordinal() > RECORD_UPLOAD_STATE.DOCUMENT_UPDATING.ordinal())
                    UploadVideoQueues.uploadCancel(recordId);
                else {
                    doGetCognitoIdentity(state);
                }
            }
            else UploadVideoQueues.uploadCancel(recordId);
        }
    }

    /**
     * Stops the current upload. It uses recordInfo and repository, so it is meant to be called
     * only after startUploadVideo has loaded a record. It clears isRunning first so that callbacks
     * still in flight stop at their guards.
     */
    public void cancelUploadVideo(){
        this.isRunning = false;
        // Only these three states have a live S3 transfer that can be cancelled. Server calls in
        // the other states are left to finish, and their callbacks then stop on isRunning.
        if (recordInfo.getState() == RECORD_UPLOAD_STATE.THUMBNAIL_UPLOADING.ordinal()
                || recordInfo.getState() == RECORD_UPLOAD_STATE.MINI_THUMBNAIL_UPLOADING.ordinal()
                || recordInfo.getState() == RECORD_UPLOAD_STATE.VIDEO_UPLOADING.ordinal()) {
            TransferUtilityManage.cancelUploading(recordInfo.getId());
        }
        recordInfo.setUploading(false);
        recordInfo.setTimeUpdate(System.currentTimeMillis());
        // The state is left unchanged, so a later startUploadVideo resumes from the step that was
        // running.
        repository.update(recordInfo);
        UploadVideoQueues.uploadCancel(recordInfo.getId());
        notifyCancelUploading();
    }

    /**
     * Maps the stored integer codes 7 to 16 onto upload states. Any other value, for example 3 or
     * 17, becomes STORED, which startUploadVideo treats as not resumable.
     */
    private RECORD_UPLOAD_STATE fromInteger(int state){
        switch (state){
            case 7:
                return RECORD_UPLOAD_STATE.READY_UPLOAD;
            case 8:
                return RECORD_UPLOAD_STATE.NEW_CREATED;
            case 9:
                return RECORD_UPLOAD_STATE.SEGMENT_CREATED;
            case 10:
                return RECORD_UPLOAD_STATE.THUMBNAIL_UPLOADING;
            case 11:
                return RECORD_UPLOAD_STATE.THUMBNAIL_UPLOADED;
            case 12:
                return RECORD_UPLOAD_STATE.MINI_THUMBNAIL_UPLOADING;
            case 13:
                return RECORD_UPLOAD_STATE.MINI_THUMBNAIL_UPLOADED;
            case 14:
                return RECORD_UPLOAD_STATE.VIDEO_UPLOADING;
            case 15:
                return RECORD_UPLOAD_STATE.VIDEO_UPLOADED;
            case 16:
                return RECORD_UPLOAD_STATE.DOCUMENT_UPDATING;
            default:
                return RECORD_UPLOAD_STATE.STORED;
        }
    }

    /**
     * Decides whether the next step may start. For example, an automatic upload on LTE only
     * returns false. A manual upload on LTE with LTE allowed returns true. Records in EVENT mode
     * pass on any network.
     */
    private boolean validateNetwork(){
        boolean hasWifi = NetworkUtil.hasWifiConnected(context);
        boolean hasLTE = NetworkUtil.hasLTEConnected(context);
        Timber.d("Validate Network for recording of type " + recordInfo.getMode() + " time duration " + recordInfo.getTimeDuration());
        Timber.d("hasWifiConnected: " + hasWifi + " -- hasLTEConnected: " + hasLTE);
        Timber.d("canUploadViaWifi: " + canUploadViaWifi + " -- canUploadWithLTE: " + canUploadWithLTE);
        // Nếu là event uploading -> cho phép upload không phân biệt network
        if (recordInfo.getMode().equals("EVENT")) return true;
        // Network là wifi -> cho phép upload;
        // Không phải là auto upload + được config upload với LTE -> kiểm tra network có LTE không
        return hasWifi || (!isAutoUploading && canUploadWithLTE && hasLTE);
    }

    /**
     * Persists the uploading flag with a fresh update time. Passing false also takes the record
     * out of the queue as cancelled and posts the stopped event, and every step uses this call to
     * abandon the upload.
     */
    private void updateUploadingStatus(boolean uploading){
        this.recordInfo.setUploading(uploading);
        this.recordInfo.setTimeUpdate(System.currentTimeMillis());
        repository.update(this.recordInfo);
        if (!uploading) {
            UploadVideoQueues.uploadCancel(recordInfo.getId());
            notifyStopUploading();
        }
    }

    /**
     * Like updateUploadingStatus(false), but it reports the record to the queue as failed and
     * posts no stopped event. The handler uses it when the queue's retry index is 0.
     */
    private void updateUploadingCancel(){
        this.recordInfo.setUploading(false);
        this.recordInfo.setTimeUpdate(System.currentTimeMillis());
        repository.update(this.recordInfo);
        UploadVideoQueues.uploadFailed(recordInfo.getId());
    }

    /**
     * Turns a failure into a code and message for the error event. Any exception while parsing it
     * is only logged, so error reporting cannot break the failure path that called it.
     */
    private void updateErrorUploading(Throwable t){
        try {
            ErrorResponse response = ErrorResponse.Companion.from(t);
            notifyErrorUploading(response.getCode(), response.getMessage());
        }catch (Exception ex){
            Log.e("AAAAAA", ex.getMessage(), ex);
        }
    }

    /**
     * Fetches the user's Cognito identity and, when it is valid, stores its fields in preferences
     * and dispatches on the resumed state. Without a user UUID, a valid identity or a successful
     * call, the record is cancelled in the queue.
     */
    private void doGetCognitoIdentity(RECORD_UPLOAD_STATE state){
        if (!this.isRunning) return;
        String userId = UserPreferences.Companion.getInstance(context).getUserUUID();
        if (userId != null && !userId.isEmpty()) {
            GetCognitoIdentityCase getCognitoIdentityCase = new GetCognitoIdentityCase(userRepository);
            getCognitoIdentityCase.with(userId);
            getCognitoIdentityCase.execute(result -> {
                result.onComplete(getCognitoIdentityResponse -> {
                    // The identity counts as valid only when its expiry time is later than now in
                    // milliseconds. For example, an expireAt one second in the past sends the flow
                    // to the logout branch.
                    if (getCognitoIdentityResponse != null
                            && getCognitoIdentityResponse.getData() != null
                            && getCognitoIdentityResponse.getData().getCognitoIdentity() != null
                            && getCognitoIdentityResponse.getData().getCognitoIdentity().getExpireAt() != null
                            && getCognitoIdentityResponse.getData().getCognitoIdentity().getExpireAt() > System.currentTimeMillis()) {
                        // Kept in the field for getAmazonRepository. The same values go into
                        // preferences for other code that reads them.
                        cognitoIdentityData = getCognitoIdentityResponse.getData().getCognitoIdentity();
                        UserPreferences userPreferences = UserPreferences.Companion.getInstance(context);
                        userPreferences.setCognitoIdToken(cognitoIdentityData.getToken());
                        userPreferences.setIdentityPoolId(cognitoIdentityData.getIdentityPoolId());
                        userPreferences.setIdentityPoolName(cognitoIdentityData.getIdentityPoolProviderName());
                        userPreferences.setAuthenticationRegion(cognitoIdentityData.getAuthenticationRegion());
                        userPreferences.setIdentityId(cognitoIdentityData.getIdentityId());

                        // notifyStartUploading sleeps 200 ms on this callback's thread before
                        // posting, so the dispatch below starts after that pause.
                        notifyStartUploading();
                        EventBus.getDefault().post(new MessageEvent(percentTag, new UploadingPercent(recordInfo.getId(), 2f)));
                        // A state whose transfer was interrupted repeats that step. For example,
                        // THUMBNAIL_UPLOADING re-runs doUploadThumbnail, which reuses the
                        // thumbnail file already on disk.
                        switch (state){
                            case READY_UPLOAD:
                                doStartUploadVideo();
                                break;
                            case NEW_CREATED:
                                doCreateVideoSegment();
                                break;
                            case SEGMENT_CREATED:
                            case THUMBNAIL_UPLOADING:
                                doUploadThumbnail();
                                break;
                            case THUMBNAIL_UPLOADED:
                            case MINI_THUMBNAIL_UPLOADING:
                                doUploadMiniThumbnail();
                                break;
                            case MINI_THUMBNAIL_UPLOADED:
                            case VIDEO_UPLOADING:
                                doUploadVideo();
                                break;
                            case VIDEO_UPLOADED:
                            case DOCUMENT_UPDATING:
                                doUpdateVideoDocument();
                                break;
                            default:
                                UploadVideoQueues.uploadCancel(recordInfo.getId());
                                break;
                        }
                    }
                    else {
                        // A missing or expired identity clears all stored user preferences and
                        // drops the record from the queue.
                        Log.i(TAG, "Logout");
                        UserPreferences.Companion.getInstance(context).clear();
                        UploadVideoQueues.uploadCancel(recordInfo.getId());
                    }
                    return null;
                });
                // Any failure drops the record from the queue. Preferences are cleared only when
                // the error parses as HTTP 401; a parse failure is ignored.
                result.onError(throwable -> {
                    UploadVideoQueues.uploadCancel(recordInfo.getId());
                    Log.e(TAG, throwable.getMessage(), throwable);
                    try{
                        ErrorResponse response = ErrorResponse.Companion.from(throwable);
                        if (response != null && response.getCode() == 401){
                            Log.i(TAG, "Logout");
                            UserPreferences.Companion.getInstance(context).clear();
                        }
                    }catch (Exception ignore){}
                    return null;
                });
                return null;
            });
        }
        else {
            // With no user UUID there is nothing to authenticate, so the record is dropped from
            // the queue.
            Log.e(TAG, "No user UUID");
            UploadVideoQueues.uploadCancel(recordInfo.getId());
        }
    }

    /**
     * First step: creates the video on the server and stores the returned video UUID and thumbnail
     * upload targets. The state then moves to NEW_CREATED and segment creation starts.
     */
    private void doStartUploadVideo(){
        if(!this.isRunning) return;
        Log.e(TAG, "Call doStartUploadVideo..." + recordInfo.getId());
        // Every step checks the network before it starts, so an upload paused here resumes at this
        // step later with its stored state unchanged.
        if (!validateNetwork()) {
            updateUploadingStatus(false);
            return;
        }
        updateUploadingStatus(true);
        // The video is created from the title, description, mode and region stored with the
        // recording.
        CreateVideoRequest createVideoRequest = new CreateVideoRequest(recordInfo.getDescription(),
                recordInfo.getMode(), recordInfo.getRegionId(), recordInfo.getTitle());
        // The event UUID is sent only when it is non-empty. doUpdateVideoDocument later tests the
        // same field, together with the group UUID, to decide whether to attach scores and share
        // to the group.
        if (recordInfo.getEventUUID() != null && !recordInfo.getEventUUID().isEmpty())
            createVideoRequest.setEventUUID(recordInfo.getEventUUID());
        createNewVideoCase = new VideoControllerCreateNewVideoCase(videoControllerRepository);
        createNewVideoCase.setParams(createVideoRequest);
        createNewVideoCase.execute(result -> {
            result.onComplete(createNewVideoResponse -> {
                try{
                    // A reply without the create payload stops the upload with no state change.
                    // An exception while storing the reply stops the upload.
                    if (createNewVideoResponse != null && createNewVideoResponse.getData() != null
                            && createNewVideoResponse.getData().getCreateVideoResponse() != null){
                        // The thumbnail bucket, region and both object keys are stored here, and
                        // both thumbnail uploads use them. The mini thumbnail shares the bucket
                        // and region and differs only in its key.
                        CreateNewVideoResponse.CreateVideoResponse response = createNewVideoResponse.getData().getCreateVideoResponse();
                        recordInfo.setVideoUUID(response.getVideoUUID());
                        recordInfo.setThumbnailMiniS3PresignedURL(response.getThumbnailMiniS3PresignedURL());
                        recordInfo.setThumbnailS3PresignedURL(response.getThumbnailS3PresignedURL());
                        recordInfo.setThumbnailRegionId(response.getThumbnailRegionId());
                        recordInfo.setThumbnailBucketName(response.getThumbnailBucketName());
                        recordInfo.setThumbnailS3ObjectKey(response.getThumbnailS3ObjectKey());
                        recordInfo.setThumbnailMiniS3ObjectKey(response.getThumbnailMiniS3ObjectKey());
                        // The record is saved before the next step starts, so a resume after this
                        // point skips video creation and goes straight to doCreateVideoSegment.
                        recordInfo.setState(RECORD_UPLOAD_STATE.NEW_CREATED.ordinal());
                        repository.update(recordInfo);
                        EventBus.getDefault().post(new MessageEvent(percentTag, new UploadingPercent(recordInfo.getId(), 4f)));
                        doCreateVideoSegment();
                    }
                    else updateUploadingStatus(false);
                }catch (Exception ex){
                    Log.e(TAG, ex.getMessage(), ex);
                    updateUploadingStatus(false);
                }
                return null;
            });
            result.onError(throwable -> {
                updateUploadingStatus(false);
                updateErrorUploading(throwable);
                Log.e(TAG, throwable.getMessage(), throwable);
                return null;
            });
            return null;
        });
    }

    /**
     * Second step: asks the server for a video segment under the stored video UUID and saves the
     * segment's bucket, key, presigned URL and region. These are the targets doUploadVideo uses
     * later.
     */
    private void doCreateVideoSegment(){
        if (!this.isRunning) return;
        Log.e(TAG, "Call doCreateVideoSegment..." + recordInfo.getId());
        if (!validateNetwork()) {
            updateUploadingStatus(false);
            return;
        }
        updateUploadingStatus(true);
        CreateVideoSegmentRequest createVideoSegmentRequest = new CreateVideoSegmentRequest();
        createVideoSegmentRequest.setRegionId(recordInfo.getRegionId());
        createVideoSegmentCase = new VideoControllerCreateVideoSegmentCase(videoControllerRepository);
        // The video UUID comes from the stored record, so this step also works when it is resumed
        // from NEW_CREATED in a new task.
        createVideoSegmentCase.setParams(recordInfo.getVideoUUID(), createVideoSegmentRequest);
        createVideoSegmentCase.execute(result -> {
            result.onComplete(createVideoSegmentResponse -> {
                if (createVideoSegmentResponse != null
                        && createVideoSegmentResponse.getData() != null
                        && createVideoSegmentResponse.getData().getCreateVideoSegmentResponse() != null){
                    CreateVideoSegmentResponse.VideoSegmentResponse response = createVideoSegmentResponse.getData().getCreateVideoSegmentResponse();
                    recordInfo.setBucketName(response.getBucketName());
                    recordInfo.setS3ObjectKey(response.getS3ObjectKey());
                    recordInfo.setS3PresignedURL(response.getS3PresignedURL());
                    recordInfo.setVideoRegionId(response.getRegionId());
                    // SEGMENT_CREATED is saved before thumbnails start, so a restart resumes at
                    // doUploadThumbnail.
                    recordInfo.setState(RECORD_UPLOAD_STATE.SEGMENT_CREATED.ordinal());
                    repository.update(recordInfo);
                    EventBus.getDefault().post(new MessageEvent(percentTag, new UploadingPercent(recordInfo.getId(), 6f)));
                    doUploadThumbnail();
                }
                else updateUploadingStatus(false);
                return null;
            });
            result.onError(throwable -> {
                Log.e(TAG, throwable.getMessage(), throwable);
                updateUploadingStatus(false);
                updateErrorUploading(throwable);
                return null;
            });
            return null;
        });
    }

    /**
     * Fetches fresh upload details for the current segment and stores them, then goes straight to
     * doUploadVideo. Unlike the main steps it has no isRunning or network check of its own;
     * doUploadVideo runs both.
     */
    private void doGetSegmentInfo(){
        getSegmentInfoCase = new VideoControllGetSegmentInfoCase(videoControllerRepository);
        // A record with no segment number asks for segment 1.
        getSegmentInfoCase.with(recordInfo.getVideoUUID(), recordInfo.getVideoSegmentNo() != null ? recordInfo.getVideoSegmentNo() : 1);
        getSegmentInfoCase.execute(result -> {
            result.onComplete(segmentInfoResponse -> {
                // The reply is used only with status 200 and a non-null presigned URL. Any other
                // reply stops the upload.
                if (segmentInfoResponse.getStatus() == 200
                        && segmentInfoResponse.getData() != null
                        && segmentInfoResponse.getData().getSegmentInfoResponse() != null
                        && segmentInfoResponse.getData().getSegmentInfoResponse().getPutVideoSegments3PresignedURL() != null){
                    recordInfo.setBucketName(segmentInfoResponse.getData().getSegmentInfoResponse().getBucketName());
                    recordInfo.setS3ObjectKey(segmentInfoResponse.getData().getSegmentInfoResponse().getS3ObjectKey());
                    recordInfo.setS3PresignedURL(segmentInfoResponse.getData().getSegmentInfoResponse().getPutVideoSegments3PresignedURL());
                    recordInfo.setState(RECORD_UPLOAD_STATE.SEGMENT_CREATED.ordinal());
                    repository.update(recordInfo);
                    Log.e(TAG, "Re-put video link");
                    doUploadVideo();
                }
                else updateUploadingStatus(false);
                return null;
            });
            result.onError(throwable -> {
                Log.e(TAG, throwable.getMessage(), throwable);
                updateUploadingStatus(false);
                updateErrorUploading(throwable);
                return null;
            });
            return null;
        });
    }

    /**
     * Fetches the video document to refresh both thumbnail presigned URLs. It then restarts the
     * matching thumbnail upload when the given state is THUMBNAIL_UPLOADING or
     * MINI_THUMBNAIL_UPLOADING; for any other state it only stores the URLs.
     */
    private void doGetVideoDocument(RECORD_UPLOAD_STATE state){
        getDocumentCase = new VideoControllGetDocumentCase(videoControllerRepository);
        getDocumentCase.with(recordInfo.getVideoUUID());
        getDocumentCase.execute(result -> {
            result.onComplete(videoDocmentResponse -> {
                if (videoDocmentResponse != null
                        && videoDocmentResponse.getData() != null
                        && videoDocmentResponse.getData().getGetVideoResponse() != null){
                    Log.e(TAG, "Re-put thumbnail link");
                    recordInfo.setThumbnailMiniS3PresignedURL(videoDocmentResponse.getData().getGetVideoResponse().getPutThumbnailMiniS3PresignedURL());
                    recordInfo.setThumbnailS3PresignedURL(videoDocmentResponse.getData().getGetVideoResponse().getPutThumbnailS3PresignedURL());
                    repository.update(recordInfo);
                    if (state == RECORD_UPLOAD_STATE.MINI_THUMBNAIL_UPLOADING) doUploadMiniThumbnail();
                    else if (state == RECORD_UPLOAD_STATE.THUMBNAIL_UPLOADING) doUploadThumbnail();
                }
                else updateUploadingStatus(false);
                return null;
            });
            result.onError(throwable -> {
                Log.e(TAG, throwable.getMessage(), throwable);
                updateUploadingStatus(false);
                updateErrorUploading(throwable);
                return null;
            });
            return null;
        });
    }

    /**
     * Uploads the full-size thumbnail. An existing file at the stored path is reused. Otherwise a
     * thumbnail is generated from the first video and named after the video UUID. Completion
     * arrives later as handler message 1, which starts the mini thumbnail.
     */
    private void doUploadThumbnail(){
        if (!this.isRunning) return;
        Log.e(TAG, "Call doUploadThumbnail..." + recordInfo.getId());
        if (!validateNetwork()) {
            updateUploadingStatus(false);
            return;
        }
        updateUploadingStatus(true);
        String file = null;
        // The file must both be recorded and still exist on disk. A path whose file was deleted
        // falls through to regenerating it.
        if (recordInfo.getThumbnailPath() != null && !recordInfo.getThumbnailPath().isEmpty() && new File(recordInfo.getThumbnailPath()).exists())
            file = recordInfo.getThumbnailPath();
        if (file == null) file = createVideoThumbnail(false, recordInfo.getVideoPaths().get(0), recordInfo.getVideoUUID());
        if (file != null){
            recordInfo.setThumbnailPath(file);
            // THUMBNAIL_UPLOADING is saved before the transfer starts, so both the handler built
            // below and a later resume know which step was running.
            recordInfo.setState(RECORD_UPLOAD_STATE.THUMBNAIL_UPLOADING.ordinal());
            repository.update(recordInfo);
            Log.e(TAG, "Thumbnail link: " + recordInfo.getThumbnailPath());
            // A new repository and handler are built for this transfer alone. The handler's fixed
            // state decides what its success message advances to.
            AmazonRepository amazonRepository = getAmazonRepository(RECORD_UPLOAD_STATE.THUMBNAIL_UPLOADING);
            amazonRepository.uploadThumbnail(recordInfo.getThumbnailRegionId(),
                    recordInfo.getThumbnailBucketName(),
                    recordInfo.getThumbnailS3ObjectKey(),
                    recordInfo.getThumbnailPath());
        }
        else {
            updateUploadingStatus(false);
        }
    }

    /**
     * Mirrors doUploadThumbnail for the mini image. The bucket and region are the full thumbnail's
     * and only the object key differs. Success starts the video upload.
     */
    private void doUploadMiniThumbnail() {
        if (!this.isRunning) return;
        Log.e(TAG, "Call doUploadMiniThumbnail..." + recordInfo.getId());
        if (!validateNetwork()) {
            updateUploadingStatus(false);
            return;
        }
        updateUploadingStatus(true);
        String file = null;
        if (recordInfo.getMiniThumbnailPath() != null && !recordInfo.getMiniThumbnailPath().isEmpty() && new File(recordInfo.getMiniThumbnailPath()).exists())
            file = recordInfo.getMiniThumbnailPath();
        // A generated mini file is written with the _Mini suffix, so it never overwrites the full
        // thumbnail in the same folder.
        if (file == null) file = createVideoThumbnail(true, recordInfo.getVideoPaths().get(0), recordInfo.getVideoUUID());
        if (file != null){
            recordInfo.setMiniThumbnailPath(file);
            recordInfo.setState(RECORD_UPLOAD_STATE.MINI_THUMBNAIL_UPLOADING.ordinal());
            repository.update(recordInfo);
            Log.e(TAG, "Thumbnail mini link: " + recordInfo.getMiniThumbnailPath());
            AmazonRepository amazonRepository = getAmazonRepository(RECORD_UPLOAD_STATE.MINI_THUMBNAIL_UPLOADING);
            amazonRepository.uploadThumbnail(recordInfo.getThumbnailRegionId(),
                    recordInfo.getThumbnailBucketName(),
                    recordInfo.getThumbnailMiniS3ObjectKey(),
                    recordInfo.getMiniThumbnailPath());
        }
        else {
            updateUploadingStatus(false);
        }
    }

    /**
     * Uploads the first video file to the segment's bucket, key and region saved by
     * doCreateVideoSegment. Progress and completion arrive as handler messages 3 and 1. Only index
     * 0 of the video paths is sent.
     */
    private void doUploadVideo(){
        if (!this.isRunning) return;
        Log.e(TAG, "Call doUploadVideo..." + recordInfo.getId());
        if (!validateNetwork()) {
            updateUploadingStatus(false);
            return;
        }
        updateUploadingStatus(true);
        // The state is set before the transfer so the handler's progress branch, which checks
        // VIDEO_UPLOADING, posts percentages during this upload.
        recordInfo.setState(RECORD_UPLOAD_STATE.VIDEO_UPLOADING.ordinal());
        repository.update(recordInfo);
        Log.e(TAG, "file uploading: " + recordInfo.getVideoPaths().get(0));
        AmazonRepository amazonRepository = getAmazonRepository(RECORD_UPLOAD_STATE.VIDEO_UPLOADING);
        amazonRepository.uploadThumbnail(recordInfo.getVideoRegionId(), recordInfo.getBucketName(),
                recordInfo.getS3ObjectKey(), recordInfo.getVideoPaths().get(0));
    }

    /**
     * Final step: builds the document update from the metadata JSON file, the uploaded file's size
     * and duration, optional event scores and a location. It sends the update and, on success,
     * deletes local files and the record row and posts done.
     */
    private void doUpdateVideoDocument(){
        if (!this.isRunning) return;
        Log.e(TAG, "Call doUpdateVideoDocument..." + recordInfo.getId());
        if (!validateNetwork()) {
            updateUploadingStatus(false);
            return;
        }
        updateUploadingStatus(true);
        List<UpdateVideoDocumentRequest.EventAnalysisDatum> eventAnalysisDatumList = null;
        // Scores are attached only for event recordings that also belong to a group. Any error
        // while reading them is logged and the update goes on without scores.
        if (recordInfo.getEventUUID() != null && recordInfo.getGroupUUID() != null){
            try {
                VideoEventScore score = scoreRepository.find(recordInfo.getVideoPaths().get(0));
                if (score != null && score.getScorePath() != null){
                    // The score file is read as lines and parsed by readEventScore, which keeps
                    // only the middle lines.
                    List<EventScore> scores = readEventScore(FuncUtils.readSimpleFile(score.getScorePath()));
                    if (scores != null && scores.size() > 0){
                        UpdateVideoDocumentRequest request = new UpdateVideoDocumentRequest();
                        eventAnalysisDatumList = new ArrayList<>();
                        for (EventScore unit : scores) {
                            // EventAnalysisDatum is an inner class, so each datum is created
                            // through a request instance. That throwaway request is never sent; it
                            // only serves as the outer instance.
                            UpdateVideoDocumentRequest.EventAnalysisDatum analysisDatum = request.new EventAnalysisDatum();
                            analysisDatum.setBlur(unit.blur);
                            analysisDatum.setQuality(unit.quality);
                            analysisDatum.setOffset(unit.offset);
                            eventAnalysisDatumList.add(analysisDatum);
                        }
                        Log.e("Calculation", "Size score: " + eventAnalysisDatumList.size());
                    }
                }
            }catch (Exception ex){
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
        UpdateVideoDocumentRequest updateVideoDocumentRequest;
        try{
            // Errors in this block, such as a missing metadata file or an empty segment list, stop
            // the upload before any server call. The state stays as it was, so a resume comes back
            // here.
            updateVideoDocumentRequest = FuncUtils.readJsonFromFile(recordInfo.getMetadataPath(), UpdateVideoDocumentRequest.class);
            updateVideoDocumentRequest.setVideoUUID(recordInfo.getVideoUUID());
            updateVideoDocumentRequest.setStatus("UPLOADING_DONE");
            updateVideoDocumentRequest.setRecordingStartedAt(recordInfo.getTimeStartRecording());
            // Only the first segment in the metadata is updated. It must exist, otherwise get(0)
            // throws and the catch below stops the upload.
            UpdateVideoDocumentRequest.VideoSegment segment = updateVideoDocumentRequest.getVideoSegments().get(0);
            File uploadFile = new File(recordInfo.getVideoPaths().get(0));
            if (uploadFile.exists()) {
                segment.setBytes(uploadFile.length());
                // The file's duration is divided by 1000. For example, 65000 becomes 65. When the
                // file is missing or the measured duration is zero or less, the duration stored
                // with the recording is used unchanged.
                long duration = FuncUtils.getFileDuration(uploadFile);
                if (duration > 0) segment.setDuration(duration / 1000);
                else segment.setDuration(recordInfo.getTimeDuration());
            }
            else {
                segment.setDuration(recordInfo.getTimeDuration());
            }
            segment.setStatus("UPLOADING_DONE");
            if (eventAnalysisDatumList != null && eventAnalysisDatumList.size() > 0){
                updateVideoDocumentRequest.setEventAnalysisData(eventAnalysisDatumList);
            }
            // A stored location wins. Otherwise the first GPS point in the metadata is
            // reverse-geocoded, and with no GPS points no location is set.
            if (recordInfo.getVideoLocation() != null && !recordInfo.getVideoLocation().isEmpty()){
                updateVideoDocumentRequest.setLocation(recordInfo.getVideoLocation());
            }
            else {
                List<UpdateVideoDocumentRequest.GpsSensorDatum> gpsSensorData = updateVideoDocumentRequest.getGpsSensorData();
                if (!gpsSensorData.isEmpty()){
                    UpdateVideoDocumentRequest.GpsSensorDatum datum = gpsSensorData.get(0);
                    String location = FuncUtils.getReverseGeocode(context, datum.getLatitude(), datum.getLongitude());
                    updateVideoDocumentRequest.setLocation(location);
                }
            }
        }catch (Exception ex){
            updateUploadingStatus(false);
            Log.e(TAG, ex.getMessage(), ex);
            return;
        }
        Log.e(TAG, "doUpdateVideoDocument: " + JsonUntils.getJsonFromObject(updateVideoDocumentRequest));
        updateVideoDocumentCase = new VideoControllerUpdateVideoDocumentCase(videoControllerRepository);
        updateVideoDocumentCase.setParams(recordInfo.getVideoUUID(), updateVideoDocumentRequest);
        // DOCUMENT_UPDATING is saved before the call, so an interrupted update resumes by
        // rebuilding and resending the document.
        recordInfo.setState(RECORD_UPLOAD_STATE.DOCUMENT_UPDATING.ordinal());
        repository.update(recordInfo);
        updateVideoDocumentCase.execute(result -> {
            result.onComplete(updateVideoDocmentResponse -> {
                Log.e(TAG, "Upload video processing: DONE");
                // Deletes the folder that holds the full thumbnail. For a generated thumbnail,
                // that is the folder two levels above the video file.
                File thumbnail = new File(recordInfo.getThumbnailPath());
                FuncUtils.deleteLocalFolder(thumbnail.getParentFile());
                // Group sharing runs as a separate call. Its result is only logged and does not
                // hold back completion below.
                if (recordInfo.getEventUUID() != null && recordInfo.getGroupUUID() != null){
                    doShareVideo2Group(recordInfo.getVideoUUID(), recordInfo.getGroupUUID());
                }
                recordInfo.setUploading(false);
                recordInfo.setTimeUpdate(System.currentTimeMillis());
                // DONE is saved first, and then the row is deleted after a 100 ms pause. Progress
                // 100 and the done event follow the deletion.
                recordInfo.setState(RECORD_UPLOAD_STATE.DONE.ordinal());
                repository.update(recordInfo);
                try{Thread.sleep(100);}catch (InterruptedException ignore){}
                repository.delete(recordInfo);
                EventBus.getDefault().post(new MessageEvent(percentTag, new UploadingPercent(recordInfo.getId(), 100f)));
                notifyDoneUploading();
                return null;
            });
            result.onError(throwable -> {
                updateUploadingStatus(false);
                updateErrorUploading(throwable);
                Log.e(TAG, throwable.getMessage(), throwable);
                return null;
            });
            return null;
        });
    }

    /**
     * Shares the uploaded video with the given group. Only a reply with a share payload and status
     * 201 is logged as done. Failures are logged and nothing else changes.
     */
    private void doShareVideo2Group(String videoUUID, String groupUUID){
        Log.e(TAG, "Call doShareVideo2Group..." + recordInfo.getId());
        CreateVideoShareRequest request = new CreateVideoShareRequest();
        request.setGroupUUID(groupUUID);
        CreateVideoShareCase shareCase = new CreateVideoShareCase(videoControllerRepository);
        shareCase.setParams(videoUUID, request);
        shareCase.execute(result -> {
            result.onComplete(response -> {
                if (response != null && response.getData() != null && response.getData().getVideoShareResponse() != null){
                    if (response.getStatus() == 201)
                        Log.e(TAG, "Share video to group: DONE");
                }
                return null;
            });
            result.onError(throwable -> {
                Log.e(TAG, throwable.getMessage(), throwable);
                return null;
            });
            return null;
        });
    }

    /**
     * Grabs a full-screen frame from the video, scales it to the size from
     * calculationThumbnailSize and writes it as JPEG. It returns the path, or null if any step
     * fails; the callers then stop the upload.
     */
    private String createVideoThumbnail(boolean isMini, String videoPath, String imageName){
        Log.e(TAG, "Call createVideoThumbnail..." + recordInfo.getId() + " --> video at: " + recordInfo.getVideoPaths().get(0));
        try {
            // ThumbnailUtils returns null when no frame can be read. The size calculation then
            // throws, and the catch below turns that into a null result.
            Bitmap bmp = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            Size size = calculationThumbnailSize(bmp, isMini);
            File file;
            String outputImageName;
            Bitmap scaled;
            // Both branches scale the same way without filtering. Only the output name differs:
            // UUID.jpeg or UUID_Mini.jpeg.
            if (isMini){
                scaled = Bitmap.createScaledBitmap(bmp, size.getWidth(), size.getHeight(), false);
                outputImageName = imageName.concat("_Mini.jpeg");
            }
            else{
                scaled = Bitmap.createScaledBitmap(bmp, size.getWidth(), size.getHeight(), false);
                outputImageName = imageName.concat(".jpeg");
            }
            File videoFile = new File(videoPath);
            // The image goes two folders above the video. For example, a video at
            // /x/rec/clip/v.mp4 gives /x/rec/UUID.jpeg, and doUpdateVideoDocument later removes
            // that folder.
            file = new File(videoFile.getParentFile().getParentFile(), outputImageName);
            String filePath = file.getAbsolutePath();
            // A failed JPEG write falls through to return null, the same as an exception.
            if (FuncUtils.convertBitmap2JpegFile(scaled, filePath)) {
                return filePath;
            }
        }catch (Exception ex){
            Log.e(TAG, ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * Portrait frames, with width smaller than height, get 480x854 or 73x129 for mini. Every other
     * frame, squares included, gets the swapped 854x480 or 129x73.
     */
    private Size calculationThumbnailSize(Bitmap bitmap, boolean isMini){
        if (bitmap.getWidth() < bitmap.getHeight()){
            if (isMini) return new Size(73, 129);
            else {
                return new Size(480, 854);
            }
        }else {
            if (isMini) return new Size(129, 73);
            else {
                return new Size(854, 480);
            }
        }
    }

    /**
     * Sleeps 200 ms on the caller's thread before posting the started event. The stop and cancel
     * notifiers do the same with 200 ms and 300 ms.
     */
    private void notifyStartUploading(){
        try {
            Thread.sleep(200);
            EventBus.getDefault().post(new MessageEvent("video.upload.started", recordInfo.getId()));
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void notifyStopUploading(){
        try {
            Thread.sleep(200);
            EventBus.getDefault().post(new MessageEvent("video.upload.stopped", recordInfo.getId()));
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private void notifyCancelUploading(){
        try {
            Thread.sleep(300);
            EventBus.getDefault().post(new MessageEvent("video.upload.cancel", recordInfo.getId()));
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Tells the queue the record is done before posting the done event. Any exception from either
     * is only logged.
     */
    private void notifyDoneUploading(){
        try { UploadVideoQueues.uploadDone(recordInfo.getId());
            EventBus.getDefault().post(new MessageEvent("video.upload.done", recordInfo.getId()));
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Posts the server error code and message as a Pair for listeners of the error event.
     */
    private void notifyErrorUploading(int code, String error){
        try {
            EventBus.getDefault().post(new MessageEvent("video.upload.error.msg", new Pair<>(code, error)));
        }catch (Exception e){
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private S3TransferListenerHandler getListenerHandler(RECORD_UPLOAD_STATE state){
        return new S3TransferListenerHandler(state);
    }

    /**
     * Builds the S3 client for one transfer. It is bound to a new handler for the given state and
     * to the record id and Cognito pool details, so cognitoIdentityData must already be set.
     */
    private AmazonRepository getAmazonRepository(RECORD_UPLOAD_STATE state) {
        S3TransferListenerHandler listenerHandler = getListenerHandler(state);
        AmazonRepository amazonRepository = new AmazonRepository(context, listenerHandler);
        amazonRepository.with(recordInfo.getId(), cognitoIdentityData.getIdentityPoolId(),
                cognitoIdentityData.getIdentityPoolProviderName(), cognitoIdentityData.getAuthenticationRegion());
        return amazonRepository;
    }

    /**
     * Parses score lines, skipping the first two and last two. A list needs more than four lines
     * to give anything. For example, seven lines parse indices 2 to 4. Lines without exactly three
     * fields are dropped.
     */
    private List<EventScore> readEventScore(List<String> scores){
        List<EventScore> scoreList = new ArrayList<>();
        if (null != scores && scores.size() > 4){
            for (int i = 2; i < (scores.size() - 2); i++){
                EventScore eventScore = getEventScore(scores.get(i));
                if (null != eventScore) scoreList.add(eventScore);
            }
        }
        return scoreList;
    }

    /**
     * Parses one "offset,blur,quality" line. The stored offset is (value + 1) * 5, so "3,0.2,0.9"
     * gives offset 20. Non-numeric fields throw NumberFormatException, which doUpdateVideoDocument
     * catches.
     */
    private EventScore getEventScore(String scoreText){
        String [] texts = scoreText.split(",");
        if (null != texts && texts.length == 3){
            EventScore eventScore = new EventScore();
            eventScore.offset = (Double.valueOf(texts[0]) + 1) * 5;
            eventScore.blur = Double.valueOf(texts[1]);
            eventScore.quality = Double.valueOf(texts[2]);
            return eventScore;
        }
        return null;
    }

    /**
     * Receives transfer status messages for one upload step. It uses the no-argument Handler
     * constructor, so it binds to the Looper of the thread that creates it in getAmazonRepository.
     * That thread must have a Looper, and the messages run there.
     */
    private class S3TransferListenerHandler extends Handler{
        /**
         * The step this handler was created for. It decides which state a success message writes
         * and which step starts next.
         */
        private final RECORD_UPLOAD_STATE state;
        public S3TransferListenerHandler(RECORD_UPLOAD_STATE mState){
            this.state = mState;
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes come from the transfer callbacks (S3TransferStatus). 2 (canceled) stops
            // the upload. 1 marks the step this handler was built for as done and starts the next
            // one. 0 is a failure. 3 is progress.
            switch (msg.what){
                // A cancelled transfer stops the upload, whether the cancel came from
                // cancelUploadVideo or elsewhere.
                case 2:
                    updateUploadingStatus(false);
                    break;
                // Success of the step this handler was built for. It saves the next state and
                // progress, then starts the next step. A handler for any other state ignores it.
                case 1:
                    if (state == RECORD_UPLOAD_STATE.THUMBNAIL_UPLOADING) {
                        recordInfo.setState(RECORD_UPLOAD_STATE.THUMBNAIL_UPLOADED.ordinal());
                        repository.update(recordInfo);
                        EventBus.getDefault().post(new MessageEvent(percentTag, new UploadingPercent(recordInfo.getId(), 8f)));
                        doUploadMiniThumbnail();
                    }
                    else if (state == RECORD_UPLOAD_STATE.MINI_THUMBNAIL_UPLOADING) {
                        recordInfo.setState(RECORD_UPLOAD_STATE.MINI_THUMBNAIL_UPLOADED.ordinal());
                        repository.update(recordInfo);
                        EventBus.getDefault().post(new MessageEvent(percentTag, new UploadingPercent(recordInfo.getId(), 10f)));
                        doUploadVideo();
                    }
                    else if (state == RECORD_UPLOAD_STATE.VIDEO_UPLOADING){
                        recordInfo.setState(RECORD_UPLOAD_STATE.VIDEO_UPLOADED.ordinal());
                        repository.update(recordInfo);
                        EventBus.getDefault().post(new MessageEvent(percentTag, new UploadingPercent(recordInfo.getId(), 98f)));
                        doUpdateVideoDocument();
                    }
                    break;
                case 0:
                    if (isRunning){
                        // After a failure, the queue's retry index chooses the outcome. At 0 the
                        // record is reported failed; otherwise it is cancelled with a stopped
                        // event. A cancelled task ignores failures entirely.
                        int retry = UploadVideoQueues.getIndexRetry(recordInfo.getId());
                        if (retry == 0) updateUploadingCancel();
                        else updateUploadingStatus(false);
                    }
                    break;
                case 3:
                    if (recordInfo.getState() == RECORD_UPLOAD_STATE.VIDEO_UPLOADING.ordinal()) {
                        // msg.obj must hold a Float. The value is mapped into the 10 to 98 band.
                        // For example, 50 gives 10 + 0.88 * 50 = 54, and 100 gives 98, the value
                        // posted when the video finishes.
                        float per = 10f + (0.88f * (float)(msg.obj));
                        EventBus.getDefault().post(new MessageEvent(percentTag, new UploadingPercent(recordInfo.getId(), per)));
                    }
                    break;
            }
        }
    }
}
