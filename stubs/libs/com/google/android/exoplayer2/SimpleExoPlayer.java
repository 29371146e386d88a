// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.SimpleExoPlayer: decodes nothing. prepare() opens the
// source on a loader thread (reachability and duration), then the player is READY and its position follows the clock;
// it ENDS at the duration. A live source is read again every 5 s: a failed read is a source error, an ended one ENDS.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private static final long LIVE_REFRESH_MS = 5000;

    private final Context context;
    private final Handler handler;
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private final ArrayDeque<Runnable> pendingNotifications = new ArrayDeque<>();
    private boolean notifying;

    private MediaSource mediaSource;
    // Bumped on every prepare, stop and release so that a late load result is dropped.
    private int loadId;
    private boolean loaded;
    private boolean released;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private ExoPlaybackException playbackError;
    private long durationMs = C.TIME_UNSET;
    // The position at positionRealtimeMs; while READY and playing it advances with SystemClock.
    private long positionMs;
    private long positionRealtimeMs;

    private final Runnable endOfMediaAction = this::onEndOfMedia;
    private final Runnable seekDoneAction = this::onSeekDone;
    private final Runnable liveRefreshAction = this::refreshLive;

    /**
     * Only a context is taken. ExoPlayer's constructor also takes a renderers factory, a track
     * selector and a load control, and uses them.
     */
    protected SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    @Override
    public void addListener(Player.EventListener listener) {
        // Listeners here never get onTimelineChanged, onTracksChanged or onLoadingChanged, which
        // ExoPlayer does call during preparation and loading.
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    /**
     * resetState is ignored here. ExoPlayer uses it to reset the timeline, manifest, tracks and
     * track selections.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        freezePosition();
        if (resetPosition) {
            positionMs = 0;
        }
        this.mediaSource = mediaSource;
        playbackError = null;
        loaded = false;
        durationMs = C.TIME_UNSET;
        handler.removeCallbacks(seekDoneAction);
        handler.removeCallbacks(liveRefreshAction);
        loadId++;
        setState(STATE_BUFFERING);
        startLoad();
    }

    /** Prepares the last source again after an error or a stop. */
    public void retry() {
        if (mediaSource != null && (playbackError != null || playbackState == STATE_IDLE)) {
            prepare(mediaSource, false, false);
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public ExoPlaybackException getPlaybackError() {
        return playbackError;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        freezePosition();
        this.playWhenReady = playWhenReady;
        scheduleEndOfMedia();
        notifyPlayerState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (released || this.repeatMode == repeatMode) {
            return;
        }
        this.repeatMode = repeatMode;
        dispatch(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onRepeatModeChanged(repeatMode);
            }
        });
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(getCurrentWindowIndex(), positionMs);
    }

    /** There is a single window, so the index is not used. C.TIME_UNSET seeks to the default position (0). */
    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // An out-of-range window index does not throw IllegalSeekPositionException here, as it
        // does in ExoPlayer.
        if (released) {
            return;
        }
        freezePosition();
        long target = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
        this.positionMs = durationMs != C.TIME_UNSET ? Math.min(target, durationMs) : target;
        dispatch(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
            }
        });
        if (loaded && playbackState != STATE_IDLE) {
            setState(STATE_BUFFERING);
            handler.removeCallbacks(seekDoneAction);
            handler.post(seekDoneAction);
        } else {
            scheduleEndOfMedia();
            notifySeekProcessed();
        }
    }

    @Override
    public void stop() {
        if (released) {
            return;
        }
        freezePosition();
        loadId++;
        loaded = false;
        playbackError = null;
        handler.removeCallbacks(seekDoneAction);
        handler.removeCallbacks(liveRefreshAction);
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        released = true;
        loadId++;
        loaded = false;
        freezePosition();
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        analyticsListeners.clear();
        pendingNotifications.clear();
        playbackState = STATE_IDLE;
    }

    @Override
    public int getCurrentWindowIndex() {
        return 0;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (isAdvancing()) {
            position += SystemClock.elapsedRealtime() - positionRealtimeMs;
        }
        return durationMs != C.TIME_UNSET ? Math.min(position, durationMs) : position;
    }

    @Override
    public long getBufferedPosition() {
        // Once loaded, the whole media counts as buffered. ExoPlayer reports how far data has
        // actually been loaded.
        return loaded && durationMs != C.TIME_UNSET ? durationMs : getCurrentPosition();
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    @Override
    public long getContentDuration() {
        return durationMs;
    }

    // Reads the source on a loader thread; the answer comes back on the player's looper.
    private void startLoad() {
        final int id = loadId;
        final MediaSource source = mediaSource;
        new Thread(() -> {
            long duration = C.TIME_UNSET;
            ExoPlaybackException error = null;
            try {
                duration = source.load(context);
            } catch (IOException e) {
                error = ExoPlaybackException.createForSource(e);
            } catch (RuntimeException e) {
                error = ExoPlaybackException.createForUnexpected(e);
            }
            final long loadedDuration = duration;
            final ExoPlaybackException loadError = error;
            handler.post(() -> onLoaded(id, loadedDuration, loadError));
        }, "ExoPlayer:Loader").start();
    }

    private void onLoaded(int id, long duration, ExoPlaybackException error) {
        if (id != loadId || released) {
            return;
        }
        if (error != null) {
            loaded = false;
            playbackError = error;
            handler.removeCallbacks(seekDoneAction);
            dispatch(() -> {
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
                for (AnalyticsListener listener : analyticsListeners) {
                    listener.onPlayerError(error);
                }
            });
            setState(STATE_IDLE);
            return;
        }
        if (loaded) {
            // A live source read again: if it now has a duration the stream is over, and playback ends where it is.
            if (duration != C.TIME_UNSET) {
                freezePosition();
                durationMs = positionMs;
                scheduleEndOfMedia();
            } else {
                handler.postDelayed(liveRefreshAction, LIVE_REFRESH_MS);
            }
            return;
        }
        loaded = true;
        durationMs = duration;
        if (duration != C.TIME_UNSET && positionMs > duration) {
            positionMs = duration;
        }
        setState(STATE_READY);
        if (mediaSource.isLive()) {
            handler.postDelayed(liveRefreshAction, LIVE_REFRESH_MS);
        }
    }

    private void refreshLive() {
        if (loaded && !released) {
            startLoad();
        }
    }

    private void onSeekDone() {
        if (loaded && playbackState == STATE_BUFFERING) {
            notifySeekProcessed();
            setState(STATE_READY);
        }
    }

    private void onEndOfMedia() {
        if (!isAdvancing() || durationMs == C.TIME_UNSET) {
            return;
        }
        if (repeatMode != REPEAT_MODE_OFF) {
            positionMs = 0;
            positionRealtimeMs = SystemClock.elapsedRealtime();
            scheduleEndOfMedia();
            dispatch(() -> {
                for (Player.EventListener listener : listeners) {
                    listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
                }
            });
        } else {
            freezePosition();
            positionMs = durationMs;
            setState(STATE_ENDED);
        }
    }

    private boolean isAdvancing() {
        return playbackState == STATE_READY && playWhenReady;
    }

    private void freezePosition() {
        positionMs = getCurrentPosition();
        positionRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void scheduleEndOfMedia() {
        handler.removeCallbacks(endOfMediaAction);
        if (isAdvancing() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endOfMediaAction, Math.max(0, durationMs - positionMs));
        }
    }

    private void setState(int state) {
        if (playbackState == state) {
            return;
        }
        freezePosition();
        playbackState = state;
        scheduleEndOfMedia();
        notifyPlayerState();
    }

    private void notifyPlayerState() {
        final boolean ready = playWhenReady;
        final int state = playbackState;
        dispatch(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(ready, state);
            }
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onPlayerStateChanged(ready, state);
            }
        });
    }

    private void notifySeekProcessed() {
        dispatch(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onSeekProcessed();
            }
        });
    }

    // Listener calls made from inside a listener are queued, so every listener sees the changes in order.
    private void dispatch(Runnable notification) {
        pendingNotifications.addLast(notification);
        if (notifying) {
            return;
        }
        notifying = true;
        try {
            Runnable next;
            while ((next = pendingNotifications.pollFirst()) != null) {
                next.run();
            }
        } finally {
            notifying = false;
        }
    }
}
