/*
 * Backs a video bottom sheet: it runs the use cases for liking, following, deleting, reporting,
 * unsharing and listing videos, and each one publishes its outcome into its own LiveData for the
 * view to observe. Each use case is a single object kept in a field, so its parameters are set
 * right before every execute call. List paging is driven by nextPage, which each response
 * refreshes. setParamsScroll switches on a circular mode in which pages keep loading until the
 * chosen video reappears, and the list is then cut just before it.
 */
package net.zenriria.cubi.views.activities.cubi.home.bottomsheet;

import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel;
import net.zenriria.cubi.clean.features.videomap.pojo.GridVideoFilter;
import net.zenriria.cubi.data.domain.user.follower.FollowerUserChangeCase;
import net.zenriria.cubi.data.domain.video.VideoListCase;
import net.zenriria.cubi.data.domain.video.controller.DeleteShareVideoCase;
import net.zenriria.cubi.data.domain.video.controller.VCLikeVideoAction;
import net.zenriria.cubi.data.domain.video.controller.VideoControllerDeleteVideoCase;
import net.zenriria.cubi.data.domain.video.event.ReportVideoCase;
import net.zenriria.cubi.data.networking.base.ErrorResponse;
import net.zenriria.cubi.data.networking.map.model.Link;
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerUserResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.VideoListResponse;
import net.zenriria.cubi.pojo.VideoModel;

public class SingleVideoViewModel extends BaseViewModel {

    private MutableLiveData<Boolean> likeVideoResponse;
    private MutableLiveData<Pair<String, Boolean>> deleteShareVideoLiveData;
    private MutableLiveData<Integer> likeListVideoResponse;
    private MutableLiveData<FollowerUserResponse> followerUserData;
    /**
     * Null means no further page is known; each list response replaces it with its first link.
     */
    private String nextPage = null;
    /**
     * Sent with every list request; nothing in this class changes it, so paging moves forward only
     * through nextPage.
     */
    private int pageNumber = 1;
    private MutableLiveData<String> deleteVideoData;
    
    private VideoListCase videoListCase;
    private FollowerUserChangeCase followerUser;
    private VCLikeVideoAction vcLikeVideoAction;
    private VideoControllerDeleteVideoCase deleteVideoCase;
    private ReportVideoCase reportVideoCase;
    private DeleteShareVideoCase deleteShareVideoCase;

    private MutableLiveData<Boolean> reportVideo;
    private MutableLiveData<List<VideoModel>> listVideoData;
    /**
     * When true, list loading goes on even without a nextPage and searches each page for
     * videoIndex.
     */
    boolean isCircularOrderActivate = false;
    /**
     * Set true before a list request and false on success or error, so callers can avoid starting
     * a second page load while one is running.
     */
    public boolean isPagingInProgress = false;
    /**
     * The video whose reappearance ends circular paging; it is set by setParamsScroll.
     */
    private VideoModel videoIndex = null;
    private GridVideoFilter sortingType = GridVideoFilter.RECENT;

    public SingleVideoViewModel(CubiApplication application) {
        super(application);
        likeVideoResponse = new MutableLiveData<>();
        deleteShareVideoLiveData = new MutableLiveData<>();
        likeListVideoResponse = new MutableLiveData<>();
        followerUserData = new MutableLiveData<>();
        deleteVideoData = new MutableLiveData<>();
        reportVideo = new MutableLiveData<>();
        listVideoData = new MutableLiveData<>();
        videoListCase = new VideoListCase(application.getVideoRepository());
        followerUser = new FollowerUserChangeCase(application.getUserRepository());
        vcLikeVideoAction = new VCLikeVideoAction(application.getVideoControllerRepository());
        deleteVideoCase = new VideoControllerDeleteVideoCase(application.getVideoControllerRepository());
        reportVideoCase = new ReportVideoCase(application.getEventVideoRepository());
        deleteShareVideoCase = new DeleteShareVideoCase(application.getVideoControllerRepository());
    }

    public LiveData<Boolean> getLikeVideoAction() {
        return likeVideoResponse;
    }

    public LiveData<Pair<String, Boolean>> getDeleteShareVideo() {
        return deleteShareVideoLiveData;
    }

    LiveData<List<VideoModel>> getListVideos() {
        return listVideoData;
    }

