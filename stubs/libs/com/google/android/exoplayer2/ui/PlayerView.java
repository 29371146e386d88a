// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.ui.PlayerView. Nothing is decoded, so the video area is a
// plain shape: black (shutter) until the player is first READY, then dark slate. Its controller is a
// PlaybackControlView with the app's id exo_controller holding the app's controller layout.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ErrorMessageProvider;

public class PlayerView extends FrameLayout {

    private static final int VIDEO_AREA_COLOR = 0xFF263238;

    private final AspectRatioFrameLayout contentFrame;
    private final View shutterView;
    private final TextView errorMessageView;
    private final PlayerControlView controller;
    private final ComponentListener componentListener = new ComponentListener();

    private Player player;
    private boolean useController = true;
    private boolean controllerAutoShow = true;
    /**
     * Always true, and controllerShowTimeoutMs always keeps the default, since the library's
     * setControllerHideOnTouch and setControllerShowTimeoutMs setters are absent in this stub.
     */
    private boolean controllerHideOnTouch = true;
    private int controllerShowTimeoutMs = PlayerControlView.DEFAULT_SHOW_TIMEOUT_MS;
    private ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        contentFrame = new AspectRatioFrameLayout(context);
        contentFrame.setBackgroundColor(VIDEO_AREA_COLOR);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        shutterView = new View(context);
        shutterView.setBackgroundColor(Color.BLACK);
        contentFrame.addView(shutterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        errorMessageView = new TextView(context);
        errorMessageView.setTextColor(Color.WHITE);
        errorMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        errorMessageView.setGravity(Gravity.CENTER);
        errorMessageView.setVisibility(GONE);
        addView(errorMessageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The controller gets null attributes and this view's own attrs are never read, so XML
        // settings such as use_controller, resize_mode, controller_layout_id or show_timeout on
        // this view have no effect, unlike the library class.
        controller = new PlaybackControlView(context, null);
        int controllerId = PlayerControlView.appResource(context, "exo_controller", "id");
        if (controllerId != 0) {
            controller.setId(controllerId);
        }
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hideController();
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
        if (useController) {
            controller.setPlayer(player);
        }
        updateShutter();
        updateErrorMessage();
        if (player != null) {
            player.addListener(componentListener);
            maybeShowController(false);
        } else {
            hideController();
        }
    }

    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }

    public int getResizeMode() {
        return contentFrame.getResizeMode();
    }

    public boolean getUseController() {
        return useController;
    }

    public void setUseController(boolean useController) {
        if (this.useController == useController) {
            return;
        }
        this.useController = useController;
        if (useController) {
            controller.setPlayer(player);
        } else {
            controller.hide();
            controller.setPlayer(null);
        }
    }

    public boolean getControllerAutoShow() {
        return controllerAutoShow;
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        controller.setPlaybackPreparer(playbackPreparer);
    }

    public void setErrorMessageProvider(ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider) {
        if (this.errorMessageProvider != errorMessageProvider) {
            this.errorMessageProvider = errorMessageProvider;
            updateErrorMessage();
        }
    }

    public void hideController() {
        controller.hide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!useController || player == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (!controller.isVisible()) {
            maybeShowController(true);
        } else if (controllerHideOnTouch) {
            controller.hide();
        }
        return true;
    }

    private void maybeShowController(boolean isForced) {
        if (!useController || player == null) {
            return;
        }
        boolean wasShowingIndefinitely = controller.isVisible() && controller.getShowTimeoutMs() <= 0;
        boolean showIndefinitely = shouldShowControllerIndefinitely();
        if (isForced || wasShowingIndefinitely || showIndefinitely) {
            controller.setShowTimeoutMs(showIndefinitely ? 0 : controllerShowTimeoutMs);
            controller.show();
        }
    }

    private boolean shouldShowControllerIndefinitely() {
        int state = player.getPlaybackState();
        return controllerAutoShow
                && (state == Player.STATE_IDLE || state == Player.STATE_ENDED || !player.getPlayWhenReady());
    }

    private void updateShutter() {
        if (player == null || player.getPlaybackState() == Player.STATE_IDLE) {
            shutterView.setVisibility(VISIBLE);
        } else if (player.getPlaybackState() == Player.STATE_READY) {
            shutterView.setVisibility(INVISIBLE);
        }
    }

    private void updateErrorMessage() {
        ExoPlaybackException error = player != null ? player.getPlaybackError() : null;
        if (error != null && errorMessageProvider != null) {
            errorMessageView.setText(errorMessageProvider.getErrorMessage(error).second);
            errorMessageView.setVisibility(VISIBLE);
        } else {
            errorMessageView.setVisibility(GONE);
        }
    }

    private final class ComponentListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateShutter();
            updateErrorMessage();
            maybeShowController(false);
        }
    }
}
