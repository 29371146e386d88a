/*
 * Backs the live-viewing screen by wrapping five use cases and publishing their results through
 * LiveData. Each do* method configures its shared use case with a video UUID or follow parameters,
 * runs it, and pushes the response into the matching MutableLiveData on completion. The screen
 * reads these values through the post* getters. Errors go to gotGlobalError from BaseViewModel,
 * except a 409 during reporting. The three view-count cases are built with an empty video UUID,
 * and their do* methods set the real one before each execute.
 */
package net.zenriria.cubi.views.activities.liveviewing;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel;
import net.zenriria.cubi.data.domain.user.follower.FollowerUserChangeCase;
import net.zenriria.cubi.data.domain.video.controller.DecreaseLiveStreamViewCase;
import net.zenriria.cubi.data.domain.video.controller.GetLiveStreamViewerCase;
import net.zenriria.cubi.data.domain.video.controller.IncreaseLiveStreamViewCase;
import net.zenriria.cubi.data.domain.video.event.ReportVideoCase;
import net.zenriria.cubi.data.networking.base.ErrorResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerUserResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.controller.IncreaseLiveStreamViewResponse;

public class LiveViewingViewModel extends BaseViewModel {
    private GetLiveStreamViewerCase getCountViewerCase;
    private IncreaseLiveStreamViewCase increaseLiveViewerCase;
    private DecreaseLiveStreamViewCase decreaseLiveStreamViewCase;
    private FollowerUserChangeCase followerUser;
    private ReportVideoCase reportVideoCase;

    /**
     * Five result streams, one per operation; each is written only by its own do* method and
     * exposed read-only by the matching post* getter.
     */
    private MutableLiveData<FollowerUserResponse> followUserLiveData = new MutableLiveData<>();
    /**
     * Holds the viewer-count result even though it uses the increase response type;
     * doGetCountViewer posts the response unchanged.
     */
    private MutableLiveData<IncreaseLiveStreamViewResponse> countViewerLiveData = new MutableLiveData<>();
    private MutableLiveData<IncreaseLiveStreamViewResponse> increaseViewerLiveData = new MutableLiveData<>();
    private MutableLiveData<IncreaseLiveStreamViewResponse> decreaseViewerLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> reportLiveData = new MutableLiveData<>();

    public LiveViewingViewModel(CubiApplication application) {
        super(application);
        followerUser = new FollowerUserChangeCase(application.getUserRepository());
        // Built with an empty UUID; doGetCountViewer, doIncreaseLiveViewer and
        // doDecreaseLiveViewer each set the real UUID before executing.
        getCountViewerCase = new GetLiveStreamViewerCase(application.getVideoControllerRepository(), "");
        increaseLiveViewerCase = new IncreaseLiveStreamViewCase(application.getVideoControllerRepository(), "");
        decreaseLiveStreamViewCase = new DecreaseLiveStreamViewCase(application.getVideoControllerRepository(), "");
        reportVideoCase = new ReportVideoCase(application.getEventVideoRepository());
    }

    /**
     * Reports the live video, named by its own UUID (the only one a viewer gets) for the video and
     * its share alike. Posts true when reported, false when this user had reported it already.
     */
    void doReportVideo(String videoUUID) {
        reportVideoCase.setVideoUUID(videoUUID);
        reportVideoCase.setVideoSharedUUID(videoUUID);
        reportVideoCase.execute(handler -> {
            handler.onComplete(response -> {
                // A completed call whose response still carries an error posts false, the same
                // value as the already-reported case.
                reportLiveData.postValue(response.getError() == null);
                return null;
            });
            handler.onError(error -> {
                // Only code 409 counts as already reported and posts false; any other failure goes
                // to the global handler and nothing is posted to reportLiveData.
                if (ErrorResponse.Companion.from(error).getCode() == 409) {
                    reportLiveData.postValue(false);
                } else {
                    gotGlobalError(error);
                }
                return null;
            });
            return null;
        });
    }

    void doFollow(String id, boolean urlGroup) {
        // A null id returns at once, so no follow request runs and followUserLiveData keeps its
        // old value.
        if (id == null) return;
        followerUser.setParams(id, urlGroup);
        followerUser.execute(event -> {
            event.onComplete(o -> {
                o.setTargetPosAt(0);
                o.setTargetPosId("");
                // Uses setValue rather than postValue like the other methods, so this completion
                // must run on the main thread; LiveData throws otherwise.
                followUserLiveData.setValue(o);
                return null;
            });
            event.onError(networkError -> {
                gotGlobalError(networkError);
                return null;
            });
            return null;
        });
    }

    void doGetCountViewer(String videoUUID) {
        // The UUID is set on the one shared case object, so overlapping calls run with whichever
        // UUID was set last.
        getCountViewerCase.setVideoUUID(videoUUID);
        getCountViewerCase.execute(handler -> {
            handler.onComplete(response -> {
                countViewerLiveData.postValue(response);
                return null;
            });
            handler.onError(error -> {
                gotGlobalError(error);
                return null;
            });
            return null;
        });
    }

    void doIncreaseLiveViewer(String videoUUID) {
        // Same shared-case pattern as doGetCountViewer: the UUID is overwritten on the single
        // instance, then the call runs.
        increaseLiveViewerCase.setVideoUUID(videoUUID);
        increaseLiveViewerCase.execute(handler -> {
            handler.onComplete(response -> {
                increaseViewerLiveData.postValue(response);
                return null;
            });
            handler.onError(error -> {
                gotGlobalError(error);
                return null;
            });
            return null;
        });
    }

    void doDecreaseLiveViewer(String videoUUID) {
        decreaseLiveStreamViewCase.setVideoUUID(videoUUID);
        decreaseLiveStreamViewCase.execute(handler -> {
            handler.onComplete(response -> {
                decreaseViewerLiveData.postValue(response);
                return null;
            });
            handler.onError(error -> {
                gotGlobalError(error);
                return null;
            });
            return null;
        });
    }

    /**
     * The post* getters return the read-only LiveData type, so observers can watch a stream but
     * cannot write to it.
     */
    public LiveData<FollowerUserResponse> postFollowUser() {
        return followUserLiveData;
    }

    public LiveData<IncreaseLiveStreamViewResponse> postCountViewer(){
        return  countViewerLiveData;
    }

    public LiveData<IncreaseLiveStreamViewResponse> postIncreaseLiveViewer() {
        return  increaseViewerLiveData;
    }

    public LiveData<Boolean> postReportVideo() {
        return reportLiveData;
    }

    public LiveData<IncreaseLiveStreamViewResponse> postDecreaseLiveViewer() {
        return  decreaseViewerLiveData;
    }

}
