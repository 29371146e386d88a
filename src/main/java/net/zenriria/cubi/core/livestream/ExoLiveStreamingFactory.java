/*
 * Plays recorded videos and live streams through one ExoPlayer and one reusable PlayerView. The
 * view is moved between list rows and a fullscreen dialog. initPlayerView attaches the view and
 * stores the URL, extension and saved state. initializePlayer then creates the player once and
 * prepares a freshly built media source on every call. releaseLiveStream frees the player and
 * clears the URL, so initPlayerView must run again before playback can restart.
 * PlayerEventListener turns playback states into changes to the progress bars, the cover image,
 * saved resume positions and the view-count task. The callback from getOuterCallback pauses
 * playback and records positions when scrolling settles, and it detaches the view when its row
 * leaves the window.
 */
package net.zenriria.cubi.core.livestream;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.zenriria.cubi.R;
import net.zenriria.cubi.clean.core.util.ExtensionsKt;
import net.zenriria.cubi.core.livestream.task.IncreaseVideoViewTask;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse;
import net.zenriria.cubi.ui.exo.CustomDefaultTimeBar;

import timber.log.Timber;

public class ExoLiveStreamingFactory {

    private static final String TAG = "ExoLiveStream";
    private InnerCallback innerCallback;
    private ImageView imgClose;
    /**
     * Row index of the video bound to the player, with -1 meaning none. It keys mapVideoPause. At
     * -1 the options button does nothing and closing fullscreen does not scroll back.
     */
    private int lastVideoPosition = -1;
    public static final String M3U8 = "m3u8";
    // Saved instance state keys.
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";
    private static final String KEY_AUTO_PLAY = "auto_play";
    /**
     * Subdirectory under the app's files directory where getDownloadCache keeps its SimpleCache.
     */
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";
    private String userAgent;
    private DataSource.Factory dataSourceFactory;


    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;

    /**
     * Carried across player instances. It is read from the bundle or defaulted in initPlayerView,
     * applied when a player is created, and refreshed from the selector in releaseLiveStream.
     */
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    /**
     * Compared by reference in onTracksChanged, so the unsupported-track toasts appear once per
     * new set of track groups. It is reset to null whenever a player is created.
     */
    private TrackGroupArray lastSeenTrackGroupArray;

    /**
     * Resume state captured by updateStartPosition and reset by clearStartPosition. A startWindow
     * of C.INDEX_UNSET means prepare from the source's default position instead of seeking.
     */
    private boolean startAutoPlay;
    private int startWindow;
    private long startPosition;
    private String liveStreamUrl;
    private String extension;

    private LoadControl defaultLoadControl;
    private PlayerView playerView;
    private PlayerControlView controlView;

    //full screen
    private Dialog mFullScreenDialog;
    private FrameLayout mFullScreenButton;
    private ImageView mFullScreenIcon;

    private final UserPreferences userPreferences;
    /**
     * These two are supplied by initPlayerView and may stay null. Every use except removeVideoView
     * checks them first.
     */
    private ProgressBar mProgressBar = null;
    /**
     * Found in the controller layout and shown only while fullscreen, so the row's own progress
     * bar is not the only loading indicator there.
     */
    private ProgressBar mExoLiveProgressbar = null;
    private ImageView mCoverImage = null;
    private PlayerControlView mTimebarController = null;
    private CustomDefaultTimeBar mCustomTimebarController = null;
    private Activity act;
    /**
     * Set on each prepare so that the first READY afterwards may seek once to a remembered pause
     * position.
     */
    private boolean firstBufferingVideo = false;
    private String videoUUID;
    private String videoSharedUUID;
    /**
     * Maps a row index to a playback position in milliseconds. An entry is saved when scrolling
     * settles on a video longer than 2000 ms and removed when that video ends.
     */
    private Map<Integer, Long> mapVideoPause = new HashMap<Integer, Long>();
    private MediaSource mediaSource;
    private boolean mExoPlayerFullscreen = false;

    private Cache downloadCache;
    private File downloadDirectory;

    /**
     * Read only when the player is created. When true, the player uses the default load control
     * and the on-screen controller is disabled and hidden.
     */
    private boolean isLiveView = false;
    /**
     * Overrides playWhenReady right after every prepare, taking precedence over the restored
     * startAutoPlay.
     */
    private boolean isAutoPlay = true;
    /**
     * List row that receives the player view in its video_layout when fullscreen closes. It is
     * also matched against views detached from the window.
     */
    private View rowParent;
    private GetListClosedEventResponse.CameraOrientation videoOrientation = GetListClosedEventResponse.CameraOrientation.PORTRAIT;
    private OnCloseFullScreenListener onCloseFullScreenListener;

