/*
 * Feeds a list of VideoModel rows into an ExoPlayerRecyclerView: each row shows a cover, author,
 * counters, mode badges and location, and row taps are passed to an OnFeaturesClickListener. When
 * attached, the adapter registers itself as the recycler's controller listener, so player option
 * and full-screen taps come back here with the playing position, which is then looked up in the
 * same list. Count, like and follow updates first write into the model at a position. They then
 * patch the row directly if its holder is currently laid out, or ask for a rebind through
 * notifyItemChanged. Detaching releases the recycler's player and empties the list.
 */
package net.zenriria.cubi.views.activities.cubi.home.list.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.n3n.cubicam.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter;
import net.zenriria.cubi.base.recyclerview.BaseViewHolder;
import net.zenriria.cubi.base.recyclerview.IEndlessScroll;
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse;
import net.zenriria.cubi.pojo.VideoModel;
import net.zenriria.cubi.ui.FollowTextView;
import net.zenriria.cubi.utils.common.DateTimeUtils;
import net.zenriria.cubi.utils.glide.S3ImageThumb;
import net.zenriria.cubi.utils.rxbus.RxBus;
import net.zenriria.cubi.utils.rxbus.RxEvent;
import net.zenriria.cubi.views.activities.cubi.home.list.ui.ExoPlayerRecyclerView;
import net.zenriria.cubi.views.activities.cubi.home.list.ui.IPostComment;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags;

public class ListVideoAdapter extends BaseRecyclerViewAdapter implements ExoPlayerRecyclerView.ExpoVideoControllerListener {

    /**
     * Shared with the synchronized blocks in clearData and updateFollowing, which lock on the list
     * object itself. The first constructor stores the caller's list reference, so changes made
     * through either reference are seen by both.
     */
    private volatile List<VideoModel> mData;
    private OnFeaturesClickListener featuresClickListener;
    private IEndlessScroll callback;
    ExoPlayerRecyclerView mRecyclerView;
    /**
     * Set by the two comment click listeners and read by postCommentSuccess to find the row whose
     * comment count should grow. Starts at row 0.
     */
    private int lastCommentPosition = 0;
    /**
     * Stays -1 until a row click, option click or full-screen click stores a position; the
     * no-argument removeItemAt removes the row at this position.
     */
    private int lastSelectedIem = -1;

    public static final int VIEW_TYPE_NORMAL = 1;
    public static final int VIEW_TYPE_EMPTY = 0;
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

    private IPostComment cbPostComment;

    public void setCbPostComment(IPostComment cbPostComment) {
        this.cbPostComment = cbPostComment;
    }

    /**
     * featuresClickListener is left null by this constructor; only the other constructor sets it.
     */
    public ListVideoAdapter(Context context, RequestManager glide, List<VideoModel> mData, IEndlessScroll callback) {
        super(context, glide);

        this.mData = mData;
        this.callback = callback;
    }