    /**
     * setValue requires these callbacks to run on the main thread. If reading the body throws
     * IOException, the value is still posted and the error is logged.
     */
    void doLikeVideoAction(String sharedUUID, String videoUUID, boolean isLiked) {
        // The same use case object serves both like overloads, so with() and isLike() must come
        // right before execute.
        vcLikeVideoAction.with(sharedUUID, videoUUID);
        vcLikeVideoAction.isLike(isLiked);
        vcLikeVideoAction.execute(it -> {
            it.onComplete(responseBody -> {
                likeVideoResponse.setValue(true);
                try {
                    Log.e("SingleVideoViewModel", "error: " + responseBody.string());
                } catch (IOException e) {
                    Log.e("SingleVideoViewModel", "error: " + e.getLocalizedMessage());
                }
                return null;
            });
            it.onError(error -> {
                Log.e("SingleVideoViewModel", "error: " + error.getLocalizedMessage());
                // Failures post false, so observers always get an outcome, unlike the
                // list-position overload.
                likeVideoResponse.setValue(false);
                return null;
            });
            return null;
        });
    }

    LiveData<FollowerUserResponse> followerUserData() {
        return followerUserData;
    }

    LiveData<Boolean> postReportVideo() {
        return reportVideo;
    }


    void doFollow(int targetPosId, String targetId, String userId, boolean isFollow) {
        // A null user id returns without posting anything, so observers of followerUserData see no
        // value for that call.
        if (userId == null) {
            return;
        }
        followerUser.setParams(userId, isFollow);
        followerUser.execute(listVideoSearchResponse -> {
            listVideoSearchResponse.onComplete(response -> {
                // Tags the response with the list position and target id so the observer knows
                // which row to update; setValue requires the main thread.
                response.setTargetPosAt(targetPosId);
                response.setTargetPosId(targetId);
                followerUserData.setValue(response);
                return null;
            });
            listVideoSearchResponse.onError(t -> {
                // Follow errors go to the shared error handler instead of followerUserData.
                gotGlobalError(t);
                return null;
            });
            return null;
        });
    }

    protected LiveData<String> getDeleteVideo() {
        return deleteVideoData;
    }


    void doDeleteVideo(String videoUUID) {
        deleteVideoCase.with(videoUUID);
        deleteVideoCase.execute(response -> {
            response.onComplete(model -> {
                // Posts the UUID only when the status is 200 and both data and UUID are present;
                // any other reply posts null, and transport errors post nothing here.
                if (model.getStatus() == 200 && model.getData() != null && model.getData().getVideoUUID() != null) {
                    deleteVideoData.postValue(model.getData().getVideoUUID());
                } else {
                    deleteVideoData.postValue(null);
                }
                return null;
            });
            response.onError(throwable -> {
                gotGlobalError(throwable);
                return null;
            });

            return null;
        });
    }


    void doReportVideo(String videoUUID, String videoSharedUUID) {
        reportVideoCase.setVideoUUID(videoUUID);
        reportVideoCase.setVideoSharedUUID(videoSharedUUID);
        reportVideoCase.execute(model -> {
            model.onComplete(reportVideoResponse -> {

                // An error field in the body counts as a failed report, even when the call itself
                // completed.
                if (reportVideoResponse.getError() == null)
                    reportVideo.postValue(true);
                else
                    reportVideo.postValue(false);
                return null;
            });
            model.onError(throwable -> {
                // A 409 reply becomes a plain false result for the view; every other error goes to
                // the shared handler.
                if (ErrorResponse.Companion.from(throwable).getCode() == 409) {
                    reportVideo.postValue(false);
                } else {
                    gotGlobalError(throwable);
                }
                return null;
            });
            return null;
        });
    }


    LiveData<Integer> getLikeListVideoAction() {
        return likeListVideoResponse;
    }

    /**
     * Like the other overload, but it publishes the list position so the observer can refresh that
     * one item.
     */
    void doLikeVideoAction(String sharedUUID, String videoUUID, int postion, boolean isLikeAction) {
        vcLikeVideoAction.with(sharedUUID, videoUUID);
        vcLikeVideoAction.isLike(isLikeAction);
        vcLikeVideoAction.execute(it -> {
            it.onComplete(responseBody -> {
                // Posted before the body is read, with setValue, so this callback must run on the
                // main thread; errors post nothing.
                likeListVideoResponse.setValue(postion);
                try {
                    Log.e("SingleVideoViewModel", "error: " + responseBody.string());
                } catch (IOException e) {
                    Log.e("SingleVideoViewModel", "error: " + e.getLocalizedMessage());
                }
                return null;
            });
            it.onError(error -> {
                Log.e("SingleVideoViewModel", "error: " + error.getLocalizedMessage());
                return null;
            });
            return null;
        });
    }


