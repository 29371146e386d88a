/*
 * Runs the data requests behind the bottom-sheet video grid and reports each result through its
 * own LiveData for the fragment to observe. Each do method sets up one of the use cases built in
 * the constructor from the application's repositories, runs it, and posts success or failure to
 * the matching LiveData; some failures go to the base class's global error instead. Paging state
 * is the nextPage link: the fragment sets it, doListVideos replaces it with the first link of each
 * response, and clearData resets it, so a null link ends paging. Factory constructs it with the
 * application for ViewModelProviders.
 */
package net.zenriria.cubi.views.activities.cubi.home.bottomsheet.grid;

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
import net.zenriria.cubi.data.domain.video.controller.DeleteShareVideoCase;
import net.zenriria.cubi.data.domain.video.controller.VCLikeVideoAction;
import net.zenriria.cubi.data.domain.video.controller.VideoControllerDeleteVideoCase;
import net.zenriria.cubi.data.domain.video.event.ReportVideoCase;
import net.zenriria.cubi.data.networking.base.ErrorResponse;
import net.zenriria.cubi.data.networking.map.model.Link;
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerUserResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.VideoListResponse;
import net.zenriria.cubi.pojo.VideoModel;

public class GridImageViewModel extends BaseViewModel {

    private final String TAG = GridImageViewModel.class.getSimpleName();
    private VideoListCase videoListCase;
    private VCLikeVideoAction vcLikeVideoAction;
    private FollowerUserChangeCase followerUserCase;
    private VideoControllerDeleteVideoCase deleteVideoCase;
    private ReportVideoCase reportVideoCase;
    private DeleteShareVideoCase deleteShareVideoCase;

    /**
     * Holds the list position whose like request completed.
     */
    private MutableLiveData<Integer> likeVideoResponse = new MutableLiveData<>();
    private MutableLiveData<Boolean> reportVideo = new MutableLiveData<>();

    /**
     * pageNumber stays 1 in this class and is sent with every list request; paging follows
     * nextPage instead.
     */
    private int pageNumber = 1;
    private int totalPages = 0;

    private MutableLiveData<FollowerUserResponse> followerUserData = new MutableLiveData<>();
    /**
     * Next-page link; null means there is nothing further to fetch.
     */
    private String nextPage = null;
    private MutableLiveData<String> deleteVideoData = new MutableLiveData<>();
    private MutableLiveData<Boolean> deleteShareVideoLiveData = new MutableLiveData<>();

    private MutableLiveData<List<VideoModel>> listVideoData = new MutableLiveData<>();

    public GridImageViewModel(CubiApplication app) {
        super(app);
        videoListCase = new VideoListCase(app.getVideoRepository());
        vcLikeVideoAction = new VCLikeVideoAction(app.getVideoControllerRepository());
        followerUserCase = new FollowerUserChangeCase(app.getUserRepository());
        deleteVideoCase = new VideoControllerDeleteVideoCase(app.getVideoControllerRepository());
        reportVideoCase = new ReportVideoCase(app.getEventVideoRepository());
        deleteShareVideoCase = new DeleteShareVideoCase(app.getVideoControllerRepository());
    }

    LiveData<List<VideoModel>> getListVideos() {
        return listVideoData;
    }

    public LiveData<Boolean> getDeleteShareVideo() {
        return deleteShareVideoLiveData;
    }

    /**
     * Without a link, this posts null at once so the fragment's observer hides its loading bar.
     * Otherwise the link is set on the case before its params; the offset argument is not among
     * the params sent, and pageNumber goes in its place.
     */
    void doListVideos(Double bottomLat, Double topLat, Double leftLong,
                      Double rightLong, int offset, int limit, int zoom, String geoHash,
                      String[] mode, String[] shared, String[] filter, ArrayList<String> tags) {
        if (nextPage == null) {
            listVideoData.postValue(null);
            return;
        }
        videoListCase.setNextPage(nextPage);
        videoListCase.setParams(bottomLat, topLat, leftLong, rightLong, pageNumber,
                limit, zoom, geoHash,
                mode, shared,
                filter, tags, null);
        videoListCase.execute(suc -> {
            suc.onComplete(model -> {
                // Each search entry becomes a VideoModel, kept in response order.
                List<VideoListResponse.ListViewVideoSearchResponse> response = model.getListResponse().getData().getListViewVideoSearchResponse();
                List<VideoModel> videoModels = new ArrayList<>();
                for (VideoListResponse.ListViewVideoSearchResponse map : response) {
                    videoModels.add(VideoModel.from(map));
                }
                List<Link> lstLink = model.getListResponse().getData().getLinks();
                // Only the first link is kept; an empty or missing list sets nextPage to null, so
                // the next doListVideos call returns null without a request.
                if (lstLink != null && lstLink.size() > 0) {
                    nextPage = lstLink.get(0).getLink();
                } else nextPage = null;
                listVideoData.postValue(videoModels);
                return null;
            });
            suc.onError(t -> {
                // A failed request posts null and leaves nextPage unchanged, so a later scroll can
                // retry the same page.
                listVideoData.postValue(null);
                Log.e(TAG, "error: " + t.getLocalizedMessage());
                return null;
            });
            return null;
        });
    }

