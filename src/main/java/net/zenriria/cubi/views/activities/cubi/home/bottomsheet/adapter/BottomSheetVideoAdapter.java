/*
 * Shows a list of VideoModel rows in an ExoBottomSheetPlayerRecyclerView inside a bottom sheet.
 * For each row it binds the thumbnail, author, mode badges, counters and click handlers. The
 * adapter keeps the mutable list and a reference to the attached recycler view. It uses that
 * reference to pause or release the player and to update visible rows in place after like, view
 * and comment changes. User actions are passed to an OnFeaturesClickListener along with the row
 * position and ids from the model. Option and full-screen clicks record the selected position,
 * which removeItemAt uses later. Binding the last row asks the listener for the next page, which
 * arrives through updateData.
 */
package net.zenriria.cubi.views.activities.cubi.home.bottomsheet.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.n3n.cubicam.R;

import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter;
import net.zenriria.cubi.base.recyclerview.BaseViewHolder;
import net.zenriria.cubi.core.livestream.task.IncreaseVideoViewTask;
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse;
import net.zenriria.cubi.pojo.VideoModel;
import net.zenriria.cubi.ui.ExoBottomSheetPlayerRecyclerView;
import net.zenriria.cubi.ui.FollowTextView;
import net.zenriria.cubi.utils.common.DateTimeUtils;
import net.zenriria.cubi.utils.glide.S3ImageThumb;
import net.zenriria.cubi.utils.rxbus.RxBus;
import net.zenriria.cubi.utils.rxbus.RxEvent;
import net.zenriria.cubi.views.activities.cubi.home.list.ui.ExoPlayerRecyclerView;
import net.zenriria.cubi.views.activities.cubi.home.list.ui.IPostComment;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags;

/**
 * Implements the recycler view's controller listener so option and full-screen taps come back
 * here. The registration happens in onAttachedToRecyclerView.
 */
public class BottomSheetVideoAdapter extends BaseRecyclerViewAdapter implements ExoPlayerRecyclerView.ExpoVideoControllerListener {

    /**
     * The list given to the constructor is kept by reference, not copied. So clear, updateData and
     * removeItemAt change the caller's list as well.
     */
    private volatile List<VideoModel> mData;
    /**
     * Set on attach and cleared on detach. While it is null, pausePlayer and onRelease do nothing.
     */
    private ExoBottomSheetPlayerRecyclerView mRecyclerView;
    private OnFeaturesClickListener featuresClickListener;
    private IPostComment cbPostComment;
    /**
     * Stays -1 until an option or full-screen click records a position. removeItemAt and
     * getLastSelectedIem read it.
     */
    private int lastSelectedIem = -1;
    /**
     * Makes sure onFirstItemAttached fires once for this adapter's lifetime, even if the adapter
     * is attached again later.
     */
    private boolean firstItemLoaded = false;

    public BottomSheetVideoAdapter(Context context, RequestManager requestManager, List<VideoModel> listVideo, OnFeaturesClickListener onFeaturesClickListener) {
        super(context, requestManager);
        this.mData = listVideo;
        this.featuresClickListener = onFeaturesClickListener;
    }

    /**
     * Removes the row recorded by the last option or full-screen click. Only that position is
     * notified, so later rows move up without a full rebind.
     */
    public void removeItemAt(){
        mData.remove(lastSelectedIem);
        notifyItemRemoved(lastSelectedIem);
    }