    void doListVideos(Double minLat, Double minLong, Double maxLat, Double maxLong,
                      int pageSize, int minAge, int maxAge, String query,
                      String[] genres, String[] languages, List<String> userIds, ArrayList<String> groupId) {

        Log.e("1.1.12", "doListVideos: nextPage = " + nextPage);
        // Once the last page has no links, nextPage is null and the call posts null without any
        // request, unless circular mode is on; then the request goes ahead with a null nextPage.
        if (!isCircularOrderActivate && nextPage == null) {
            listVideoData.postValue(null);
            return;
        }
        isPagingInProgress = true;
        videoListCase.setNextPage(nextPage);

        // Null stays null; otherwise the ids are copied into an array for the use case.
        String[] arrayUserIds = userIds != null ? userIds.toArray(new String[userIds.size()]) : null;

        videoListCase.setParams(minLat, minLong, maxLat, maxLong, pageNumber, minAge, maxAge, query, genres,
                languages, arrayUserIds, groupId,sortingType.name());
        videoListCase.execute(listVideoSearchResponse -> {
            listVideoSearchResponse.onComplete(response -> {
                List<VideoListResponse.ListViewVideoSearchResponse> videoListResponse =
                        response.getListResponse().getData().getListViewVideoSearchResponse();

                List<VideoModel> listVideo = new ArrayList<>();
                for (VideoListResponse.ListViewVideoSearchResponse videoResponse : videoListResponse) {
                    listVideo.add(VideoModel.from(videoResponse));
                }
                List<Link> links = response.getListResponse().getData().getLinks();

                // Only the first link is used as the next page; no links ends normal paging.
                if (links != null && links.size() > 0) {
                    nextPage = links.get(0).getLink();
                } else {
                    nextPage = null;
                }
                // For example, if videoIndex sits at position 3 of this page, items 0 to 2 are
                // posted, circular mode ends and nextPage is cleared, so the next call posts null.
                // If it is at position 0, an empty list is posted. If it is not found, the whole
                // page is posted and the search goes on with the next page.
                if(isCircularOrderActivate){
                    boolean isIndexFound = false;
                    int videoIndexInt = -1;
                    for(int i=0;i<listVideo.size();i++){
                        // Needs videoIndex and every item's UUID to be non-null; setParamsScroll
                        // sets videoIndex whenever it turns this mode on.
                        if(listVideo.get(i).getVideoUUID().equals(videoIndex.getVideoUUID())){
                            videoIndexInt = i;
                            isIndexFound = true;
                            break;
                        }
                    }
                    if(isIndexFound){
                        isCircularOrderActivate  = false;
                        nextPage = null;
                        listVideoData.postValue(listVideo.subList(0,videoIndexInt));
                    }else{
                        isCircularOrderActivate  = true;
                        listVideoData.postValue(listVideo);
                    }
                }else{
                    listVideoData.postValue(listVideo);
                }
                isPagingInProgress = false;

                return null;
            });
            // An error posts null, the same value as "no more pages", and clears the in-progress
            // flag so paging can be retried.
            listVideoSearchResponse.onError(t -> {
                isPagingInProgress = false;
                listVideoData.postValue(null);
                return null;
            });
            return null;
        });
    }


    void doDeleteShare(String videoSharedUUID, String videoUUID) {
        deleteShareVideoCase.setVideoShareUUID(videoSharedUUID);
        deleteShareVideoCase.setVideoUUID(videoUUID);
        deleteShareVideoCase.execute(response -> {
            response.onComplete(responseBody -> {
                // The pair carries the video UUID so the observer can match the result to its
                // video; a body error or a failed call both give false.
                if(responseBody.getError() == null) {
                    deleteShareVideoLiveData.postValue(new Pair<>(videoUUID, true));
                }else{
                    deleteShareVideoLiveData.postValue(new Pair<>(videoUUID, false));
                }
                return null;
            });
            response.onError(t -> {
                deleteShareVideoLiveData.postValue(new Pair<>(videoUUID, false));
                return null;
            });
            return null;
        });
    }

    /**
     * Lets the caller seed or reset the paging position before calling doListVideos.
     */
    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public String getNextPage() {
        return nextPage;
    }

    /**
     * Takes effect on the next doListVideos call, which sends its name.
     */
    public void setSortingType(GridVideoFilter sortingType) {
        this.sortingType = sortingType;
    }

    static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final CubiApplication mApplication;

        public Factory(CubiApplication application) {
            mApplication = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new SingleVideoViewModel(mApplication);
        }
    }

    /**
     * Call before doListVideos with a non-null video; it starts circular paging that ends at that
     * video.
     */
    public void setParamsScroll(VideoModel video){
        isCircularOrderActivate = true;
        videoIndex = video;
    }

}
