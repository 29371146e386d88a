/*
 * Counts a video view once the video has been watched for a delay. startView posts a delayed
 * runnable on a Handler. When it fires, the runnable records the UUID in a process-wide static
 * list, unless this task or another one already counted it, and then calls the increase use case.
 * On success the use case posts an EventBus event and notifies the optional callback. destroyView
 * cancels the pending runnable and releases the UUID. endView runs the pending runnable at once
 * and releases the UUID 300 ms later. The shared list keeps two tasks from counting the same video
 * while it is held.
 */
package net.zenriria.cubi.core.livestream.task;

import android.os.Handler;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.data.domain.video.controller.IncreaseVideoViewCase;
import net.zenriria.cubi.views.activities.videorecording.pojo.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class IncreaseVideoViewTask {

    /**
     * Delay in milliseconds: 10000 means a view counts after 10 seconds.
     */
    private final int threshold = 10000;
    private String videoUUID;
    private String videoSharedUUID;
    private boolean isIncrease = false;
    /**
     * While the runnable is posted, the Handler's message queue keeps both it and the Handler
     * reachable, so these weak references stay valid until it runs or is removed.
     */
    private WeakReference<Handler> weakrefHandler;
    private WeakReference<Runnable> weakrefRunnable;
    private OnViewIncreased onViewIncreased;

    public void setOnViewIncreased(OnViewIncreased onViewIncreased) {
        this.onViewIncreased = onViewIncreased;
    }

    public IncreaseVideoViewTask(String videoUUID, String videoSharedUUID) {
        this.videoUUID = videoUUID;
        this.videoSharedUUID = videoSharedUUID;
    }

    public void startView() {
        // With a null or empty UUID, every public entry point does nothing.
        if (videoUUID == null || videoUUID.length() == 0) return;
        // Only one runnable may be pending per task; the references are nulled once it finishes or
        // is cancelled.
        if (weakrefHandler != null || weakrefRunnable != null) return;

        Log.e("IncreaseVideoViewTask", "startView");
        // A Handler built with no arguments binds to the calling thread's Looper, so startView
        // must run on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        weakrefHandler = new WeakReference<>(handler);
        Runnable runnable = () -> {
            // isIncrease is never reset, so one task counts at most once even if startView is
            // called again.
            if (isIncrease) {
                Log.e("IncreaseVideoViewTask", "Cannot increase again");
                weakrefRunnable.clear();
                weakrefHandler.clear();
                weakrefRunnable = null;
                weakrefHandler = null;
                return;
            }

            // Another task, or an earlier one, has already recorded this UUID and has not released
            // it yet.
            if (hasIncreasedOnTime(videoUUID)) {
                Log.e("IncreaseVideoViewTask", "Cannot increase again, video view increased: " + videoUUID);
                weakrefRunnable.clear();
                weakrefHandler.clear();
                weakrefRunnable = null;
                weakrefHandler = null;
                return;
            }

            // The flag and the list entry are set before the request, so later attempts are
            // blocked even if the network call fails.
            isIncrease = true;
            addVideoView(videoUUID);
            increaseNormalView();

            weakrefRunnable.clear();
            weakrefHandler.clear();
            weakrefRunnable = null;
            weakrefHandler = null;
        };
        weakrefRunnable = new WeakReference<>(runnable);

        handler.postDelayed(runnable, threshold);
    }

    public void destroyView() {
        if (videoUUID == null || videoUUID.length() == 0) return;

        if (weakrefHandler != null
                && weakrefRunnable != null
                && weakrefHandler.get() != null
                && weakrefRunnable.get() != null) {
            Log.e("IncreaseVideoViewTask", "destroyView");
            weakrefHandler.get().removeCallbacks(weakrefRunnable.get());
            weakrefRunnable.clear();
            weakrefHandler.clear();
            weakrefRunnable = null;
            weakrefHandler = null;
        }
        // Releasing the UUID lets a later task for the same video count again.
        if (hasIncreasedOnTime(videoUUID)) {
            Log.e("IncreaseVideoViewTask", "remove video view: " + videoUUID);
            removeVideoView(videoUUID);
        }
    }

    public void endView() {
        if (videoUUID == null || videoUUID.length() == 0) return;

        if (weakrefHandler != null
                && weakrefRunnable != null
                && weakrefHandler.get() != null
                && weakrefRunnable.get() != null) {
            Log.e("IncreaseVideoViewTask", "endView");
            weakrefHandler.get().removeCallbacks(weakrefRunnable.get());
            // The removed runnable is posted for immediate execution, so ending early still counts
            // the view. The 300 ms removal is queued after it, so the UUID is added first and then
            // released.
            weakrefHandler.get().post(weakrefRunnable.get());
            weakrefHandler.get().postDelayed(() -> removeVideoView(videoUUID), 300);
        } else {
           // Nothing is pending, so only the UUID is released.
           removeVideoView(videoUUID);
        }
    }

    private void increaseNormalView() {
        // Without a shared UUID no request is sent, although the UUID was already recorded and
        // isIncrease set.
        if (videoSharedUUID == null || videoSharedUUID.isEmpty()) return;
        IncreaseVideoViewCase ivvc = new IncreaseVideoViewCase(CubiApplication.getInstance().getVideoControllerRepository());
        ivvc.with(videoUUID, videoSharedUUID);
        ivvc.execute(suc -> {
            suc.onComplete(response -> {
               Log.e("IncreaseVideoViewTask", "Increase video view successful");
                // Other screens can react to the "video.view.increased" event, whose payload is
                // the video UUID.
                EventBus.getDefault().post(new MessageEvent<>("video.view.increased", videoUUID));
                if (this.onViewIncreased != null) {
                    this.onViewIncreased.onIncreased(videoUUID);
                }
                return null;
            });
            suc.onError(e -> {
                Log.e("IncreaseVideoViewTask", e.getMessage(), e);
                return null;
            });
            return null;
        });
    }

    /**
     * Shared by every task in the process; addVideoView's check keeps each UUID in it at most
     * once.
     */
    private static List<String> increasedList = new ArrayList<>();

    public boolean isIncreased() {
        return isIncrease;
    }

    public String getVideoUUID() {
        return videoUUID;
    }

    public static synchronized boolean hasIncreasedOnTime(String videoUUID) {
        if (increasedList.contains(videoUUID)) return true;
        return false;
    }

    public static void removeVideoView(String videoUUID) {
        synchronized (increasedList) {
            if (increasedList.contains(videoUUID)) {
                increasedList.remove(videoUUID);
            }
        }
    }

    private static void addVideoView(String videoUUID) {
        synchronized (increasedList) {
            if (!increasedList.contains(videoUUID)) {
                increasedList.add(videoUUID);
            }
        }
    }

    public interface OnViewIncreased {
        void onIncreased(String videoUUID);
    }
}
