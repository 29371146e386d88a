/*
 * Drives a live broadcast through four remote use cases and reports their results through LiveData
 * that a screen observes. Each use case is built in the constructor over repositories taken from
 * the application. A caller starts a broadcast with doInstanceNewLiveBroadcast, whose response
 * arrives on newLiveBroadcast. The status check, status update and viewer-count calls each take a
 * live video UUID. Creation and status-check failures post their error message to onError, while
 * update and viewer-count failures are only logged. Results are delivered with postValue, so the
 * callbacks may run on any thread.
 */
package net.zenriria.cubi.views.activities.videorecording.mode.live;

import android.content.res.Configuration;
import android.location.Location;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

import net.zenriria.cameraengine.models.CameraFacing;
import net.zenriria.cameraengine.models.CameraOrientation;
import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.data.domain.video.controller.GetLiveStreamViewerCase;
import net.zenriria.cubi.data.domain.video.live.CheckLiveBroadcastStatusCase;
import net.zenriria.cubi.data.domain.video.live.CreateLiveBroadcastCase;
import net.zenriria.cubi.data.domain.video.live.UpdateLiveBroadcastStatusCase;
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse;
import net.zenriria.cubi.data.networking.video.model.request.live.LiveBroadcastRequest;
import net.zenriria.cubi.data.networking.video.model.request.live.LiveVideoStatus;
import net.zenriria.cubi.data.networking.video.model.request.live.UpdateLiveStatusRequest;
import net.zenriria.cubi.data.networking.video.model.responsebody.live.LiveBroadcastResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.live.LiveBroadcastStatusResponse;
import net.zenriria.cubi.data.networking.video.repository.LiveVideoRepository;
import net.zenriria.cubi.utils.common.JsonUntils;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType;
import net.zenriria.cubi.views.activities.videorecording.pojo.LiveBroadcastConfigure;

import timber.log.Timber;

public class LiveViewModel extends AndroidViewModel {

  private MutableLiveData<LiveBroadcastResponse> liveData = new MutableLiveData<LiveBroadcastResponse>();
  private MutableLiveData<LiveBroadcastStatusResponse> checkStatus = new MutableLiveData<LiveBroadcastStatusResponse>();
  /**
   * Receives the throwable's message from create and status-check failures; getMessage can return
   * null, so observers may get a null value.
   */
  private MutableLiveData<Object> onError = new MutableLiveData<>();
  private MutableLiveData<Integer> countViewerLiveData = new MutableLiveData<>();
  private CreateLiveBroadcastCase createLiveBroadcastCase;
  private CheckLiveBroadcastStatusCase checkLiveBroadcastStatusCase;
  private UpdateLiveBroadcastStatusCase updateLiveBroadcastStatusCase;
  private GetLiveStreamViewerCase getCountViewerCase;

  /**
   * Takes a CubiApplication because the viewer-count case reads that class's video controller
   * repository. The other three cases each get theirs from LiveVideoRepository.getInstance.
   */
  public LiveViewModel(CubiApplication application) {
    super(application);
    createLiveBroadcastCase = new CreateLiveBroadcastCase(
        LiveVideoRepository.getInstance(getApplication()));
    checkLiveBroadcastStatusCase = new CheckLiveBroadcastStatusCase(
        LiveVideoRepository.getInstance(getApplication()));
    updateLiveBroadcastStatusCase = new UpdateLiveBroadcastStatusCase(
        LiveVideoRepository.getInstance(getApplication()));
    // Starts with an empty video UUID; doGetViewCount sets the real one before every execute.
    getCountViewerCase = new GetLiveStreamViewerCase(
        ((CubiApplication) getApplication()).getVideoControllerRepository(),
        "");
  }

  protected LiveData<LiveBroadcastResponse> newLiveBroadcast() {
    return liveData;
  }

  protected LiveData<LiveBroadcastStatusResponse> checkLiveBroatcastStatus() {
    return checkStatus;
  }

  protected LiveData<Integer> onViewCount() {
    return countViewerLiveData;
  }

  protected LiveData<Object> onError() {
    return onError;
  }

