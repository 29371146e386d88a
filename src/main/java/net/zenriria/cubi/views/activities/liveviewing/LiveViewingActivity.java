/*
 * Plays a live stream full screen, and shows the streamer's avatar, name, follow toggle and live
 * viewer count. setupView reads the stream link, user details, follow state and camera orientation
 * from the launching intent. It then locks the screen orientation, registers this viewer once and
 * starts polling the viewer count every 5 seconds. Every onResume builds a fresh
 * ExoLiveStreamingFactory, onPause pauses it, and onDestroy unregisters the viewer and releases
 * the player. The ViewModel's LiveData streams feed back the follow state, viewer counts and
 * report results. An empty link, or the factory's finish callback, swaps the player header for the
 * ended layout.
 */
package net.zenriria.cubi.views.activities.liveviewing;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.Player;

import de.hdodenhof.circleimageview.CircleImageView;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.R;
import net.zenriria.cubi.base.mvvm.activity.BaseActivity;
import net.zenriria.cubi.core.livestream.ExoLiveStreamingFactory;
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse;
import net.zenriria.cubi.ui.FollowLiveTextView;
import net.zenriria.cubi.utils.common.ImageHelper;
import net.zenriria.cubi.utils.common.PlainConsumer;
import net.zenriria.cubi.views.activities.cubi.home.list.ui.ExoPlayerRecyclerView;