    private IncreaseVideoViewTask increaseVideoViewTask;
    /**
     * Live-stream mode. It hides time controls, hands fullscreen to the callback, keeps the
     * view-count task idle and enables the finish timeout after errors.
     */
    private Boolean isOnLiveStream = false;

    /**
     * Cleared on READY and set on error. The delayed finish check fires only if no READY arrived
     * in between.
     */
    private Boolean liveStreamIsBuffering = true;
    private CustomDefaultTimeBar defaultTimeBar;
    private OnLiveStreamFinishedListener onLiveStreamFinishedListener;
    /**
     * Created lazily on the first live-stream error. It is bound to the looper of the thread
     * delivering that error.
     */
    private android.os.Handler liveStreamFinishHandler;

    /**
     * Builds the shared PlayerView and wires up its controller. The fullscreen button, close icon,
     * live progress bar, time bar and options view are looked up here, so the controller layout
     * must contain each of them.
     */
    public ExoLiveStreamingFactory(Activity act, InnerCallback innerCallback) {
        this.act = act;
        this.innerCallback = innerCallback;
        // Derived from the context and TAG, and sent as the User-Agent on every HTTP request the
        // data sources make.
        userAgent = Util.getUserAgent(act, TAG);
        userPreferences = UserPreferences.Companion.getInstance(act);

        // Only one PlayerView exists per factory. It is reparented rather than recreated, which
        // keeps the player attached to it across rows.
        playerView = new PlayerView(this.act);
        // Keeps the controller hidden when playback starts, pauses or ends, until the user taps.
        playerView.setControllerAutoShow(false);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
        playerView.setControllerVisibilityListener(visibilityListener());
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.requestFocus();
        initFullscreenDialog();
        initFullScreenButton();
        addPlayerControlListners();
    }


    /**
     * Moves the shared view into videoView and stores what initializePlayer needs; it neither
     * creates nor prepares the player. With a bundle, the track parameters and resume state come
     * from it. Without one, only the track parameters are reset and any earlier resume state is
     * kept.
     */
    public void initPlayerView(FrameLayout videoView, Bundle bundle, ProgressBar progressBar, PlayerControlView playerControlView, ImageView coverImage, String videoUrl, String extension, GetListClosedEventResponse.CameraOrientation videoOrientation) {
        Log.e(TAG, "initPlayerView = " + videoUrl);

        liveStreamUrl = videoUrl;
        this.extension = extension;
        mProgressBar = progressBar;
        mTimebarController = playerControlView;
        mCoverImage = coverImage;
        this.videoOrientation = videoOrientation;

        Log.e(TAG, "playerView.getParent() == videoView = " + (playerView.getParent() == videoView));
        // A view can have only one parent, so it is detached from the previous row first. Adding
        // it while still attached would throw IllegalStateException.
        if (playerView.getParent() != null) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            Log.e(TAG, "removeAllViews()");
        }

        videoView.addView(playerView);


