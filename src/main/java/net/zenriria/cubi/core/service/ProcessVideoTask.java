/*
 * Processes one stored recording after capture. It loads the record by id, moves its state to
 * READY_UPLOAD and reports TASK_DONE to the process queue handler. It then builds a mini thumbnail
 * with retries, publishes its path, and may queue the record for upload depending on user settings
 * and the current connection. The handler runs startProcessingVideo on an RxJava io thread, so the
 * sleeps in the retry loop block that thread, not the UI.
 */
package net.zenriria.cubi.core.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.data.database.enums.RECORD_UPLOAD_STATE;
import net.zenriria.cubi.data.database.model.RecordInfo;
import net.zenriria.cubi.data.database.repository.VideoUploadDBRepository;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.user.model.configurations.UserConfigurations;
import net.zenriria.cubi.utils.common.FuncUtils;
import net.zenriria.cubi.utils.common.NetworkUtil;
import net.zenriria.cubi.views.activities.videorecording.pojo.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class ProcessVideoTask {

  private static final String TAG = ProcessVideoTask.class.getSimpleName();

  private Context context;
  private RecordInfo recordInfo;
  private VideoUploadDBRepository repository;
  private String userUUID;
  /**
   * Counts failed thumbnail attempts for this instance; the loop gives up when it reaches 10.
   */
  private int retryCreateThumbnail = 0;
  /**
   * Paths waiting for deletion. After each delete call it is replaced with the list
   * FuncUtils.deleteFiles returns.
   */
  private List<String> fileWillDelete;

  public ProcessVideoTask(Context context) {
    this.context = context;
    userUUID = CubiApplication.getInstance().getSharedPreference().getUserUUID();
  }

  /**
   * Negative ids are ignored. An id with no stored record is reported to the queue handler as an
   * error, so the queue moves on.
   */
  public void startProcessingVideo(long idJustStoppedRecording) {
    Log.e(TAG, "Call proccess video after recording: " + idJustStoppedRecording);
    if (idJustStoppedRecording > -1) {
      repository = new VideoUploadDBRepository(context, userUUID);
      // A null result is reported as TASK_ERROR with this id, so the process queue drops the id
      // and moves on.
      recordInfo = repository.find(idJustStoppedRecording);
      if (null != recordInfo)
        processVideoBeforeUploading();
      else
        ProcessVideoQueues.getHandler().obtainMessage(ProcessVideoQueueHandler.TASK_ERROR, idJustStoppedRecording).sendToTarget();
    }
  }

  //________ (START) ___________ - Process Video Methods --------------------------------------------/
  private void processVideoBeforeUploading() {
    //1-. calling video stabilization
    doVideoStabilization();
  }

  private void doVideoStabilization() {
    if (null == fileWillDelete)
      fileWillDelete = new ArrayList<>();
    Log.e(TAG, "Call doVideoStabilization...");

    UserConfigurations userConfigurations = UserPreferences.Companion.getInstance(context).getUserConfigurations();
    if (null != userConfigurations) {
      if (userConfigurations.isVideoStabilization()) {
        // This state is stored only when stabilization is enabled, and it is overwritten with
        // READY_UPLOAD a few steps later.
        recordInfo.setState(RECORD_UPLOAD_STATE.STABILIZATION_DONE.ordinal());
        repository.update(recordInfo);
      }
    }
    //delete pending files
    if (fileWillDelete.size() > 0)
      fileWillDelete = FuncUtils.deleteFiles(fileWillDelete);

    recordInfo.setState(RECORD_UPLOAD_STATE.READY_UPLOAD.ordinal());
    repository.update(recordInfo);
    // The queue is released before the thumbnail work, so the next id can start processing while
    // this thread may still be retrying for up to about 25 seconds.
    ProcessVideoQueues.getHandler().obtainMessage(ProcessVideoQueueHandler.TASK_DONE, recordInfo.getId()).sendToTarget();
    String videoThumnail = null;
    // Up to 10 attempts, each failure followed by a 2.5 s sleep. After the tenth failure the sleep
    // still runs, and then the loop ends with videoThumnail null.
    do {
      videoThumnail = createVideoThumbnail(true, recordInfo.getVideoPaths().get(0), recordInfo.getVideoName());
      if (null != videoThumnail) {
        break;
      } else {
        retryCreateThumbnail++;
        try {
          Thread.sleep(2500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    } while (null == videoThumnail && retryCreateThumbnail < 10);
    //if success -> replace the last thumbnail and notify
    if (null != videoThumnail) {
      try {
        String lastPath = UserPreferences.Companion.getInstance(context).getLastThumbnailPath();
        //delete old thumbnail file
        if (null != lastPath && !lastPath.isEmpty() && !lastPath.equals(videoThumnail)) {
          fileWillDelete.add(lastPath);
          fileWillDelete = FuncUtils.deleteFiles(fileWillDelete);
        }
        // Subscribers receive the new path under the "video.recording.update.thumbnail" key. The
        // path is saved afterwards so that the next run can delete this file.
        EventBus.getDefault().post(new MessageEvent<>("video.recording.update.thumbnail", videoThumnail));
        UserPreferences.Companion.getInstance(context).setLastThumbnailPath(videoThumnail);
      } catch (Exception e) {
        Log.e(TAG, e.getMessage(), e);
      }
    }
    //calling upload file immediately if exist a connection
    if (null != userConfigurations) {
      //event recording
      if (recordInfo.getMode().equals("EVENT")) {
        boolean isNetHasWifiConn = NetworkUtil.hasWifiConnected(context);
        boolean isNetHasLTEConn = NetworkUtil.hasLTEConnected(context);
        //if network allow/enable and existing
        boolean isNetEnableLTE = userConfigurations.isUploadViaLTE();
        boolean isNetEnableWifi = userConfigurations.isUploadViaWifi();
        //short videos are uploaded even when the connection type is disabled
        if (isNetHasWifiConn) {//wifi
          // Wi-Fi is checked first, so when both connections exist the LTE rules never apply.
          // Example: a duration of 120 with Wi-Fi uploads disabled is still queued on Wi-Fi,
          // because 120 < 360. On LTE with LTE uploads disabled it is not queued, because 120 is
          // not below 60.
          if (isNetEnableWifi || recordInfo.getTimeDuration() < 360L) {
            UploadVideoQueues.add2Queues(recordInfo.getId(), true);
          }
        } else if (isNetHasLTEConn) {
          if (isNetEnableLTE || recordInfo.getTimeDuration() < 60L) {
            UploadVideoQueues.add2Queues(recordInfo.getId(), true);
          }
        }
      } else {//normal
        //upload automatically when wifi upload is enabled
        if (userConfigurations.isUploadViaWifi()) {
          Log.e(TAG, "Automatic uploading ....");
          UploadVideoQueues.add2Queues(recordInfo.getId(), true);
        }
      }
    }
  }

  /**
   * Returns the absolute path of the written JPEG. It returns null when no bitmap is produced, the
   * write fails or any exception is thrown, and the caller's retry loop treats null as a failure.
   */
  private String createVideoThumbnail(boolean isMini, String videoPath, String destinationPath) {
    String result = null;
    try {
      Log.e(TAG, "Call createVideoThumbnail... --> video at: " + recordInfo.getVideoPaths().get(0));
      Bitmap bitmap = null;
      String suffixName;
      if (isMini) {
        suffixName = destinationPath.concat("_Mini.jpeg");
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
          MediaStore.Images.Thumbnails.MINI_KIND);
      } else {
        suffixName = destinationPath.concat(".jpeg");
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
          MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
      }
      if (bitmap != null) {
        //thumbnail is saved next to the folder that contains the video
        File vFile = new File(videoPath);//video file
        File parentDir = vFile.getParentFile();//folder contains video file
        File parentParent = parentDir.getParentFile();

        // The file goes in the grandparent of the video file. Example: video /a/b/c/v.mp4 with
        // name rec1 and isMini true gives /a/b/rec1_Mini.jpeg.
        File saveFile = new File(parentParent, suffixName);
        if (FuncUtils.convertBitmap2JpegFile(bitmap, saveFile.getAbsolutePath()))
          result = saveFile.getAbsolutePath();
      } else {//video not found or not being processed
        result = null;
      }
    } catch (Exception e) {
      Log.e(TAG, e.getMessage(), e);
    }
    return result;
  }
  //________ (END) ___________ - Process Video Methods --------------------------------------------/
}
