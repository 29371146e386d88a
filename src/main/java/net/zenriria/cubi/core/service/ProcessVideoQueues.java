package net.zenriria.cubi.core.service;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.data.database.model.RecordInfo;
import net.zenriria.cubi.data.database.repository.VideoUploadDBRepository;

/**
 * FIFO of record ids to process. The head is the id in progress and is removed only by TASK_DONE
 * or TASK_ERROR with its id.
 */
public class ProcessVideoQueues {

  private static String TAG = ProcessVideoQueues.class.getSimpleName();

  private static ProcessVideoQueues INSTANCE = null;
  private static ProcessVideoQueueHandler handler = new ProcessVideoQueueHandler();
  private static boolean started = false;
  private List<Long> ids = new ArrayList<>();

  public static ProcessVideoQueueHandler getHandler() {
    return handler;
  }

  public static ProcessVideoQueues getInstance() {
    if (null == INSTANCE)
      INSTANCE = new ProcessVideoQueues();
    return INSTANCE;
  }

  /**
   * A size of 1 after adding means the queue was idle, so the new id is started with a null
   * TASK_DONE. If init preloaded records, the size is already above 1, so the first add starts the
   * queue the same way unless isImmediately is set.
   */
  public static synchronized void add2Queue(long id, boolean isImmediately) {
    Log.e(TAG, "add2Queue: " + id);
    ProcessVideoQueues.getInstance().add(id);
    //if only 1 id in Queue -> start the first one
    if (getInstance().getSize() == 1 || (!started && !isImmediately))
      getHandler().obtainMessage(ProcessVideoQueueHandler.TASK_DONE, null).sendToTarget();
    else if (isImmediately)
      getHandler().obtainMessage(ProcessVideoQueueHandler.TASK_UPLOAD_NOW, id).sendToTarget();
    started = true;
  }

  public static Long getFromQueue() {
    Long id = getInstance().getFrist();
    Log.e(TAG, "getFromQueue: " + id);
    return id;
  }

  private ProcessVideoQueues() {
    init();
  }

  /**
   * Seeds the queue with records still waiting for stabilization. If the query throws, the queue
   * starts empty.
   */
  private void init() {
    Log.e(TAG, "Start calling find-videos:  need stabilization");
    VideoUploadDBRepository videoUploadDBRepository = new VideoUploadDBRepository(CubiApplication.getInstance().getApplicationContext()
      , CubiApplication.getInstance().getSharedPreference().getUserUUID());

    try {
      //get all records that still need video stabilization
      List<RecordInfo> recordInfos = videoUploadDBRepository.findVideoBeforeStalibization();
      if (recordInfos != null && recordInfos.size() > 0) {
        for (RecordInfo recordInfo : recordInfos) {
          ids.add(recordInfo.getId());
          Log.e(TAG, "ID need stabilization: " + recordInfo.getId());
        }
      }
    } catch (ExecutionException e) {
      Log.e(TAG, e.getMessage(), e);
    } catch (InterruptedException e) {
      Log.e(TAG, e.getMessage(), e);
    }
  }

  public void add(long id) {
    synchronized (ids) {
      ids.add(id);
    }
  }

  /**
   * Returns null when the queue is empty. The handler then starts nothing.
   */
  public Long getFrist() {
    synchronized (ids) {
      if (ids.size() > 0)
        return ids.get(0);
      return null;
    }
  }

  public int getSize() {
    return ids.size();
  }

  public void remove(Long id) {
    synchronized (ids) {
      ids.remove(id);
    }
  }

  public void removeFirst() {
    synchronized (ids) {
      if (ids.size() > 0)
        ids.remove(0);
    }
  }
}
