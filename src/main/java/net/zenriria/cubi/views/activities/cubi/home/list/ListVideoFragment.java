/*
 * Shows a vertically scrolling feed of videos for a map region and filter set passed in the
 * fragment arguments, and lets the user comment on, like, follow, report, delete, stop sharing or
 * open each video in live view. The feed rows auto-play, and the first row starts once the first
 * page arrives. setupView reads the arguments, builds the adapter and wires its callbacks,
 * registers LiveData observers on ListVideoViewModel, then starts the first fetch when at least
 * one mode is set. Every fetch goes through getVideos, which sends the stored bounds and filters
 * to the view model, and results come back through the observers rather than return values.
 * Paging, pull-to-refresh and callSearchListVideo all reset or extend the same adapter, and
 * view-count events from EventBus are received only while the fragment is started.
 */
package net.zenriria.cubi.views.activities.cubi.home.list;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import io.n3n.cubicam.R;

import java.util.ArrayList;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.aws.PAGES;
import net.zenriria.cubi.base.BaseFragment;
import net.zenriria.cubi.clean.core.util.ExtensionsKt;
import net.zenriria.cubi.clean.features.videomap.fragment.VideoMapDetailFragment;
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse;
import net.zenriria.cubi.pojo.VideoModel;
import net.zenriria.cubi.ui.CubiFollowTextView;
import net.zenriria.cubi.ui.utils.DividerItemDecoration;
import net.zenriria.cubi.utils.common.FuncUtils;
import net.zenriria.cubi.utils.common.Globals;
import net.zenriria.cubi.utils.common.JsonUntils;
import net.zenriria.cubi.utils.enums.STOP_SHARE_MODE;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.home.comment.CommentVideoDialog;
import net.zenriria.cubi.views.activities.cubi.home.list.adapter.ListVideoAdapter;
import net.zenriria.cubi.views.activities.cubi.home.list.ui.ExoPlayerRecyclerView;
import net.zenriria.cubi.views.activities.cubi.home.list.ui.IPostComment;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType;
import net.zenriria.cubi.views.activities.liveviewing.LiveViewingActivity;
import net.zenriria.cubi.views.activities.videorecording.pojo.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ListVideoFragment extends BaseFragment {

    private static final String TAG = ListVideoFragment.class.getSimpleName();
    /**
     * Map bounds, zoom, geohash and filters read by getDataFromBundle and sent unchanged on every
     * getVideos call; callSearchListVideo replaces modes, shareTypes and tagFilters, but the
     * bounds stay fixed for the life of the fragment.
     */
    private double topLat;
    private double rightLong;
    private double bottomLat;
    private double leftLong;
    private String geoHash;
    private int zoomLevel;
    private String[] modes;
    private String[] shareTypes;
    private ArrayList<String> tagFilters;
    private View emptyView;
    private ProgressBar progressBar;
    private PullRefreshLayout refreshLayout;
    private ListVideoAdapter mAdapter;
    /**
     * Player view of the row whose options sheet was opened last, so the later delete, report and
     * stop-share results can show their snack message over that row's root view.
     */
    private PlayerView lastPlayerViiew;
    private ListVideoViewModel viewModel;
    /**
     * True until the first list emission has started playback of row 0; callSearchListVideo sets
     * it back so a new search also auto-plays its first row.
     */
    private boolean firstTime = true;

    /**
     * Set to null by clearData after the player is released, which is why every later use checks
     * it for null first.
     */
    ExoPlayerRecyclerView recyclerViewFeed;

    private CubiActivity cubiActivity;

    @Override
    protected int containerIdRes() {
        return R.id.frame_home;
    }

    /**
     * The arguments must be read before the first fetch at the end of this method, because
     * getVideos sends those fields to the view model as they stand.
     */
    @Override
    protected void setupView(View view) {
        cubiActivity = (CubiActivity) getActivity();
        getDataFromBundle();
        cubiActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        viewModel = ViewModelProviders.of(this,
                new ListVideoViewModel.Factory(cubiActivity.getCubiApplication())).get(ListVideoViewModel.class);
        emptyView = bind(R.id.layoutEmpty);
        progressBar = (ProgressBar) bind(R.id.pb_listview);
        progressBar.bringToFront();

        refreshLayout = (PullRefreshLayout) bind(R.id.refreshLayout);
        // A pull resets the view model's paging and empties the adapter before fetching, so the
        // refreshed list starts again from the first page instead of being added to the old rows.
        refreshLayout.setOnRefreshListener(() -> {
            viewModel.resetModel();
            if (mAdapter != null) mAdapter.clearData();
            getVideos();
        });

        recyclerViewFeed = (ExoPlayerRecyclerView) bind(R.id.recyclerViewFeed);
        mAdapter = new ListVideoAdapter(getActivity(), getGlide(), new ListVideoAdapter.OnFeaturesClickListener() {
            @Override
            public void onCommentClick(int position, String videoShareUUID, boolean fromPlayer) {
                // The dismiss callback writes the dialog's final comment count back to the row at
                // the same adapter position, and the player is paused while the dialog is showing.
                CommentVideoDialog.OnCommentDialogDismissListener o = new CommentVideoDialog.OnCommentDialogDismissListener () {
                    @Override
                    public void onDismiss(int commentCount) {
                        mAdapter.updateSizeComment(position, commentCount);
                    }

                    @Override
                    public void onCommentDialogShowing(CommentVideoDialog dialog) {
                        if (recyclerViewFeed != null) recyclerViewFeed.onPausePlayer();
                    }
                };
                showDialogComment(videoShareUUID, o, fromPlayer);
            }

            @Override
            public void onLocationClick(VideoModel model) {
                // A null or empty location does nothing, so no map detail screen opens for videos
                // without a location.
                if (model.getLocation() != null && !model.getLocation().isEmpty()) {
                    getHostAct(activity -> {
                        if (recyclerViewFeed != null) recyclerViewFeed.onPausePlayer();
                        ExtensionsKt.loadFragment(activity, VideoMapDetailFragment.newInstance(model), R.id.main_container, true, VideoMapDetailFragment.getTAG());
                    });
                }
            }

            @Override
            public void onShowDialogFriendProfile() {
                if (recyclerViewFeed != null) recyclerViewFeed.onPausePlayer();
            }

            @Override
            public void onLikeClick(int position, String videoShareUUID, String userUUID, boolean isLiked) {
                Log.e(TAG, "videoShareUUID = ".concat(videoShareUUID));
                // An empty JWT token is treated as logged out: the login screen opens with the
                // share UUID, and no like request is sent.
                if (cubiActivity.getCubiApplication().getSharedPreference().getJwtToken().isEmpty()) {
                    cubiActivity.getCubiApplication().showLoginActivity(5, videoShareUUID, false);
                } else {
                    viewModel.doLikeVideoAction(videoShareUUID, position, userUUID, isLiked);
                }
            }

            @Override
            public void onUserFollowerToggleClick(int position, String videoShareUUID, String userUUID, boolean isFollowing) {
                if (cubiActivity.getCubiApplication().getSharedPreference().getJwtToken().isEmpty()) {
                    cubiActivity.getCubiApplication().showLoginActivity(5, videoShareUUID, false);
                } else {
                    viewModel.doFollow(position, videoShareUUID, userUUID, isFollowing);
                }
            }

            @Override
            public void onVideoOptionsClick(int position, String videoShareUUID, String userUUID, String videoUUID, ShareType shareType, String shareUUID, String shareLink, PlayerView playerView) {
                lastPlayerViiew = playerView;
                showVideoSheetOptions(position, videoShareUUID, userUUID, videoUUID, shareType, true, STOP_SHARE_MODE.ONLY_STOP_SHARE,
                        resId -> {
                            switch (resId) {
                                case R.id.video_option_delete_share:
                                    // Delete-share, report and delete each require a non-empty JWT
                                    // token and open login otherwise; copy needs no login and
                                    // shows its message only when setClipboard returns true.
                                    if (CubiApplication.get(getContext()).getSharedPreference().getJwtToken().isEmpty()) {
                                        CubiApplication.get(getContext()).showLoginActivity(10, "", false);
                                    } else {
                                        doStopShareVideo(shareUUID, videoUUID);
                                    }
                                    break;
                                case R.id.video_option_report:
                                    if (CubiApplication.get(getContext()).getSharedPreference().getJwtToken().isEmpty()) {
                                        CubiApplication.get(getContext()).showLoginActivity(10, "", false);
                                    } else {
                                        viewModel.doReportVideo(videoUUID, shareUUID);
                                    }

                                    break;
                                case R.id.video_option_copy:
                                    if (FuncUtils.setClipboard(getContext(), shareLink)) {
                                        showTopSnackMessage(playerView, R.id.video_option_copy, getResources().getString(R.string.copy_link_successfully));
                                    }
                                    break;
                                case R.id.video_option_delete:
                                    if (CubiApplication.get(getContext()).getSharedPreference().getJwtToken().isEmpty()) {
                                        CubiApplication.get(getContext()).showLoginActivity(10, "", false);
                                    } else {
                                        viewModel.doDeleteVideo(videoUUID);
                                    }
                                    break;
                            }
                        });
            }

            @Override
            public void onLiveStreamFullScreenClick(int position, String link, String videoShareUUID, String username, String profileImageUrl, String userUUID, Boolean isFollowing, GetListClosedEventResponse.CameraOrientation cameraOrientation) {
                moveToLiveStreamActivity(link, videoShareUUID, username, profileImageUrl, userUUID, isFollowing, cameraOrientation);
            }
        });
        // Vertical, non-reversed layout; the scroll listener below casts the layout manager to
        // LinearLayoutManager, so this type must stay.
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewFeed.setLayoutManager(linearLayout);
        Drawable divider = ContextCompat.getDrawable(getActivity(),
                R.drawable.divider_list_drawable);
        recyclerViewFeed.addItemDecoration(new DividerItemDecoration(divider));
        recyclerViewFeed.setAdapter(mAdapter);
        recyclerViewFeed.addOnScrollListener(mListener);

        // Posting shows the loading bar; the postVideoCommentStatus observer hides it again on
        // both success and failure.
        mAdapter.setCbPostComment(new IPostComment() {
            @Override
            public void onPostComment(int position, String videoUUID, String comment, String replyUUID) {
                FuncUtils.hideKeyboard(getActivity());
                updateLoading(true);
                viewModel.doPostComment(videoUUID, comment, replyUUID);
            }
        });

        //Observers
        viewModel.globalError().observe(this, response -> {
            if (response != null && isTabVisible()) {
                toast(response.getMessage(),true);
            }
        });
        // Each emission is appended, not swapped in, which is why refresh and new searches clear
        // the adapter first. Loading, the refresh spinner and the empty view are all settled here
        // from the new adapter count.
        viewModel.getListVideoData().observe(this, list -> {
            mAdapter.addData(list);
            updateLoading(false);
            setRefreshDone();
            checkEmptyState();
            if(firstTime) {
                firstTime=false;
                // Posted to the main looper instead of called directly, so playVideo(0,0) runs
                // after this callback returns and after addData has handed the new rows to the
                // adapter.
                new Handler(Looper.getMainLooper()).post(()->{
                    if(recyclerViewFeed!=null) recyclerViewFeed.playVideo(0,0);
                });
            }
        });
        viewModel.postVideoCommentStatus().observe(this, response -> {
            updateLoading(false);
            // A null response is the failure signal here and leaves the adapter untouched.
            if (response == null) {
                Toast.makeText(getActivity(), "Post comment error, please try again!", Toast.LENGTH_LONG).show();
            } else {
                mAdapter.postCommentSuccess();
            }
        });
        viewModel.getLikeVideoAction().observe(this, integer -> {
            mAdapter.updateLikeAt(integer);
        });
        viewModel.followerUserData().observe(this, response -> {
            if (response != null) {
                mAdapter.updateFollowing(response.getFollowUserUUID(), response.getFollow());
                CubiFollowTextView.notifyChanged(response.getFollow(), response.getFollowUserUUID());
            }
        });
        // Any non-null result counts as success; removeItemAt takes no position, so the adapter
        // decides which row goes.
        viewModel.getDeleteVideo().observe(this, deleteResult -> {
            if (deleteResult != null) {
                showTopSnackMessage(lastPlayerViiew, R.id.video_option_delete, getResources().getString(R.string.delete_successfully_message));
                mAdapter.removeItemAt();
            }
        });
        viewModel.postReportVideo().observe(this, reportResult -> {
            if(reportResult!=null) {
                // Both true and false show a message: true confirms the report, false uses the
                // text for a report that already exists.
                if(reportResult) {
                    showTopSnackMessage(lastPlayerViiew, R.id.video_option_report, getResources().getString(R.string.live_viewing_reported));
                } else {
                    showTopSnackMessage(lastPlayerViiew, R.id.video_option_report, getResources().getString(R.string.msg_report_video_exist));
                }

            }
        });
        viewModel.getDeleteShareVideo().observe(this, deleteResult -> {
            // Unlike delete, stop-share needs an explicit true; false or null leave the row in
            // place.
            if(deleteResult!=null && deleteResult) {
                showTopSnackMessage(lastPlayerViiew, R.id.video_option_delete, getResources().getString(R.string.it_is_successfully_stopped_sharing));

                mAdapter.removeItemAt();

            }
        });

        // With no modes selected nothing is fetched and the empty view shows at once.
        if (modes == null || modes.length == 0) {
            updateLoading(false);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            updateLoading(true);
            getVideos();
        }
    }

    @Override
    public void onStart() {
        Log.d(getTAG(), "onStart");
        super.onStart();
        // Registration here and removal in onStop keep the subscription bound to the started
        // state, so view-count events reach this fragment only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        Log.d(getTAG(), "onStop");
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        // Only the view-increase message is handled; its data is turned into a string and passed
        // to the adapter to raise that video's view count.
        if(event!= null && event.getMessage().equals("video.view.increased")) {
            if(mAdapter!=null) mAdapter.increaseCountView(event.getData().toString());
        }
    }

    /**
     * Argument keys used by getDataFromBundle; as instance fields they are set during
     * construction, before setupView runs.
     */
    public String bottomLatKey = "bottomLatKey";
    public String topLatKey = "topLatKey";
    public String leftLongKey = "leftLongKey";
    public String rightLongKey = "rightLongKey";
    public String zoomLevelKey = "zoomLevelKey";
    public String geoHashKey = "geoHashKey";
    public String modesKey = "modesKey";
    public String tagFiltersKey = "tagFiltersKey";
    public String shareTypesKey = "shareTypesKey";

    /**
     * Missing keys fall back to Bundle defaults: 0.0 for the coordinates, 0 for zoom and null for
     * the geohash, modes, tag filters and share types.
     */
    private void getDataFromBundle() {
        final Bundle extra = getArguments();
        topLat = extra.getDouble(topLatKey);
        rightLong = extra.getDouble(rightLongKey);
        bottomLat = extra.getDouble(bottomLatKey);
        leftLong = extra.getDouble(leftLongKey);
        zoomLevel = extra.getInt(zoomLevelKey);
        geoHash = extra.getString(geoHashKey);
        modes = extra.getStringArray(modesKey);
        tagFilters = extra.getStringArrayList(tagFiltersKey);
        shareTypes = extra.getStringArray(shareTypesKey);
    }

    @Override
    public String getTAG(){
        return ListVideoFragment.class.getSimpleName();
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_listview_video;
    }

    @Override
    public PAGES getPageName() {
        return PAGES.MAPVIEW_FROM_15Z;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
        if (recyclerViewFeed != null) recyclerViewFeed.onPausePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearData();
        Log.e(TAG, "onDestroy");
    }

    /**
     * Pausing before release stops playback first; nulling the field makes later lifecycle calls
     * and callbacks skip the player.
     */
    public void clearData(){
        if(recyclerViewFeed!=null) {
            recyclerViewFeed.onPausePlayer();
            recyclerViewFeed.onRelease();
            recyclerViewFeed=null;
        }
    }

    /**
     * Returns 0 when the adapter has not been created, so checkEmptyState then shows the empty
     * view.
     */
    private int getListCount() {
        return mAdapter != null ? mAdapter.getItemCount() : 0;
    }

    /**
     * An empty or null modes array cancels the list subscription and empties the feed, and the new
     * filters are not stored. Otherwise the filters are stored, playback is paused, paging is
     * reset and the adapter cleared before the new fetch, so no rows from the previous search
     * remain.
     */
    public void callSearchListVideo(String[] shareTypes, String[] modes, ArrayList<String> tagFilters) {
        if (modes == null || modes.length == 0) {
            updateLoading(false);
            viewModel.unsubcribeListVideo();
            if (mAdapter != null) mAdapter.clearData();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            updateLoading(true);
            this.shareTypes = shareTypes;
            this.modes = modes;
            this.tagFilters = tagFilters;
            Log.e(TAG, "callSearchListVideo: " + JsonUntils.getJsonFromObject(Globals.mapVideoFilter) + " --- " + JsonUntils.getJsonFromObject(modes));
            if (recyclerViewFeed != null) recyclerViewFeed.onPausePlayer();
            firstTime = true;
            viewModel.resetModel();
            if (mAdapter != null) mAdapter.clearData();
            getVideos();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes playback through the player's no-argument call after onPause paused it; skipped
        // once clearData has released the player.
        if (recyclerViewFeed != null) recyclerViewFeed.playVideo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("ListVideoFragment", "----On Detach----");
    }

    /**
     * Showing the loading bar also hides the empty view, but hiding the bar leaves the empty view
     * alone; checkEmptyState decides it after data arrives.
     */
    private void updateLoading(boolean status) {
        if (status) {
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.bringToFront();
        } else progressBar.setVisibility(View.GONE);
    }

    private RecyclerView.OnScrollListener mListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
            // childCount plus the first visible position gives the position just past the last
            // visible row. For example, with 20 rows, row 17 first visible and 3 rows on screen,
            // this is 20, which reaches totalCount.
            int lastItemPosition = layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition();

            int totalCount = layoutManager.getItemCount();

            // load the next page once the end of a full page is reached
            if (lastItemPosition >= totalCount && totalCount > 19) {
                updateLoading(true);
                getVideos();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager linearLayout = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Pull-to-refresh is enabled only when row 0 is fully visible;
            // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible,
            // which disables it.
            int pos = linearLayout != null ? linearLayout.findFirstCompletelyVisibleItemPosition() : 0;
            refreshLayout.setEnabled(pos == 0);
        }
    };

    /**
     * Uses the adapter's count, so it shows the empty view whenever the feed holds no rows,
     * including after an empty first page.
     */
    private void checkEmptyState() {
        boolean emptyState = getListCount() <= 0;
        emptyView.setVisibility(emptyState ? View.VISIBLE : View.GONE);
    }

    private void setRefreshDone() {
        refreshLayout.setRefreshing(false);
    }

    private void getVideos() {
        Log.e(TAG, "shareTypes: " + shareTypes + " --- modes = " + modes);
        // The global group filter is turned into a String array, or passed as null when it has no
        // group list; the other values come from the fields set by the arguments or
        // callSearchListVideo.
        viewModel.doListVideos(bottomLat, topLat, leftLong, rightLong, zoomLevel, geoHash, modes, shareTypes, Globals.mapVideoFilter.getGroupUUID() != null ? Globals.mapVideoFilter.getGroupUUID().toArray(new String[Globals.mapVideoFilter.getGroupUUID().size()]) : null, tagFilters);
    }

    private void showDialogComment(String videoShareUUID, CommentVideoDialog.OnCommentDialogDismissListener listener, boolean fromPlayer) {
        Log.e(TAG, "videoShareUUID = ".concat(videoShareUUID));
        // Opening the comment dialog needs a non-empty JWT token; otherwise the login screen gets
        // the share UUID and the fromPlayer flag, and the player keeps its state.
        if (cubiActivity.getCubiApplication().getSharedPreference().getJwtToken().isEmpty()) {
            cubiActivity.getCubiApplication().showLoginActivity(5, videoShareUUID, fromPlayer);
        } else {
            // The player is paused before the dialog opens, and the dialog's showing callback
            // pauses it again.
            if (recyclerViewFeed != null) recyclerViewFeed.onPausePlayer();
            cubiActivity.showDialogComment(getChildFragmentManager(), videoShareUUID, listener, fromPlayer);
        }
    }

    private void showTopSnackMessage(PlayerView playerView, int resId, String msg) {
        // With a known player view the snack attaches to that view's root view; otherwise the base
        // class places it by itself.
        if (playerView != null) {
            showTopSnack(playerView.getRootView(), resId, msg);
        } else {
            showTopSnack(resId, msg);
        }
    }

    private void doStopShareVideo(String shareUUID, String videoUUID) {
        // A null share UUID sends no request, so the row stays and no message appears.
        if(shareUUID!=null) {
            viewModel.doDeleteShare(shareUUID, videoUUID);
        }
    }

    private void moveToLiveStreamActivity(String link, String videoShareUUID, String username, String profileImageUrl, String userUUID, Boolean isFollowing, GetListClosedEventResponse.CameraOrientation cameraOrientation) {
        // The live viewing screen reads these extras by the same keys; isFollowing is a boxed
        // Boolean and is put as a Serializable extra, like the camera orientation.
        Intent intent = new Intent(getContext(), LiveViewingActivity.class);
        intent.putExtra("link", link);
        intent.putExtra("videoShareUUID", videoShareUUID);
        intent.putExtra("username", username);
        intent.putExtra("profileImageUrl", profileImageUrl);
        intent.putExtra("userUUID", userUUID);
        intent.putExtra("isFollowing", isFollowing);
        intent.putExtra("CAMERA_ORIENTATION", cameraOrientation);
        // Starting the activity is skipped when the fragment is no longer attached to an activity.
        if(getActivity()!=null) getActivity().startActivity(intent);
    }

}
