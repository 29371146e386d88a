package net.zenriria.cubi.core.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import net.zenriria.cubi.CubiApplication;

/**
 * Built in a static field of ProcessVideoQueues, so it uses the Looper of the thread that first
 * loads that class.
 */
public class ProcessVideoQueueHandler extends Handler {

  public static final int TASK_UNKNOWN = 0;
  public static final int TASK_DONE = 1;
  public static final int TASK_ERROR = 2;
  public static final int TASK_UPLOAD_NOW = 3;

  public ProcessVideoQueueHandler() {
    super();
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case TASK_DONE:
      // TASK_DONE with a null obj removes nothing and just starts the current head. add2Queue
      // relies on this to start the first item.
      case TASK_ERROR: {
        // An id started by TASK_UPLOAD_NOW is only dropped, because the head is still in progress.
        if (msg.obj != null && !msg.obj.equals(ProcessVideoQueues.getFromQueue())) {
          ProcessVideoQueues.getInstance().remove((Long) msg.obj);
          break;
        }
        // the finished id is the head of the queue, drop it and process the next one
        if (msg.obj != null)
          ProcessVideoQueues.getInstance().removeFirst();
        Long nextId = ProcessVideoQueues.getFromQueue();
        if (nextId != null) {
          Log.e("VideoQueueHandler", "Start new service process video with id: " + nextId);
          // Runs on an io thread because the task sleeps between thumbnail attempts.
          Observable.just(CubiApplication.getInstance().getApplicationContext())
            .subscribeOn(Schedulers.io())
            .subscribe(context -> new ProcessVideoTask(context).startProcessingVideo(nextId));
        }
        break;
      }
      case TASK_UPLOAD_NOW: {
        // Starts this id at once, next to the head. The id stays queued until its TASK_DONE.
        Long id = (Long) msg.obj;
        if (id != null) {
          Log.e("VideoQueueHandler", "Start new service process video (2) with id: " + id);
          Observable.just(CubiApplication.getInstance().getApplicationContext())
            .subscribeOn(Schedulers.io())
            .subscribe(context -> new ProcessVideoTask(context).startProcessingVideo(id));
        }
        break;
      }
    }
  }
}
