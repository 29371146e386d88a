/*
 * Shows one shared video with its player and details, or a vertical list of videos with paging,
 * inside a bottom sheet. The item type in the MarkerTag argument picks the layout and which setup
 * path runs. onCreate reads the arguments. setupView builds the view model and either binds the
 * single-video views and an ExoLiveStreamingFactory player, or a BottomSheetVideoAdapter-backed
 * RecyclerView with a scroll listener that requests more pages. Results from the view model's
 * LiveData update the views, are rebroadcast on EventBus and RxBus, and reach the host through the
 * Callback interface. Playback is paused in onPause, restarted in onResume and released in
 * onDestroy.
 */
package net.zenriria.cubi.views.activities.cubi.home.bottomsheet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.R;
import net.zenriria.cubi.aws.PAGES;
import net.zenriria.cubi.base.BaseFragment;
import net.zenriria.cubi.clean.core.util.ExtensionsKt;
import net.zenriria.cubi.clean.features.videomap.fragment.VideoMapDetailFragment;
import net.zenriria.cubi.core.livestream.ExoLiveStreamingFactory;
import net.zenriria.cubi.data.database.model.RecordInfo;
import net.zenriria.cubi.data.database.repository.VideoUploadDBRepository;
import net.zenriria.cubi.data.networking.video.model.responsebody.VideoListResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse;
import net.zenriria.cubi.pojo.VideoModel;
import net.zenriria.cubi.ui.CubiFollowTextView;
import net.zenriria.cubi.ui.ExoBottomSheetPlayerRecyclerView;
import net.zenriria.cubi.ui.FollowTextView;
import net.zenriria.cubi.utils.common.DateTimeUtils;
import net.zenriria.cubi.utils.common.FuncUtils;
import net.zenriria.cubi.utils.enums.STOP_SHARE_MODE;
import net.zenriria.cubi.utils.glide.S3ImageThumb;
import net.zenriria.cubi.utils.rxbus.RxBus;
import net.zenriria.cubi.utils.rxbus.RxEvent;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.friend_profile.FriendProfileDialogFragment;
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.adapter.BottomSheetVideoAdapter;
import net.zenriria.cubi.views.activities.cubi.home.comment.CommentVideoDialog;
import net.zenriria.cubi.views.activities.cubi.home.list.ui.ExoPlayerRecyclerView;
import net.zenriria.cubi.views.activities.cubi.home.list.ui.IPostComment;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.BouncingBox;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.MarkerTag;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShowItemType;
import net.zenriria.cubi.views.activities.liveviewing.LiveViewingActivity;
import net.zenriria.cubi.views.activities.videorecording.pojo.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleVideoFragment extends BaseFragment {
    public static final String TAG = SingleVideoFragment.class.getSimpleName();
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    public VideoListResponse.Content data;
    private SingleVideoViewModel viewModel;
    /**
     * Deserialized in onCreate. It supplies the item type, the initial videos, the paging seed
     * (next page, sorting type, group ids) and the flag that allows opening the location detail.
     */
    private MarkerTag markerTag;
    ConstraintLayout videoContainer;
    public FrameLayout videoLayout;
    public PlayerControlView mTimebarAlways;
    private ImageView mCoverImage;
    private ProgressBar mProgressBar;
    /**
     * Created only on the single-video path, by exoInitializer, so it stays null in list mode.
     * That is why the lifecycle and playback methods check it before use.
     */
    private ExoLiveStreamingFactory liveStreamingFactory;
    private ExoPlayerRecyclerView.ExpoVideoControllerListener controllerListener = null;
    /**
     * First entry of videoInfoList on the single-video path. It stays null when the list is empty,
     * and every single-video handler and button depends on it.
     */
    private VideoModel modelVideo;
    /**
     * The local file path for a local video, otherwise the presigned S3 URL. It feeds the player
     * and is the file removed by deleteLocalVideo.
     */
    private String videoUrl;

    private CircleImageView ivAvatar;
    private TextView tvUsername, tvNumLikes, tvLocation, tvNumComments, tvViews, tvEvent, tvNumber;
    private TextView iconLike;
    private FollowTextView tvFollow;
    private TextView tvCreateAt;
    private ImageView ivPublic;

    private View mView, btnLike, btnComment;
    private IPostComment cbPostComment;
    private boolean firstInit = true;
    /**
     * A fresh list filled from the marker's videos. The list adapter is built on this list, not on
     * the marker's own list.
     */
    private List<VideoModel> videoInfoList;
    /**
     * Read from the "recordId" argument. Bundle.getLong yields 0 when the key is absent, which
     * overwrites the -1 initializer. It is the database id looked up when deleting a local video.
     */
    private Long idLocalVideo = -1L;
    /**
     * Read from the "PreviewVideoFragment" argument, default false. It only steers which view
     * anchors the top snack message.
     */
    private boolean isFromPreview = false;
    /**
     * Holds the player view of the list row whose options menu was opened most recently.
     */
    private PlayerView lastPlayerView;

    // from Bottom sheet
    private ShowItemType itemType;
    /**
     * This field and the ones below are bound only on the list path and stay null when a single
     * video is shown.
     */
    private ExoBottomSheetPlayerRecyclerView rvVideos;
    private BottomSheetVideoAdapter sheetVideoAdapter;
    /**
     * Map bounds set through setData. Next-page requests need it, so no paging happens until the
     * host supplies it.
     */
    private BouncingBox bouncingBox;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The marker is stored under this fragment's TAG, the class simple name, so the caller
        // must use the same key.
        markerTag = (MarkerTag) getArguments().getSerializable(getTAG());
        idLocalVideo = getArguments().getLong("recordId");

        // Must be read here, before the base class asks setLayout for a layout, because both the
        // layout and the setup path depend on it.
        itemType = markerTag.getItemType();

        videoInfoList = new ArrayList<>();
        List<VideoModel> tempList = markerTag.getVideoList();
        // With no video list the method ends early, so videoInfoList stays empty and isFromPreview
        // keeps its default false.
        if (tempList == null)
            return;

        videoInfoList.addAll(tempList);
        Log.e(TAG, "VideoModel = " + videoInfoList.toString());

        // Only reached when the marker carries a list. The flag changes how showTopSnackMessage
        // picks its anchor view.
        isFromPreview = getArguments().getBoolean("PreviewVideoFragment", false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only one of the two players exists for a given item type, so each is paused only if it
        // was created.
        if (liveStreamingFactory != null)
            liveStreamingFactory.pauseLiveStream();

        if (sheetVideoAdapter != null)
            sheetVideoAdapter.pausePlayer();
    }

    @Override
    protected int setLayout() {
        // SINGLE_VIDEO gets the single-row player layout. Every other type gets the layout that
        // holds the RecyclerView and the paging progress bar.
        return itemType == ShowItemType.SINGLE_VIDEO ? R.layout.layout_bs_video_item_row_single : R.layout.layout_bs_grid_image;
    }

    @Override
    protected void setupView(View view) {
        this.mView = view;
        // The factory hands the application to SingleVideoViewModel, and the provider scopes the
        // model to this fragment.
        viewModel = ViewModelProviders.of(this, new SingleVideoViewModel.Factory(getCubiApp())).get(SingleVideoViewModel.class);

        if (itemType == ShowItemType.SINGLE_VIDEO)
            processSingleVideo();
        else {
            processListVideo();

            // ONLY_LIST_VIEW also hands the first video to the view model as the scroll anchor.
            // get(0) needs the marker list to be non-empty here.
            if (itemType == ShowItemType.ONLY_LIST_VIEW)
                viewModel.setParamsScroll(markerTag.getVideoList().get(0));
        }

        // The stop-share result is a pair: first is passed on as the event payload, second is the
        // success flag. List mode drops the row from the adapter. Single mode closes the dialog
        // and posts "video.shared.delete", and only when a callback is set.
        viewModel.getDeleteShareVideo().observe(this, deleteResponse -> {
            if (deleteResponse != null && deleteResponse.second) {
                showTopSnackMessage(R.id.video_option_delete, getResources().getString(R.string.it_is_successfully_stopped_sharing));
                if (sheetVideoAdapter != null) {
                    sheetVideoAdapter.removeItemAt();

                    EventBus.getDefault().post(new RxEvent.VideoStopSharing(deleteResponse.first));
                } else {
                    if (callback != null) {
                        callback.onCloseDialog();
                        EventBus.getDefault().post(new MessageEvent<>("video.shared.delete", deleteResponse.first));
                    }
                }
            }
        });

        // A true result means the report was accepted. A false result means a report already
        // exists, so a different message is shown. Null results are ignored.
        viewModel.postReportVideo().observe(this, result -> {
            if (result != null) {
                if (result) {
                    showTopSnackMessage(R.id.video_option_report, getResources().getString(R.string.live_viewing_reported));
                } else
                    showTopSnackMessage(R.id.video_option_report, getResources().getString(R.string.msg_report_video_exist));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the two calls paired.
        // onMessageEvent therefore only receives events while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) return;
        // A "video.view.increased" event bumps the shown view count. It also updates the matching
        // list row, identified by the event data as a string.
        if (event.getMessage().equals("video.view.increased")) {
            if (tvViews != null) {
                // The label text is parsed as an integer and incremented, for example "12" becomes
                // "13". tvViews is bound only on the single path and is null in list mode.
                String currentValue = String.valueOf(Integer.parseInt(tvViews.getText().toString()) + 1);
                tvViews.setText(currentValue);
            }

            if (sheetVideoAdapter != null)
                sheetVideoAdapter.updateCountViewAt(event.getData().toString());
        }
    }

    private void processListVideo() {
        // The list like result carries the row position. The adapter flips that row and returns
        // its model, which is broadcast so other screens can update.
        viewModel.getLikeListVideoAction().observe(this, position -> {
            VideoModel videoModel = sheetVideoAdapter.updateLikeAt(position);
            EventBus.getDefault().post(new RxEvent.VideoLikeChange(videoModel));
        });

        // A follow change is applied to every matching row through the adapter, and then announced
        // to other CubiFollowTextView instances by user UUID.
        viewModel.followerUserData().observe(this, data -> {
            if (data != null) {
                sheetVideoAdapter.updateFollowing(data.getFollowUserUUID(), data.getFollow());
                CubiFollowTextView.notifyChanged(data.getFollow(), data.getFollowUserUUID());
            }
        });

        // Unlike single mode, a successful delete here only removes the row from the adapter and
        // keeps the sheet open.
        viewModel.getDeleteVideo().observe(this, videoUUID -> {
            if (videoUUID != null) {
                Log.e(TAG, "Delete video success: " + videoUUID);
                sheetVideoAdapter.removeItemAt();
                showTopSnackMessage(R.id.video_option_delete, getResources().getString(R.string.delete_successfully_message));

                EventBus.getDefault().post(new RxEvent.VideoSelfDeleted(videoUUID));
            }
        });

        // Paging state is seeded from the marker before any scroll can trigger doListVideos.
        viewModel.setNextPage(markerTag.getNextPage());
        viewModel.setSortingType(markerTag.getSortingType());

        rvVideos = (ExoBottomSheetPlayerRecyclerView) bind(R.id.rvBottomSheetVideo);
        progressBar = bind(R.id.progressBS);
        // The spinner is raised above the list and starts hidden. progressLoading toggles it while
        // a page is loading.
        progressBar.bringToFront();
        progressBar.setVisibility(View.GONE);

        rvVideos.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        sheetVideoAdapter = new BottomSheetVideoAdapter(getActivity(), getGlide(), videoInfoList, videoCallback());
        rvVideos.setAdapter(sheetVideoAdapter);
        rvVideos.addOnScrollListener(mListener);
        // Posting to the main looper runs playVideo after the current main-thread work, which
        // gives the RecyclerView a chance to attach its first rows before playback starts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                rvVideos.playVideo();
            }
        });

        // Each page result hides the spinner first, so a null result still clears the loading
        // state. Only non-null lists reach the adapter.
        viewModel.getListVideos().observe(this, videoModels -> {
            progressLoading(false);
            if (videoModels != null)
                sheetVideoAdapter.updateData(videoModels);
        });
    }

    private void processSingleVideo() {
        // Only Boolean.TRUE counts as success. The model's like flag is toggled, and the like
        // icon's enabled state then mirrors whether the video is liked.
        viewModel.getLikeVideoAction().observe(this, videoModel -> {
            if (Boolean.TRUE.equals(videoModel)) {
                modelVideo.setLikeOrUnlike();

                Log.e("SingleVideo", "Value return set for like button = " + modelVideo.getLike());
                iconLike.setEnabled(modelVideo.getLike());
                long countLikes = modelVideo.getCountOfLikes();
                // The count follows the new state and never goes below zero. For example, 4 likes
                // becomes 5 on like, and 0 stays 0 on unlike.
                if (iconLike.isEnabled()) {
                    countLikes++;
                } else {
                    if (countLikes > 0)
                        countLikes--;
                }

                // The label is updated before the model so both show the same number. The callback
                // is used without a null check, so the host must call setCallback before a like
                // result can arrive. The comment count is read back from the label text.
                updateLikesCount(countLikes);
                modelVideo.replaceCountOfLikes(countLikes);
                callback.onLikeAndCommentSizeChange(modelVideo.getLike(), Integer.parseInt(tvNumComments.getText().toString()));
                EventBus.getDefault().post(new RxEvent.VideoLikeChange(modelVideo));
            }
        });

        // modelVideo must already be set. The follow button is redrawn from the model after the
        // model takes the server's follow state.
        viewModel.followerUserData().observe(this, data -> {
            if (data != null && modelVideo != null) {
                modelVideo.setFollow(data.getFollow());
                tvFollow.setFollow(modelVideo.isFollow(), modelVideo.getUserUUID(), true);
            }
        });

        // Errors are toasted only while the fragment's view is visible, so background failures
        // stay silent.
        viewModel.globalError().observe(this, errorResponse -> {
            if (errorResponse != null)
                if (isViewVisible())
                    toast(errorResponse.getMessage(), true);
        });

        // A successful delete in single mode broadcasts the deletion and then asks the host to
        // close the dialog, since nothing is left to show.
        viewModel.getDeleteVideo().observe(this, videoUUID -> {
            if (videoUUID != null) {
                Log.e(TAG, "Delete video success: " + videoUUID);
                showTopSnackMessage(R.id.video_option_delete, getResources().getString(R.string.delete_successfully_message));

                EventBus.getDefault().post(new RxEvent.VideoSelfDeleted(videoUUID));

                if (callback != null)
                    callback.onCloseDialog();
            }
        });

        // Binding and filling the views happens only after all observers are registered.
        typeSingleVideo();
    }

    private void typeSingleVideo() {
        // All views are bound before the empty-list check, so the click handlers and count helpers
        // always have their targets.
        videoContainer = bind(R.id.video_container);
        videoLayout = bind(R.id.video_layout);
        mCoverImage = bind(R.id.iv_cover);
        mProgressBar = bind(R.id.progressBar);
        mTimebarAlways = bind(R.id.exo_timebar_always);
        ivAvatar = bind(R.id.iv_avatar);
        tvUsername = bind(R.id.tv_username);
        tvFollow = bind(R.id.tv_follow);
        tvLocation = bind(R.id.tv_location);
        tvCreateAt = bind(R.id.tv_creatAt);
        ivPublic = bind(R.id.iv_public);
        tvNumber = bind(R.id.tvNumber);
        tvEvent = bind(R.id.tvEvent);

        tvNumLikes = bind(R.id.tv_number_likes);
        tvNumComments = bind(R.id.tv_number_comments);
        tvNumComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processCommentBtn(false);
            }
        });
        tvViews = bind(R.id.tv_number_views);
        btnLike = bind(R.id.btnLike);
        iconLike = bind(R.id.iv_like_video);
        btnComment = bind(R.id.btnComment);

        // With no video, the method stops here. modelVideo stays null, no player is created and
        // initialize never runs.
        if (videoInfoList.size() < 1)
            return;

        modelVideo = videoInfoList.get(0);
        // Runs first so that local videos get their like, comment and follow controls disabled
        // before the values are filled in.
        setActionViewState();
        videoUrl = modelVideo.isLocalVideo() ? modelVideo.getLocalVideoPath() : modelVideo.getVideoFileS3PresignedURL();
        Log.e(getTAG(), videoUrl);

        // The counts are narrowed to int for display, and updateCommentsCount hides the label when
        // the count is zero.
        updateLikesCount((int) modelVideo.getCountOfLikes());
        tvViews.setText(modelVideo.toCountOfViews());
        updateCommentsCount((int) modelVideo.getCountOfComments());

        iconLike.setEnabled(modelVideo.getLike());

        tvUsername.setText(modelVideo.getUserName());
        // A null or empty location shows the placeholder string. The click handler below checks
        // the same condition and does nothing in that case.
        if (modelVideo.getLocation() == null || modelVideo.getLocation().isEmpty()) {
            tvLocation.setText(getResources().getString(R.string.title_no_location));
        } else {
            tvLocation.setText(modelVideo.getLocation());
        }
        // Navigation is allowed only when the marker permits it and the video has a location. The
        // player is paused before the detail fragment is loaded into the main container, and then
        // the host is told the detail opened.
        tvLocation.setOnClickListener(v -> {
            if (!markerTag.getNavigableFromLocation()) return;
            if (modelVideo.getLocation() == null || modelVideo.getLocation().isEmpty()) return;

            getHostAct(activity -> {
                pauseVideo();
                ExtensionsKt.loadFragment(
                        activity,
                        VideoMapDetailFragment.newInstance(modelVideo),
                        R.id.main_container,
                        true,
                        VideoMapDetailFragment.getTAG()
                );

                callback.onLocationDetailOpenned();
            });
        });

        // The recording start time is preferred. The creation time is used only when the start
        // time is null.
        tvCreateAt.setText(DateTimeUtils.Companion.convertDayToMedium(modelVideo.getRecordingStartedAt() == null ? modelVideo.getCreatedAt() : modelVideo.getRecordingStartedAt(), ""));
        tvFollow.setFollow(modelVideo.isFollow(), modelVideo.getUserUUID());

        // Videos where isMakingVideo is true hide the event label and show the movie icon. Others
        // show the event label and the share-with-friends icon.
        if (modelVideo.isMakingVideo()) {
            tvEvent.setVisibility(View.GONE);
            ivPublic.setImageDrawable(getContext().getDrawable(R.drawable.icon_movie));
        } else {
            tvEvent.setVisibility(View.VISIBLE);
            ivPublic.setImageDrawable(getContext().getDrawable(R.drawable.img_share_friend));
        }

        tvNumber.setText(modelVideo.getGroupMemberCountText());

        // The default avatar covers both loading and a failed or missing profile image URL.
        getGlide().load(modelVideo.getProfileImageUrl())
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivAvatar);

        // Must run after modelVideo and videoUrl are set, because exoInitializer reads both to
        // build the player.
        initialize();

        // size the player by camera orientation (16:9 for landscape, else 1:1) and load the cover thumb
        if (modelVideo.isLocalVideo()) {
            String constraint = "1:1";
            if (modelVideo.getCameraOrientation() == GetListClosedEventResponse.CameraOrientation.LANDSCAPE_LEFT ||
                    modelVideo.getCameraOrientation() == GetListClosedEventResponse.CameraOrientation.LANDSCAPE_RIGHT) {
                constraint = "16:9";
            }


            // Cloning copies the container's current constraints, so only the ratio of videoLayout
            // changes when the set is applied back. Without the clone, the other constraints would
            // be lost.
            ConstraintSet set = new ConstraintSet();
            set.clone(videoContainer);
            set.setDimensionRatio(videoLayout.getId(), constraint);
            set.applyTo(videoContainer);

            // Local videos take their cover from the stored thumbnail path, with no error image.
            getGlide().load(modelVideo.getLocalVideoThumb())
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mCoverImage);
        } else {
            String constraint = "1:1";
            if (modelVideo.getCameraOrientation() == GetListClosedEventResponse.CameraOrientation.LANDSCAPE_LEFT ||
                    modelVideo.getCameraOrientation() == GetListClosedEventResponse.CameraOrientation.LANDSCAPE_RIGHT) {
                constraint = "16:9";
            }


            ConstraintSet set = new ConstraintSet();
            set.clone(videoContainer);
            set.setDimensionRatio(videoLayout.getId(), constraint);
            set.applyTo(videoContainer);

            // Remote videos build their cover through S3ImageThumb from the model, and show
            // cover_failed when loading fails.
            getGlide().load(new S3ImageThumb(modelVideo)).error(R.drawable.cover_failed)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mCoverImage);
        }
    }

    public void navigateToMap(boolean isLocate) {
        // Does nothing when the host is not available as a CubiActivity. Otherwise it switches the
        // bottom navigation to home, then asks the activity to move to this video's position,
        // locating it when isLocate is true.
        CubiActivity act = getCubiAct();
        if (act == null) return;
        act.setSelectedItem(R.id.navigation_home);
        act.setNavigateToPosition(modelVideo, isLocate);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback restarts only when neither the friend profile dialog nor the comment dialog is
        // showing, so returning from a dialog's pause does not start the video underneath it.
        if (!FriendProfileDialogFragment.Companion.getDialogIsShowing() && !CommentVideoDialog.Companion.getDialogIsShowing())
            playVideo();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    public void setCbPostComment(IPostComment cbPostComment) {
        this.cbPostComment = cbPostComment;
    }

    private void initialize() {
        // Runs first. It always creates liveStreamingFactory, which the avatar and username
        // handlers below use. Its result says whether there is a player controller to wire the
        // options button into.
        boolean noPlayerView = exoInitializer();

        btnLike.setOnClickListener(v -> {
            if (modelVideo != null) {
                // An empty JWT token means no signed-in user, so the login screen opens with code
                // 5 and this video's id. Otherwise the request sends the opposite of the current
                // like state.
                if (getCubiApp().getSharedPreference().getJwtToken().isEmpty()) {
                    getCubiApp().showLoginActivity(5, modelVideo.getVideoUUID(), false);
                } else {
                    viewModel.doLikeVideoAction(modelVideo.getVideoUUID(), modelVideo.getVideoShareUUID(), !modelVideo.getLike());
                }
            }
        });
        btnComment.setOnClickListener(v -> {
            processCommentBtn(true);
        });
        tvFollow.setOnClickListener(v -> {
            // Follow is handled here only in SINGLE_VIDEO mode, and only when the video has an
            // owner id.
            if (modelVideo != null && itemType == ShowItemType.SINGLE_VIDEO) {
                if (modelVideo.getUserUUID() == null) return;
                if (getCubiApp().getSharedPreference().getJwtToken().isEmpty()) {
                    getCubiApp().showLoginActivity(5, modelVideo.getVideoUUID(), false);
                } else {
                    viewModel.doFollow(-1, modelVideo.getVideoUUID(), modelVideo.getUserUUID(), modelVideo.isFollow());
                }
            }
        });
        // Keeps the model's follow flag in sync whenever the follow view reports a change, so the
        // next toggle sends the right state.
        tvFollow.registerFollowChange((isFollowing, userFollowUUID) -> {
            if (modelVideo != null)
                modelVideo.setFollow(isFollowing);
        });

        // Tapping the avatar or the username publishes the owner's id on RxBus, pauses the stream
        // and asks the host to close the dialog.
        ivAvatar.setOnClickListener(v -> {
            RxBus.INSTANCE.publish(new RxEvent.EventUserUUIDClick(modelVideo.getUserUUID()));
            liveStreamingFactory.pauseLiveStream();
            if (callback != null)
                callback.onCloseDialog();
        });

        tvUsername.setOnClickListener(v -> {
            RxBus.INSTANCE.publish(new RxEvent.EventUserUUIDClick(modelVideo.getUserUUID()));
            liveStreamingFactory.pauseLiveStream();
            if (callback != null)
                callback.onCloseDialog();
        });

        // Without a player view there is no controller, so the options button is left unwired.
        if (noPlayerView)
            return;
        // The options button sits inside the ExoPlayer controller layout of the factory's player
        // view.
        PlayerControlView playbackControlView = liveStreamingFactory.getPlayerView().findViewById(R.id.exo_controller);
        View optionsView = playbackControlView.findViewById(R.id.exo_options);
        optionsView.setOnClickListener(a -> {
            if (modelVideo == null) return;
            // Passed on to showVideoSheetOptions as a flag telling it whether the video is not
            // local.
            Boolean isNotLocal = !modelVideo.isLocalVideo();
            // Single mode passes -1 as the position and always uses ONLY_STOP_SHARE. The chosen
            // menu id comes back to the lambda below.
            showVideoSheetOptions(-1, modelVideo.getVideoUUID(), modelVideo.getUserUUID(), modelVideo.getVideoUUID(), modelVideo.getShareType(), isNotLocal, STOP_SHARE_MODE.ONLY_STOP_SHARE, id -> {
                switch (id) {
                    case R.id.video_option_copy:
                        // Copies the presigned URL, and confirms only when the clipboard write
                        // reports success.
                        if (FuncUtils.setClipboard(getContext(), modelVideo.getVideoFileS3PresignedURL()))
                            showTopSnackMessage(R.id.video_option_copy, getResources().getString(R.string.copy_link_successfully));
                        break;
                    case R.id.video_option_report:
                        // Reporting requires a signed-in user. Otherwise the login screen opens
                        // with code 10 and no video id.
                        if (CubiApplication.get(getContext()).getSharedPreference().getJwtToken().isEmpty()) {
                            CubiApplication.get(getContext()).showLoginActivity(10, "", false);
                        } else {
                            doReportVideo(modelVideo.getVideoUUID(), modelVideo.getVideoShareUUID());
                        }
                        break;
                    case R.id.video_option_delete_share:
                        doStopShareVideo(modelVideo.getVideoShareUUID(), modelVideo.getVideoUUID());
                        break;
                    case R.id.video_option_delete:
                        // Local videos are removed from the device and the upload database. Remote
                        // videos go through the view model. If the database lookup fails, its
                        // exception is printed and nothing is deleted.
                        if (modelVideo.isLocalVideo()) {
                            try {
                                deleteLocalVideo(videoUrl, idLocalVideo);
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            doDeleteVideoShared();
                        }
                        break;
                }
            });
        });
    }

    /**
     * autoOpenKeyboard is true from the comment button and false from the comment count label.
     * Nothing happens when no video is loaded.
     */
    private void processCommentBtn(boolean autoOpenKeyboard) {
        if (modelVideo != null) {
            CommentVideoDialog.OnCommentDialogDismissListener listener = new CommentVideoDialog.OnCommentDialogDismissListener() {
                @Override
                public void onCommentDialogShowing(CommentVideoDialog commentVideoDialog) {
                    // The video pauses while the comment dialog is on screen.
                    pauseVideo();
                }

                @Override
                public void onDismiss(int sizeComment) {
                    // On dismiss, the returned comment count updates the label first. The label
                    // text is then parsed for the callback, so it equals sizeComment. Finally the
                    // new count is broadcast. This path also needs the callback to be set.
                    updateCommentsCount(sizeComment);
                    callback.onLikeAndCommentSizeChange(modelVideo.getLike(), Integer.parseInt(tvNumComments.getText().toString()));

                    EventBus.getDefault().post(new RxEvent.VideoCommentsChange(sizeComment));
                }
            };
            showDialogComment(modelVideo.getVideoShareUUID(), listener, autoOpenKeyboard);

            // The stream is paused right away as well, without waiting for the dialog to report
            // that it is showing.
            liveStreamingFactory.pauseLiveStream();
        }
    }

    /**
     * @return True if the factory has no player view and nothing was set up
     */
    private boolean exoInitializer() {

        // The factory is assigned before the player-view check, so liveStreamingFactory is
        // non-null even when this returns true.
        liveStreamingFactory = new ExoLiveStreamingFactory(getCubiApp().getCurrentActivity(), innerCallback());
        if (liveStreamingFactory.getPlayerView() == null) {
            return true;
        }
        // Any earlier video view and stream are cleared before the new player is built.
        liveStreamingFactory.removeVideoView();
        liveStreamingFactory.releaseLiveStream();

        // The fragment's root view is given to the factory as the row parent.
        liveStreamingFactory.setRowParent(getView());

        liveStreamingFactory.setOnLiveStream(modelVideo.isOnAir());

        // The stream type is "m3u8" when the video is on air or the URL contains "m3u8", for
        // example a path ending in ".m3u8". Otherwise no type is passed.
        if (modelVideo.isOnAir() || videoUrl.contains("m3u8")) {
            liveStreamingFactory.initPlayerView(videoLayout, null, mProgressBar, mTimebarAlways, mCoverImage, videoUrl, "m3u8", modelVideo.getCameraOrientation());
        } else {
            liveStreamingFactory.initPlayerView(videoLayout, null, mProgressBar, mTimebarAlways, mCoverImage, videoUrl, null, modelVideo.getCameraOrientation());
        }
        // The video ids are handed to the factory after the player view is set up.
        liveStreamingFactory.setVideoUUID(modelVideo.getVideoUUID(), modelVideo.getVideoShareUUID());
        // Playback starts as soon as the player is built.
        playVideo();
        return false;
    }

    public void playVideo() {
        if (liveStreamingFactory != null) {
            // Only EVENT-mode videos that are on air count as live here. This overrides the flag
            // set in exoInitializer: an on-air video in another mode plays as not live. When the
            // factory exists, modelVideo is always set, because the factory is created only after
            // a video was loaded.
            Boolean isOnAir = "EVENT".equals(modelVideo.getMode()) && modelVideo.isOnAir();
            liveStreamingFactory.setOnLiveStream(isOnAir);

            // Called on every resume and by the player's own play request, so it must cope with a
            // player that is already initialized.
            liveStreamingFactory.initializePlayer();
        }
    }

    public void pauseVideo() {
        if (liveStreamingFactory != null) {
            liveStreamingFactory.pauseLiveStream();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e(TAG, "releaseLiveStream from onDestroy");
        // Players are released when the fragment is destroyed, not in onStop, so they survive stop
        // and start cycles.
        onRelease();

    }

    public void onRelease() {
        // Each release is skipped when that mode's player was never created, so the method works
        // in either mode and the host can call it early.
        if (liveStreamingFactory != null) {
            liveStreamingFactory.releaseLiveStream();
        }

        if (sheetVideoAdapter != null) {
            sheetVideoAdapter.onRelease();
        }
    }

    private void showDialogComment(String videoShareUUID, CommentVideoDialog.OnCommentDialogDismissListener callback, boolean isAutoOpenKeyboard) {
        Log.e(TAG, "videoShareUUID = " + videoShareUUID);
        // Without a JWT token, the login screen opens with the share id and keyboard flag.
        // Otherwise the host activity shows the dialog with this fragment's child fragment
        // manager.
        if (getCubiApp().getSharedPreference().getJwtToken().isEmpty()) {
            getCubiApp().showLoginActivity(5, videoShareUUID, isAutoOpenKeyboard);
        } else {
            getHostAct(activity -> activity.showDialogComment(getChildFragmentManager(), videoShareUUID, callback, isAutoOpenKeyboard));
        }
    }

    private void setActionViewState() {
        // Like, comment and follow work only for videos that are not local, and are disabled when
        // no video is loaded.
        boolean enabled = modelVideo != null && !modelVideo.isLocalVideo();

        tvFollow.setEnabled(enabled);
        btnLike.setEnabled(enabled);
        btnComment.setEnabled(enabled);
    }

    private void showTopSnackMessage(int actionId, String message) {
        // In fullscreen, the message is anchored to the player's root view so it appears over the
        // fullscreen player. Otherwise it uses the fragment root. With no factory, the fragment
        // root is used.
        if (isFromPreview) {
            if (liveStreamingFactory.isExoPlayerFullscreen()) {
                showTopSnack(liveStreamingFactory.getPlayerView().getRootView(), actionId, message);
            } else {
                showTopSnack(getView().getRootView(), actionId, message);
            }
        } else if (liveStreamingFactory != null) {
            if (liveStreamingFactory.isExoPlayerFullscreen()) {
                showTopSnack(liveStreamingFactory.getPlayerView().getRootView(), actionId, message);
            } else {
                showTopSnack(getView().getRootView(), actionId, message);
            }
        } else {
            showTopSnack(getView().getRootView(), actionId, message);
        }
    }

    private void doDeleteVideoShared() {
        // A video without an id sends no delete request.
        if (modelVideo.getVideoUUID() != null)
            viewModel.doDeleteVideo(modelVideo.getVideoUUID());
    }

    private void deleteLocalVideo(String videoPath, Long recordID) throws ExecutionException, InterruptedException {
        // The repository is scoped to the current user's UUID. findUI may throw the declared
        // execution and interrupt exceptions, which the caller catches.
        VideoUploadDBRepository videoUploadDBRepository = new VideoUploadDBRepository(getContext(), getUserPref().getUserUUID());
        RecordInfo recordInfo = videoUploadDBRepository.findUI(recordID);

        // With no record for the id, nothing is deleted.
        if (recordInfo == null)
            return;

        String metaDataPath = recordInfo.getMetadataPath();
        String thumbnailPath = recordInfo.getThumbnailPath();
        // A record that is still uploading is left in place, database row and files alike.
        if (recordInfo.isUploading())
            return;

        // The database row is removed first, and then the video, thumbnail and metadata files,
        // each only if it exists.
        videoUploadDBRepository.delete(recordID);

        File file = new File(videoPath);
        if (file.exists()) {
            file.delete();
        }

        file = new File(thumbnailPath);
        if (file.exists()) {
            file.delete();
        }

        // The dialog closes only when the metadata file existed. When it is missing, the other
        // deletions still happen but the sheet stays open.
        file = new File(metaDataPath);
        if (file.exists()) {
            file.delete();

            if (callback != null)
                callback.onCloseDialog();
        }
    }

    private ExoLiveStreamingFactory.InnerCallback innerCallback() {
        return new ExoLiveStreamingFactory.InnerCallback() {
            @Override
            public void play(String url) {
                // When the player asks to play, playback is re-initialized through playVideo,
                // which recomputes the live flag.
                playVideo();
            }

            @Override
            public void onVideoControllerOptionClick(int itemId, PlayerView view) {
                // Controller option clicks are forwarded only if controllerListener is set.
                if (controllerListener != null)
                    controllerListener.onVideoControllerOptionClick(itemId, view);
            }

            @Override
            public void onShowLiveStreamFullScreenClick(int itemId) {
                // The fullscreen request opens LiveViewingActivity with this video's URL, id,
                // owner details, follow state and orientation.
                moveToLiveStreamActivity(modelVideo.getVideoFileS3PresignedURL(), modelVideo.getVideoUUID(), modelVideo.getUserName(), modelVideo.getProfileImageUrl(), modelVideo.getUserUUID(), modelVideo.isFollow(), modelVideo.getCameraOrientation());
            }

            @Override
            public void onScrollToPosition(int playPosition) {

            }
        };
    }

    private void doReportVideo(String videoUUID, String videoShareUUID) {
        viewModel.doReportVideo(videoUUID, videoShareUUID);
    }

    private void doStopShareVideo(String videoShareUUID, String videoUUID) {
        // A null share id, for a video that is not shared, sends no request.
        if (videoShareUUID != null)
            viewModel.doDeleteShare(videoShareUUID, videoUUID);
    }


    @Override
    public PAGES getPageName() {
        return null;
    }

    private RecyclerView.OnScrollListener mListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            int visibleItems, totalItemCount, pastVisibleItems;
            // The grid and linear branches both measure the attached child count, the total item
            // count and the first fully visible position.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = GridLayoutManager.class.cast(recyclerView.getLayoutManager());
                visibleItems = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisibleItems = layoutManager.findFirstCompletelyVisibleItemPosition();
            } else {
                LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                visibleItems = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisibleItems = layoutManager.findFirstCompletelyVisibleItemPosition();

                // When no row is fully visible (-1) or the first fully visible row is 0, the first
                // partly visible row is used instead. For example, a row taller than the screen
                // gives -1, and the partly visible position replaces it.
                if (pastVisibleItems <= 0) pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                Log.d("LoadMore", "pastVisibleItems = " + pastVisibleItems);
            }

            int item = pastVisibleItems + visibleItems;
            Log.e("LoadMore", "totalItemCount = " + totalItemCount + " Item: " + item);

            // Load the next page once the first fully visible position plus the number of attached
            // children reaches the item count. For example, with position 15, 5 children and 20
            // items, 15 + 5 = 20 ≥ 20, so a request is sent. It is not sent while a page is
            // already in flight. It always needs the bouncing box, whose bounds are sent, and
            // either the adapter to be set or circular order to be active.
            if ((item >= totalItemCount) && !viewModel.isPagingInProgress && bouncingBox != null && (sheetVideoAdapter != null || viewModel.isCircularOrderActivate)) {
                // The spinner shows until getListVideos emits, which hides it again.
                progressLoading(true);
                // The offset is the adapter's current item count and the page size is 20. The map
                // bounds, zoom, geohash, modes, share types and tag filters come from the bouncing
                // box, and the group ids come from the marker.
                viewModel.doListVideos(bouncingBox.getBottomLat(),
                        bouncingBox.getTopLat(),
                        bouncingBox.getLeftLong(),
                        bouncingBox.getRightLong(),
                        sheetVideoAdapter.getItemCount(),
                        20,
                        bouncingBox.getZoomLevel(),
                        bouncingBox.getGeoHash(), bouncingBox.getModes(), bouncingBox.getShareTypes(),
                        markerTag.getGroupUuids(),
                        bouncingBox.getTagFilters());
            }
        }
    };

    private void progressLoading(boolean isLoading) {
        // Only the list path binds progressBar, so this is called only from list mode.
        Log.e(getTAG(), "synchronized updateLoading = " + isLoading);
        if (isLoading)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    private BottomSheetVideoAdapter.OnFeaturesClickListener videoCallback() {
        return new BottomSheetVideoAdapter.OnFeaturesClickListener() {
            @Override
            public void onCommentClick(int position, String videoUUID, boolean autoOpenKeyboard) {

                CommentVideoDialog.OnCommentDialogDismissListener listener = new CommentVideoDialog.OnCommentDialogDismissListener() {
                    @Override
                    public void onCommentDialogShowing(CommentVideoDialog commentVideoDialog) {
                        sheetVideoAdapter.pausePlayer();
                    }

                    @Override
                    public void onDismiss(int sizeComment) {
                        sheetVideoAdapter.updateCommentSize(position, sizeComment);
                    }
                };

                showDialogComment(videoUUID, listener, autoOpenKeyboard);
            }

            @Override
            public void onLocationClick(VideoModel video) {
                // The same guards as the single view apply: the marker must allow navigation and
                // the row must have a location.
                if (!markerTag.getNavigableFromLocation()) return;
                if (video.getLocation() == null || video.getLocation().isEmpty()) return;

                getHostAct(activity -> {
                    pauseVideo();
                    ExtensionsKt.loadFragment(
                            activity,
                            VideoMapDetailFragment.newInstance(video),
                            R.id.main_container,
                            true,
                            VideoMapDetailFragment.getTAG()
                    );

                    callback.onLocationDetailOpenned();
                });
            }

            @Override
            public void onLikeClick(int position, String videoUUID, String videoShareUUID, boolean isLike) {
                // Logged-out users go to login. Otherwise the row position travels with the
                // request so getLikeListVideoAction can update the right row.
                if (getCubiApp().getSharedPreference().getJwtToken().isEmpty()) {
                    getCubiApp().showLoginActivity(5, videoUUID, false);
                } else {
                    viewModel.doLikeVideoAction(videoUUID, videoShareUUID, position, isLike);
                }
            }

            @Override
            public void onUserFollowerToggleClick(int position, String videoUUID, String userFollowUUID, boolean isFollow) {
                // Same login gate as likes. The position lets the view model report which row's
                // follow changed.
                if (getCubiApp().getSharedPreference().getJwtToken().isEmpty()) {
                    getCubiApp().showLoginActivity(5, videoUUID, false);
                } else {
                    viewModel.doFollow(position, videoUUID, userFollowUUID, isFollow);
                }
            }

            @Override
            public void onVideoOptionsClick(int adapterPosition, String itemId, String userUUID, String videoUUID, String videoUUIDShare, ShareType itemDataType, String videoUrl, PlayerView playerView) {
                // Self-shared rows offer both delete and stop-share. All other share types offer
                // only stop-share.
                lastPlayerView = playerView;
                STOP_SHARE_MODE stopShareMode = STOP_SHARE_MODE.ONLY_STOP_SHARE;
                if (itemDataType == ShareType.SELF) {
                    stopShareMode = STOP_SHARE_MODE.SHOW_DELETE_AND_STOP_SHARE_BOTH;
                }
                showVideoSheetOptions(adapterPosition, itemId, userUUID, videoUUID, itemDataType, true, stopShareMode, id -> {
                    switch (id) {
                        case R.id.video_option_copy:
                            // Copies the row's own URL, and anchors the confirmation to that row's
                            // player view.
                            if (FuncUtils.setClipboard(getContext(), videoUrl))
                                showTopSnackMessage(playerView, R.id.video_option_copy, getResources().getString(R.string.copy_link_successfully));
                            break;
                        case R.id.video_option_delete:
                            // Deleting from the list removes the remote video by id, and the
                            // delete observer then drops the row.
                            viewModel.doDeleteVideo(videoUUID);
                            break;
                        case R.id.video_option_report:
                            viewModel.doReportVideo(videoUUID, videoUUIDShare);
                            break;
                        case R.id.video_option_delete_share:
                            doStopShareVideo(videoUUIDShare, videoUUID);
                            break;
                    }
                });
            }

            @Override
            public void onLiveStreamFullScreenClick(int position, String videoUrl, String videoUUID, String userName, String imgUrl, String userUUID, Boolean isFollow, GetListClosedEventResponse.CameraOrientation cameraOrientation) {
                // Fullscreen live viewing opens with the row's own data instead of modelVideo's.
                moveToLiveStreamActivity(videoUrl, videoUUID, userName, imgUrl, userUUID, isFollow, cameraOrientation);
            }

            @Override
            public void onFirstItemAttached() {
                // A one-shot layout listener measures the first row once it is laid out and passes
                // its height to the activity as the half-expanded sheet height. It removes itself
                // after the first layout, so the measurement runs once.
                rvVideos.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (rvVideos != null && rvVideos.getChildCount() > 0) {
                            View child = rvVideos.getChildAt(0);
                            int listHeight = child.getHeight();

                            // config list height
                            getCubiAct().setListHalfExpand(listHeight);
                        }

                        rvVideos.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }

            @Override
            public void userClick() {
                // Tapping a user in a row asks the host to close the sheet, if a callback is set.
                if (callback != null)
                    callback.onCloseDialog();
            }

            @Override
            public void onAttach() {
            }

            @Override
            public void fetchNextData(int lastFetchedItemId, int pageSize) {
            }
        };
    }

    private void showTopSnackMessage(PlayerView playerView, int actionId, String message) {
        // The message is anchored to the row's player view when there is one. Otherwise the base
        // class's default anchor is used.
        if (playerView != null) {
            showTopSnack(playerView.getRootView(), actionId, message);
        } else
            showTopSnack(actionId, message);
    }

    private void updateCommentsCount(int size) {
        // A zero or negative count hides the label but still writes the number. Later code parses
        // the label text, so 0 is stored as "0" while invisible.
        if (size > 0) {
            tvNumComments.setText(String.valueOf(size));
            tvNumComments.setVisibility(View.VISIBLE);
        } else {
            tvNumComments.setVisibility(View.INVISIBLE);
            tvNumComments.setText(String.valueOf(size));
        }
    }

    private void updateLikesCount(long size) {
        // Same rule as comments: the number is written even when hidden, for example 0 stays in
        // the text as "0".
        if (size > 0) {
            tvNumLikes.setVisibility(View.VISIBLE);
            tvNumLikes.setText(String.valueOf(size));
        } else {
            tvNumLikes.setVisibility(View.INVISIBLE);
            tvNumLikes.setText(String.valueOf(size));
        }
    }

    private void moveToLiveStreamActivity(String videoUrl, String videoUUID, String userName, String imgUrl, String userUUID, Boolean isFollow, GetListClosedEventResponse.CameraOrientation cameraOrientation) {
        // The extras carry the stream URL, ids, owner name, avatar, follow state and camera
        // orientation for LiveViewingActivity.
        Intent liveViewingIntent = new Intent(getContext(), LiveViewingActivity.class);
        liveViewingIntent.putExtra("link", videoUrl);
        liveViewingIntent.putExtra("videoShareUUID", videoUUID);
        liveViewingIntent.putExtra("username", userName);
        liveViewingIntent.putExtra("profileImageUrl", imgUrl);
        liveViewingIntent.putExtra("userUUID", userUUID);
        liveViewingIntent.putExtra("isFollowing", isFollow);
        liveViewingIntent.putExtra("CAMERA_ORIENTATION", cameraOrientation);

        getActivity().startActivity(liveViewingIntent);
    }

    /**
     * Set by the host through setCallback. Most uses check it for null, but the like and
     * comment-dismiss paths and the location click call it directly.
     */
    private Callback callback;

    /**
     * Lets the host close the sheet, react to the location detail opening, and mirror like and
     * comment changes from the single view.
     */
    public interface Callback {
        void onCloseDialog();

        void onLocationDetailOpenned();

        void onLikeAndCommentSizeChange(boolean isLike, int numOfComments);
    }

    /**
     * Should be set before the view is set up, because some handlers call the callback without
     * checking it.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Supplies the map bounds used by the scroll listener. Until it is called, scrolling never
     * loads more pages.
     */
    public void setData(BouncingBox bouncingBox) {
        this.bouncingBox = bouncingBox;
    }
}