    public void setCbPostComment(IPostComment cbPostComment) {
        this.cbPostComment = cbPostComment;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast means this adapter can only be attached to an ExoBottomSheetPlayerRecyclerView;
        // any other RecyclerView throws ClassCastException. Registering as controller listener
        // sends option and full-screen clicks back to this adapter.
        mRecyclerView = (ExoBottomSheetPlayerRecyclerView) recyclerView;
        mRecyclerView.setControllerListener(this);
        // onAttach runs on every attach, while the guarded call below runs only on the first.
        this.featuresClickListener.onAttach();
        if (!firstItemLoaded) {
            firstItemLoaded = true;
            this.featuresClickListener.onFirstItemAttached();
        }
        Log.e("ItemClickListener", "onAttachedToRecyclerView ");
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Once the reference is dropped, pausePlayer and onRelease do nothing until the next
        // attach.
        mRecyclerView = null;
        Log.e("ItemClickListener", "onDetachedFromRecyclerView ");
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is only one row layout, so viewType is not used.
        return new ViewHolder(inflateLayout(parent));
    }

    @Override
    protected int setLayoutId() {
        return net.zenriria.cubi.R.layout.layout_listview_video_item_row;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder does the binding itself and reads mData at this position.
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }



    /**
     * Empties the shared list and pauses playback before a full refresh, because every row is
     * dropped at once.
     */
    public void clear() {
        mData.clear();
        pausePlayer();
        notifyDataSetChanged();
    }

    public void pausePlayer() {
        if (mRecyclerView != null) {
            mRecyclerView.onPausePlayer();
        }
    }

    public void updateCommentSize(int itemPosition, int commentSize) {
        // Converts the int to a Long through its string form, so 7 becomes "7" and then 7L. The
        // extra object passed with the notify marks this as a partial change to that one row.
        mData.get(itemPosition).setCountOfComments(Long.valueOf(commentSize+""));
        notifyItemChanged(itemPosition, new Object());
    }

    /**
     * Toggles the like state of one row and adjusts its count from the state before the toggle.
     * Liked with 5 likes gives 4; not liked with 5 gives 6; liked with 0 stays 0, so the count
     * never goes negative. Views are updated directly instead of being rebound; a row with no
     * view holder only has its model updated. Returns the updated model.
     */
    public VideoModel updateLikeAt(int itemPosition) {
        VideoModel videoModel = mData.get(itemPosition);
        long oldValue = videoModel.getCountOfLikes();
        if (videoModel.getLike()) {
            if (oldValue>0) {
                oldValue = oldValue - 1;
            }
        } else {
            oldValue = oldValue + 1;
        }
        mData.get(itemPosition).replaceCountOfLikes(oldValue);
        mData.get(itemPosition).setLikeOrUnlike();
        Log.e("SingleVideo", "Value return set for like button = " + (mData.get(itemPosition).getLike()));
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(itemPosition);
        if (holder == null) return mData.get(itemPosition);
        View view = holder.itemView;
        TextView ivLike = view.findViewById(R.id.iv_like_video);
        TextView tvNumLikes = view.findViewById(R.id.tv_number_likes);
        ivLike.setEnabled(mData.get(itemPosition).getLike());
        Long finalValue = mData.get(itemPosition).getCountOfLikes();
        if (finalValue>0) {
            tvNumLikes.setVisibility(View.VISIBLE);
            tvNumLikes.setText(finalValue.toString());
        } else {
            tvNumLikes.setVisibility(View.INVISIBLE);
            tvNumLikes.setText(finalValue.toString());
        }
        return mData.get(itemPosition);
    }