public class LiveViewingActivity extends BaseActivity<LiveViewingViewModel>
        implements Player.EventListener {
    private RelativeLayout headerLayoutContainer;
    private LinearLayout containerLiveViewingEnded;
    private RelativeLayout containerLiveViewingToast;
    private RelativeLayout layoutLiveViewing;
    private ImageView ivCloseViewing;
    private ImageView ivCloseToast;
    private ImageView ivMore;
    private Button btOk;
    private CircleImageView imgAvatar;
    private TextView tvUserName;
    private FollowLiveTextView tvFollow;
    private TextView tvNumberView;
    private ProgressBar progressBar;
    private FrameLayout videoLayout;
    private String liveStreamingLink;
    private String userName;
    /**
     * Starts false, then comes from the intent, the follow response observer and tvFollow's change
     * callback. toggleFollow sends the latest of these.
     */
    private Boolean isFollow = false;
    private String avatar;
    private String videoUUID;
    private String userUUID;
    private int indexRetry = 0;
    private ExoLiveStreamingFactory liveStreamingFactory;

    /**
     * Chooses the screen orientation in setupView. A null value falls back to portrait.
     */
    private GetListClosedEventResponse.CameraOrientation cameraOrientation;

    private ExoPlayerRecyclerView.ExpoVideoControllerListener controllerListener = null;

    @Override
    protected int getLayoutResource() {
        // Window.requestFeature throws once content has been added, so the title bar has to be
        // removed before the returned layout is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_live_viewing;
    }

    @Override
    protected Class<LiveViewingViewModel> getViewModelClass() {
        return LiveViewingViewModel.class;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (liveStreamingFactory != null) {
            liveStreamingFactory.pauseLiveStream();
        }
    }

    /**
     * Each resume, the first one included, rebuilds the player through setupExoPlayer, which
     * releases any earlier factory first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupExoPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the single doIncreaseLiveViewer call made in setupView.
        viewModel.doDecreaseLiveViewer(videoUUID);
        if (liveStreamingFactory != null) {
            liveStreamingFactory.releaseLiveStream();
        }
    }

    @Override
    protected void observeViewModel() {
        viewModel.postFollowUser().observe(this, response -> {
            // A null response leaves the follow state unchanged.
            if (response != null) {
                isFollow = response.getFollow();
                tvFollow.setFollow(response.getFollow(), response.getFollowUserUUID(), true);
                Log.e(getTAG(), "isFollow = " + isFollow);
            }
        });

        viewModel.postCountViewer().observe(this, response -> {
            // Concatenating with "" turns the count into a String, so setText never treats it as a
            // string resource id. Responses that carry an error leave the old count on screen.
            if (response.getError() == null) {
                tvNumberView.setText("" + response.getData().getVideo().getCountOfWatching());
            }
        });

        viewModel.postReportVideo().observe(this, reported -> {
            // true means the report was accepted and opens the report screen, which then ends the
            // viewing. false shows the toast that the video was already reported.
            if (reported) {
                showDialogReport();
            } else {
                Toast.makeText(this, R.string.msg_report_video_exist, Toast.LENGTH_SHORT).show();
            }
        });

        viewModel.postIncreaseLiveViewer().observe(this, response -> {
            if (response.getError() == null) {
                tvNumberView.setText("" + response.getData().getVideo().getCountOfWatching());
            }
        });
    }

    @Override
    protected void setupView() {
        layoutLiveViewing = findViewById(R.id.layout_live_viewing);
        headerLayoutContainer = findViewById(io.n3n.cubicam.R.id.container_live_status);
        containerLiveViewingEnded = findViewById(R.id.container_live_viewing_ended);
        containerLiveViewingToast = findViewById(R.id.container_live_viewing_toast);
        progressBar = findViewById(io.n3n.cubicam.R.id.progressBar);
        ivCloseViewing = findViewById(R.id.iv_close);
        ivCloseToast = findViewById(R.id.iv_close_toast);
        ivMore = findViewById(R.id.iv_more);
        btOk = findViewById(R.id.bt_ok);
        imgAvatar = findViewById(io.n3n.cubicam.R.id.iv_avatar);
        tvUserName = findViewById(io.n3n.cubicam.R.id.tv_username);
        tvFollow = findViewById(io.n3n.cubicam.R.id.tv_follow);
        tvFollow.isDotShown(false);
        tvNumberView = findViewById(io.n3n.cubicam.R.id.tv_number_views);
        videoLayout = findViewById(io.n3n.cubicam.R.id.video_layout);
        // A missing "link" extra leaves liveStreamingLink null, so setupExoPlayer shows the ended
        // layout instead of playing.
        liveStreamingLink = getIntent().getStringExtra("link");
        userName = getIntent().getStringExtra("username");
        avatar = getIntent().getStringExtra("profileImageUrl");
        videoUUID = getIntent().getStringExtra("videoShareUUID");
        userUUID = getIntent().getStringExtra("userUUID");
        isFollow = getIntent().getBooleanExtra("isFollowing", false);
        cameraOrientation = (GetListClosedEventResponse.CameraOrientation) getIntent()
                .getSerializableExtra("CAMERA_ORIENTATION");

        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1002);

        ImageHelper.Companion.loadImage(
                getApplicationContext(), imgAvatar,
                avatar, ImageHelper.PlaceHolderType.AVATAR);
        tvUserName.setText(userName);
        tvFollow.setFollow(isFollow, userUUID);
        // Registers this viewer once per activity creation and starts the repeating count refresh.
        viewModel.doIncreaseLiveViewer(videoUUID);
        getViewerEvery5Seconds();

        // LANDSCAPE_LEFT maps to landscape and LANDSCAPE_RIGHT to reverse landscape. Every other
        // value, null included, locks portrait.
        if (cameraOrientation == GetListClosedEventResponse.CameraOrientation.LANDSCAPE_LEFT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (cameraOrientation == GetListClosedEventResponse.CameraOrientation.LANDSCAPE_RIGHT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the toast's current end margin and applies it to both sides, then sets height and
        // bottom margin by orientation: 38dp tall with a 20dp bottom in landscape, 56dp with 35dp
        // in portrait. Any other orientation reapplies the params unchanged.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerLiveViewingToast.getLayoutParams();
        int size = params.getMarginEnd();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int bottom = getResources().getDimensionPixelSize(R.dimen.size_20dp);
            params.height = getResources().getDimensionPixelSize(R.dimen.size_38dp);
            params.setMargins(size, 0, size, bottom);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            int bottom = getResources().getDimensionPixelSize(R.dimen.size_35dp);
            params.height = getResources().getDimensionPixelSize(R.dimen.size_56dp);
            params.setMargins(size, 0, size, bottom);
        }
        containerLiveViewingToast.setLayoutParams(params);
        containerLiveViewingToast.requestLayout();
    }

    @Override
    protected void setupEvent() {
        // Closing the toast only hides it, while the close icon and the OK button both finish the
        // activity.
        ivCloseToast.setOnClickListener(v -> containerLiveViewingToast.setVisibility(View.GONE));
        ivCloseViewing.setOnClickListener(v -> closeViewing());
        ivMore.setOnClickListener(v -> showMoreOptions());
        btOk.setOnClickListener(v -> closeViewing());
        tvFollow.setOnClickListener(v -> toggleFollow());
        // Keeps isFollow in step with the view, so the next toggleFollow sends the state the user
        // sees.
        tvFollow.registerFollowChange((isFollow, userUUID) -> {
            this.isFollow = isFollow;
            Log.e(getTAG(), "isFollow = " + this.isFollow);
        });
    }

    private void closeViewing() {
        // RESULT_CANCELED is returned to the caller on every exit path.
        setResult(RESULT_CANCELED);
        finish();
    }

    private void toggleFollow() {
        // Sends the current follow state. The new state comes back through the postFollowUser
        // observer.
        viewModel.doFollow(userUUID, isFollow);
    }

    private void showMoreOptions() {
        // item is compared as a menu id after unboxing. The report result comes back through the
        // postReportVideo observer.
        showDialogSheet(false, new PlainConsumer<Integer>() {
            @Override
            public void accept(Integer item) {
                if (item == R.id.video_option_report) {
                    viewModel.doReportVideo(videoUUID);
                } else if (item == R.id.video_option_copy) {
                    ClipboardManager clipboard = (ClipboardManager)
                            getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the raw stream link as plain text under a fixed clip label.
                    ClipData clip = ClipData.newPlainText("Copied a live streaming link", liveStreamingLink);
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(LiveViewingActivity.this,
                            String.format("Live streaming %s",
                                    getResources().getString(R.string.copy_link_successfully)),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }

    private void showLayoutLiveStreamFinished() {
        // Shows the ended panel with its OK button and hides the header and the toast, leaving the
        // video layout as it is.
        containerLiveViewingEnded.setVisibility(View.VISIBLE);
        headerLayoutContainer.setVisibility(View.GONE);
        containerLiveViewingToast.setVisibility(View.GONE);
    }

    /**
     * Full-screen notice once the report is sent. Back, cancel, tapping outside and the 3-second
     * timer all end the viewing.
     */
    private void showDialogReport() {
        @SuppressLint("InflateParams") View sheetView =
                LayoutInflater.from(this).inflate(R.layout.layout_live_viewing_reported, null);
        Dialog mDialogLive = new Dialog(this,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                // Dialog.onBackPressed cancels a cancelable dialog, which also fires the cancel
                // listener set below.
                super.onBackPressed();
                closeViewing();
            }
        };
        mDialogLive.addContentView(sheetView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDialogLive.setCancelable(true);
        mDialogLive.setCanceledOnTouchOutside(true);
        mDialogLive.setOnCancelListener(dialog -> closeViewing());

        // close the report screen and the viewing automatically after 3 seconds
        DialogInterface.OnShowListener showListener = dialog -> new Handler().postDelayed(() -> {
            dialog.dismiss();
            closeViewing();
        }, 3000);
        // The listener is attached before show() so that it fires for this showing.
        mDialogLive.setOnShowListener(showListener);
        mDialogLive.show();
    }

    private void setupExoPlayer() {
        // A null or empty link never creates a player, and the ended layout is shown on every
        // resume instead.
        if (liveStreamingLink == null || liveStreamingLink.isEmpty()) {
            showLayoutLiveStreamFinished();
            return;
        }

        if (liveStreamingFactory != null) liveStreamingFactory.releaseLiveStream();
        // The factory is built on the application's current activity. If it has no player view,
        // setup stops here with nothing playing.
        liveStreamingFactory = new ExoLiveStreamingFactory(CubiApplication.get(this).getCurrentActivity(), null);
        liveStreamingFactory.setLiveView(true);
        if (liveStreamingFactory.getPlayerView() == null) return;

        liveStreamingFactory.removeVideoView();
        liveStreamingFactory.releaseLiveStream();
        liveStreamingFactory.setOnLiveStream(true);
        // The stream is opened as an "m3u8" (HLS) source with PORTRAIT orientation, whatever
        // cameraOrientation the screen is locked to.
        liveStreamingFactory.initPlayerView(videoLayout, null, progressBar, null,
                null, liveStreamingLink, "m3u8", GetListClosedEventResponse.CameraOrientation.PORTRAIT);
        liveStreamingFactory.initializePlayer();
        liveStreamingFactory.setOnLiveStreamFinishedListener(new ExoLiveStreamingFactory.OnLiveStreamFinishedListener() {
            @Override
            public void onFinish() {
                if (null != liveStreamingFactory.getPlayer()) {
                    // Seeks to 1 ms before the ended layout is shown, and only when a player still
                    // exists.
                    liveStreamingFactory.getPlayer().seekTo(1);
                }

                showLayoutLiveStreamFinished();
            }
        });
    }

    private void retryLiveStreaming() {
        setupExoPlayer();
    }

    private void getViewerEvery5Seconds() {
        // The Handler is created on the thread that runs setupView, and the task reposts itself
        // every 5000 ms. Starting at t=0, counts are requested at 5 s, 10 s, 15 s and so on. After
        // the activity is destroyed, the next run returns without reposting, which ends the loop.
        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                viewModel.doGetCountViewer(videoUUID);
                handler1.postDelayed(this, 5000);
            }
        }, 5000);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

}
