/*
 * Backs a video list screen. It loads video search results one page at a time, keeping the cursor
 * for the next page in nextPage, and it runs per-video actions: commenting, liking, following,
 * deleting, reporting and removing a share. Each action goes through a use-case object built from
 * one of the application's repositories, and each posts its outcome to its own LiveData for the
 * view to observe. Call resetModel before a new search so paging restarts, call doListVideos again
 * for each further page, and call unsubcribeListVideo to stop the list request.
 */
package net.zenriria.cubi.views.activities.cubi.home.list;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel;
import net.zenriria.cubi.data.domain.user.follower.FollowerUserChangeCase;
import net.zenriria.cubi.data.domain.video.VideoListCase;
import net.zenriria.cubi.data.domain.video.comment.VideoCommentAddCase;
import net.zenriria.cubi.data.domain.video.controller.DeleteShareVideoCase;
import net.zenriria.cubi.data.domain.video.controller.VCLikeVideoAction;
import net.zenriria.cubi.data.domain.video.controller.VideoControllerDeleteVideoCase;
import net.zenriria.cubi.data.domain.video.event.ReportVideoCase;
import net.zenriria.cubi.data.networking.base.ErrorResponse;
import net.zenriria.cubi.data.networking.map.model.Link;
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerUserResponse;
import net.zenriria.cubi.data.networking.video.model.request.CreateVideoCommentRequest;
import net.zenriria.cubi.data.networking.video.model.responsebody.VideoListResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.VideoCommentResponse;
import net.zenriria.cubi.pojo.VideoModel;

public class ListVideoViewModel extends BaseViewModel {

    /**
     * Number of items requested per page on every list call.
     */
    private static final int pageSize = 20;
    private static final String TAG = ListVideoViewModel.class.getSimpleName();

    private VideoListCase videoListCase;

    private int pageNumber = 0;

    /**
     * Carries the adapter position of the video whose like action completed, so the view can
     * refresh that row.
     */
    private MutableLiveData<Integer> likeVideoResponse = new MutableLiveData<>();

    /**
     * Paging cursor. Null means no page has been loaded yet, a link string means another page can
     * be fetched, and the empty string set after a response without links marks the end.
     */
    private String nextPage = null;
    private MutableLiveData<List<VideoModel>> listVideoData = new MutableLiveData<>();
    /**
     * Holds the created comment on success, or null for a non-201 status or an error.
     */
    private MutableLiveData<VideoCommentResponse.CreateVideoCommentResponse> videoCommentStatus = new MutableLiveData<>();
    private VideoCommentAddCase videoCommentAddCase;

    private FollowerUserChangeCase followerUserCase;

    protected LiveData<List<VideoModel>> getListVideoData(){
        return listVideoData;
    }



    /**
     * Holds the follow response, tagged with the row position and previous UUID it was requested
     * for.
     */
    private MutableLiveData<FollowerUserResponse> followerUserData = new MutableLiveData<>();

    private VCLikeVideoAction vcLikeVideoAction;
    /**
     * True when a report succeeds, false when the response carries an error or the call fails with
     * code 409.
     */
    private MutableLiveData<Boolean> reportVideo = new MutableLiveData<>();

    /**
     * Holds the UUID of the deleted video, or null when the delete did not confirm one.
     */
    private MutableLiveData<String> deleteVideoData = new MutableLiveData<>();

    private VideoControllerDeleteVideoCase deleteVideoCase;

    private ReportVideoCase reportVideoCase;
    /**
     * True when a share was removed, false on any error.
     */
    private MutableLiveData<Boolean> deleteShareVideoLiveData = new MutableLiveData<>();

    private DeleteShareVideoCase deleteShareVideoCase;


    public LiveData<Boolean> getDeleteShareVideo() {
        return deleteShareVideoLiveData;
    }

    /**
     * Builds every use case from the application's repositories. The delete, delete-share and like
     * cases all share the video controller repository.
     */
    public ListVideoViewModel(CubiApplication application) {
        super(application);
        videoListCase       = new VideoListCase(application.getVideoRepository());
        videoCommentAddCase = new VideoCommentAddCase(application.getVideoCommentRespository());
        followerUserCase    = new FollowerUserChangeCase(application.getUserRepository());
        vcLikeVideoAction   = new VCLikeVideoAction(application.getVideoControllerRepository());
        deleteVideoCase     = new VideoControllerDeleteVideoCase(application.getVideoControllerRepository());
        reportVideoCase     = new ReportVideoCase(application.getEventVideoRepository());
        deleteShareVideoCase = new DeleteShareVideoCase(application.getVideoControllerRepository());
    }