    /**
     * Adds one view to each row whose videoUUID matches, then updates the visible counter text.
     * The model is changed before the holder lookup, so a row that is off screen shows the new
     * count when it is bound again.
     */
    public void updateCountViewAt(String videoUUID) {

        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getVideoUUID().equals(videoUUID)) {
                mData.get(i).increaseCountOfViews();
                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder == null) {
                    // Returning here ends the whole scan, not just the work for this row.
                    return;
                }
                TextView tvViews = viewHolder.itemView.findViewById(R.id.tv_number_views);
                tvViews.setText(mData.get(i).toCountOfViews());
            }
        }

    }

    public void updateFollowing(String userUUID, boolean follow) {
        // Holds the list's lock while scanning and updating. Every row by that author gets the new
        // follow flag and a partial refresh, so all of that user's rows agree.
        synchronized (mData) {
            for (Integer i : findItemByUserUUID(userUUID)) {
                mData.get(i).setFollow(follow);
                notifyItemChanged(i, new Object());
            }
        }
    }

    /**
     * Collects every index whose userUUID equals the given one, and an empty result changes
     * nothing. A row with a null userUUID throws, because equals is called on that row's value.
     */
    private List<Integer> findItemByUserUUID(String userUUID) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getUserUUID().equals(userUUID)) {
                list.add(i);
            }
        }
        return list;
    }

    public void onRelease() {
        if (mRecyclerView != null) {
            mRecyclerView.onRelease();
        }
    }

    public void updateData(List<VideoModel> data) {
        // An empty page returns before any notify, so no empty insert is announced.
        if (data.isEmpty()) {
            return;
        }
        int oldSize = getItemCount();
        mData.addAll(data);
        // Example: with 10 rows and a page of 20, positions 10 to 29 are reported as inserted.
        notifyItemRangeInserted(oldSize, data.size());
    }

    @Override
    public void onVideoControllerOptionClick(int position, PlayerView playerView) {
        // The recycler view reports the tapped row and its PlayerView. The position is stored for
        // removeItemAt. The video UUID fills both the videoUUID and postUUID parameters.
        VideoModel videoModel = mData.get(position);
        if (videoModel != null) {
            lastSelectedIem = position;
            featuresClickListener.onVideoOptionsClick(position, videoModel.getVideoUUID(), videoModel.getUserUUID(), videoModel.getVideoUUID(), videoModel.getVideoShareUUID(), videoModel.getShareType(), videoModel.getVideoFileS3PresignedURL(), playerView);
        }
    }

    @Override
    public void onLiveStreamFullScreenCLick(int position) {

        // Stores the position first, then reads the model through it. It forwards the data a
        // full-screen player needs: file URL, author name, picture and UUID, follow state, and
        // camera orientation.
        lastSelectedIem = position;
        VideoModel videoModel = mData.get(lastSelectedIem);
        featuresClickListener.onLiveStreamFullScreenClick(
                lastSelectedIem,
                videoModel.getVideoFileS3PresignedURL(),
                videoModel.getVideoUUID(),
                videoModel.getUserName(),
                videoModel.getProfileImageUrl(),
                videoModel.getUserUUID(),
                videoModel.isFollow(),
                videoModel.getCameraOrientation());

    }

    public int getLastSelectedIem() {
        return lastSelectedIem;
    }

    /**
     * Holds one row's views, looked up once in the constructor. It also keeps the model from the
     * latest bind, which the click lambdas read at tap time.
     */
    public class ViewHolder extends BaseViewHolder {

        public final View parent;

        ConstraintLayout videoContainer;
        public FrameLayout videoLayout;
        public ImageView mCover;
        public ProgressBar mProgressBar;
        public PlayerControlView mTimebarAlways;
        CircleImageView ivAvatar;
        TextView tvUsername;
        FollowTextView tvFollow;
        TextView tvLocation;
        TextView tvCreateAt;
        ImageView ivPublic;
        TextView tvNumber;
        TextView tvLive;
        TextView tvEndLive;
        TextView tvEvent;
        TextView tvNumLikes;
        TextView tvNumComments;
        TextView tvViews;
        TextView ivLike;
        View btnLike;
        View btnComment;

        /**
         * Replaced on every bind and null until the first one. Handlers registered in the
         * constructor and in onBind use whatever model it holds when they fire.
         */
        public VideoModel data;

        public ViewHolder(View itemView) {
            super(itemView);

            videoContainer = BottomSheetVideoAdapter.this.bind(R.id.video_container);
            videoLayout = BottomSheetVideoAdapter.this.bind(R.id.video_layout);
            mCover = BottomSheetVideoAdapter.this.bind(R.id.iv_cover);
            mProgressBar = BottomSheetVideoAdapter.this.bind(R.id.progressBar);
            mTimebarAlways = BottomSheetVideoAdapter.this.bind(R.id.exo_timebar_always);
            ivAvatar = BottomSheetVideoAdapter.this.bind(R.id.iv_avatar);
            tvUsername = BottomSheetVideoAdapter.this.bind(R.id.tv_username);
            tvFollow = BottomSheetVideoAdapter.this.bind(R.id.tv_follow);
            tvLocation = BottomSheetVideoAdapter.this.bind(R.id.tv_location);
            tvCreateAt = BottomSheetVideoAdapter.this.bind(R.id.tv_creatAt);
            ivPublic = BottomSheetVideoAdapter.this.bind(R.id.iv_public);
            tvNumber = BottomSheetVideoAdapter.this.bind(R.id.tvNumber);
            tvLive = BottomSheetVideoAdapter.this.bind(R.id.tvLive);
            tvEndLive = BottomSheetVideoAdapter.this.bind(R.id.tvEndLive);
            tvEvent = BottomSheetVideoAdapter.this.bind(R.id.tvEvent);
            tvNumLikes = BottomSheetVideoAdapter.this.bind(R.id.tv_number_likes);
            tvNumComments = BottomSheetVideoAdapter.this.bind(R.id.tv_number_comments);
            tvViews = BottomSheetVideoAdapter.this.bind(R.id.tv_number_views);
            ivLike = BottomSheetVideoAdapter.this.bind(R.id.iv_like_video);
            btnLike = BottomSheetVideoAdapter.this.bind(R.id.btnLike);
            btnComment = BottomSheetVideoAdapter.this.bind(R.id.btnComment);

            parent = itemView;
            // Clicks on the row as a whole get an empty handler. Only the controls wired in onBind
            // act on taps.
            setItemClickListener(new ItemClickListener() {
                @Override
                public void onClick(View view, int getAdapterPosition, boolean isLongClick) {

                }
            });

            // Needs mRecyclerView to be set. That holds because RecyclerView creates holders only
            // after the adapter is attached. The callback ignores the videoUUID it receives and
            // increments this holder's current model. toCountOfViews must return a plain integer
            // string, or parseInt throws NumberFormatException.
            mRecyclerView.setOnViewIncreased(new IncreaseVideoViewTask.OnViewIncreased() {
                @Override
                public void onIncreased(String videoUUID) {
                    long oldValue = Integer.parseInt(data.toCountOfViews());
                    long newValue = oldValue + 1;
                    data.setCountOfViews(newValue);
                    tvViews.setText(String.valueOf(newValue));
                }
            });

        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            // The tag lets code that only has the item view get this holder back.
            parent.setTag(ViewHolder.this);
            data = mData.get(position);
            // The ratio is reset on every bind, because a recycled holder still carries the ratio
            // of the row it showed before.
            resizeThumbOfVideo();
            showThumbOfVideo();
            tvUsername.setText(data.getUserName());
            tvCreateAt.setText(DateTimeUtils.Companion.convertDayToMedium(data.getRecordingStartedAt(), ""));
            // Mode picks the badges, compared ignoring case. EVENT hides both live badges and
            // shows the event badge only when isMakingVideo is false. LIVE shows the live badge or
            // the ended badge depending on isOnAir. Any other mode hides all three.
            if (data.getMode().equalsIgnoreCase(VideoTags.EVENT.name())) {
                tvLive.setVisibility(View.GONE);
                tvEndLive.setVisibility(View.GONE);
                if (data.isMakingVideo()) {
                    tvEvent.setVisibility(View.GONE);
                    ivPublic.setImageDrawable(getContext().getDrawable(net.zenriria.cubi.R.drawable.icon_movie));
                } else {
                    tvEvent.setVisibility(View.VISIBLE);
                    ivPublic.setImageDrawable(getContext().getDrawable(net.zenriria.cubi.R.drawable.img_share_friend));
                }
            } else if (data.getMode().equalsIgnoreCase(VideoTags.LIVE.name())) {
                if (data.isOnAir()) {
                    tvEvent.setVisibility(View.GONE);
                    tvLive.setVisibility(View.VISIBLE);
                    tvEndLive.setVisibility(View.GONE);
                } else {
                    tvEvent.setVisibility(View.GONE);
                    tvLive.setVisibility(View.GONE);
                    tvEndLive.setVisibility(View.VISIBLE);
                }
            } else {
                tvEvent.setVisibility(View.GONE);
                tvLive.setVisibility(View.GONE);
                tvEndLive.setVisibility(View.GONE);
            }
            ivPublic.setImageResource(data.getType());
            tvNumber.setText(data.getGroupMemberCountText());

            // INVISIBLE rather than GONE keeps the counter's space, so the row layout does not
            // shift when a count is zero. The comment counter below follows the same rule.
            if (data.getCountOfLikes() == 0) {
                tvNumLikes.setVisibility(View.INVISIBLE);
                tvNumLikes.setText(data.toCountOfLikes());
            } else {
                tvNumLikes.setVisibility(View.VISIBLE);
                tvNumLikes.setText(data.toCountOfLikes());
            }

            if (data.getCountOfComments() == 0) {
                tvNumComments.setVisibility(View.INVISIBLE);
                tvNumComments.setText(data.toCountOfComments());
            } else {
                tvNumComments.setVisibility(View.VISIBLE);
                tvNumComments.setText(data.toCountOfComments());
            }

            tvViews.setText(data.toCountOfViews());

            // Binding the last row requests the next page. Example: with 10 rows, binding position
            // 9 calls fetchNextData(9, 29). Every rebind of that last row asks again.
            int itemCount = getItemCount() - 1;
            Log.e("Bind", "position = " + position);
            if (position == itemCount) {
                Log.e("Bind", "NextData = " + position);
                featuresClickListener.fetchNextData(itemCount, (itemCount + 20));
            }

            // The like control's enabled state serves as its liked marker, and updateLikeAt sets
            // it the same way.
            ivLike.setEnabled(data.getLike());
            // These lambdas read the position at click time, as a removed row above moves this one
            // without binding it again. The like click passes the wanted new state, which is the
            // opposite of the current one.
            btnLike.setOnClickListener(v -> featuresClickListener.onLikeClick(getAdapterPosition(), data.getVideoUUID(), data.getVideoShareUUID(), !data.getLike()));
            tvNumComments.setOnClickListener(v -> featuresClickListener.onCommentClick(getAdapterPosition(), data.getVideoShareUUID(), false));
            btnComment.setOnClickListener(v -> featuresClickListener.onCommentClick(getAdapterPosition(), data.getVideoShareUUID(), true));

            // The follow view gets the current state and the author UUID.
            tvFollow.setFollow(data.isFollow(), data.getUserUUID());
            // A null author UUID skips the callback. Unlike the like button, the current follow
            // state is passed and not its opposite.
            tvFollow.setOnClickListener(v -> {
                if (data.getUserUUID() != null)
                    featuresClickListener.onUserFollowerToggleClick(getAdapterPosition(), data.getVideoUUID(), data.getUserUUID(), data.isFollow());
            });

            // Writes follow changes from the view back into the model bound to this row.
            tvFollow.registerFollowChange((status, userUUID) -> data.setFollow(status));


            // Publishes the author's UUID on the app's RxBus, pauses playback, then notifies the
            // listener. The avatar click below does the same steps in the same order.
            tvUsername.setOnClickListener(v -> {
                RxBus.INSTANCE.publish(new RxEvent.EventUserUUIDClick(data.getUserUUID()));
                if (mRecyclerView != null) {
                    mRecyclerView.onPausePlayer();
                }
                featuresClickListener.userClick();
            });

            ivAvatar.setOnClickListener(v -> {
                RxBus.INSTANCE.publish(new RxEvent.EventUserUUIDClick(data.getUserUUID()));
                if (mRecyclerView != null) {
                    mRecyclerView.onPausePlayer();
                }
                featuresClickListener.userClick();
            });

            showAvatarOf(data.getProfileImageUrl());
            // A null or empty location shows the "no location" string resource instead.
            if (data.getLocation() != null && !data.getLocation().isEmpty()) {
                tvLocation.setText(data.getLocation());
            } else {
                tvLocation.setText(getContext().getString(net.zenriria.cubi.R.string.title_no_location));
            }

            // The whole model is passed, not just the location text.
            tvLocation.setOnClickListener(v -> featuresClickListener.onLocationClick(data));
        }

        @Override
        protected void clear() {
        }

        /**
         * Landscape-left and landscape-right recordings get a 16:9 frame, and every other
         * orientation gets 1:1. The current constraints are cloned, only the video layout's ratio
         * is changed, and the result is applied back to the container.
         */
        private void resizeThumbOfVideo() {

            String ratio;
            if (data.getCameraOrientation() == GetListClosedEventResponse.CameraOrientation.LANDSCAPE_LEFT ||
                    data.getCameraOrientation() == GetListClosedEventResponse.CameraOrientation.LANDSCAPE_RIGHT) {
                ratio = "16:9";

            } else {
                ratio = "1:1";
            }
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(videoContainer);

            constraintSet.setDimensionRatio(videoLayout.getId(), ratio);
            constraintSet.applyTo(videoContainer);


        }

        /**
         * S3ImageThumb builds the URL from the model. thumbnail(0.25f) first shows a quarter-size
         * version of the same image. A failed load shows the small square cover drawable, cropped
         * to fill the cover view.
         */
        private void showThumbOfVideo() {
            S3ImageThumb imageThumb=new S3ImageThumb(data);
            BottomSheetVideoAdapter.this.glide.load(imageThumb.getUrl())
                    .error(net.zenriria.cubi.R.drawable.cover_square_failed_small)
                    .thumbnail(0.25f)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .into(mCover);
        }

        /**
         * The default avatar shows while loading and also when the load fails. The image is
         * center-cropped and cross-faded in like the cover.
         */
        private void showAvatarOf(String avatar) {
            BottomSheetVideoAdapter.this.glide.load(avatar)
                    .placeholder(net.zenriria.cubi.R.drawable.ic_avatar_default)
                    .error(net.zenriria.cubi.R.drawable.ic_avatar_default)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .thumbnail(0.25f)
                    .into(ivAvatar);
        }

    }

    /**
     * Receives the user actions and paging requests from this adapter. Positions are adapter
     * positions at the moment of the event.
     */
    public interface OnFeaturesClickListener {

        void userClick();

        void onLocationClick(VideoModel model);

        /**
         * Called with the last row's index as startIndex and that index plus 20 as endIndex.
         */
        void fetchNextData(int startIndex, int endIndex);

        void onVideoOptionsClick(int position, String videoUUID, String userUUID, String postUUID, String shareUUID, ShareType shareType, String videoFileUrl, PlayerView playerView);

        void onLiveStreamFullScreenClick(int position, String videoFileUrl, String videoUUID, String userName, String userPicture, String userUUID, Boolean isFollow, GetListClosedEventResponse.CameraOrientation cameraOrientation);

        /**
         * follow is the author's current follow state, not the requested one.
         */
        void onUserFollowerToggleClick(int position, String itemUUID, String userUUID, boolean follow);

        /**
         * show_keyboard is true from the comment button and false from the comment count.
         */
        void onCommentClick(int position, String videoShareUUID, boolean show_keyboard);

        /**
         * like is the requested new state, the opposite of what the row shows.
         */
        void onLikeClick(int position, String itemUUID, String shareUUID, boolean like);

        /**
         * Called once, on the adapter's first attach.
         */
        void onFirstItemAttached();

        /**
         * Called on every attach to a recycler view.
         */
        void onAttach();

    }
}
