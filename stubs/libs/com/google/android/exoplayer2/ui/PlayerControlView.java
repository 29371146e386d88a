// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.ui.PlayerControlView. It inflates the app's own
// controller layout (R.layout.exo_player_control_view, found by name at run time; an XML `controller_layout_id`
// attribute overrides it, `show_timeout` sets the hide delay) and drives its exo_play, exo_pause, exo_position,
// exo_duration and exo_progress views from the player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.Util;

/**
 * Only play and pause are wired here; the library class also drives previous, next, rewind,
 * fast-forward, repeat and shuffle buttons, handles media keys and routes actions through a
 * ControlDispatcher.
 */
public class PlayerControlView extends FrameLayout {

    public interface VisibilityListener {

        void onVisibilityChange(int visibility);
    }

    public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;

    private final ComponentListener componentListener = new ComponentListener();
    private final View playButton;
    private final View pauseButton;
    private final TextView positionView;
    private final TextView durationView;
    private final DefaultTimeBar timeBar;
    private final Runnable updateProgressAction = this::updateProgress;
    private final Runnable hideAction = this::hide;

    private Player player;
    private PlaybackPreparer playbackPreparer;
    private VisibilityListener visibilityListener;
    private boolean isAttachedToWindow;
    private boolean showMultiWindowTimeBar;
    private boolean scrubbing;
    private int showTimeoutMs;
    private long hideAtMs = C.TIME_UNSET;

    public PlayerControlView(Context context) {
        this(context, null);
    }

    public PlayerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutId = appResource(context, "exo_player_control_view", "layout");
        showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;
        if (attrs != null) {
            int layoutAttr = appResource(context, "controller_layout_id", "attr");
            if (layoutAttr != 0) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[] {layoutAttr});
                layoutId = a.getResourceId(0, layoutId);
                a.recycle();
            }
            int timeoutAttr = appResource(context, "show_timeout", "attr");
            if (timeoutAttr != 0) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[] {timeoutAttr});
                showTimeoutMs = a.getInt(0, showTimeoutMs);
                a.recycle();
            }
        }
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this);
        }
        playButton = findAppView(context, "exo_play");
        pauseButton = findAppView(context, "exo_pause");
        positionView = asTextView(findAppView(context, "exo_position"));
        durationView = asTextView(findAppView(context, "exo_duration"));
        View progress = findAppView(context, "exo_progress");
        timeBar = progress instanceof DefaultTimeBar ? (DefaultTimeBar) progress : null;
        if (playButton != null) {
            playButton.setOnClickListener(componentListener);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(componentListener);
        }
        if (timeBar != null) {
            timeBar.setScrubListener(componentListener);
        }
    }

    /** A resource of the app (the stand-in has no R of its own), or 0 when the app does not define it. */
    static int appResource(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private View findAppView(Context context, String idName) {
        int id = appResource(context, idName, "id");
        return id != 0 ? findViewById(id) : null;
    }

    private static TextView asTextView(View view) {
        return view instanceof TextView ? (TextView) view : null;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(componentListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
        }
        updateAll();
    }

    /**
     * The flag is only stored: progress still shows the current content position and duration,
     * whereas the library class spans all windows of the timeline when it is set.
     */
    public void setShowMultiWindowTimeBar(boolean showMultiWindowTimeBar) {
        this.showMultiWindowTimeBar = showMultiWindowTimeBar;
        updateProgress();
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }

    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
        if (isVisible()) {
            hideAfterTimeout();
        }
    }

    public void show() {
        if (!isVisible()) {
            setVisibility(VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(getVisibility());
            }
            updateAll();
        }
        hideAfterTimeout();
    }

    public void hide() {
        if (isVisible()) {
            setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(getVisibility());
            }
            removeCallbacks(updateProgressAction);
            removeCallbacks(hideAction);
            hideAtMs = C.TIME_UNSET;
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    private void hideAfterTimeout() {
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
            if (isAttachedToWindow) {
                postDelayed(hideAction, showTimeoutMs);
            }
        } else {
            hideAtMs = C.TIME_UNSET;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(hideAction);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && isVisible()) {
            hideAfterTimeout();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        if (hideAtMs != C.TIME_UNSET) {
            long delayMs = hideAtMs - SystemClock.uptimeMillis();
            if (delayMs <= 0) {
                hide();
            } else {
                postDelayed(hideAction, delayMs);
            }
        } else if (isVisible()) {
            hideAfterTimeout();
        }
        updateAll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
    }

    private void updateAll() {
        updatePlayPauseButton();
        updateProgress();
    }

    private void updatePlayPauseButton() {
        if (!isVisible() || !isAttachedToWindow) {
            return;
        }
        boolean playing = isPlaying();
        if (playButton != null) {
            playButton.setVisibility(playing ? GONE : VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? VISIBLE : GONE);
        }
    }

    private boolean isPlaying() {
        return player != null && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE && player.getPlayWhenReady();
    }

    private void updateProgress() {
        if (!isVisible() || !isAttachedToWindow) {
            return;
        }
        long position = player != null ? player.getContentPosition() : 0;
        long bufferedPosition = player != null ? player.getBufferedPosition() : 0;
        long duration = player != null ? player.getContentDuration() : C.TIME_UNSET;
        if (durationView != null) {
            durationView.setText(Util.getStringForTime(duration));
        }
        if (positionView != null && !scrubbing) {
            positionView.setText(Util.getStringForTime(position));
        }
        if (timeBar != null) {
            timeBar.setPosition(position);
            timeBar.setBufferedPosition(bufferedPosition);
            timeBar.setDuration(duration);
        }
        removeCallbacks(updateProgressAction);
        int state = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        if (state != Player.STATE_IDLE && state != Player.STATE_ENDED) {
            long delayMs;
            if (player.getPlayWhenReady() && state == Player.STATE_READY) {
                delayMs = 1000 - position % 1000;
                if (delayMs < 200) {
                    delayMs += 1000;
                }
            } else {
                delayMs = 1000;
            }
            postDelayed(updateProgressAction, delayMs);
        }
    }

    private final class ComponentListener implements Player.EventListener, OnClickListener, DefaultTimeBar.ScrubListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPauseButton();
            updateProgress();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateProgress();
        }

        @Override
        public void onClick(View view) {
            if (player == null) {
                return;
            }
            if (view == playButton) {
                if (player.getPlaybackState() == Player.STATE_IDLE) {
                    if (playbackPreparer != null) {
                        playbackPreparer.preparePlayback();
                    }
                } else if (player.getPlaybackState() == Player.STATE_ENDED) {
                    player.seekTo(player.getCurrentWindowIndex(), C.TIME_UNSET);
                }
                player.setPlayWhenReady(true);
            } else if (view == pauseButton) {
                player.setPlayWhenReady(false);
            }
        }

        @Override
        public void onScrubStart() {
            removeCallbacks(hideAction);
            scrubbing = true;
        }

        @Override
        public void onScrubMove(long position) {
            if (positionView != null) {
                positionView.setText(Util.getStringForTime(position));
            }
        }

        @Override
        public void onScrubStop(long position, boolean canceled) {
            scrubbing = false;
            if (!canceled && player != null) {
                player.seekTo(player.getCurrentWindowIndex(), position);
            }
            hideAfterTimeout();
        }
    }
}
