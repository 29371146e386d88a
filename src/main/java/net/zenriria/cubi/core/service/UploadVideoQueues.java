/*
 * Holds the record ids waiting for upload and starts an UploadVideoTask for one of them whenever
 * idUploading is -1. add2Queues records an id and starts it at once if nothing is uploading.
 * uploadDone, uploadCancel, uploadFailed and cancelUploading remove finished ids, reset the slot,
 * and call checkUploadingVideo to pick the largest remaining id. The maps and the slot are static,
 * and the public methods are synchronized on the class.
 */
package net.zenriria.cubi.core.service;

import android.util.Log;
import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenriria.cubi.CubiApplication;

public class UploadVideoQueues {

  private static String TAG = UploadVideoQueues.class.getSimpleName();

  /**
   * -1 means no upload is running; any other value is the id whose task was last started.
   */
  private static volatile Long idUploading = -1L;
  /**
   * Maps each queued id to its checkNetwork flag and to how many retries it has used.
   */
  private static Map<Long, Pair<Boolean, Integer>> mapIds = new HashMap<>();
  private static Map<Long, UploadVideoTask> mapTasks = new HashMap<>();

  public static synchronized void add2Queues(long id, boolean checkNetwork) {
    synchronized (mapIds) {
      // A repeated id is ignored, so its flag and retry count stay as they were.
      if (!mapIds.containsKey(id)) {
        Log.e(TAG, "add2Queue: " + id);
        mapIds.put(id, new Pair<>(checkNetwork, 0));
        checkUploadingVideo(id, checkNetwork);
      } else {
        Log.e(TAG, "duplicate id: " + id);
      }
    }
  }

  public static synchronized void cancelUploading(long id) {
    synchronized (mapTasks) {
      if (mapTasks.containsKey(id)) {
        Log.e(TAG, "mapTasks -- cancelUploading: " + id);
        UploadVideoTask task = mapTasks.get(id);
        // The running task is told to stop before its entry and queue record are dropped, so its
        // later callbacks find no id.
        task.cancelUploadVideo();
        mapTasks.remove(id);
      }
    }
    synchronized (mapIds) {
      if (mapIds.containsKey(id)) {
        mapIds.remove(id);
      } else {
        Log.e(TAG, "mapIds -- cancelUploading: not found id");
      }
    }
    if (idUploading == id)
      idUploading = -1L;
    //check next
    checkUploadingVideo();
  }

  public static synchronized List<Long> getQueueIds() {
    // The result is a copy in HashMap key order, not upload order.
    return new ArrayList<>(mapIds.keySet());
  }

  //--> Remove completely, check next
  public static synchronized void uploadDone(long id) {
    synchronized (mapIds) {
      if (mapIds.containsKey(id)) {
        Log.e(TAG, "uploadDone: " + id);
        mapIds.remove(id);
        mapTasks.remove(id);
      } else {
        Log.e(TAG, "uploadDone: not found id");
      }
      // Cleared even when the finished id was not the one in the slot, so the next id starts.
      idUploading = -1L;
      //check next
      checkUploadingVideo();
    }
  }

  public static synchronized void uploadCancel(long id) {
    synchronized (mapIds) {
      if (mapIds.containsKey(id)) {
        Log.e(TAG, "uploadCancel: " + id);
        mapIds.remove(id);
        mapTasks.remove(id);
      } else {
        Log.e(TAG, "uploadCancel: not found id");
      }
      if (idUploading == id)
        idUploading = -1L;
      checkUploadingVideo();
    }
  }

  //Try again one time
  public static synchronized void uploadFailed(long id) {
    synchronized (mapIds) {
      if (mapIds.containsKey(id)) {
        Log.e(TAG, "uploadFailed: " + id);
        Pair<Boolean, Integer> pairs = mapIds.get(id);
        // Allows one retry. First failure: the count goes from 0 to 1 and the same id restarts
        // with its original flag. Second failure: the id is removed and the next one is chosen.
        if (pairs.second < 1) {
          mapIds.put(id, new Pair<>(pairs.first, pairs.second + 1));
          //re-try
          startUploadVideo(id, pairs.first);
        } else {
          mapIds.remove(id);
          mapTasks.remove(id);
          idUploading = -1L;
          checkUploadingVideo();
        }
      } else {
        Log.e(TAG, "uploadFailed: not found id");
        // An unknown id still frees the slot, so the queue cannot stall.
        idUploading = -1L;
        checkUploadingVideo();
      }
    }
  }

  public static synchronized Integer getIndexRetry(long id) {
    synchronized (mapIds) {
      if (mapIds.containsKey(id))
        return mapIds.get(id).second;
    }
    // -1 signals that the id is not queued.
    return -1;
  }

  private static synchronized void startUploadVideo(long idUploading, boolean checkNetwork) {
    Observable.just(CubiApplication.getInstance().getApplicationContext())
      .subscribeOn(Schedulers.io())
      .subscribe(context -> {
        UploadVideoTask uploadTask = new UploadVideoTask(context);
        // mapTasks gets the task only while the id is queued; the lock is held through
        // startUploadVideo, so a cancel cannot reach the task before its record is loaded.
        synchronized (UploadVideoQueues.class) {
          // Returns without a task if the id was cancelled before this background work ran.
          if (!mapIds.containsKey(idUploading))
            return;
          mapTasks.put(idUploading, uploadTask);
          uploadTask.startUploadVideo(idUploading, checkNetwork);
        }
      });
  }

  private static synchronized void checkUploadingVideo(long id, boolean checkNetwork) {
    if (idUploading > -1) {
      Log.e(TAG, "Uploading exist: " + idUploading);
    } else {
      // The slot is claimed before the asynchronous start, so a second add2Queues only queues its
      // id.
      idUploading = id;
      startUploadVideo(id, checkNetwork);
    }
  }

  private static synchronized void checkUploadingVideo() {
    if (idUploading > -1) {
      Log.e(TAG, "Uploading exist: " + idUploading);
    } else {
      if (mapIds.size() > 0) {
        // newest id first
        List<Long> keys = new ArrayList<>(mapIds.keySet());
        // Example: with keys {3, 7, 5} the id 7 uploads next.
        Collections.sort(keys, Collections.reverseOrder());
        idUploading = keys.get(0);
        startUploadVideo(idUploading, mapIds.get(idUploading).first);
      }
    }
  }
}