    /**
     * Starts with an empty list, which addData fills later.
     */
    public ListVideoAdapter(Context context, RequestManager glide, OnFeaturesClickListener listener) {
        super(context, glide);
        this.mData = new ArrayList<>();
        this.featuresClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The cast means this adapter can only be attached to an ExoPlayerRecyclerView; any other
        // RecyclerView throws ClassCastException here.
        this.mRecyclerView = (ExoPlayerRecyclerView) recyclerView;
        //listening for video controller view click
        mRecyclerView.setControllerListener(this);
        Log.e("ItemClickListener", "onAttachedToRecyclerView ");
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The recycler's player is released before the reference is dropped, because the reference
        // is needed for the call. clearData then empties the list and notifies the recycler.
        mRecyclerView.onRelease();
        this.mRecyclerView = null;
        Log.e("ItemClickListener", "onDetachedFromRecyclerView ");
        clearData();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same row layout; the VIEW_TYPE constants are not consulted here.
        return new ViewHolder(inflateLayout(parent));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder reads mData at this position itself, so the list must already hold the row
        // when the bind happens.
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    protected int setLayoutId() {
        return net.zenriria.cubi.R.layout.layout_listview_video_item_row;
    }

    /**
     * Unlike clearData, this method neither locks the list nor notifies the recycler. It also
     * leaves mData null instead of empty.
     */
    public void onRelease() {
        if (mData != null) {
            mData.clear();
            mData = null;
        }
    }

    public void clearData() {
        if (mData != null) {
            // Locks on the same list object as updateFollowing, so a follow update cannot walk the
            // list while it is being cleared.
            synchronized (mData) {
                mData.clear();
            }
            notifyDataSetChanged();

        }
    }

    /**
     * The loop does not stop at the first match, so every row with this UUID is incremented. Only
     * rows that currently have a holder are patched on screen. Other rows show the new count when
     * they are next bound, because onBind reads toCountOfViews.
     */
    public void increaseCountView(String videoUUID) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getVideoUUID().equals(videoUUID)) {
                mData.get(i).increaseCountOfViews();
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    TextView numberViews = holder.itemView.findViewById(R.id.tv_number_views);
                    numberViews.setText(mData.get(i).toCountOfViews());
                }
            }
        }
    }

    /**
     * Targets the row the recycler is currently playing, as reported by getPlayPosition. The count
     * replaces the stored value rather than adding to it.
     */
    public void setCountView(int countOfViews) {
        mData.get(this.mRecyclerView.getPlayPosition()).setCountOfViews((long) countOfViews);
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mRecyclerView.getPlayPosition());
        if (holder != null) {
            TextView numberViews = holder.itemView.findViewById(R.id.tv_number_views);
            numberViews.setText(mData.get(mRecyclerView.getPlayPosition()).toCountOfViews());
        }
    }

    /**
     * Only the first row with a matching UUID is removed; if nothing matches, index stays -1 and
     * the list is unchanged.
     */
    public void deleteByVideoUUID(String videoUUID) {
        int index = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getVideoUUID().equals(videoUUID)) {
                index = i;
                break;
            }
        }

        if (index >= 0) this.removeItemAt(index);
    }

    /**
     * A null or empty list is ignored. Otherwise rows are appended and the whole list is
     * refreshed.
     */
    public void addData(List<VideoModel> videoModelList) {
        if (videoModelList != null && !videoModelList.isEmpty()) {
            mData.addAll(videoModelList);
            notifyDataSetChanged();
        }
    }

    /**
     * Checks that the index is inside the list and that the recycler is attached before touching
     * either. For example, a count of 4 becomes 5 and the text is set to "5" by string
     * concatenation. The visibility set in onBind is left as it was.
     */
    public void postCommentSuccess() {
        if (lastCommentPosition < mData.size() && this.mRecyclerView != null) {
            ViewHolder holder = (ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(lastCommentPosition);
            mData.get(lastCommentPosition).setCountOfComments(mData.get(lastCommentPosition).getCountOfComments() + 1);
            if (holder != null) holder.tvNumComments.setText(mData.get(lastCommentPosition).getCountOfComments() + "");
        }
    }

    /**
     * The parameter shadows the field, so the lastCommentPosition field is not changed. sizeMax is
     * turned into a Long through a string, for example 12 becomes "12" and then 12L. A non-null
     * payload marks the change as partial for RecyclerView.
     */
    public void updateSizeComment(int lastCommentPosition, int sizeMax) {
        mData.get(lastCommentPosition).setCountOfComments(Long.valueOf(sizeMax + ""));
        notifyItemChanged(lastCommentPosition, new Object());
    }

    /**
     * The new count comes from the like state before setLikeOrUnlike runs. Liked with 3 likes
     * gives 2; not liked with 3 likes gives 4; liked with 0 stays 0, so the count never goes below
     * zero. The model is updated even when the row has no holder on screen.
     */
    public void updateLikeAt(int position) {
        VideoModel videoModel = mData.get(position);
        long countOfLikes = videoModel.getCountOfLikes();
        if (videoModel.getLike()) {
            if (countOfLikes > 0)
                countOfLikes -= 1;
        } else {
            countOfLikes += 1;
        }

        mData.get(position).replaceCountOfLikes(countOfLikes);
        mData.get(position).setLikeOrUnlike();

        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) return;
        View itemLayout = holder.itemView;

        TextView likeButton = itemLayout.findViewById(R.id.iv_like_video);
        TextView numberLikes = itemLayout.findViewById(R.id.tv_number_likes);

        // The button's enabled state tracks the liked flag, the same way onBind sets it.
        likeButton.setEnabled(mData.get(position).getLike());
        // A zero count is hidden with INVISIBLE rather than GONE, so the row keeps its layout
        // space.
        if (mData.get(position).getCountOfLikes() == 0) {
            numberLikes.setVisibility(View.INVISIBLE);
            numberLikes.setText(videoModel.toCountOfLikes());
        } else {
            numberLikes.setVisibility(View.VISIBLE);
            numberLikes.setText(videoModel.toCountOfLikes());
        }
    }

    /**
     * Unlike updateLikeAt, this sets the given state and count exactly instead of toggling.
     * videoModel and mData.get(position) are the same object here.
     */
    public void updateLike(boolean isLike, long countOfLikes, int position) {
        VideoModel videoModel = mData.get(position);
        videoModel.setLike(isLike);
        videoModel.replaceCountOfLikes(countOfLikes);
        mData.get(position).replaceCountOfLikes(videoModel.getCountOfLikes());
        mData.get(position).setLike(videoModel.getLike());

        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder == null) return;
        View itemLayout = holder.itemView;

        TextView likeButton = itemLayout.findViewById(R.id.iv_like_video);
        TextView numberLikes = itemLayout.findViewById(R.id.tv_number_likes);

        likeButton.setEnabled(videoModel.getLike());
        if (videoModel.getCountOfLikes() == 0) {
            numberLikes.setVisibility(View.INVISIBLE);
            numberLikes.setText(videoModel.toCountOfLikes());
        } else {
            numberLikes.setVisibility(View.VISIBLE);
            numberLikes.setText(videoModel.toCountOfLikes());
        }
    }

    /**
     * Runs under the list lock and updates every row by the user. For example, if rows 2 and 5
     * belong to the user, both get the new follow state and a partial rebind.
     */
    public void updateFollowing(final String userUUID, final boolean isFollow){
        synchronized (mData){
            final List<Integer> indexes = findItemByUserUUID(userUUID);
            for(Integer idx : indexes){
                mData.get(idx).setFollow(isFollow);
                notifyItemChanged(idx, new Object());
            }
        }
    }

    /**
     * Returns matching indexes in ascending order, or an empty list when no row has this user
     * UUID.
     */
    private List<Integer> findItemByUserUUID(final String userUUID){
        List<Integer> indexes = new ArrayList<>();
        for(int i = 0; i < mData.size(); i++){
            final VideoModel videoModel= mData.get(i);
            if(videoModel.getUserUUID().equals(userUUID)){
                indexes.add(i);
            }
        }
        return indexes;
    }

    /**
     * Positions passed to these callbacks are adapter positions taken at click time, or the player
     * position for controller clicks.
     */
    public interface OnFeaturesClickListener {
        void onShowDialogFriendProfile();

        void onCommentClick(int position, String videoShareUUID, boolean isShowKeyboard);

        void onLikeClick(int position, String videoUUID, String videoShareUUID, boolean like);

        void onUserFollowerToggleClick(int position, String videoUUID, String userUUID, boolean isFollowed);

        /**
         * onVideoControllerOptionClick passes the video UUID both as videoUUID and as videoUUID1.
         */
        void onVideoOptionsClick(int position, String videoUUID, String userUUID, String videoUUID1,
                                 ShareType shareType, String videoShareUUID, String videoFileS3PresignedURL, PlayerView playerView);

        void onLocationClick(VideoModel model);

        void onLiveStreamFullScreenClick(int position, String videoFileS3PresignedURL, String videoUUID, String userName
                , String profileImageUri, String userUUID, Boolean isFollow, GetListClosedEventResponse.CameraOrientation cameraOrientation);
    }

    /**
     * The view fields below are found through the outer adapter's bind when the holder is created.
     * Java runs these field initializers after super(parent) returns and before the rest of the
     * constructor body.
     */
    public class ViewHolder extends BaseViewHolder {

        /**
         * Replaced on every onBind. The click lambdas read this field rather than capturing a
         * local, so after recycling they act on the row currently bound.
         */
        public VideoModel videoModel;
        ConstraintLayout videoContainer = ListVideoAdapter.this.bind(R.id.video_container);
        public FrameLayout videoLayout = ListVideoAdapter.this.bind(R.id.video_layout);
        public ImageView mCover = ListVideoAdapter.this.bind(R.id.iv_cover);
        public ProgressBar mProgressBar = ListVideoAdapter.this.bind(R.id.progressBar);
        public PlayerControlView mTimebarAlways = ListVideoAdapter.this.bind(R.id.exo_timebar_always);
        CircleImageView ivAvatar = ListVideoAdapter.this.bind(R.id.iv_avatar);
        TextView tvUsername = ListVideoAdapter.this.bind(R.id.tv_username);
        FollowTextView tvFollow = ListVideoAdapter.this.bind(R.id.tv_follow);
        TextView tvLocation = ListVideoAdapter.this.bind(R.id.tv_location);
        TextView tvCreateAt = ListVideoAdapter.this.bind(R.id.tv_creatAt);
        ImageView ivPublic = ListVideoAdapter.this.bind(R.id.iv_public);
        TextView tvNumber = ListVideoAdapter.this.bind(R.id.tvNumber);
        TextView tvLive = ListVideoAdapter.this.bind(R.id.tvLive);
        TextView tvEndLive = ListVideoAdapter.this.bind(R.id.tvEndLive);
        TextView tvEvent = ListVideoAdapter.this.bind(R.id.tvEvent);
        TextView tvNumLikes = ListVideoAdapter.this.bind(R.id.tv_number_likes);
        TextView tvNumComments = ListVideoAdapter.this.bind(R.id.tv_number_comments);
        TextView tvViews = ListVideoAdapter.this.bind(R.id.tv_number_views);
        TextView ivLike = ListVideoAdapter.this.bind(R.id.iv_like_video);
        View btnLike = ListVideoAdapter.this.bind(R.id.btnLike);
        View btnComment = ListVideoAdapter.this.bind(R.id.btnComment);
        public final View parent;

        /**
         * Landscape-left and landscape-right recordings get a 16:9 frame; every other orientation,
         * including null, gets 1:1. The ratio is applied through a cloned ConstraintSet because it
         * is a constraint of the container.
         */
        private void resizeThumbOfVideo() {
            String thumbSize = "1:1";
            if (videoModel.getCameraOrientation() == GetListClosedEventResponse.CameraOrientation.LANDSCAPE_LEFT
                    || videoModel.getCameraOrientation() == GetListClosedEventResponse.CameraOrientation.LANDSCAPE_RIGHT) {
                thumbSize = "16:9";
            }

            ConstraintSet set = new ConstraintSet();
            set.clone(videoContainer);
            set.setDimensionRatio(videoLayout.getId(), thumbSize);
            set.applyTo(videoContainer);
        }

        private void showThumbOfVideo() {
            // Loads the cover through S3ImageThumb. A quarter-size thumbnail request shows first,
            // and the cover_failed drawable is used if loading fails.
            glide.load(new S3ImageThumb(videoModel))
                    .error(net.zenriria.cubi.R.drawable.cover_failed)
                    .thumbnail(0.25f)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .into(mCover);
        }

        private void showAvatarOf(String profileImageUriString) {
            // Avatars skip Glide's memory cache but are stored on disk with DiskCacheStrategy.ALL;
            // a failed or pending load shows the default avatar.
            glide.load(profileImageUriString)
                    .placeholder(net.zenriria.cubi.R.drawable.ic_avatar_default)
                    .error(net.zenriria.cubi.R.drawable.ic_avatar_default)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivAvatar);
        }

        public ViewHolder(View parent) {
            super(parent);
            this.parent = parent;
            // A tap on the row only records its position, for the no-argument removeItemAt.
            setItemClickListener(new ItemClickListener() {
                @Override
                public void onClick(View view, int position, boolean isLongClick) {
                    lastSelectedIem = position;
                }
            });
        }

        @Override
        public void onBind(final int position) {
            super.onBind(position);

            // The tag holds this holder, so code that has only the row view can get back to it
            // with getTag.
            parent.setTag(this);

            videoModel = mData.get(position);

            resizeThumbOfVideo();
            showThumbOfVideo();

            tvCreateAt.setText(DateTimeUtils.Companion.convertDayToMedium(videoModel.getRecordingStartedAt(), ""));
            // For events, this icon is overwritten just below depending on isMakingVideo.
            ivPublic.setImageResource(videoModel.getType());
            tvNumber.setText(videoModel.getGroupMemberCountText());
            ivLike.setEnabled(videoModel.getLike());
            // Modes are compared with the VideoTags names, ignoring case. Each branch sets all
            // three badges, because a recycled row would otherwise keep the previous row's badge.
            // An event that is a making video shows the movie icon and no badge; any other event
            // shows the event badge and the share-friend icon.
            if (videoModel.getMode().equalsIgnoreCase(VideoTags.EVENT.name())) {
                tvEndLive.setVisibility(View.GONE);
                tvLive.setVisibility(View.GONE);
                if (videoModel.isMakingVideo()) {
                    tvEvent.setVisibility(View.GONE);
                    ivPublic.setImageDrawable(getContext().getDrawable(net.zenriria.cubi.R.drawable.icon_movie));
                } else {
                    tvEvent.setVisibility(View.VISIBLE);
                    ivPublic.setImageDrawable(getContext().getDrawable(net.zenriria.cubi.R.drawable.img_share_friend));
                }
            } else if (videoModel.getMode().equalsIgnoreCase(VideoTags.LIVE.name())) {
                // A live row shows the live badge while on air and the ended badge otherwise.
                if (videoModel.isOnAir()) {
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

            tvUsername.setText(videoModel.getUserName());
            if (mData.get(position).getCountOfLikes() == 0) {
                tvNumLikes.setVisibility(View.INVISIBLE);
                tvNumLikes.setText(videoModel.toCountOfLikes());
            } else {
                tvNumLikes.setVisibility(View.VISIBLE);
                tvNumLikes.setText(videoModel.toCountOfLikes());
            }

            // As with likes, a zero comment count keeps its space but is hidden.
            if (videoModel.getCountOfComments() == 0) {
                tvNumComments.setVisibility(View.INVISIBLE);
                tvNumComments.setText(videoModel.toCountOfComments());
            } else {
                tvNumComments.setVisibility(View.VISIBLE);
                tvNumComments.setText(videoModel.toCountOfComments());
            }

            tvViews.setText(videoModel.toCountOfViews());

            // Tapping the username or the avatar does the same thing: it publishes the user UUID
            // on RxBus, then asks the host to show the profile dialog.
            tvUsername.setOnClickListener((v) ->{
                RxBus.INSTANCE.publish(new RxEvent.EventUserUUIDClick(videoModel.getUserUUID()));
                featuresClickListener.onShowDialogFriendProfile();
            });

            showAvatarOf(videoModel.getProfileImageUrl());
            ivAvatar.setOnClickListener((v) -> {
                RxBus.INSTANCE.publish(new RxEvent.EventUserUUIDClick(videoModel.getUserUUID()));
                featuresClickListener.onShowDialogFriendProfile();
            });

            // The listeners read the position at click time, as rows move without a rebind when
            // a row above is removed. The like click passes the wanted new state, the opposite of
            // the current one.
            btnLike.setOnClickListener(view ->
                    featuresClickListener.onLikeClick(getAdapterPosition(), videoModel.getVideoUUID(), videoModel.getVideoShareUUID(), !videoModel.getLike()));
            // Tapping the comment count opens comments without the keyboard, while btnComment
            // below opens them with it. Both record the position for postCommentSuccess.
            tvNumComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lastCommentPosition = getAdapterPosition();
                    featuresClickListener.onCommentClick(lastCommentPosition, videoModel.getVideoShareUUID(), false);
                }
            });
            btnComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lastCommentPosition = getAdapterPosition();
                    featuresClickListener.onCommentClick(lastCommentPosition, videoModel.getVideoShareUUID(), true);
                }
            });

            // The follow view gets both the state and the user UUID. The click sends the current
            // state, and the host decides the toggle.
            tvFollow.setFollow(videoModel.isFollow(), videoModel.getUserUUID());
            tvFollow.setOnClickListener((view) -> {
                featuresClickListener.onUserFollowerToggleClick(
                        getAdapterPosition(),
                        videoModel.getVideoUUID(),
                        videoModel.getUserUUID(),
                        videoModel.isFollow());
            });
            // Follow changes reported by the view are written back to the bound model, so a
            // later rebind shows the new state.
            tvFollow.registerFollowChange((isFollow, userUUID) -> {
                videoModel.setFollow(isFollow);
            });


            // A null or empty location shows the no-location string resource instead.
            if (videoModel.getLocation() == null || videoModel.getLocation().isEmpty())
                tvLocation.setText(BASE_CONTEXT.getResources().getString(net.zenriria.cubi.R.string.title_no_location));
            else
                tvLocation.setText(videoModel.getLocation());
            tvLocation.setOnClickListener(view -> {
                featuresClickListener.onLocationClick(videoModel);
            });
            Log.e("onBind", "videoModel = " + videoModel.getVideoUUID() + "user name = " + videoModel.getUserUUID());
        }

        @Override
        protected void clear() {
        }
    }

    /**
     * Called by the recycler through the controller listener registered in
     * onAttachedToRecyclerView. The position is recorded so that the no-argument removeItemAt can
     * later drop this row.
     */
    @Override
    public void onVideoControllerOptionClick(int currentPlayerPos, PlayerView playerL) {
        final VideoModel videoModel = mData.get(currentPlayerPos);
        if (videoModel != null) {
            lastSelectedIem = currentPlayerPos;
            featuresClickListener.onVideoOptionsClick(currentPlayerPos,
                    videoModel.getVideoUUID(),
                    videoModel.getUserUUID(),
                    videoModel.getVideoUUID(),
                    videoModel.getShareType(),
                    videoModel.getVideoShareUUID(),
                    videoModel.getVideoFileS3PresignedURL(),
                    playerL);
        }
    }

    @Override
    public void onLiveStreamFullScreenCLick(int currentPlayerPos) {
        final VideoModel videoModel = mData.get(currentPlayerPos);
        if (videoModel != null) {
            lastSelectedIem = currentPlayerPos;
            featuresClickListener.onLiveStreamFullScreenClick(currentPlayerPos,
                    videoModel.getVideoFileS3PresignedURL(),
                    videoModel.getVideoUUID(),
                    videoModel.getUserName(),
                    videoModel.getProfileImageUrl(),
                    videoModel.getUserUUID(),
                    videoModel.isFollow(),
                    videoModel.getCameraOrientation());
        }
    }

    /**
     * Removes the row stored by the last row, option or full-screen click.
     */
    public void removeItemAt() {
        mData.remove(lastSelectedIem);
        notifyItemRemoved(lastSelectedIem);
    }

    public void removeItemAt(int pos) {
        // An int argument selects List.remove(int index), so the row at this position is removed,
        // not a matching object.
        mData.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * Returns the adapter's own list, not a copy; changes to it are not reported to the recycler.
     */
    public List<VideoModel> getItems() {
        return mData;
    }

    public void playVideo() {
    }
}
