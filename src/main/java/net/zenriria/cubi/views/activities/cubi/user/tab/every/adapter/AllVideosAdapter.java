/*
 * Adapter that shows a list of videos, newest first, in an ExoPlayerRecyclerView, with swipe
 * actions and a bottom-sheet option menu for each row. Rows are either local videos, which can be
 * uploaded, or remote ones, which can be shared; the upload flag and progress of local rows are
 * updated by id through the localVideo methods and redrawn with targeted item notifications. User
 * actions are not handled here but forwarded to the Callback. The shared state is dataList, the
 * position of the last touched row (used by removeItemLastSelected), and the recycler view
 * captured on attach, which the player methods need.
 */
package net.zenriria.cubi.views.activities.cubi.user.tab.every.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.zenriria.cubi.R;
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter;
import net.zenriria.cubi.base.recyclerview.BaseViewHolder;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.user.model.configurations.UserConfigurations;
import net.zenriria.cubi.pojo.VideoInfo;
import net.zenriria.cubi.ui.ExoPlayerRecyclerView;
import net.zenriria.cubi.utils.common.FuncUtils;
import net.zenriria.cubi.utils.glide.S3ImageThumb;
import net.zenriria.cubi.views.activities.cubi.user.tab.every.dialog.BottomSheetAllVideoOption;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class AllVideosAdapter extends BaseRecyclerViewAdapter {
    private Context mContext;
    ExoPlayerRecyclerView mRecyclerView;
    private final List<VideoInfo> dataList;
    /**
     * Index of the row whose player should be reset on the next bind; -1 means none.
     */
    private volatile int previousItem = -1;
    private Callback callback;
    private FragmentManager mFragmentManager;
    /**
     * Adapter position recorded by the last row interaction, or -1; reset whenever the list is
     * rebuilt, because positions then shift.
     */
    private int lastItemClick = -1;
    /**
     * Suffix used by formatDistance; it stays "km" unless the user configuration asks for miles.
     */
    private String distanceUnit = "km";

    /**
     * Receives every row action; the adapter only updates its own flags and redraws, and leaves
     * the real work to the implementer.
     */
    public interface Callback {
        void onItemClick(VideoInfo videoInfo);

        void onLocationClick(VideoInfo videoInfo);

        void onButtonUploadClick(VideoInfo videoInfo);

        void onButtonCancelUploadClick(VideoInfo videoInfo);

        void onButtonDeleteClick(VideoInfo videoInfo);

        void onButtonShareClick(VideoInfo videoInfo);

        void onButtonShareForAllClick(VideoInfo videoInfo);

        void onButtonShareNowForSNS(VideoInfo videoInfo);

        void onButtonDownloadClick(VideoInfo videoInfo);

        void onItemClick();

        void onLayoutSwiped(int position);
    }

    public AllVideosAdapter(Context context, Callback callback, FragmentManager fragmentManager) {
        super(context);
        this.mContext = context;
        dataList = new ArrayList<>();
        this.callback = callback;
        this.mFragmentManager = fragmentManager;
        // Miles are used only when a configuration with a distance unit exists and its type is
        // exactly "MILE"; any other value keeps kilometres.
        UserConfigurations userConfigurations = UserPreferences.Companion.getInstance(context).getUserConfigurations();
        if(userConfigurations != null && userConfigurations.getDistanceUnit() != null) {
            if (userConfigurations.getDistanceUnit().getType().equals("MILE")) {
                distanceUnit = "mi";
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast means this adapter may only be attached to an ExoPlayerRecyclerView; any other
        // RecyclerView raises ClassCastException here. The stored view is needed by
        // clearPreviousPlayer, releasePlayer and pausePlayer.
        mRecyclerView = (ExoPlayerRecyclerView) recyclerView;
        Log.e("ItemClickListener", "onAttachedToRecyclerView ");
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        Log.e("ItemClickListener", "onDetachedFromRecyclerView ");
    }

    /**
     * Create View Holder
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateLayout(parent));
    }

    /**
     * Bind View Holder
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    /**
     * Removes the row at the position recorded by the last click; -1 means no row is recorded.
     * That position is the one captured when the row was bound.
     */
    public void removeItemLastSelected(){
        Log.e("AllVideoDelete", "lastItemClick = " + lastItemClick );
        if (lastItemClick == -1 || lastItemClick >= dataList.size())
            return;
        dataList.remove(lastItemClick);
        lastItemClick = -1;
        notifyDataSetChanged();
    }

    /**
     * Get item count
     *
     * @return
     */
    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * custom for refresh item at position (reset player)
     *
     * @param position
     */
    private void clearPreviousPlayer(int position) {
        // Runs on every bind. The pause and the item refresh are posted instead of run at once,
        // because RecyclerView does not allow adapter change notifications while it is binding or
        // laying out rows.
        if (previousItem != -1 || mRecyclerView.getPlaying()) {
            Log.e("ItemClickListener", "refresh Item at " + previousItem);
            mRecyclerView.post(() -> {
                mRecyclerView.onPausePlayer();
                notifyItemChanged(previousItem);
            });
            previousItem = -1;
        }
    }

    /**
     * custom add data and sort
     *
     * @param newData
     */
    public synchronized void updateDataSet(List<VideoInfo> newData) {
        // An empty batch changes nothing and triggers no redraw.
        if (!newData.isEmpty()) {
            dataList.addAll(newData);
            // Relies on VideoInfo's natural ordering, which is reversed afterwards. For example,
            // existing [3, 1] plus new [2] sorts to [1, 2, 3] and reverses to [3, 2, 1].
            // Duplicates are not removed.
            Collections.sort(dataList); //sort ascending
            Collections.reverse(dataList); //sort descending
            lastItemClick = -1;
            AllVideosAdapter.this.notifyDataSetChanged();
            Log.e("UpdateDataSet", "data =" + dataList.size());
        }
    }

    public void releasePlayer() {
        if (mRecyclerView != null)
            mRecyclerView.onRelease();
    }
    public void pausePlayer() {
        if (mRecyclerView != null)
            mRecyclerView.onPausePlayer();
    }

    public void clearDataWithoutLocalVideo() {
        if (dataList != null) {
            synchronized (dataList) {
                // Walks backwards so that removing index i does not shift the indices still to be
                // visited. For example, [remote, local, remote] removes index 2 and then index 0,
                // leaving [local].
                for (int i = dataList.size() - 1; i >= 0; i--) {
                    if (!dataList.get(i).isLocalVideo()) {
                        dataList.remove(i);
                    }
                }
            }
            lastItemClick = -1;
            notifyDataSetChanged();
        }
    }

    public void localVideoUploaded(long uploadItemId) {
        synchronized (dataList) {

            // After this row's local flag is cleared below, findVideoIndexByUUID no longer matches
            // it, so any later progress or stop event for the same id is ignored.
            int index = findVideoIndexByUUID(uploadItemId);
            if (index != -1) {
                dataList.get(index).setLocalVideo(false);
                dataList.get(index).setUploading(false);
                // A non-null payload makes this a partial change, so RecyclerView rebinds the
                // existing row rather than treating it as a full item change.
                notifyItemChanged(index, new Object());
            }
        }
    }

    public void localVideoStopped(long uploadItemId) {
        synchronized (dataList) {

            int index = findVideoIndexByUUID(uploadItemId);
            if (index != -1) {
                dataList.get(index).setUploading(false);
                notifyItemChanged(index, new Object());
            }
        }
    }

    public void localVideoStarted(long uploadItemId) {
        synchronized (dataList) {

            int index = findVideoIndexByUUID(uploadItemId);
            if (index != -1) {
                dataList.get(index).setUploading(true);
                // Progress restarts at 0 so the bar does not show a value left over from an
                // earlier attempt.
                dataList.get(index).setUploadProgress(0);
                notifyItemChanged(index, new Object());
            }
        }
    }

    public void localVideoUploadProgress(long uploadItemId, int progress) {
        synchronized (dataList) {
            int index = findVideoIndexByUUID(uploadItemId);
            if (index != -1) {
                // The row is also marked as uploading, so a progress event that arrives before the
                // start event still shows the progress bar.
                dataList.get(index).setUploading(true);
                dataList.get(index).setUploadProgress(progress);
                notifyItemChanged(index, new Object());
            }
        }
    }

    public List<Long> localVideoUploadAll() {
        return localVideoUploadAll(true);
    }

    /**
     * Marks every local video as uploading with progress 0, including ones already uploading, and
     * returns their ids in list order. With isUpdate false the caller must trigger the redraw
     * itself.
     */
    public List<Long> localVideoUploadAll(boolean isUpdate) {
        synchronized (dataList) {
            List<Long> listId = new ArrayList<>();
            int videoSingleIndex = -1;
            for (int i = 0; i < dataList.size(); i++) {
                VideoInfo video = dataList.get(i);
                if (video.isLocalVideo()) {
                    dataList.get(i).setUploading(true);
                    dataList.get(i).setUploadProgress(0);
                    listId.add(video.getId());
                    videoSingleIndex = i;
                }
            }
            if (isUpdate && listId.size() > 0) {
                //notify
                if (listId.size() == 1 && videoSingleIndex != -1) {
                    notifyItemChanged(videoSingleIndex, new Object());
                } else {
                    notifyDataSetChanged();
                }
            }
            return listId;
        }
    }

    /**
     * Only local videos are matched, so a remote video with the same id is never returned. Locking
     * dataList again is harmless because Java monitors are reentrant for the calling thread.
     */
    private int findVideoIndexByUUID(long videoId) {
        synchronized (dataList) {
            for (int i = 0; i < dataList.size(); i++) {
                VideoInfo video = dataList.get(i);
                if (video.isLocalVideo() && video.getId() == videoId) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Updates the uploading flag of the first local video with this id and redraws only that row.
     * It returns false when no local video matches, and it does not take the dataList lock.
     */
    public boolean checkDataExist(long videoId, boolean isUploading) {
        if(dataList != null){
            int i = 0;
            for (VideoInfo video: dataList) {
                if (video.isLocalVideo() && video.getId() == videoId) {
                    video.setUploading(isUploading);
                    notifyItemChanged(i, new Object());
                    return true;
                }
                i++;
            }
        }

        return false;
    }


    /**
     * Returns a new list holding the local videos that are not uploading, in display order.
     */
    public List<VideoInfo> getVideoListCanUpload() {
        if (dataList != null) {
            List<VideoInfo> list = new ArrayList<>();
            for (VideoInfo video : dataList) {
                if (video.isLocalVideo() && !video.isUploading()) {
                    list.add(video);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Returns the adapter's own list rather than a copy; changes made through it are not reported
     * to RecyclerView until a notify call is made.
     */
    public List<VideoInfo> getDataSet() {
        return dataList;
    }

    private void showBottomSheetOption(VideoInfo videoInfo, Boolean isAllowUnload, Boolean isAllowDownload, Boolean isAllowUpload, Boolean isUploadable ){
        BottomSheetAllVideoOption bottomSheetAllVideoOption = new BottomSheetAllVideoOption();
        bottomSheetAllVideoOption.setAllowDownLoad(isAllowDownload);
        // The flags are passed on by position: the share flag comes from isAllowUnload and the
        // delete flag from isUploadable.
        bottomSheetAllVideoOption.setAllowShare(isAllowUnload);
        bottomSheetAllVideoOption.setAllowUploaded(isAllowUpload);
        bottomSheetAllVideoOption.setAllowDelete(isUploadable);
        bottomSheetAllVideoOption.setCallBack(new BottomSheetAllVideoOption.OnBottomSheetAllVideoOptionCallBack() {
            @Override
            public void onDeleteClick() {
                callback.onButtonDeleteClick(videoInfo);
            }

            @Override
            public void onShareClick() {
                callback.onButtonShareClick(videoInfo);
            }

            @Override
            public void onUploadClick() {
                // The row is flagged and redrawn before the callback so it switches to its
                // uploading state at once.
                videoInfo.setUploading(true);
                notifyDataSetChanged();
                callback.onButtonUploadClick(videoInfo);

            }

            @Override
            public void onDownLoadClick() {
                callback.onButtonDownloadClick(videoInfo);
            }
        });
        bottomSheetAllVideoOption.show(mFragmentManager, bottomSheetAllVideoOption.getTag());
    }

    public void initViewForLocalVideoUpload(Long itemId){
        if(dataList != null) {
            // A null id is ignored. Otherwise the Long is unboxed for the comparison, and only the
            // first matching local video is flagged and redrawn.
            if(itemId != null){
                synchronized (dataList) {
                    int i = 0;
                    for (VideoInfo video : dataList) {
                        if (video.isLocalVideo() && video.getId() == itemId) {
                            video.setUploading(true);
                            notifyItemChanged(i, new Object());
                            break;
                        }
                        i++;
                    }
                }
            }
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.layout_video_item_row_swipe;
    }

    /**
     * Binds one row: thumbnail, title or location, time, distance, duration, upload state, and a
     * SwipeLayout that reveals share, upload and delete actions. Listeners are set again on every
     * bind, so they always refer to the item currently shown.
     */
    public class ViewHolder extends BaseViewHolder {
        public ImageView mCover = AllVideosAdapter.this.bind(R.id.imgCover);
        private ImageView imgType = AllVideosAdapter.this.bind(R.id.imgType);
        public ImageView btnUpload = AllVideosAdapter.this.bind(R.id.btnUpload);
        private ImageButton btnMore = AllVideosAdapter.this.bind(R.id.btnMore);
        private TextView txtCrateAtTime = AllVideosAdapter.this.bind(R.id.txtTime);
        private AppCompatTextView txtTitle = AllVideosAdapter.this.bind(R.id.txtTitle);
        private TextView txtDistance = AllVideosAdapter.this.bind(R.id.txtDistance);
        private TextView txtDuration = AllVideosAdapter.this.bind(R.id.txtDuration);
        private FrameLayout videoView = AllVideosAdapter.this.bind(R.id.video_layout);
        public ProgressBar mProgressBar = AllVideosAdapter.this.bind(R.id.progressBar);
        SwipeLayout swipeLayout = AllVideosAdapter.this.bind(R.id.layoutSwipe);
        View layoutRoot = AllVideosAdapter.this.bind(R.id.layoutRoot);

        View layoutShareSns = AllVideosAdapter.this.bind(R.id.layoutShareSns);
        View layoutShareAll = AllVideosAdapter.this.bind(R.id.layoutShareAll);
        View layoutShareNow = AllVideosAdapter.this.bind(R.id.layoutShareNow);
        View layoutUpload = AllVideosAdapter.this.bind(R.id.layoutUpload);
        View layoutDelete = AllVideosAdapter.this.bind(R.id.layoutDelete);

        View layoutUploadingPercent = AllVideosAdapter.this.bind(R.id.lnUploading);
        ContentLoadingProgressBar barPercentUploading = AllVideosAdapter.this.bind(R.id.barUploadPercent);
        View viewCancelUploading = AllVideosAdapter.this.bind(R.id.ivCancelUpload);



        public ViewHolder(View view) {
            super(view);
            // Records the position reported by the base item-click mechanism, which
            // removeItemLastSelected later relies on.
            setItemClickListener((view1, pos, data) -> lastItemClick= pos);
            swipeListener();
        }

        private void swipeListener(){
            swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
                @Override
                public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
                    Log.d("setOnSwipeListener", "onBeginSwipe, position = " + getCurrentPosition());
                }

                // Only reaching the fully swiped position is forwarded to the Callback; the other
                // swipe events are just logged.
                @Override
                public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {
                    //Handle swipe showed final position is reached
                    callback.onLayoutSwiped(getCurrentPosition());
                }

                @Override
                public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
                    Log.d("setOnSwipeListener", "onLeftStickyEdge, position = " + getCurrentPosition());
                }

                @Override
                public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
                    Log.d("setOnSwipeListener", "onRightStickyEdge, position = " + getCurrentPosition());
                }
            });

        }

        @Override
        protected void clear() {
            resetSwipe(false);
        }

        public void resetSwipe(boolean animate){
            if(animate){
                swipeLayout.animateReset();
            } else {
                swipeLayout.reset();
            }
        }

        private void loadVideoThumb(VideoInfo videoInfo) {
            Object uriImg;
            // Local videos are loaded straight from their URL; remote ones go through an
            // S3ImageThumb model built from the VideoInfo. Either way a failed load shows the
            // cover_failed_my_video drawable.
            if (videoInfo.isLocalVideo()) {
                uriImg = videoInfo.getUrl();
            } else {
                uriImg = new S3ImageThumb(videoInfo);
            }

            glide.load(uriImg).error(R.drawable.cover_failed_my_video).centerCrop().into(mCover);

        }

        @Override
        public void onBind(final int position) {
            // Player reset is checked before the new content is drawn into this reused holder.
            super.onBind(position);
            AllVideosAdapter.this.clearPreviousPlayer(position);
            VideoInfo videoInfo = dataList.get(position);
            loadVideoThumb(videoInfo);

            if (videoInfo.getVideoLocation() == null || videoInfo.getVideoLocation().isEmpty()) {
                txtTitle.setText(BASE_CONTEXT.getResources().getString(R.string.title_no_location));
                // The listener is removed explicitly because holders are reused; otherwise a
                // location tap could fire for a video that was bound earlier.
                txtTitle.setOnClickListener(null);
            } else {
                txtTitle.setText(videoInfo.getVideoLocation());
                txtTitle.setOnClickListener((e) -> {
                    callback.onLocationClick(videoInfo);
                });
            }
            formatDistance(videoInfo);

            txtCrateAtTime.setText(videoInfo.getCreateAtSystem());
            btnUpload.setEnabled(videoInfo.isLocalVideo());
            txtDuration.setText(videoInfo.getDuration());

            if (videoInfo.isLocalVideo()) {
                if (videoInfo.isUploading()) {
                    btnUpload.setEnabled(false);
                    // INVISIBLE rather than GONE keeps the button's space, so the row layout does
                    // not shift while the progress strip is shown.
                    btnUpload.setVisibility(View.INVISIBLE);
                    barPercentUploading.setProgress(videoInfo.getUploadProgress());
                    layoutUploadingPercent.setVisibility(View.VISIBLE);
                } else {
                    btnUpload.setEnabled(true);
                    btnUpload.setVisibility(View.VISIBLE);
                    barPercentUploading.setProgress(0);
                    layoutUploadingPercent.setVisibility(View.GONE);
                }
                btnUpload.setImageResource(R.drawable.ic_ico_list_upload_default);
            } else {
                // Remote videos have no upload button at all, and any progress left from an
                // earlier local row in this holder is cleared.
                btnUpload.setVisibility(View.GONE);
                barPercentUploading.setProgress(0);
                layoutUploadingPercent.setVisibility(View.GONE);
            }


            setItemActionEvent(videoInfo, position);
            setSwipeActionEvent(videoInfo, position);
            setSwipeActionState(videoInfo);
        }

        /**
         * Each listener captures the bound position and VideoInfo. A tap therefore refers to the
         * item as it was when the row was last bound, and lastItemClick receives that position.
         */
        private void setItemActionEvent(VideoInfo videoInfo, int position) {
            mCover.setOnClickListener(view -> {
                resetSwipe(false);
                lastItemClick = position;
                // Reads the item back from the list at the recorded position, which is the bound
                // item as long as the list has not changed since binding.
                callback.onItemClick(dataList.get(lastItemClick));
            });

            layoutRoot.setOnClickListener(view -> {
                resetSwipe(false);
                lastItemClick = position;
            });

            btnUpload.setOnClickListener(view -> {
                lastItemClick = position;
                resetSwipe(false);
                // Guards against a second upload request: only a local video that is not already
                // uploading starts one.
                if (!videoInfo.isUploading() && videoInfo.isLocalVideo()) {
                    videoInfo.setUploading(true);
                    notifyDataSetChanged();
                    callback.onButtonUploadClick(videoInfo);
                    btnUpload.setVisibility(View.INVISIBLE);
                } else {
                    Log.e("ABCD", "Video: " + videoInfo.getUrl() + " is uploading.....");

                }
            });

            btnMore.setOnClickListener(view -> {
                lastItemClick = position;
                resetSwipe(false);
                boolean isAllowUnload = videoInfo.isCanShare();
                boolean isAllowDownload = videoInfo.isCanDownload();
                boolean isAllowUpload = videoInfo.isCanUpload();
                // True unless a local video is currently uploading; it is passed on as the delete
                // permission. For example, a local row that is uploading gives false, and a remote
                // row gives true.
                boolean isUploadable = !videoInfo.isUploading() || !videoInfo.isLocalVideo();

                showBottomSheetOption(videoInfo, isAllowUnload, isAllowDownload, isAllowUpload, isUploadable);
            });
            viewCancelUploading.setOnClickListener(view -> {
                lastItemClick = position;
                resetSwipe(false);
                callback.onButtonCancelUploadClick(videoInfo);
            });
        }

        /**
         * These actions sit behind the swipe, so the row is animated back before the Callback is
         * notified.
         */
        private void setSwipeActionEvent(VideoInfo videoInfo, int position) {
            layoutShareSns.setOnClickListener(view -> {
                lastItemClick = position;
                resetSwipe(true);
                callback.onButtonShareNowForSNS(videoInfo);
            });

            layoutShareNow.setOnClickListener(view -> {
                lastItemClick = position;
                resetSwipe(true);
                callback.onButtonShareClick(videoInfo);
            });

            layoutShareAll.setOnClickListener(view -> {
                lastItemClick = position;
                resetSwipe(true);
                callback.onButtonShareForAllClick(videoInfo);
            });

            layoutUpload.setOnClickListener(view -> {
                lastItemClick = position;
                resetSwipe(true);
                // Unlike btnUpload, this only checks the uploading flag; the button is shown only
                // for local videos in setSwipeActionState.
                if (!videoInfo.isUploading()) {
                    videoInfo.setUploading(true);
                    notifyDataSetChanged();
                    callback.onButtonUploadClick(videoInfo);
                }
            });

            layoutDelete.setOnClickListener(view -> {
                lastItemClick = position;
                resetSwipe(true);
                callback.onButtonDeleteClick(videoInfo);
            });
        }

        private void setSwipeActionState(VideoInfo videoInfo) {
            // Local rows offer upload and delete, remote rows offer the three share actions and
            // delete, so delete is visible in both cases.
            if (videoInfo.isLocalVideo()) {
                layoutShareSns.setVisibility(View.GONE);
                layoutShareNow.setVisibility(View.GONE);
                layoutShareAll.setVisibility(View.GONE);

                layoutUpload.setVisibility(View.VISIBLE);
                layoutDelete.setVisibility(View.VISIBLE);
            } else {
                layoutShareSns.setVisibility(View.VISIBLE);
                layoutShareNow.setVisibility(View.VISIBLE);
                layoutShareAll.setVisibility(View.VISIBLE);

                layoutUpload.setVisibility(View.GONE);
                layoutDelete.setVisibility(View.VISIBLE);
            }
            videoInfo.isCanShare();
        }

        /**
         * The value is converted before the check below, so the under-1 test applies in the chosen
         * unit.
         */
        private void formatDistance(VideoInfo videoInfo){
            double distance;
            String unit;
            if(distanceUnit.equals("mi")){
                unit = "mi";
                distance = FuncUtils.kmToMile(videoInfo.getVideoDistance());
            } else {
                unit = "km";
                distance = videoInfo.getVideoDistance();
            }
            // Anything below 1 is shown as zero. For example, 0.6 gives "0km".
            if(distance < 1){
                txtDistance.setText(String.format(Locale.getDefault(),"%d" + unit, 0));
                return;
            }

            long distanceNoneFloat = (long) distance;
            // Whole values drop the decimals, for example 5.0 gives "5km". Any other value gets
            // two decimals, for example 3.456 gives "3.46km". The separator follows the device
            // locale, so a German locale shows "3,46km".
            if(distance ==  distanceNoneFloat){
                txtDistance.setText(String.format(Locale.getDefault(),"%d" + unit, distanceNoneFloat));
                return;
            }

            txtDistance.setText(String.format(Locale.getDefault(),"%.2f" + unit, distance));
        }
    }
}