    /**
     * Loads the next page into listVideoData. Trace: the first call runs with nextPage null and
     * requests the first page. If the response has links [L], nextPage becomes L, so the next call
     * asks for L. If a response has no links, nextPage becomes empty and the following call posts
     * null without sending a request. Null is also posted on error, so observers cannot tell the
     * end of the list from a failure by the value alone.
     */
    protected void doListVideos(Double lat1, Double lat2, Double lon1, Double lon2, int range, String text, String[] userIdArr, String[] hashtagArr, String[] trendingCategoriesArr, ArrayList<String> videoIdArr) {
        Log.e("LIST", "doListVideos: nextPage = " + nextPage);

        // an empty next page means the last page has already been loaded
        if (nextPage == ""){
            listVideoData.postValue(null);
            return;
        } else {
            videoListCase.setNextPage(nextPage);
        }
        // The bounding box and filters go out with the fixed pageSize. The cursor was already set
        // on the case above.
        videoListCase.setParams(lat1, lat2, lon1, lon2, pageNumber, pageSize, range, text, userIdArr, hashtagArr, trendingCategoriesArr, videoIdArr, null);
        videoListCase.execute(
                result -> {
                    result.onComplete(
                            data -> {
                                List<VideoModel> listData = new ArrayList<>();
                                // A null search list still produces an empty list, and the cursor
                                // below is still updated.
                                if (data.getListResponse().getData().getListViewVideoSearchResponse() != null) {
                                    for (VideoListResponse.ListViewVideoSearchResponse listViewVideoSearchResponse : data.getListResponse().getData().getListViewVideoSearchResponse()) {
                                        listData.add(VideoModel.from(listViewVideoSearchResponse));
                                    }
                                }

                                List<Link> links = data.getListResponse().getData().getLinks();
                                if (links != null && links.size() > 0) {
                                    // Only the first link is used as the cursor for the next page.
                                    nextPage = links.get(0).getLink();
                                } else {
                                    nextPage = "";
                                }


                                // postValue can be called from any thread. If several posts happen
                                // before the main thread runs, only the latest value is delivered.
                                listVideoData.postValue(listData);
                                return null;
                            }
                    );
                    result.onError(error -> {
                        Log.e(TAG, "error: " + error.getLocalizedMessage());
                        listVideoData.postValue(null);
                        return null;
                    });


                    return null;
                }
        );


    }

    protected LiveData<VideoCommentResponse.CreateVideoCommentResponse> postVideoCommentStatus() {
        return this.videoCommentStatus;
    }

    /**
     * Wraps the text and author in a create request for the given video. Only status 201 yields a
     * comment object; every other outcome posts null.
     */
    protected void doPostComment(String videoUUID, String comment, String userUUID) {
        CreateVideoCommentRequest v = new CreateVideoCommentRequest(comment, userUUID);
        videoCommentAddCase.setParams(videoUUID, v);
        videoCommentAddCase.execute(
                result -> {
                    result.onComplete(
                            data -> {
                                if (data.getStatus() == 201) {
                                    videoCommentStatus.postValue(data.getData().getCreateVideoCommentResponse());
                                } else {
                                    videoCommentStatus.postValue(null);
                                }
                                return null;
                            }
                    );
                    result.onError(error -> {
                        error.printStackTrace();
                        Log.e(TAG, "error: " + error.getLocalizedMessage());
                        videoCommentStatus.postValue(null);
                        return null;
                    });
                    return null;
                });
    }

    /**
     * Clears the cursor so the next doListVideos starts from the first page. After the end marker
     * is set, list loads stay blocked until this is called.
     */
    protected void resetModel(){
        nextPage = null;
    }

    public LiveData<Integer> getLikeVideoAction() {
        return this.likeVideoResponse;
    }
    /**
     * The position is passed through only so it can be echoed back on success. On failure the
     * error is logged and nothing is posted, so the view gets no signal.
     */
    void doLikeVideoAction(String videoUUID, int position, String videoSharedUUID, boolean isLike) {

        vcLikeVideoAction.with(videoUUID, videoSharedUUID);
        vcLikeVideoAction.isLike(isLike);
        vcLikeVideoAction.execute(
                result -> {
                    result.onComplete(
                            data -> {
                                // setValue must run on the main thread, unlike the postValue
                                // calls elsewhere. The position is emitted before the body is
                                // read, so a read error does not lose it.
                                likeVideoResponse.setValue(position);
                                try {
                                    // Reading the response body may throw IOException. It is
                                    // caught and logged so the callback still returns normally.
                                    Log.e("SingleVideoViewModel", "error: " + data.string());
                                } catch (IOException e) {
                                    Log.e("SingleVideoViewModel", "error: " + e.getLocalizedMessage());
                                }
                                return null;
                            }
                    );
                    result.onError(error -> {
                        Log.e("SingleVideoViewModel", "error: " + error.getLocalizedMessage());
                        return null;
                    });
                    return null;
                });
    }

