/*
 * Shows a marker's videos as a three-column thumbnail grid inside the home bottom sheet, and loads
 * more from GridImageViewModel as the user scrolls to the end. setData loads the marker's first
 * page and its next-page link, and it can run before or after setupView builds the view, so both
 * paths push nextPage into the view model and attach the scroll listener. The listener asks the
 * view model for the next page, and the list LiveData observer hides the progress bar and hands
 * the result to the grid adapter. Tapping a thumbnail reopens the bottom sheet as a list starting
 * from that video. Between onStart and onStop, EventBus events drop or refresh items depending on
 * the marker's shared types.
 */
package net.zenriria.cubi.views.activities.cubi.home.bottomsheet.grid;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.zenriria.cubi.R;
import net.zenriria.cubi.aws.PAGES;
import net.zenriria.cubi.base.BaseFragment;
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse;
import net.zenriria.cubi.pojo.VideoModel;
import net.zenriria.cubi.ui.ExoBottomSheetPlayerRecyclerView;
import net.zenriria.cubi.ui.utils.GridSpacingDecoration;
import net.zenriria.cubi.utils.common.FuncUtils;
import net.zenriria.cubi.utils.rxbus.RxEvent;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.adapter.BottomSheetVideoAdapter;
import net.zenriria.cubi.views.activities.cubi.home.comment.CommentVideoDialog;
import net.zenriria.cubi.views.activities.cubi.home.map.adapter.BSGridImageAdapter;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.BouncingBox;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.MarkerTag;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShowItemType;
import net.zenriria.cubi.views.activities.liveviewing.LiveViewingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GridImageFragment extends BaseFragment {

    private final String TAG = getTAG();
    private ExoBottomSheetPlayerRecyclerView rvVideos;
    private BottomSheetVideoAdapter sheetVideoAdapter;
    /**
     * Used as the anchor for snack messages; when it is null the messages fall back to the
     * fragment's default target.
     */
    private PlayerView lastPlayerView;
    private BouncingBox bouncingBox;
    /**
     * setData refills this same list object in place, and the grid adapter is built from it;
     * reorderList and setTheSelectedPositionToFirst read and reorder it by position.
     */
    private List<VideoModel> videoInfoList = new ArrayList<>();
    private CubiActivity cubiActivity;
    private GridImageViewModel viewModel;
    /**
     * Marker whose videos are shown; its shared types decide which EventBus events affect the
     * grid, and its sorting, share, group and coordinator data are copied when a thumbnail is
     * tapped.
     */
    private MarkerTag markerTag;
    /**
     * Next-page link taken from the marker; null means there are no further pages, and then
     * setupRecyclerView attaches no scroll listener.
     */
    private String nextPage = null;
    private BSGridImageAdapter mAdapter;
    private ProgressBar progressBar;

    @Override
    protected int setLayout() {
        return R.layout.layout_bs_grid_image;
    }

    @Override
    protected void setupView(View mainView) {
        cubiActivity = (CubiActivity) getActivity();
        // The factory builds the view model from the application's repositories, and the model is
        // scoped to this fragment.
        viewModel = ViewModelProviders.of(this, new GridImageViewModel.Factory(cubiActivity.getCubiApplication())).get(GridImageViewModel.class);
        // setData may have run before the view existed, so the stored link is pushed into the view
        // model here.
        viewModel.setNextPage(nextPage);
        progressBar = (ProgressBar) bind(R.id.progressBS);
        // Brought to the front so it draws above the grid; it starts hidden, and its visibility
        // later serves as the in-flight flag for grid paging.
        progressBar.bringToFront();
        progressBar.setVisibility(View.GONE);

        setupRecyclerView();

        // Observers for this owner are removed first, so running setupView again does not register
        // a second callback and show each result twice.
        viewModel.globalError().removeObservers(this);
        viewModel.globalError().observe(this, error -> {
            if (error != null && isViewVisible()) {
                toast(error.getMessage(), true);
            }
        });

        if (viewModel.getListVideos().hasObservers()) {
            viewModel.getListVideos().removeObservers(this);
        }
        // Every result hides the progress bar, including the null posted when there is no next
        // link or the request fails; only a non-null list reaches the adapter.
        viewModel.getListVideos().observe(this, result -> {
            progressLoading(false);
            if (mAdapter != null && result != null) {
                mAdapter.updateData(result);
            }
        });

        viewModel.getDeleteVideo().removeObservers(this);
        // A non-null value is the deleted video's UUID; the view model posts null for any response
        // without one.
        viewModel.getDeleteVideo().observe(this, result -> {
            if (result != null) {
                showTopSnackMessage(lastPlayerView, R.id.video_option_delete,
                        getResources().getString(R.string.delete_successfully_message));
                sheetVideoAdapter.removeItemAt();
            }
        });

        viewModel.postReportVideo().removeObservers(this);
        // True means the report was accepted; false covers both an error body and a 409 reply, and
        // it is shown as the report-exists message.
        viewModel.postReportVideo().observe(this, result -> {
            if (result != null) {
                if (result) {
                    showTopSnackMessage(lastPlayerView, R.id.video_option_report,
                            getResources().getString(R.string.live_viewing_reported));
                } else {
                    showTopSnackMessage(lastPlayerView, R.id.video_option_report,
                            getResources().getString(R.string.msg_report_video_exist));
                }
            }
        });

        viewModel.getDeleteShareVideo().removeObservers(this);
        // Only a true result acts; a false from an error body or a failed request is ignored.
        viewModel.getDeleteShareVideo().observe(this, result -> {
            if (result!= null) {
                if (result) {
                    showTopSnackMessage(lastPlayerView, R.id.video_option_delete,
                            getResources().getString(R.string.it_is_successfully_stopped_sharing));
                    sheetVideoAdapter.removeItemAt();
                }
            }
        });
    }

    @Override
    public String getTAG() {
        return getClass().getSimpleName();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events that fire while the fragment is stopped are not
        // delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause player
        if (sheetVideoAdapter != null) {
            sheetVideoAdapter.pausePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RxEvent.VideoStopSharing event) {
        // The stopped video is removed only when the marker lists a GROUP share type; the loop
        // returns at the first match, so a repeated type deletes once.
        if (event == null || event.getVideoUuid().isEmpty()) return;
        if (markerTag != null && markerTag.getSharedTypes() != null) {
            for (String type : markerTag.getSharedTypes()) {
                if ("GROUP".equals(type)) {
                    if (mAdapter != null) mAdapter.deleteItem(event.getVideoUuid());
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RxEvent.VideoSelfDeleted event) {
        // Same pattern as the stop-sharing handler, keyed on the SELF share type.
        if (event == null || event.getVideoUuid().isEmpty()) return;
        if (markerTag != null && markerTag.getSharedTypes() != null) {
            for (String type : markerTag.getSharedTypes()) {
                if ("SELF".equals(type)) {
                    if (mAdapter != null) mAdapter.deleteItem(event.getVideoUuid());
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RxEvent.VideoLikeChange event) {
        // With a LIKE share type, a liked video is refreshed in place and an unliked one is
        // removed, so the grid keeps showing only liked videos.
        if (event == null || event == null) return;
        if (markerTag != null && markerTag.getSharedTypes() != null) {
            for (String type : markerTag.getSharedTypes()) {
                if (type.equals("LIKE")) {
                    if (mAdapter != null) {
                        if (event.getVideo().getLike()) {
                            mAdapter.updateItem(event.getVideo());
                        } else {
                            mAdapter.deleteItem(event.getVideo().getVideoUUID());
                        }
                    }
                    return;
                }
            }
        }
    }

    private void setupRecyclerView() {
        Log.e(getTAG(), "setupRecyclerView is called " + videoInfoList.size());
        rvVideos = (ExoBottomSheetPlayerRecyclerView) bind(R.id.rvBottomSheetVideo);
        // Three columns, with a 1 dp gap converted to pixels for the three-column spacing
        // decoration.
        rvVideos.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvVideos.addItemDecoration(new GridSpacingDecoration(FuncUtils.convertDpToPx(1.0F, getContext()), 3));
        mAdapter = new BSGridImageAdapter(getContext(), getGlide(), videoInfoList, callback());
        rvVideos.setAdapter(mAdapter);
        // Add scroll listener to get next page
        if (nextPage != null) {
            // If a link arrives after the view is built, setData attaches the listener later.
            rvVideos.addOnScrollListener(mListener);
        }
        rvVideos.smoothScrollToPosition(0);
    }

    /**
     * Null checks on mAdapter, viewModel and rvVideos let this run before the view exists; in that
     * case setupView applies the stored list and link afterwards.
     */
    public void setData(BouncingBox data, MarkerTag markerTag) {
        Log.e(getTAG(), "setData is called and size = " + markerTag.getVideoList().size());
        bouncingBox = data;
        this.markerTag = markerTag;
        nextPage = markerTag.getNextPage();
        videoInfoList.clear();
        videoInfoList.addAll(markerTag.getVideoList());
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        if (viewModel != null) {
            // clearData resets the old link before the new one is set, so paging restarts from
            // this marker.
            viewModel.clearData();
            viewModel.setNextPage(nextPage);
        }
        if (rvVideos != null && nextPage != null) {
            // The listener is removed first, so repeated setData calls do not stack duplicate
            // listeners that would each send a page request per scroll.
            rvVideos.removeOnScrollListener(mListener);
            rvVideos.addOnScrollListener(mListener);
        }
    }

    public void onRelease() {
        if (sheetVideoAdapter != null) {
            sheetVideoAdapter.onRelease();
        }
    }

    /**
     * A tap is forwarded to refreshRecyclerView with the adapter position.
     */
    private BSGridImageAdapter.Callback callback() {
        return new BSGridImageAdapter.Callback() {
            @Override
            public void onItemClick(int position) {
                refreshRecyclerView(position);
            }
        };
    }

    /**
     * Builds a list-view marker from the tapped item onward and carries over the view model's
     * current next link, which may have advanced past the marker's own. It also copies the
     * previous marker's sorting, share, group and coordinator settings, then asks the activity to
     * swap the sheet content. Example: tapping position 4 of 10 opens a list of the 6 videos from
     * index 4.
     */
    private void refreshRecyclerView(int position) {
        MarkerTag markerTag = new MarkerTag(ShowItemType.ONLY_LIST_VIEW, reorderList(position));
        markerTag.setNextPage(viewModel.getNextPage());
        markerTag.setSortingType(this.markerTag.getSortingType());
        markerTag.setSharedTypes(this.markerTag.getSharedTypes());
        markerTag.setGroupUuids(this.markerTag.getGroupUuids());
        if (this.markerTag != null) {
            markerTag.setCoordinator(this.markerTag.getCoordinator());
        }
        cubiActivity.toggleBottomSheet(false, markerTag, null, bouncingBox, false);
    }

    /**
     * Copies the items from pos to the end into a new list; the earlier items are dropped, not
     * moved to the back. With 5 items and pos 2, the result holds items 2, 3 and 4.
     */
    private List<VideoModel> reorderList(int pos) {
        List<VideoModel> videoModelList = new LinkedList<>();
        for (int i = pos; i < videoInfoList.size(); i++) {
            videoModelList.add(videoInfoList.get(i));
        }
        return videoModelList;
    }

    /**
     * Moves the item at position to index 0 and shifts the items before it down by one; position
     * must be inside the list.
     */
    private void setTheSelectedPositionToFirst(int position) {
        VideoModel temp = videoInfoList.get(position);
        videoInfoList.remove(position);
        videoInfoList.add(0, temp);
    }

    private void showDialogComment(String videoSharedUUID, CommentVideoDialog.OnCommentDialogDismissListener listener, boolean needShowKeyboard) {
        // Without a stored JWT, the user is sent to login with the video UUID and keyboard flag
        // instead of seeing the dialog.
        if (cubiActivity.getCubiApplication().getSharedPreference().getJwtToken().isEmpty()) {
            cubiActivity.getCubiApplication().showLoginActivity(5, videoSharedUUID, needShowKeyboard);
        } else {
            cubiActivity.showDialogComment(getChildFragmentManager(), videoSharedUUID, listener, needShowKeyboard);
        }
    }

    private RecyclerView.OnScrollListener mListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The grid branch requests more only when the last item is reached and the progress
            // bar is not already visible, so settling at the end while a page is still loading
            // sends no second request. Example: with 30 items, 12 children laid out and the first
            // fully visible item at 18, 18 + 12 = 30 meets the total.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) GridLayoutManager.class.cast(recyclerView.getLayoutManager());
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                int total = totalItemCount;
                if ((pastVisibleItem + visibleItemCount >= total) && bouncingBox != null && mAdapter != null && totalItemCount >= mAdapter.getItemCount()
                        && progressBar.getVisibility() != View.VISIBLE) {
                    progressLoading(true);
                    // The current adapter count is passed as the offset with a page size of 20;
                    // with no next link the view model posts null straight back, which hides the
                    // progress bar again.
                    viewModel.doListVideos(bouncingBox.getBottomLat(), bouncingBox.getTopLat(), bouncingBox.getLeftLong(), bouncingBox.getRightLong(), mAdapter.getItemCount(), 20, bouncingBox.getZoomLevel(), bouncingBox.getGeoHash(), bouncingBox.getModes(), bouncingBox.getShareTypes(), null, bouncingBox.getTagFilters());
                }
            } else {
                // Any other manager is cast to LinearLayoutManager and checked the same way,
                // without the progress-bar condition.
                LinearLayoutManager layoutManager = (LinearLayoutManager) LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                int total = totalItemCount;
                if ((pastVisibleItem + visibleItemCount >= total) && bouncingBox != null && mAdapter != null && totalItemCount >= mAdapter.getItemCount()) {
                    progressLoading(true);
                    viewModel.doListVideos(bouncingBox.getBottomLat(), bouncingBox.getTopLat(), bouncingBox.getLeftLong(), bouncingBox.getRightLong(), mAdapter.getItemCount(), 20, bouncingBox.getZoomLevel(), bouncingBox.getGeoHash(), bouncingBox.getModes(), bouncingBox.getShareTypes(), null, bouncingBox.getTagFilters());
                }
            }
        }
    };

    private void progressLoading(boolean isLoading) {
        Log.e(getTAG(), "synchronized updateLoading = " + isLoading);
        if (isLoading) progressBar.setVisibility(View.VISIBLE);
        else progressBar.setVisibility(View.GONE);
    }

    private void showTopSnackMessage(PlayerView view, int id, String message) {
        // Anchors the snack to the root of the last player view when there is one; otherwise it
        // uses the fragment's default target.
        if (view != null) {
            showTopSnack(view.getRootView(), id, message);
        } else {
            showTopSnack(id, message);
        }
    }

    /**
     * Packs the stream link, share and user details and the camera orientation into extras, and
     * starts the activity only while the fragment is attached to one.
     */
    private void moveToLiveStreamActivity(String s, String videoUuid, String username, String profileAvatarUrl, String uuid, Boolean isFollowing, GetListClosedEventResponse.CameraOrientation cameraOrientation) {
        Intent intent = new Intent(getContext(), LiveViewingActivity.class);
        intent.putExtra("link", s);
        intent.putExtra("videoShareUUID", videoUuid);
        intent.putExtra("username", username);
        intent.putExtra("profileImageUrl", profileAvatarUrl);
        intent.putExtra("userUUID", uuid);
        intent.putExtra("isFollowing", isFollowing);
        intent.putExtra("CAMERA_ORIENTATION", cameraOrientation);
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the view model's next link when the fragment is destroyed.
        viewModel.clearData();
    }

    private void doStopShareVideo(String videoUuid, String videoSharedUuid) {
        // Skipped when videoUuid is null; the outcome comes back through the getDeleteShareVideo
        // observer set up in setupView.
        if (videoUuid != null) viewModel.doDeleteShare(videoUuid, videoSharedUuid);
    }

    @Override
    public PAGES getPageName() {
        // This fragment reports no page name.
        return null;
    }
}
