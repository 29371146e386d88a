/*
 * Shows the signed-in user's videos in one list by merging two sources: local recordings observed
 * from a per-user database repository, and server videos fetched page by page through
 * AllVideosViewModel. Row actions from the adapter callback lead to upload, cancel, download,
 * share, delete and map-detail paths. UploadVideoQueues holds the upload work. EventBus upload
 * messages, received on the main thread, move each local row through started, progress, stopped
 * and done states. The static cancel list and lastButtonState decide whether local videos
 * auto-upload on Wi-Fi and whether the upload-all control is enabled. setupView wires everything,
 * onStart registers for events, and onDestroy unregisters them and drops any pending reload.
 */
package net.zenriria.cubi.views.activities.cubi.user.tab.every;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.R;
import net.zenriria.cubi.aws.PAGES;
import net.zenriria.cubi.base.BaseFragment;
import net.zenriria.cubi.clean.core.util.ExtensionsKt;
import net.zenriria.cubi.clean.features.videomap.fragment.VideoMapDetailFragment;
import net.zenriria.cubi.core.service.UploadVideoQueues;
import net.zenriria.cubi.data.database.enums.RECORD_UPLOAD_STATE;
import net.zenriria.cubi.data.database.model.RecordInfo;
import net.zenriria.cubi.data.database.repository.VideoUploadDBRepository;
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.user.model.configurations.UserConfigurations;
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse;
import net.zenriria.cubi.pojo.VideoInfo;
import net.zenriria.cubi.pojo.VideoModel;
import net.zenriria.cubi.ui.ExoPlayerRecyclerView;
import net.zenriria.cubi.ui.utils.DividerItemDecoration;
import net.zenriria.cubi.utils.common.DateTimeUtils;
import net.zenriria.cubi.utils.common.FuncUtils;
import net.zenriria.cubi.utils.common.JsonUntils;
import net.zenriria.cubi.utils.common.NetworkUtil;
import net.zenriria.cubi.utils.rxbus.RxBus;
import net.zenriria.cubi.utils.rxbus.RxEvent;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.dialog.ShowVideoDialog;
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment;
import net.zenriria.cubi.views.activities.cubi.user.tab.every.adapter.AllVideosAdapter;
import net.zenriria.cubi.views.activities.cubi.user.tab.every.model.ShareVideoResult;
import net.zenriria.cubi.views.activities.videorecording.dialog.ChooseLiveSharingDialog;
import net.zenriria.cubi.views.activities.videorecording.pojo.MessageEvent;
import net.zenriria.cubi.views.activities.videorecording.pojo.UploadingPercent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabAllVideos extends BaseFragment {

    /**
     * Created lazily, either in loadAllVideoFromLocal or in deleteLocalVideo, and scoped to the
     * current user's UUID.
     */
    private VideoUploadDBRepository mVideoUploadDBRepository;
    private AllVideosViewModel viewModel;
    private AllVideosAdapter mAdapter;
    private CubiActivity cubiActivity;
    /**
     * Static, so it is shared by every instance of this fragment and outlives a view. It holds the
     * ids of local videos the user cancelled, so auto-upload skips them and the upload-all control
     * stays enabled. It is cleared in setupView and when upload-all is tapped.
     */
    private static List<Long> listIdCancelUploading = new ArrayList<>();
    private ImageView imgUploadAll;
    private TextView tvUploadAll;
    private PullRefreshLayout refreshLayout;
    private View emptyView;
    private LinearLayout layoutUploadAll;
    /**
     * The state last applied to the upload-all controls; uploadAllButton returns early when asked
     * for this same value. Because it starts false, an early request for false changes nothing and
     * the controls keep their layout defaults.
     */
    private boolean lastButtonState = false;
    /**
     * Set by pull-to-refresh and by the upload-done event. The next server result consumes it and
     * clears the server rows first, so a reload replaces those rows instead of adding to them.
     */
    private boolean isReloadData = false;
    /**
     * Posts the delayed reload after an upload finishes. The pending post is dropped when fresh
     * server data arrives and in onDestroy.
     */
    private Handler refreshAfterUploadHandler = new Handler();

    @Override
    protected void setupView(View v) {
        // Assumes the host activity is a CubiActivity; any other host makes this cast throw.
        cubiActivity = (CubiActivity) getActivity();
        // The view model must exist before the adapter callbacks and the first doAllMyVideos call
        // below use it. Its observers read mAdapter and refreshLayout, and they check mAdapter for
        // null.
        setupViewModel();
        imgUploadAll = bind(R.id.imgUploadAll);
        tvUploadAll = bind(R.id.tvUploadAll);
        refreshLayout = bind(R.id.swiperefresh);
        // Pull-to-refresh stays off until the host turns it on through enableRefreshLayout.
        refreshLayout.setEnabled(false);
        layoutUploadAll = bind(R.id.layoutUploadAll);
        emptyView = bind(R.id.layoutEmpty);
        final ExoPlayerRecyclerView rvVideos = bind(R.id.rvVideos);
        rvVideos.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        Drawable mDivider = ContextCompat.getDrawable(getContext(),
                R.drawable.divider_drawable);
        rvVideos.addItemDecoration(new DividerItemDecoration(mDivider));
        rvVideos.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new AllVideosAdapter(getContext(), new AllVideosAdapter.Callback() {
            @Override
            public void onItemClick() {

            }

            @Override
            public void onItemClick(VideoInfo videoInfo) {
                // A row whose video is still uploading cannot be previewed; the user gets a toast
                // instead.
                if (videoInfo.isUploading()){
                    Toast.makeText(getContext(), getString(R.string.preview_video_error_message), Toast.LENGTH_SHORT).show();
                    return;
                }
                showFullScreenVideo(videoInfo);
            }

            @Override
            public void onLocationClick(VideoInfo info) {
                getHostAct(activity -> {
                    // Pauses inline playback before the map detail fragment is loaded into
                    // main_container, so the list video does not keep playing behind it.
                    pausePlayer();
                    ExtensionsKt.loadFragment(activity,VideoMapDetailFragment.newInstance(VideoModel.from(info, true)),
                            R.id.main_container, true, VideoMapDetailFragment.getTAG());
                });
            }

            @Override
            public void onButtonDownloadClick(VideoInfo videoInfo) {
                actionDownload(videoInfo);
            }

            @Override
            public void onButtonUploadClick(VideoInfo videoInfo) {
                actionUpload(videoInfo);
            }

            @Override
            public void onButtonShareClick(VideoInfo videoInfo) {
                actionShareNow(videoInfo);
            }

            @Override
            public void onButtonDeleteClick(VideoInfo videoInfo) {
                actionDelete(videoInfo);
            }

            @Override
            public void onButtonCancelUploadClick(VideoInfo videoInfo) {
                actionCancelUpload(videoInfo);
            }

            @Override
            public void onLayoutSwiped(int position) {
                // Keeps at most one row swiped open. It closes the first other swiped row that
                // still has a view holder, then marks the new position. Example: row 2 is open and
                // row 5 is swiped, so the loop resets row 2, clears its flag, breaks, and row 5 is
                // marked. An open row with no view holder is passed over and keeps its flag.
                synchronized (mAdapter){
                    // reset the other item that is still swiped open
                    for (int i = 0; i < mAdapter.getDataSet().size(); i++) {
                        if (i != position && mAdapter.getDataSet().get(i).isSwiping() && rvVideos.findViewHolderForPosition(i) != null) {
                            RecyclerView.ViewHolder viewHolder = rvVideos.findViewHolderForAdapterPosition(i);
                            if (viewHolder != null && viewHolder instanceof AllVideosAdapter.ViewHolder) {
                                ((AllVideosAdapter.ViewHolder) viewHolder).resetSwipe(true);
                                mAdapter.getDataSet().get(i).setSwiping(false);
                                break;
                            }
                        }
                    }

                    mAdapter.getDataSet().get(position).setSwiping(true);
                }

            }

            @Override
            public void onButtonShareForAllClick(VideoInfo videoInfo) {
                // Public sharing straight from the row, without the group chooser dialog that
                // actionShareNow shows.
                viewModel.doSharePublic(videoInfo.getVideoUUID());
            }

            @Override
            public void onButtonShareNowForSNS(VideoInfo info) {
                // Hands the video's share URL to any app that accepts plain text, through the
                // system chooser.
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, info.getShareUrl());
                startActivity(Intent.createChooser(intent, "Share"));
            }
        }, getChildFragmentManager());
        // The scroll listener requests the next server page once the list reaches its end.
        rvVideos.addOnScrollListener(mListener);
        rvVideos.setAdapter(mAdapter);
        rvVideos.scrollToPosition(0);
        // Requests the first server page. The parent's progress bar is shown here and hidden by
        // the server-list observer when the result arrives.
        viewModel.doAllMyVideos();
        if (cubiActivity.getCurrentBottomNavigationFragment() instanceof UserInforFragment) {
            (((UserInforFragment) cubiActivity.getCurrentBottomNavigationFragment())).showProgressBar(true);
        }
        // Forgets cancellations from an earlier view, so the first local pass below may
        // auto-upload those videos again.
        listIdCancelUploading.clear();
        loadAllVideoFromLocal();
        setupEvent();
        // The toolbar listener added here is removed again in onDestroyView.
        setCollapsingToolbarLayoutListener(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setCollapsingToolbarLayoutListener(false);
    }

    /**
     * Each emission of the repository's record list rebuilds the local rows. Records already in
     * UploadVideoQueues are flagged as uploading. Records whose first video file is missing, or
     * whose duration is under 1, are dropped. The surviving rows go to the adapter, and then the
     * uploadable rows are either auto-uploaded or left for the upload-all control.
     */
    private void loadAllVideoFromLocal() {
        if (mAdapter == null) return;
        if (mVideoUploadDBRepository == null) {
            mVideoUploadDBRepository = new VideoUploadDBRepository(cubiActivity, getUserPref().getUserUUID());
        }
        // Removing first keeps reloadData from stacking a second observer on the same LiveData
        // each time it calls this method.
        mVideoUploadDBRepository.recordInfoAvailable().removeObservers(this);
        mVideoUploadDBRepository.recordInfoAvailable().observe(this, videos -> {
            if (mAdapter == null) return;
            List<RecordInfo> listData = new ArrayList<>();
            boolean needShowUploadAllBtn = false;
            if (videos != null && videos.size() > 0) {
                List<Long> queueIds = UploadVideoQueues.getQueueIds();
                Log.e(getTAG(), "Queue size: " + queueIds.size());
                for (RecordInfo recordFile : videos) {
                    if (queueIds.contains(recordFile.getId())) {
                        Log.e(getTAG(), "In queue: " + recordFile.getId());
                        recordFile.setUploading(true);
                    } else {
                        recordFile.setUploading(false);
                    }
                    // Records the adapter already reports for this id and uploading flag are
                    // skipped, so only new rows or rows whose state changed are rebuilt.
                    if (mAdapter.checkDataExist(recordFile.getId(), recordFile.isUploading()))
                        continue;
                    listData.add(recordFile);
                }
            }
            List<VideoInfo> listAutoUpLoad1 = new ArrayList<>();
            for (RecordInfo recordFile : listData) {
                // Only the first video path counts. A record with no paths, or whose first file no
                // longer exists on disk, gets no row.
                if (recordFile.getVideoPaths().isEmpty()) continue;
                File file = new File(recordFile.getVideoPaths().get(0));
                if (!file.exists()) continue;
                // May clear a stale uploading flag before the flag is copied into the row below.
                verifyUploadingState(recordFile);
                VideoInfo videoInfo = new VideoInfo();
                // The record id is narrowed to int for the row.
                videoInfo.setId((int) recordFile.getId());
                videoInfo.setLocalVideo(true);
                videoInfo.setTitle(recordFile.getVideoName());
                videoInfo.setUrl(recordFile.getVideoPaths().get(0));
                videoInfo.setCreateAt(recordFile.getTimeStartRecording());
                Long duration = FuncUtils.getFileDuration(new File(recordFile.getVideoPaths().get(0)));
                Log.d("VideoUploadDB", "duration = " + duration);
                // A duration below 1, in the unit FuncUtils returns, is treated as an unplayable
                // recording and gets no row.
                if (duration < 1) continue;
                videoInfo.setDuration(DateTimeUtils.Companion.convertDurationToString(duration));
                videoInfo.setCoverUrl(recordFile.getThumbnailPath());
                videoInfo.setUploading(recordFile.isUploading());
                videoInfo.setVideoDistance(recordFile.getDistance());
                // valueOf needs getOther1 to hold the exact name of a CameraOrientation constant;
                // any other string throws inside this observer.
                videoInfo.setCameraOrientation(GetListClosedEventResponse.CameraOrientation.valueOf(recordFile.getOther1()));
                videoInfo.setVideoLocation(recordFile.getVideoLocation());
                listAutoUpLoad1.add(videoInfo);
            }
            List<VideoInfo> listCanUpload = null;
            if (mAdapter != null) {
                mAdapter.updateDataSet(listAutoUpLoad1);
                listCanUpload = mAdapter.getVideoListCanUpload();
            }
            // Auto-upload runs only when configurations exist, upload-via-Wi-Fi is on and Wi-Fi is
            // connected; otherwise the control is just enabled. Under auto-upload, cancelled ids
            // and missing files are skipped. Example: candidates 3, 7 and 9 with 7 cancelled means
            // 3 and 9 are queued and the control is enabled.
            if (listCanUpload != null && !listCanUpload.isEmpty()) {
                UserConfigurations userConfigurations = UserPreferences.Companion.getInstance(getContext()).getUserConfigurations();
                if (userConfigurations == null
                        || !userConfigurations.isUploadViaWifi()
                        || !NetworkUtil.hasWifiConnected(getContext())) {
                    needShowUploadAllBtn = true;
                } else {
                    for (VideoInfo info : listCanUpload) {
                        Log.e(getTAG(), "id can upload: " + info.getId() + " -->listIdCancelUploading: " + JsonUntils.getJsonFromObject(listIdCancelUploading));
                        if (listIdCancelUploading.contains(info.getId())) {
                            needShowUploadAllBtn = true;
                            continue;
                        }
                        if (!new File(info.getUrl()).exists()) continue;
                        Log.e(getTAG(), "Init auto uploading: " + info.getUrl());
                        actionUpload(info);
                    }
                    // Any cancellation still on record keeps upload-all available, even for ids
                    // not among this pass's candidates.
                    if (!listIdCancelUploading.isEmpty()) {
                        needShowUploadAllBtn = true;
                    }
                }
            }
            uploadAllButton(needShowUploadAllBtn);
        });
    }

    /**
     * The image shows the state through its selected flag, and the text and container through
     * their enabled flag. A disabled container does not deliver its click, so upload-all cannot
     * fire while the state is false.
     */
    private void uploadAllButton(boolean needShowUploadAllBtn) {
        if (lastButtonState == needShowUploadAllBtn)
            return;
        Log.e(getTAG(), "uploadAllButton = " + needShowUploadAllBtn);
        lastButtonState = needShowUploadAllBtn;
        imgUploadAll.setSelected(needShowUploadAllBtn);
        tvUploadAll.setEnabled(needShowUploadAllBtn);
        layoutUploadAll.setEnabled(needShowUploadAllBtn);
    }

    private void setupViewModel() {
        // Scoped to this fragment through the factory, which needs the application object.
        viewModel = ViewModelProviders.of(this, new AllVideosViewModel.Factory(cubiActivity.getCubiApplication())).get(AllVideosViewModel.class);
        // Removing before observing keeps a repeat setup from adding duplicate observers; the same
        // pattern is used for the other two LiveData below.
        viewModel.getMyAllVideos().removeObservers(this);
        viewModel.getMyAllVideos().observe(this, videoInfos -> {
            refreshLayout.setRefreshing(false);
            // Fresh server data makes any pending post-upload reload unnecessary, so it is
            // dropped.
            refreshAfterUploadHandler.removeCallbacksAndMessages(null);
            if (videoInfos != null && mAdapter != null) {
                if(isReloadData){
                    isReloadData = false;
                    // Clears only the server rows; local recordings stay in the adapter.
                    mAdapter.clearDataWithoutLocalVideo();
                }
                ArrayList<VideoInfo> videoInfoArrayList = new ArrayList<>();
                for (int i = 0; i < videoInfos.size(); i++) {

                    // Keeps only videos whose owner UUID equals the UUID in the shared
                    // preferences.
                    if (videoInfos.get(i).getUserUUID().equals(CubiApplication.getInstance().getSharedPreference().getUserUUID())) {
                        videoInfoArrayList.add(videoInfos.get(i));
                    }
                }
                mAdapter.updateDataSet(videoInfoArrayList);
            }
            // Runs after every server emission, including a null one, so the empty view follows
            // the adapter's current data.
            showEmptyList();
            BaseFragment currentFragment = cubiActivity.getCurrentBottomNavigationFragment();
            if (currentFragment instanceof UserInforFragment) {
                UserInforFragment fragment = (UserInforFragment) currentFragment;
                fragment.showProgressBar(false);
            }
        });

        viewModel.shareVideoObserver().removeObservers(this);
        viewModel.shareVideoObserver().observe(this, eventData -> {
            if (eventData != null) {
                // getContentIfNotHandled yields the result only once, so a redelivered event
                // returns null and is ignored.
                ShareVideoResult result = eventData.getContentIfNotHandled();
                if (result == null) return;
                if (result.getSuccess()) {
                    // A group share stores the group UUID on the activity's intent before
                    // switching to the group tab, so the group screen can read it. A public share
                    // goes to the map list instead.
                    if (result.hasOnGroup()) {
                        getActivity().getIntent().putExtra("groupUUID", result.getGroupId());
                        if (getActivity() instanceof CubiActivity) {
                            ((CubiActivity) getActivity()).setSelectedItem(R.id.navigation_group);
                        }
                    } else {
                        if (getFragmentInteraction() != null) {
                            getFragmentInteraction().navigateTo(OnFragmentInteractionListener.DirectTarget.LIST_MAP, null);
                        }
                    }
                }
            }
        });

        viewModel.getDeleteVideo().removeObservers(this);
        viewModel.getDeleteVideo().observe(this, videoId -> {
            if (videoId != null) {
                // Server deletion removes the adapter's last selected row and shows a
                // confirmation.
                onVideoDeleteSuccess(videoId, true);
            }
        });
    }

    private void showEmptyList() {
        // mAdapter must still be set here; releasePlayer sets it to null.
        if (mAdapter.getDataSet().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_every_video;
    }

    @Override
    public PAGES getPageName() {
        // This fragment reports no page name.
        return null;
    }

    @Override
    public String getTAG() {
        return TabAllVideos.class.getSimpleName();
    }

    @Override
    public void onStart() {
        Log.d(getTAG(), "onStart");
        super.onStart();
        // onStart can run many times, so it registers only once. Registration lasts until
        // onDestroy, so upload events still arrive while the fragment is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        Log.d(getTAG(), "onStop");
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // Drops the delayed reload so it cannot run after teardown.
        refreshAfterUploadHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    // loads the next page once the list is scrolled to its end
    private RecyclerView.OnScrollListener mListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // The cast relies on the LinearLayoutManager installed in setupView.
            final LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

            final int visibleItemCount = layoutManager.getChildCount();
            final int totalItemCount = layoutManager.getItemCount();
            final int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

            // The condition holds when the visible window reaches the last item. Example: 5
            // visible children, the first fully visible at 15 and 20 items total gives 5 + 15 ≥
            // 20, so a page is requested. When no item is fully visible,
            // findFirstCompletelyVisibleItemPosition returns -1, which lowers the sum. The check
            // runs on every scroll-state change.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && totalItemCount >= mAdapter.getItemCount()) {
                viewModel.doAllMyVideos();
                if (cubiActivity.getCurrentBottomNavigationFragment() instanceof UserInforFragment) {
                    ((UserInforFragment) cubiActivity.getCurrentBottomNavigationFragment()).showProgressBar(true);
                }
            }
        }
    };

    private void showFullScreenVideo(VideoInfo videoInfo) {
        ShowVideoDialog videoDialog = new ShowVideoDialog();
        // Closing the dialog forces portrait orientation back onto the activity, and deleting from
        // the dialog follows the same path as the row's delete sheet.
        videoDialog.setOnFullScreenDismissListener(new ShowVideoDialog.OnFullScreenDismissListener() {
            @Override
            public void onDismiss(long currentPlayerPosition) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onDeleteSelect() {
                deleteVideoMode(videoInfo);
            }
        });
        videoDialog.setVideoInfo(videoInfo);
        videoDialog.show(getChildFragmentManager(), videoDialog.getTag());
    }

    /**
     * After this, mAdapter is null, which is why most adapter calls in this class check for null
     * first.
     */
    public void releasePlayer() {
        Log.e(getTAG(), "releasePlayer");
        if (mAdapter != null) {
            mAdapter.releasePlayer();
            mAdapter = null;
        }
    }

    public void pausePlayer() {
        Log.d(getTAG(), "pausePlayer");
        if (mAdapter != null) {
            mAdapter.pausePlayer();
        }
    }

    private void onVideoDeleteSuccess(String videoId, boolean needNotifyMsg) {
        // Relies on the adapter remembering which row was last selected. The RxBus event tells
        // other screens that a video was deleted.
        mAdapter.removeItemLastSelected();
        showEmptyList();
        RxBus.INSTANCE.publish(new RxEvent.EventDeleteVideo(true, -2, true));
        if (needNotifyMsg)
            showTopSnack(R.id.video_option_delete, getResources().getString(R.string.delete_successfully_message));
    }

    private void actionShareNow(VideoInfo videoInfo) {
        String videoUUID = videoInfo.getVideoUUID();
        ChooseLiveSharingDialog chooseLiveSharingDialog = new ChooseLiveSharingDialog();
        // A null group from the dialog means the user chose public sharing.
        chooseLiveSharingDialog.setOnShareLiveListener(new ChooseLiveSharingDialog.OnShareLiveListener() {
            @Override
            public void onGroupSelected(GetListGroupFriendResponse.GroupFriendInfo groupInfo) {
                if (groupInfo == null) {
                    viewModel.doSharePublic(videoUUID);
                } else {
                    viewModel.doShareVideo2Group(videoUUID, groupInfo.getGroupUUID());
                }
            }
        });
        chooseLiveSharingDialog.showNow(getChildFragmentManager(), ChooseLiveSharingDialog.class.getSimpleName());
    }

    private void actionUpload(@NonNull VideoInfo videoInfo) {
        // Taking the id off the cancel list lets later auto-upload passes treat it as an ordinary
        // candidate again.
        if (listIdCancelUploading.contains(videoInfo.getId())) {
            listIdCancelUploading.remove((Long) videoInfo.getId());
            Log.e(getTAG(), "Remove cancel: " + videoInfo.getId());
        }
        if (mAdapter != null) {
            // Marks the row as uploading before the button check, so the candidate list reflects
            // this upload.
            mAdapter.initViewForLocalVideoUpload(videoInfo.getId());
            List<VideoInfo> listCanUpload = mAdapter.getVideoListCanUpload();
            // The control is disabled when no candidates remain or when the only one left is this
            // video. Example: remaining candidates [4] while uploading 4 gives false, and [9]
            // while uploading 4 gives true.
            if (listCanUpload == null || listCanUpload.isEmpty()) {
                uploadAllButton(false);
            } else if (listCanUpload.size() == 1 && listCanUpload.get(0).getId() == videoInfo.getId()) {
                uploadAllButton(false);
            } else {
                uploadAllButton(true);
            }
        }
        UploadVideoQueues.add2Queues(videoInfo.getId(), false);
    }

    private void actionCancelUpload(@NonNull VideoInfo videoInfo) {
        // Recording the id keeps auto-upload from restarting this video, and enabling the control
        // lets the user resume it through upload-all.
        if (!listIdCancelUploading.contains(videoInfo.getId())) {
            listIdCancelUploading.add(videoInfo.getId());
        }
        UploadVideoQueues.cancelUploading(videoInfo.getId());
        if (mAdapter != null) {
            mAdapter.localVideoStopped(videoInfo.getId());
        }
        uploadAllButton(true);
    }

    private void actionDownload(VideoInfo videoInfo) {
        // The title becomes the file name and the share URL is the source, with .mp4 appended to
        // the target name.
        String fileName = videoInfo.getTitleForShare();
        String url = videoInfo.getShareUrl();
        final String downloadFolder = Environment.DIRECTORY_MOVIES;
        File desDir = Environment.getExternalStoragePublicDirectory(downloadFolder);
        Toast.makeText(getActivity(), String.format("Downloading... %s", fileName), Toast.LENGTH_SHORT).show();
        // A local video that is not uploading is copied on a background thread. Its toasts are
        // posted to the main looper with the application context, so they do not depend on the
        // fragment still being attached. Both branches write to the Movies directory. A local
        // video that is still uploading gets only the starting toast.
        if (videoInfo.isLocalVideo() && !videoInfo.isUploading()) {
            final Context appContext = getActivity().getApplicationContext();
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            new Thread(() -> {
            if (desDir.exists() && desDir.isDirectory()) {
                boolean isSuccess = FuncUtils.copyFileOrDirectory(url,
                        desDir.getAbsolutePath() + File.separator + fileName + ".mp4");
                if (isSuccess) {
                    mainHandler.post(() -> Toast.makeText(appContext, "Downloaded", Toast.LENGTH_SHORT).show());
                } else {
                    mainHandler.post(() -> Toast.makeText(appContext, "Downloading error....", Toast.LENGTH_SHORT).show());
                }
            } else {
                boolean isSuccess = FuncUtils.copyFileOrDirectory(url,
                        Environment.getExternalStoragePublicDirectory(downloadFolder).getAbsolutePath() + File.separator + fileName + ".mp4");
                if (isSuccess) {
                    mainHandler.post(() -> Toast.makeText(appContext, "Downloaded", Toast.LENGTH_SHORT).show());
                } else {
                    mainHandler.post(() -> Toast.makeText(appContext, "Downloading error....", Toast.LENGTH_SHORT).show());
                }
            }
            }).start();
        } else if (!videoInfo.isLocalVideo()) {
            // Remote videos go through the system DownloadManager, with a notification when done.
            // They are saved to Movies if that directory exists, and to Downloads otherwise.
            DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(fileName + ".mp4");
            request.setDescription("Download");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            if (desDir.exists() && desDir.isDirectory()) {
                request.setDestinationInExternalPublicDir(downloadFolder, fileName + ".mp4");
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName + ".mp4");

            }
            dm.enqueue(request);
        }
    }

    private void actionDelete(VideoInfo videoInfo) {
        // The sheet can offer other options, but only the delete option acts here.
        showVideoSheetDelete(0, true, id -> {
            if (id == R.id.video_option_delete) {
                deleteVideoMode(videoInfo);
            }
        });
    }

    private void deleteVideoMode(VideoInfo videoInfo) {
        if (videoInfo.isLocalVideo()) {
            deleteLocalVideo(videoInfo);
        } else {
            // A server video without a UUID cannot be deleted, so nothing happens.
            if (videoInfo.getVideoUUID() != null && !videoInfo.getVideoUUID().isEmpty()) {
                viewModel.doDeleteVideo(videoInfo.getVideoUUID());
            }
        }
    }

    /**
     * Deletes the whole folder that holds the thumbnail, then the database row, then the adapter
     * row. Any exception, such as a missing record, is logged and stops the remaining steps, so
     * the row can stay listed after its files are gone.
     */
    private void deleteLocalVideo(VideoInfo videoInfo) {
        if (mVideoUploadDBRepository == null) {
            mVideoUploadDBRepository = new VideoUploadDBRepository(getContext(), getUserPref().getUserUUID());
        }
        try {
            RecordInfo recordInfo = mVideoUploadDBRepository.findUI(videoInfo.getId());
            File file = new File(recordInfo.getThumbnailPath());
            FuncUtils.deleteLocalFolder(file.getParentFile());
            mVideoUploadDBRepository.delete(videoInfo.getId());
            mAdapter.removeItemLastSelected();
            showTopSnack(R.id.video_option_delete, getResources().getString(R.string.delete_successfully_message));
            showEmptyList();
        } catch (Exception e) {
            Log.e("ActionDelete", "Error " + e.getLocalizedMessage());
        }
    }

    /**
     * Does nothing when the record is missing or still uploading. Otherwise it deletes the
     * database row first and then the video, thumbnail and metadata files, each in its own try so
     * one failure does not stop the rest. Finally it tells the adapter that the record is
     * uploaded.
     */
    private void deleteLocalVideo(String path, long recordId) {
        if (mVideoUploadDBRepository == null) {
            mVideoUploadDBRepository = new VideoUploadDBRepository(getContext(), getUserPref().getUserUUID());
        }
        try {
            RecordInfo recordInfo = mVideoUploadDBRepository.findUI(recordId);
            if (recordInfo == null) return;
            String thumbPath = recordInfo.getThumbnailPath();
            String metaPath = recordInfo.getMetadataPath();
            boolean upload = recordInfo.isUploading();
            if (upload) return;
            mVideoUploadDBRepository.delete(recordId);
            try {
                File file = new File(path);
                if (file.exists()) file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                File file = new File(thumbPath);
                if (file.exists()) file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                File file = new File(metaPath);
                if (file.exists()) file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mAdapter != null) mAdapter.localVideoUploaded(recordId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupEvent() {
        refreshLayout.setOnRefreshListener(() -> {
            // Flagging first makes the next server result replace the server rows.
            isReloadData = true;
            reloadData();
        });
        layoutUploadAll.setOnClickListener(v -> {
            //start all upload
            listIdCancelUploading.clear();
            Log.e(getTAG(), "Clear all ids cancel");
            uploadAllVideoThread();
        });
    }

    private void reloadData() {
        if (mAdapter != null) {
            mAdapter.pausePlayer();
        }
        loadAllVideoFromLocal();
        if (viewModel != null) {
            // Resetting the next page makes the following fetch start again from the first page.
            viewModel.setNextPage(null);
            viewModel.doAllMyVideos();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The message string selects the handler. For the id-carrying messages, the payload is
        // cast to Long, and the percent message carries an UploadingPercent.
        if (event != null && event.getMessage().equals("video.upload.stopped")) {
            Log.e(getTAG(), "Auto upload stopped: " + event.getData());
            if (mAdapter != null) {
                mAdapter.localVideoStopped((Long) event.getData());
            }
            showTopSnack(R.id.video_option_report, getResources().getString(R.string.upload_video_error));
        } else if (event != null && event.getMessage().equals("video.upload.done")) {
            Log.e(getTAG(), "Auto upload done: " + event.getData());
            if (mAdapter != null) {
                mAdapter.pausePlayer();
                // The row is marked uploaded at once, and the full reload comes 3000 ms later
                // unless server data arrives first and cancels it. isReloadData makes that reload
                // replace the server rows.
                mAdapter.localVideoUploaded((Long) event.getData());
            }
            isReloadData = true;
            refreshAfterUploadHandler.postDelayed(() -> {
                reloadData();
            }, 3000);

        } else if (event != null && event.getMessage().equals("video.upload.stopped.network.lte")) {
            Log.e(getTAG(), "Auto upload cancel: " + event.getData());
            // The upload stopped because of the network type, so the list reloads to show the true
            // queue state.
            reloadData();
            Toast.makeText(getContext(), "Please enable upload over LTE", Toast.LENGTH_SHORT).show();
        } else if (event != null && event.getMessage().equals("video.upload.started")) {
            Log.e(getTAG(), "Auto upload started: " + event.getData());
            if (mAdapter != null) {
                mAdapter.localVideoStarted((Long) event.getData());
            }
        } else if (event != null && event.getMessage().equals("video.upload.video.percent")) {
            if (mAdapter != null) {
                UploadingPercent percent = (UploadingPercent) event.getData();
                Log.d(getTAG(), "Uploading: " + percent.recordId + " -> " + percent.percent);
                // Passes the progress field to the adapter; the log shows the separate percent
                // field.
                mAdapter.localVideoUploadProgress(percent.recordId, percent.progress);
            }
        } else if (event != null && event.getMessage().equals("video.upload.cancel")) {
            Log.e(getTAG(), "Auto upload cancel: " + event.getData());
            if (mAdapter != null) {
                mAdapter.localVideoStopped((Long) event.getData());
                // A cancel sent by the service disables upload-all, unlike a user cancel in
                // actionCancelUpload, which enables it.
                uploadAllButton(false);
            }

        }
    }

    public void removeItemAt() {
        Log.e("RXBUS", "TabAllVideos is called!!" + (mAdapter != null));
        if (mAdapter != null) {
            mAdapter.removeItemLastSelected();
        }
    }

    private void verifyUploadingState(RecordInfo recordFile) {
        // Clears a stale uploading flag. A record in a state other than VIDEO_UPLOADING is stale
        // once its last update is over 60 s old, and one in VIDEO_UPLOADING after 10 minutes.
        // Example: updated 2 minutes ago while VIDEO_UPLOADING is kept, and 11 minutes ago it is
        // cleared. The state field is compared with the enum's ordinal.
        if (recordFile == null || !recordFile.isUploading()) return;
        if (recordFile.getTimeUpdate() + 60 * 1000 < System.currentTimeMillis()) {
            Log.d(getTAG(), "time update is expired: " + recordFile.getId());
            if (recordFile.getState() != RECORD_UPLOAD_STATE.VIDEO_UPLOADING.ordinal()) {
                recordFile.setUploading(false);
            } else if (recordFile.getTimeUpdate() + 10 * 60 * 1000 < System.currentTimeMillis()) {
                recordFile.setUploading(false);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(getTAG(), "setUserVisibleHint: " + isVisibleToUser);
    }

    private void uploadAllVideoThread() {
        // An empty adapter means nothing to queue. Otherwise each record id the adapter returns
        // from localVideoUploadAll is added to the upload queue.
        if (mAdapter.getItemCount() < 1) return;
        List<Long> recordIdList = mAdapter.localVideoUploadAll();
        for (Long recordId : recordIdList) {
            UploadVideoQueues.add2Queues(recordId, false);
        }
    }

    private void checkButtonUploadAllState() {
        // The false overload returns the ids that could be uploaded, and a non-empty result
        // enables the control.
        List<Long> recordIdList = mAdapter.localVideoUploadAll(false);
        if (recordIdList.size() > 0) {
            uploadAllButton(true);
        } else {
            uploadAllButton(false);
        }
    }

    public void onTabRefresh() {
        // Only refetches while the view is active, since the observers update views.
        if (isViewActive()) viewModel.doAllMyVideos();
    }

    @Override
    protected void enableRefreshLayout(boolean enableRefresh) {
        // Lets the host decide when pull-to-refresh may start.
        refreshLayout.setEnabled(enableRefresh);
    }

}