    LiveData<FollowerUserResponse> followerUserData(){
        return followerUserData;
    }
    /**
     * Sends the follow or unfollow for uuid. The response is stamped with pos and oldUuid so the
     * observer can match it to the row it came from. Failures go to the base class's
     * gotGlobalError and nothing is posted here.
     */
    void doFollow(int pos, String oldUuid, String uuid, boolean isFollow) {
        followerUserCase.setParams(uuid, isFollow);
        followerUserCase.execute(
                result -> {
                    result.onComplete(
                            data -> {

                                data.setTargetPosAt(pos);
                                data.setTargetPosId(oldUuid);
                                // setValue, as in the like callback, requires the main thread.
                                followerUserData.setValue(data);



                                return null;
                            }
                    );

                    result.onError( error -> {
                        gotGlobalError(error);
                        return null;
                    });
                    return null;
                });
    }
    protected LiveData<String> getDeleteVideo() {
        return this.deleteVideoData;
    }

    /**
     * Posts the deleted video's UUID only when the status is 200 and both the data and its UUID
     * are non-null. Every other completed response posts null, while call errors go to
     * gotGlobalError instead.
     */
    void doDeleteVideo(String videoUUID) {
        deleteVideoCase.with(videoUUID);
        deleteVideoCase.execute(
                result -> {
                    result.onComplete(
                            data -> {
                                if (data.getStatus() == 200) {
                                    if (data.getData() != null) {

                                        if ( data.getData().getVideoUUID() != null) {
                                            deleteVideoData.postValue(data.getData().getVideoUUID());
                                        } else {
                                            deleteVideoData.postValue(null);
                                        }
                                    } else {
                                        deleteVideoData.postValue(null);

                                    }

                                } else {
                                    deleteVideoData.postValue(null);
                                }

                                return null;
                            }
                    );
                    result.onError(error -> {
                        gotGlobalError(error);
                        return null;
                    });
                    return null;
                });
    }


    public LiveData<Boolean> postReportVideo() {
        return this.reportVideo;
    }

    /**
     * A completed response posts true only when it carries no error. A failed call with code 409
     * posts false, and any other failure is passed to gotGlobalError.
     */
    void doReportVideo(String videoUUID, String videoSharedUUID) {
        reportVideoCase.setVideoUUID(videoUUID);
        reportVideoCase.setVideoSharedUUID(videoSharedUUID);
        reportVideoCase.execute(
                result -> {
                    result.onComplete(
                            data -> {
                                if (data.getError() == null) {
                                    reportVideo.postValue(true);
                                } else {
                                    reportVideo.postValue(false);
                                }
                                return null;
                            }
                    );
                    result.onError( error -> {
                        // The throwable is converted into an ErrorResponse so its code can be
                        // checked.
                        ErrorResponse errorResponse =ErrorResponse.Companion.from(error);
                        if (errorResponse.getCode() == 409) {
                            reportVideo.postValue(false);
                        } else {
                            gotGlobalError(error);
                        }

                        return null;
                    });
                    return null;
                });
    }

    /**
     * Unlike the other actions, every failure here, both response errors and call errors, posts
     * false rather than reaching the global error handler.
     */
    void doDeleteShare(String videoSharedUUID, String videoUUID) {
        deleteShareVideoCase.setVideoShareUUID(videoSharedUUID);
        deleteShareVideoCase.setVideoUUID(videoUUID);
        deleteShareVideoCase.execute(
                result -> {
                    result.onComplete(
                            data -> {
                                if (data.getError() == null) {
                                    deleteShareVideoLiveData.postValue(true);
                                } else {
                                    deleteShareVideoLiveData.postValue(false);
                                }
                                return null;
                            }
                    );
                    result.onError(error -> {
                        deleteShareVideoLiveData.postValue(false);
                        return null;
                    });
                    return null;
                });

    }

    /**
     * Cancels only the list request. The other use cases are not unsubscribed here.
     */
    void unsubcribeListVideo() {
        videoListCase.unsubscribe();
    }
    /**
     * Needed because the view model takes a CubiApplication in its constructor, which the default
     * no-argument creation path cannot supply.
     */
    static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final CubiApplication mApplication;

        public Factory(CubiApplication application) {
            mApplication = application;
        }

        /**
         * Returns a new ListVideoViewModel bound to the stored application whatever modelClass is
         * passed; the cast is unchecked.
         */
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new ListVideoViewModel(mApplication);
        }
    }
}