        if (bundle != null) {
            trackSelectorParameters = bundle.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
            startAutoPlay = bundle.getBoolean(KEY_AUTO_PLAY);
            startWindow = bundle.getInt(KEY_WINDOW);
            startPosition = bundle.getLong(KEY_POSITION);
        } else {
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
        }
        // Duration and position visibility comes from the current isOnLiveStream value, so
        // setOnLiveStream must be called before this to take effect.
        setUILiveControlVisibility();
    }

    /**
     * RESIZE_MODE_FILL stretches the video to the view bounds regardless of aspect ratio. Opening
     * or closing fullscreen later overwrites this mode.
     */
    public void setFullScreenRatio() {

        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
    }

    public void initializePlayer() {
        initializePlayer(null);
    }

    /**
     * Returns at once while no URL is set. The player, track selector and load control are built
     * only when no player exists. Later calls reuse the player and just prepare a new media
     * source, which is how recovery from a behind-live-window error restarts playback.
     */
    public void initializePlayer(PlayPauseListener playPauseListener) {
        if (liveStreamUrl == null) {
            return;
        }

        // The loading indicator is raised above the player and the controller is hidden. READY or
        // an error hides the indicator again.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.bringToFront();
            if (playerView != null) {
                playerView.hideController();
            }
        }

        if (mExoLiveProgressbar != null) {
            // The controller's live progress bar is only meaningful while the view sits in the
            // fullscreen dialog.
            if (mExoPlayerFullscreen) {
                mExoLiveProgressbar.bringToFront();
                mExoLiveProgressbar.setVisibility(View.VISIBLE);
            }
        }

        if (player == null) {
            BandwidthMeter bandwidthMeter = SingleBandwidthMeter.Companion.getInstance();
            // Adaptive selection needs 2000 ms buffered before switching up. It may switch down
            // only while under 5000 ms is buffered, keeps at least 10000 ms when discarding, and
            // budgets 75% of the measured bandwidth.
            AdaptiveTrackSelection.Factory adaptiveTrackSelection = new AdaptiveTrackSelection.Factory(
                    bandwidthMeter,
                    2000, 5000, 10000, 0.75f /* bandwidthFraction */
            );
            // Passing false with useExtensionRenderers fixed at true yields
            // EXTENSION_RENDERER_MODE_ON.
            RenderersFactory renderersFactory = buildRenderersFactory(false);
            trackSelector = new DefaultTrackSelector(adaptiveTrackSelection);

            trackSelector.setParameters(trackSelectorParameters);

            // Min and max buffer are both 5000 ms, so the target is a fixed five seconds. Playback
            // starts or resumes once 3000 ms is buffered. -1 leaves the byte target at the library
            // default, and time thresholds take priority. The allocator trims on reset and uses
            // 16-byte units.
            defaultLoadControl = new DefaultLoadControl(
                    new DefaultAllocator(true, 16),
                    5000,
                    5000,
                    3000,
                    3000,
                    -1,
                    true
            );
            // Cleared so the new player's first track change is checked for unsupported tracks.
            lastSeenTrackGroupArray = null;

            dataSourceFactory = buildDataSourceFactory();
            // Live view uses the library's default load control instead of the five-second buffer
            // built above.
            if (isLiveView) {
                player = ExoPlayerFactory.newSimpleInstance(act, renderersFactory, trackSelector);

            } else {
                player = ExoPlayerFactory.newSimpleInstance(act, renderersFactory, trackSelector, defaultLoadControl);

            }
            // The listener is attached only when a player is created. A different
            // PlayPauseListener passed to a later call is ignored until the player is released.
            player.addListener(new PlayerEventListener(playPauseListener));

            // Overwritten after prepare by isAutoPlay, so startAutoPlay only matters between here
            // and prepare.
            player.setPlayWhenReady(startAutoPlay);
            player.addAnalyticsListener(new EventLogger(trackSelector));
            playerView.setUseController(!isLiveView);
            playerView.setPlaybackPreparer(playbackPreparer());

            playerView.setPlayer(player);
            if (mTimebarController != null) {
                mTimebarController.setPlayer(player);
                // The time bar with id exo_progress in the supplied control view must be a
                // CustomDefaultTimeBar, or this cast throws ClassCastException.
                mCustomTimebarController = (CustomDefaultTimeBar) mTimebarController.findViewById(R.id.exo_progress);
            }


        }

        mediaSource = buildMediaSource(Uri.parse(liveStreamUrl), extension);
        // A fresh instance has startWindow 0 and startPosition 0, so it seeks to window 0 at 0 ms.
        // After clearStartPosition, startWindow is C.INDEX_UNSET: no seek happens and prepare
        // resets to the source's default position.
        boolean haveStartPosition = startWindow != C.INDEX_UNSET;
        if (haveStartPosition) {
            player.seekTo(startWindow, startPosition);
        }
        // resetPosition is true only when there was no seek, so a seek made just above is kept.
        // resetState is false, so playlist and manifest state are retained.
        player.prepare(mediaSource, !haveStartPosition, false);
        player.setPlayWhenReady(isAutoPlay);
        // Arms the one-time resume seek handled on the next READY.
        firstBufferingVideo = true;
        Log.e(TAG, "haveStartPosition " + haveStartPosition + "mProgressBar != null ->" + (mProgressBar != null) + "PlaybackState = " + player.getPlaybackState());

    }



    /**
     * A new view-count task is created whenever a non-empty video UUID is given. For recorded
     * videos the previous task is destroyed first. For live streams it is replaced without
     * destroyView. An empty or null UUID leaves the existing task in place.
     */
    public void setVideoUUID(String videoUUID, String videoSharedUUID) {
        this.videoUUID = videoUUID;
        this.videoSharedUUID = videoSharedUUID;

        if (videoUUID != null && !videoUUID.isEmpty()) {
            if(!isOnLiveStream) {
                if (increaseVideoViewTask != null) {
                    increaseVideoViewTask.destroyView();
                    increaseVideoViewTask = null;
                }
            }
            increaseVideoViewTask = new IncreaseVideoViewTask(this.videoUUID, videoSharedUUID);
        }
    }

    public Boolean getOnLiveStream() {
        return isOnLiveStream;
    }

    public void setOnLiveStream(Boolean onLiveStream) {
        isOnLiveStream = onLiveStream;
    }

    public interface InnerCallback {
        void play(String videoUrl);

        void onScrollToPosition(int pos);

        void onVideoControllerOptionClick(int positon, PlayerView playerView);

        void onShowLiveStreamFullScreenClick(int position);

    }

    public interface OnCloseFullScreenListener {
        void onClose();
    }

    public interface OuterCallback {

        void onScrollStateChanged(int newState);

        void onChildViewDetachedFromWindow(View view);

    }

    /**
     * Only takes effect on the next player creation, because the load control and controller use
     * are chosen there.
     */
    public void setLiveView(boolean liveView) {
        Log.e(TAG, "setLiveView =" + liveView);
        isLiveView = liveView;
    }


    public void setRowParent(View rowParent) {
        this.rowParent = rowParent;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Hides the view before detaching it, so it stays hidden when initPlayerView reattaches it
     * until READY makes it visible again.
     */
    public void removeVideoView() {
        Log.e(TAG, "removeVideoView");
        playerView.setVisibility(View.GONE);
        removeVideoView(playerView);
    }

    /**
     * Pauses, then snapshots the window and position so a later re-prepare resumes at this point.
     */
    public void pauseLiveStream() {
        Log.e(TAG, "pauseLiveStream");
        if (player != null) {
            player.setPlayWhenReady(false);
            int state = player.getPlaybackState();
        }
        updateStartPosition();
    }

    /**
     * Also refreshes the snapshot, which now records startAutoPlay as true.
     */
    public void resumeLiveStream() {
        Log.e(TAG, "resumeLiveStream");
        if (player != null) {
            player.setPlayWhenReady(true);
            int state = player.getPlaybackState();
        }
        updateStartPosition();
    }

    public boolean isExoPlayerFullscreen() {
        return mExoPlayerFullscreen;
    }

    /**
     * Infers the source type from the URL, or from the override extension when given; for example,
     * extension "m3u8" yields HLS. SmoothStreaming and any other type throw IllegalStateException.
     * It relies on dataSourceFactory, which is built when the player is created.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        @C.ContentType int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                Log.e(TAG, "TYPE_DASH");
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                Log.e(TAG, "TYPE_HLS");
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
                factory.setExtractorFactory(HlsExtractorFactory.DEFAULT);
                return factory.createMediaSource(uri);
            case C.TYPE_OTHER:
                Log.e(TAG, "TYPE_OTHER");
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                // Constant-bitrate seeking lets streams without a seek index still be seeked.
                // Access-unit detection splits TS video into frames when the stream lacks markers.
                extractorsFactory.setConstantBitrateSeekingEnabled(true)
                        .setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS);
                return new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory).createMediaSource(uri);

            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Removes the view from its parent if it has one, then shows the cover image in its place. It
     * dereferences mProgressBar and mCoverImage, so initPlayerView must have supplied both.
     */
    private void removeVideoView(PlayerView videoView) {
        ViewGroup parent = (ViewGroup) videoView.getParent();
        if (parent == null) {
            return;
        }

        int index = parent.indexOfChild(videoView);
        if (index >= 0) {
            parent.removeViewAt(index);
        }

        mProgressBar.setVisibility(View.GONE);
        mCoverImage.setVisibility(View.VISIBLE);


    }

    /**
     * Returns a new DataSource factory.
     *
     * @return A new DataSource factory.
     */
    public DataSource.Factory buildDataSourceFactory() {

        // With no stored cookies a plain HTTP factory is used. Otherwise the set's toString form,
        // such as "[a, b]", goes to toCloudFrontCookieHeader and the result becomes the Cookie
        // header. DefaultDataSourceFactory serves file and content URIs itself and delegates
        // network URIs to the HTTP factory.
        HashSet<String> cookies = userPreferences.getCloudFrontCookies();
        if (cookies.isEmpty()) {
            Timber.d("No cookies");
            return new DefaultDataSourceFactory(act, buildHttpDataSourceFactory());
        } else {
            Timber.d("Cookies fro preferences");
            return new DefaultDataSourceFactory(act, buildHttpDataSourceFactoryWithCookies(cookies.toString()));
        }
    }

    /**
     * Returns whether extension renderers should be used.
     */
    private boolean useExtensionRenderers() {
        // Fixed at true, so buildRenderersFactory never chooses EXTENSION_RENDERER_MODE_OFF.
        return true;
    }

    /**
     * Lazily builds one SimpleCache in the downloads subdirectory, with no eviction. It is
     * synchronized so that concurrent first calls create only one instance.
     */
    protected synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), DOWNLOAD_CONTENT_DIRECTORY);
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return downloadCache;
    }

    private File getDownloadDirectory() {
        if (downloadDirectory == null) {
            // getExternalFilesDir returns null when shared storage is unavailable, so internal
            // files are the fallback.
            downloadDirectory = act.getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = act.getFilesDir();
            }
        }
        return downloadDirectory;
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory() {
        BandwidthMeter bandwidthMeter = SingleBandwidthMeter.Companion.getInstance();
        // Routing transfers through the shared meter's listener feeds the bandwidth estimate used
        // by the adaptive track selection.
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter.getTransferListener());
    }

    private HttpDataSource.Factory buildHttpDataSourceFactoryWithCookies(String cookies) {
        BandwidthMeter bandwidthMeter = SingleBandwidthMeter.Companion.getInstance();
        DefaultHttpDataSourceFactory factory = new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter.getTransferListener());
        String cookiesFormatted = ExtensionsKt.toCloudFrontCookieHeader(cookies);
        Timber.d("Cookies for player");
        // Set as a default request property, so every request from this factory carries the cookie
        // header.
        factory.getDefaultRequestProperties().set("Cookie", cookiesFormatted);
        return factory;
    }

    /**
     * Maps the preference flag to an extension renderer mode; extension decoders come first only
     * when preferExtensionDecoders is true.
     */
    private RenderersFactory buildRenderersFactory(boolean preferExtensionDecoders) {
        @DefaultRenderersFactory.ExtensionRendererMode int extensionRendererMode =
                useExtensionRenderers()
                        ? (preferExtensionDecoders
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        return new DefaultRenderersFactory(act)
                .setExtensionRendererMode(extensionRendererMode);
    }


    /**
     * Clearing the URL blocks initializePlayer until initPlayerView runs again. Pending
     * live-finish checks are dropped so they cannot fire after release.
     */
    public void releaseLiveStream() {
        liveStreamUrl = null;
        if (liveStreamFinishHandler != null) {
            liveStreamFinishHandler.removeCallbacksAndMessages(null);
        }
        Log.e(TAG, "releaseLiveStream = " + (this.player != null));
        if (player != null) {
            // Track parameters are saved before release so the next player inherits them. The
            // start position is cleared so the next prepare starts from the default position.
            updateTrackSelectorParameters();
            clearStartPosition();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
        player = null;
        // The dialog is closed so the view returns to its row and the orientation goes back to
        // portrait.
        if (mFullScreenDialog != null && mFullScreenDialog.isShowing()) {
            closeFullscreenDialog();
        }
        // The task is destroyed but the field keeps it, so a later READY for a recorded video
        // calls startView on that same task.
        if (increaseVideoViewTask != null) {
            increaseVideoViewTask.destroyView();
        }
    }

    private void updateTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    /**
     * The content position is clamped at 0, which keeps a negative reading from becoming a seek
     * target.
     */
    private void updateStartPosition() {
        if (player != null) {
            startAutoPlay = player.getPlayWhenReady();
            startWindow = player.getCurrentWindowIndex();
            startPosition = Math.max(0, player.getContentPosition());
        }
    }

    /**
     * startAutoPlay goes back to true, and the unset window and time make the next prepare use the
     * default position.
     */
    private void clearStartPosition() {
        startAutoPlay = true;
        startWindow = C.INDEX_UNSET;
        startPosition = C.TIME_UNSET;
    }


    /**
     * In live view the controller is hidden again the moment it appears. On every visibility
     * change the time bar follows the fullscreen flag.
     */
    private PlayerControlView.VisibilityListener visibilityListener() {
        return new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (visibility == View.VISIBLE) {
                    if (isLiveView) {
                        playerView.hideController();
                    }
                }
                if (mExoPlayerFullscreen) {
                    defaultTimeBar.setVisibility(View.VISIBLE);
                } else {
                    defaultTimeBar.setVisibility(View.GONE);
                }
            }
        };
    }

    private void showToast(int messageId) {
        showToast(act.getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(act.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * PlayerView calls this when the user retries after an error. retry re-prepares the last
     * source.
     */
    private PlaybackPreparer playbackPreparer() {
        return new PlaybackPreparer() {
            @Override
            public void preparePlayback() {
                player.retry();
            }
        };
    }

    /**
     * Turns playback state changes into UI updates, resume seeks, view-count events and
     * live-stream finish checks.
     */
    private class PlayerEventListener implements Player.EventListener {

        private final PlayPauseListener playPauseListener;

        public PlayerEventListener(PlayPauseListener playPauseListener) {
            this.playPauseListener = playPauseListener;
        }

        // Implementing the listener of ExoPlayer for the purpose of detecting different player states...
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case Player.STATE_IDLE:
                    Log.e(TAG, "STATE_IDLE");
                    break;
                case Player.STATE_BUFFERING:
                    Log.e(TAG, "STATE_BUFFERING");
                    // Dimmed to half opacity while buffering and restored to full opacity on the
                    // READY branch that reveals the view.
                    playerView.setAlpha(0.5f);
                    exoProgressBar(mProgressBar != null, mProgressBar, View.VISIBLE);
                    exoProgressBar(mExoLiveProgressbar != null && mExoPlayerFullscreen, mExoLiveProgressbar, View.VISIBLE);
                    break;
                case Player.STATE_READY:
                    Log.e(TAG, "STATE_READY playing:" + playWhenReady);
                    if (playPauseListener != null) {
                        if (playWhenReady) {
                            playPauseListener.onPlayed();
                        } else {
                            playPauseListener.onPaused();
                        }
                    }

                    // Example: row 3 was paused at 45000 ms, so the first READY seeks to 45000 and
                    // clears the flag. The seek passes through BUFFERING to READY again, which
                    // takes the else branch and reveals the view. Saved positions of 2000 ms or
                    // less are ignored.
                    if (firstBufferingVideo && (mapVideoPause.containsKey(lastVideoPosition) && mapVideoPause.get(lastVideoPosition) > 2000)) {
                        player.seekTo(mapVideoPause.get(lastVideoPosition));
                        firstBufferingVideo = false;
                    } else {
                        exoProgressBar(mProgressBar != null, mProgressBar, View.GONE);
                        if (mCoverImage != null)
                            mCoverImage.setVisibility(View.GONE);
                        exoProgressBar(mExoLiveProgressbar != null && mExoPlayerFullscreen, mExoLiveProgressbar, View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        playerView.setAlpha(1f);
                    }

                    // For recorded videos startView runs on every READY, including after pauses
                    // and seeks.
                    if (!isOnLiveStream && increaseVideoViewTask != null) {
                        increaseVideoViewTask.startView();
                    }
                    // Marks the stream as alive, so any pending finish check posted after an error
                    // does nothing.
                    liveStreamIsBuffering = false;
                    break;
                case Player.STATE_ENDED:
                    Log.e(TAG, "STATE_ENDED");
                    if (player != null) {
                        // The saved position is dropped so the next time this row plays it starts
                        // from the beginning instead of near the end.
                        if (mapVideoPause.containsKey(lastVideoPosition)) {
                            mapVideoPause.remove(lastVideoPosition);
                        }
                    }
                    // The finished view is reported, then a fresh task is created so a replay
                    // counts as a new view.
                    if (!isOnLiveStream) {
                        if (increaseVideoViewTask != null) {
                            increaseVideoViewTask.endView();
                        }
                        if (videoUUID != null && !videoUUID.isEmpty()) {
                            increaseVideoViewTask = new IncreaseVideoViewTask(videoUUID, videoSharedUUID);
                        } else {
                            increaseVideoViewTask = null;
                        }
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            exoProgressBar(mProgressBar != null, mProgressBar, View.GONE);
            exoProgressBar(mExoLiveProgressbar != null && mExoPlayerFullscreen, mExoLiveProgressbar, View.GONE);
            // Falling behind the live window is recoverable. The position is cleared and the same
            // player is re-prepared at the default position.
            if (isBehindLiveWindow(e)) {
                clearStartPosition();
                initializePlayer();
            }
            if (!isOnLiveStream && increaseVideoViewTask != null) {
                increaseVideoViewTask.destroyView();
            }
            liveStreamIsBuffering = true;
            // Each error posts another check 10000 ms later. It reports the stream finished only
            // if no READY cleared liveStreamIsBuffering in the meantime. releaseLiveStream removes
            // all pending checks.
            if (isOnLiveStream) {
                if (liveStreamFinishHandler == null) {
                    liveStreamFinishHandler = new android.os.Handler();
                }
                liveStreamFinishHandler.postDelayed(
                        new Runnable() {
                            public void run() {
                                if (liveStreamIsBuffering && onLiveStreamFinishedListener != null) {
                                    onLiveStreamFinishedListener.onFinish();
                                    exoProgressBar(mProgressBar != null, mProgressBar, View.GONE);
                                }
                            }
                        },
                        10000);
            }

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Only a new track-group instance is inspected, so toasts are not repeated for the
            // same tracks.
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_audio);
                    }
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }


    /**
     * Only source errors qualify. The cause chain is walked because the BehindLiveWindowException
     * may be wrapped several levels deep.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }


    /**
     * Set by the list when a row is bound. It drives resume positions, the options callback and
     * the scroll-back on closing fullscreen.
     */
    public void setLastVideoPosition(int lastVideoPosition) {
        this.lastVideoPosition = lastVideoPosition;
    }

    private void initFullscreenDialog() {

        mFullScreenDialog = new Dialog(act, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            // Back in fullscreen first returns the view to its row, then lets the dialog handle
            // back as usual.
            public void onBackPressed() {
                if (mExoPlayerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };
        // The feature is requested before any content is added, because requesting it afterwards
        // throws.
        mFullScreenDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mFullScreenDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }


    private void initFullScreenButton() {
        // These lookups run inside the PlayerView's controller layout. A missing id would make the
        // following calls throw in the constructor.
        controlView = playerView.findViewById(R.id.exo_controller);
        controlView.setShowMultiWindowTimeBar(true);
        mFullScreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
        mExoLiveProgressbar = controlView.findViewById(R.id.exo_live_progressbar);

        defaultTimeBar = controlView.findViewById(R.id.exo_progress);
        defaultTimeBar.setPaddingLeftAndRight(false);
        defaultTimeBar.bringToFront();
        defaultTimeBar.setVisibility(View.GONE);
        defaultTimeBar.setSrubberVisibility(View.VISIBLE);

        imgClose = controlView.findViewById(R.id.exo_close);
        imgClose.setVisibility(View.GONE);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgClose.setVisibility(View.GONE);
                closeFullscreenDialog();
            }
        });
        mFullScreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "mExoPlayerFullscreen = " + mExoPlayerFullscreen);
                if (!mExoPlayerFullscreen)
                    openFullscreenDialog();
                else
                    closeFullscreenDialog();
            }
        });
        // Mirrors controller visibility onto the scrubber of the row's custom time bar once
        // initializePlayer has found it.
        controlView.setVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (mCustomTimebarController != null) {
                    Log.e(TAG, "visibility = " + visibility);
                    mCustomTimebarController.setSrubberVisibility(visibility);
                }
            }
        });


    }

    /**
     * The options view is shown unconditionally. Clicks are forwarded only while a row is bound.
     */
    private void addPlayerControlListners() {
        View moreOption = controlView.findViewById(R.id.exo_options);

        moreOption.setVisibility(View.VISIBLE);

        moreOption.setOnClickListener(view -> {
            if (lastVideoPosition != -1) {
                if (this.innerCallback != null) {
                    // The player view is passed only in fullscreen. In the list the callback
                    // receives null.
                    if (mExoPlayerFullscreen)
                        this.innerCallback.onVideoControllerOptionClick(lastVideoPosition, playerView);
                    else {
                        this.innerCallback.onVideoControllerOptionClick(lastVideoPosition, null);
                    }
                }


            }
        });
    }

    public boolean isAutoPlay() {
        return isAutoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /**
     * Replaces the reference only. No listener, view or time bar is attached to the new player.
     */
    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    /**
     * Restores the list layout: portrait orientation, scroll back to the bound row, move the view
     * into that row's video_layout, then dismiss the dialog.
     */
    public void closeFullscreenDialog() {
        setUIControlVisibility();
        imgClose.setVisibility(View.GONE);

        defaultTimeBar.setPaddingLeftAndRight(false);
        defaultTimeBar.setVisibility(View.GONE);

        Log.e(TAG, "closeFullscreenDialog = " + mExoPlayerFullscreen);
        try {
            FrameLayout card;
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (lastVideoPosition > -1 && innerCallback != null) {
                innerCallback.onScrollToPosition(lastVideoPosition);

            }
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            // rowParent must be set and contain video_layout. Otherwise the lookup fails, and the
            // failure is only logged by the catch below.
            card = ((View) rowParent).findViewById(io.n3n.cubicam.R.id.video_layout);
            card.addView(playerView);
            mExoPlayerFullscreen = false;
            mFullScreenDialog.dismiss();
            mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(act, R.drawable.ic_fullscreen_expand));
            if (mTimebarController != null && player != null) {
                mTimebarController.setPlayer(player);
            }
        } catch (Exception ex) {
            Log.e(TAG, "ERROR = " + ex.getMessage());
        }
        if (onCloseFullScreenListener != null) {
            onCloseFullScreenListener.onClose();
        }


    }

    /**
     * For live streams, fullscreen is handed to the callback and the view stays in its row. For
     * recorded videos the view moves into the dialog.
     */
    public void openFullscreenDialog() {
        defaultTimeBar.setPaddingLeftAndRight(false);

        if (isOnLiveStream) {
            innerCallback.onShowLiveStreamFullScreenClick(lastVideoPosition);
        } else {
            imgClose.setVisibility(View.VISIBLE);

            defaultTimeBar.setPaddingLeftAndRight(false);
            defaultTimeBar.setVisibility(View.VISIBLE);

            ((ViewGroup) playerView.getParent()).removeView(playerView);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            // The view was detached just above, because addContentView would throw if it still had
            // a parent.
            mFullScreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(act, R.drawable.ic_fullscreen_skrink));
            mExoPlayerFullscreen = true;
            setUIControlVisibility();
            mFullScreenDialog.show();
            // Landscape camera orientations (left or right) request landscape. Every other
            // orientation requests portrait.
            if (videoOrientation == GetListClosedEventResponse.CameraOrientation.LANDSCAPE_LEFT || videoOrientation == GetListClosedEventResponse.CameraOrientation.LANDSCAPE_RIGHT)
                act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Live streams hide the time bar, duration, position and play/pause buttons. Recorded videos
     * show them.
     */
    private void setUIControlVisibility() {
        int visibility = isOnLiveStream ? View.GONE : View.VISIBLE;
        defaultTimeBar.setVisibility(visibility);
        controlView.findViewById(R.id.exo_duration).setVisibility(visibility);
        controlView.findViewById(R.id.exo_position).setVisibility(visibility);
        controlView.findViewById(R.id.exo_pause).setVisibility(visibility);
        controlView.findViewById(R.id.exo_play).setVisibility(visibility);
    }


    /**
     * Like setUIControlVisibility, but limited to duration and position so the time bar and
     * buttons keep their state.
     */
    private void setUILiveControlVisibility() {
        int visibility = isOnLiveStream ? View.GONE : View.VISIBLE;
        controlView.findViewById(R.id.exo_duration).setVisibility(visibility);
        controlView.findViewById(R.id.exo_position).setVisibility(visibility);
    }

    /**
     * Callers pass the null check as the condition, so progressBar is only touched when it exists.
     */
    private void exoProgressBar(boolean condition, ProgressBar progressBar, int viewMode) {
        if (condition) progressBar.setVisibility(viewMode);
    }

    /**
     * The position argument is ignored. It always restarts the current media at 0 and plays, and
     * it requires a player to exist.
     */
    public void replayVideo(int position) {
        player.seekTo(0);
        player.setPlayWhenReady(true);
    }

    public void setOnCloseFullScreenListener(OnCloseFullScreenListener onCloseFullScreenListener) {
        this.onCloseFullScreenListener = onCloseFullScreenListener;
    }


    public void setOnLiveStreamFinishedListener(OnLiveStreamFinishedListener onLiveStreamFinishedListener) {
        this.onLiveStreamFinishedListener = onLiveStreamFinishedListener;
    }

    public interface OnLiveStreamFinishedListener {
        void onFinish();
    }


    /**
     * Each call returns a new callback that shares this factory's state.
     */
    public OuterCallback getOuterCallback() {
        OuterCallback outterCallback = new OuterCallback() {
            @Override
            public void onScrollStateChanged(int newState) {
                Log.e(TAG, "newState = " + newState + "\nmExoPlayerFullscreen = " + mExoPlayerFullscreen);

                // Scroll state 0 outside fullscreen saves the current position of a video longer
                // than 2000 ms under its row, pauses, then calls play with null.
                if (newState == 0 && !mExoPlayerFullscreen) {

                    if (player != null) {
                        if (lastVideoPosition > -1 && player.getContentDuration() > 2000) {
                            mapVideoPause.put(lastVideoPosition, player.getCurrentPosition());
                        }
                        player.setPlayWhenReady(false);
                    }
                    innerCallback.play(null);
                }


            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When the bound row scrolls out, outside fullscreen, the view is removed, the
                // cover is shown and the row binding is cleared.
                if (!mExoPlayerFullscreen) {
                    if (rowParent != null && rowParent.equals(view)) {
                        removeVideoView(playerView);
                        lastVideoPosition = -1;
                        mCoverImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        return outterCallback;

    }

    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = act.getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    if (decoderInitializationException.decoderName == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = act.getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    act.getString(
                                            R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString =
                                    act.getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString =
                                act.getString(
                                        R.string.error_instantiating_decoder,
                                        decoderInitializationException.decoderName);
                    }
                }
            }
            // The first element of the pair is always 0; only the string varies.
            return Pair.create(0, errorString);

        }
    }

    public interface PlayPauseListener {
        void onPlayed();

        void onPaused();
    }
}