  /**
   * Builds a create-broadcast request from location, target group, orientation and camera side,
   * sends it, and posts the response to liveData. mCameraFacing must be non-null because its
   * name() is read.
   */
  protected void doInstanceNewLiveBroadcast(Location location,
      GetListGroupFriendResponse.GroupFriendInfo groupFriendInfo, int deviceOrientation,
      int screenRotate, CameraFacing mCameraFacing) {
    LiveBroadcastRequest request = new LiveBroadcastRequest();

    request.setTitle("Live streaming");

    // Without a location no GPS block is attached; the timestamp is the time the request is built,
    // not the time of the location fix.
    if (location != null) {
      // GpsSensorData is a non-static inner class, so it must be created through the request
      // instance.
      LiveBroadcastRequest.GpsSensorData gpsSensorData = request.new GpsSensorData();
      gpsSensorData.setLatitude(location.getLatitude());
      gpsSensorData.setLongitude(location.getLongitude());
      gpsSensorData.setTime(System.currentTimeMillis());
      request.setGpsSensorData(gpsSensorData);
    }

    // A group sends a one-element UUID list with GROUP sharing; with no group the share type is
    // PUBLIC and no group list is set.
    if (groupFriendInfo != null) {
      List<String> groupIds = new ArrayList<>();
      groupIds.add(groupFriendInfo.getGroupUUID());
      request.setGroupUUIDs(groupIds);
      request.setVideoShareType(ShareType.GROUP.name());
    } else {
      request.setVideoShareType(ShareType.PUBLIC.name());
    }
    // In landscape, the rotation in degrees decides which side the camera faces
    CameraOrientation cameraOrientation;
    // For example, landscape at 270 gives LANDSCAPE_RIGHT, while landscape at 0 or 180 and every
    // non-landscape orientation give PORTRAIT.
    if (deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      if (screenRotate == 90) {
        cameraOrientation = CameraOrientation.LANDSCAPE_LEFT;
      } else if (screenRotate == 270) {
        cameraOrientation = CameraOrientation.LANDSCAPE_RIGHT;
      } else {
        cameraOrientation = CameraOrientation.PORTRAIT;
      }
    } else {
      if (deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
        cameraOrientation = CameraOrientation.PORTRAIT;
      } else {
        cameraOrientation = CameraOrientation.PORTRAIT;
      }
    }
    request.setCameraOrientation(cameraOrientation.name());
    request.setCameraPosition(mCameraFacing.name());
    request.setRegionId(
        ((CubiApplication) getApplication()).getSharedPreference()
            .getRegionId());

    // Only the preset's scale is sent. Landscape picks High_Landscape1, so "S720P" (1280x720);
    // anything else picks High1, so "S1280P" (720x1280).
    LiveBroadcastConfigure liveBroadcastConfigure =
        deviceOrientation == Configuration.ORIENTATION_LANDSCAPE
            ? LiveBroadcastConfigure.High_Landscape1 : LiveBroadcastConfigure.High1;
    request.setScale(liveBroadcastConfigure.getCameraScale().name());

    Log.e(getClass().getSimpleName(), "Live request: " + JsonUntils.getJsonFromObject(request));
    createLiveBroadcastCase.setParams(request);
    // Each lambda returns null because the callbacks are typed as returning a value.
    createLiveBroadcastCase.execute(u -> {
      u.onComplete(response -> {
        liveData.postValue(response);
        return null;
      });
      u.onError(t -> {
        Log.e(getClass().getSimpleName(), String.valueOf(t.getMessage()));
        t.printStackTrace();
        onError.postValue(t.getMessage());
        return null;
      });
      return null;
    });
  }

  /**
   * Posts the status response to checkStatus; on failure the message goes to onError instead.
   */
  protected void doCheckLiveBroadcastStatus(String liveVideoUuid) {
    checkLiveBroadcastStatusCase.setParams(liveVideoUuid);
    checkLiveBroadcastStatusCase.execute(u -> {
      u.onComplete(response -> {
        checkStatus.postValue(response);
        return null;
      });
      u.onError(t -> {
        Timber.e(t);
        t.printStackTrace();
        onError.postValue(t.getMessage());
        return null;
      });
      return null;
    });
  }

  /**
   * Sends the new status with an empty list as the request's second argument. Success is ignored
   * and failures are only logged, so observers get no signal either way.
   */
  protected void doUpdateLiveBroadcastStatus(String liveVideoUuid, LiveVideoStatus status) {
    UpdateLiveStatusRequest request = new UpdateLiveStatusRequest(liveVideoUuid, new ArrayList<>());
    request.setLiveVideoStatus(status);
    updateLiveBroadcastStatusCase.with(liveVideoUuid, request).execute(u ->{
      u.onComplete(()->null);
      u.onError(t -> {
        Timber.e(t);
        return null;
      });
      return null;
    });
  }

  /**
   * Overwrites the use case's stored UUID before executing, so each call queries the UUID it is
   * given.
   */
  protected void doGetViewCount(String liveUUID) {
    getCountViewerCase.setVideoUUID(liveUUID);
    getCountViewerCase.execute(pairs -> {
      pairs.onComplete(response -> {
        // Every level is null-checked; if any is missing nothing is posted and observers keep the
        // previous count.
        if (response != null && response.getData() != null
            && response.getData().getVideo() != null && response.getData().getVideo()
            .getCountOfWatching() != null) {
          countViewerLiveData.postValue(response.getData().getVideo().getCountOfWatching().intValue());
        }
        return null;
      });
      pairs.onError(t -> {
        Timber.e(t);
        return null;
      });
      return null;
    });
  }

  /**
   * Lets ViewModelProvider build this class with its CubiApplication argument, since
   * NewInstanceFactory on its own calls only no-argument constructors.
   */
  static class Factory extends ViewModelProvider.NewInstanceFactory {
    private final CubiApplication mApplication;

    public Factory(CubiApplication application) {
      mApplication = application;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
      return (T) new LiveViewModel(mApplication);
    }
  }
}