    LiveData<Integer> getLikeVideoAction() {
        return likeVideoResponse;
    }

    /**
     * The position is echoed back through likeVideoResponse so the caller can refresh that row.
     */
    void doLikeVideoAction(String uuid, String shareUUID, int position, boolean isLike) {
        vcLikeVideoAction.with(uuid, shareUUID);
        vcLikeVideoAction.isLike(isLike);
        vcLikeVideoAction.execute(suc -> {
            suc.onComplete(body -> {
                try {
                    // The body is read for the log first; an IOException there skips the position
                    // update.
                    Log.e("SingleVideoViewModel", "error: " + body.string());
                    likeVideoResponse.setValue(position);
                } catch (IOException e) {
                }
                return null;
            });
            suc.onError(e -> {
                Log.e("SingleVideoViewModel", "error: " + e.getLocalizedMessage());
                return null;
            });
            return null;
        });
    }

    LiveData<FollowerUserResponse> followerUserData() {
        return followerUserData;
    }

    /**
     * The response is tagged with posX and userUuid so the observer can find the row; failures go
     * to the global error.
     */
    void doFollow(int posX, String userUuid, String text, boolean followed) {
        followerUserCase.setParams(text, followed);
        followerUserCase.execute(suc -> {
            suc.onComplete(response -> {
                response.setTargetPosAt(posX);
                response.setTargetPosId(userUuid);
                followerUserData.setValue(response);
                return null;
            });
            suc.onError(e -> {
                gotGlobalError(e);
                return null;
            });
            return null;
        });
    }

    protected LiveData<String> getDeleteVideo() {
        return deleteVideoData;
    }

    void doDeleteVideo(String videoUuid) {
        deleteVideoCase.with(videoUuid);
        deleteVideoCase.execute(suc -> {
            suc.onComplete(response -> {
                // Posts the UUID only for a 200 status with a video UUID in the data; anything
                // else posts null, which the fragment ignores.
                if (response.getStatus() == 200 && response.getData() != null && response.getData().getVideoUUID() != null) {
                    deleteVideoData.postValue(response.getData().getVideoUUID());
                } else {
                    deleteVideoData.postValue(null);
                }
                return null;
            });
            suc.onError(e -> {
                gotGlobalError(e);
                return null;
            });
            return null;
        });
    }

    public LiveData<Boolean> postReportVideo() {
        return reportVideo;
    }

    void doReportVideo(String videoUuid, String videoShareUuid) {
        reportVideoCase.setVideoUUID(videoUuid);
        reportVideoCase.setVideoSharedUUID(videoShareUuid);
        reportVideoCase.execute(suc -> {
            suc.onComplete(response -> {
                if (response.getError() == null) {
                    reportVideo.postValue(true);
                } else {
                    reportVideo.postValue(false);
                }
                return null;
            });
            suc.onError(e -> {
                // A 409 reply is reported as false, like an error body; any other failure goes to
                // the global error instead.
                if (ErrorResponse.Companion.from(e).getCode().intValue() == 409) {
                    reportVideo.postValue(false);
                } else {
                    gotGlobalError(e);
                }
                return null;
            });
            return null;
        });
    }

    /**
     * Returns a GridImageViewModel for any requested class through an unchecked cast, built with
     * the stored application.
     */
    static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final CubiApplication mApplication;

        public Factory(CubiApplication app) {
            mApplication = app;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new GridImageViewModel(mApplication);
        }
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public String getNextPage() {
        return nextPage;
    }

    /**
     * Only the link is reset; values already posted to the LiveData stay in place.
     */
    public void clearData() {
        nextPage = null;
    }

    /**
     * An error body and a failed request both post false; only true makes the fragment remove an
     * item.
     */
    void doDeleteShare(String videoShareUuid, String videoUuid) {
        deleteShareVideoCase.setVideoShareUUID(videoShareUuid);
        deleteShareVideoCase.setVideoUUID(videoUuid);
        deleteShareVideoCase.execute(suc -> {
            suc.onComplete(response -> {
                if (response.getError() == null) {
                    deleteShareVideoLiveData.postValue(true);
                } else {
                    deleteShareVideoLiveData.postValue(false);
                }
                return null;
            });
            suc.onError(e -> {
                deleteShareVideoLiveData.postValue(false);
                return null;
            });
            return null;
        });
    }
}
