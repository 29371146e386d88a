/*
 * Shows a grid of video thumbnails, each with like and comment counts, backed by a list of
 * VideoModel that the caller passes in. The adapter keeps that list by reference, so callers and
 * adapter edit the same list. Rows are bound by position from that list, and a tap hands the row
 * position to Callback. updateItem and deleteItem find entries by video UUID, and updateData
 * appends whole pages.
 */
package net.zenriria.cubi.views.activities.cubi.home.map.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.R;
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter;
import net.zenriria.cubi.base.recyclerview.BaseViewHolder;
import net.zenriria.cubi.pojo.VideoModel;
import net.zenriria.cubi.utils.glide.S3ImageThumb;

public class BSGridImageAdapter extends BaseRecyclerViewAdapter {
    /**
     * The caller's list itself, not a copy; every count, bind and edit in this adapter reads or
     * changes it directly.
     */
    private List<VideoModel> dataList;
    private Callback mCallback;

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BSGridImageAdapter.ViewHolder(inflateLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        // Throws if the constructor was given a null list.
        return dataList.size();
    }

    /**
     * Replaces the first entry whose UUID matches and redraws only that row; otherwise appends and
     * redraws everything. Example: with [A, B], an updated B goes into index 1 and fires
     * notifyItemChanged(1), while a new C lands at index 2 with a full refresh.
     */
    public void updateItem(VideoModel itemNeedUpdated) {
        List<VideoModel> listItems = new ArrayList<>(dataList);
        // Loops over a snapshot of the list and returns right after the first write, so at most
        // one entry changes.
        for (int i = 0; i < listItems.size(); i++) {
            if (listItems.get(i).getVideoUUID().equals(itemNeedUpdated.getVideoUUID())) {
                dataList.set(i, itemNeedUpdated);
                notifyItemChanged(i);
                return;
            }
        }
        dataList.add(itemNeedUpdated);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry with this UUID and animates its removal; an unknown UUID leaves
     * the list and the view untouched.
     */
    public void deleteItem(String videoUUID) {
        List<VideoModel> listItems = new ArrayList<>(dataList);
        for (int i = 0; i < listItems.size(); i++) {
            if (listItems.get(i).getVideoUUID().equals(videoUUID)) {
                dataList.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.layout_liked_video_item_row;
    }

    public BSGridImageAdapter(Context context, RequestManager glide, List<VideoModel> dataList, Callback callback) {
        super(context, glide);
        this.dataList = dataList;
        this.mCallback = callback;
    }

    /**
     * Appends to the end without checking for UUIDs already present, then rebuilds every row.
     */
    public void updateData(List<VideoModel> listVideo) {
        Log.e("updateData", "newData = " + listVideo.size() + " dataList = " + getItemCount());
        this.dataList.addAll(listVideo);
        Log.e("updateData", "dataList = " + getItemCount());
        notifyDataSetChanged();
    }


    class ViewHolder extends BaseViewHolder {
        public ImageView mCover = bind(R.id.imgCover);
        private ImageView imgHeart = bind(R.id.imgHeart);
        private TextView txtLike = bind(R.id.txtLikedVideo);
        private TextView txtReply = bind(R.id.txtReply);
        private FrameLayout videoView = bind(R.id.video_layout);


        ViewHolder(View itemView) {
            super(itemView);

            // Long presses are ignored; a normal tap reports only the row position, so the
            // callback must read the list itself to get the video.
            setItemClickListener((holder, position, itemLongClick) -> {
                if (itemLongClick) {
                    return;
                }
                Log.e("ItemClickListener", "position = " + position);
                VideoModel videoModel = dataList.get(position);
                videoModel.getVideoFileS3PresignedURL();

                mCallback.onItemClick(position);
            });
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            VideoModel itemData = dataList.get(position);

            showThumbOfVideo(itemData);
            bindCounter(itemData);
        }

        private void bindCounter(VideoModel itemData) {

            txtLike.setText(itemData.toCountOfLikes());
            txtReply.setText(itemData.toCountOfComments());


        }

        @Override
        protected void clear() {
        }

        private void showThumbOfVideo(VideoModel itemData) {
            // Glide loads the S3 thumbnail, first shows a quarter-size version, cross-fades into
            // the full image and crops it to fill the cover; a failed load shows the square
            // placeholder.
            glide.load(new S3ImageThumb(itemData)).error(R.drawable.cover_square_failed_small)
                    .thumbnail(0.25f).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().into(mCover);
        }
    }

    public interface Callback {
        void onItemClick(int position);
    }
}
