/*
 * Shows a user's liked videos as rows, each with a cover image loaded through the adapter's Glide
 * RequestManager and a reply count. The list given to the constructor is kept and changed in place
 * by updateDataSet, removeItemAt and updateChanged, and each of them then tells the RecyclerView
 * about the change it made. The inner ViewHolder reads rows from that same list when it binds or
 * is clicked. It also records the clicked row in lastItemClick, which a later removeItemAt call
 * uses to pick the row to drop. Short taps are passed to the Callback with the row's VideoInfo and
 * position.
 */
package net.zenriria.cubi.views.activities.cubi.user.tab.liked.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.List;

import net.zenriria.cubi.R;
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter;
import net.zenriria.cubi.base.recyclerview.BaseViewHolder;
import net.zenriria.cubi.pojo.VideoInfo;
import net.zenriria.cubi.utils.glide.S3ImageThumb;

public class LikeVideoRecyclerViewAdapter extends BaseRecyclerViewAdapter {
    /**
     * Same list object as the constructor argument and the one getItemList returns, so outside
     * changes made through it show on screen only after a notify call.
     */
    public List<VideoInfo> dataList;
    private Callback mCallback;
    /**
     * Index of the last clicked row, or -1 when no row is recorded. Long clicks also set it.
     */
    private int lastItemClick = -1;

    /**
     * dataList must be non-null because getItemCount calls size() on it. callback must be non-null
     * because short clicks call it without a check.
     */
    public LikeVideoRecyclerViewAdapter(Context context, RequestManager glide,
                                        List<VideoInfo> dataList, Callback callback) {
        super(context, glide);
        this.dataList = dataList;
        mCallback = callback;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Every row uses the same ViewHolder type, so viewType is ignored.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateLayout(parent));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * A null newData changes nothing. With isClear the old rows are dropped first. Appending to 10
     * rows gives insertPosition 10, then notifyItemRangeInserted(10, 5) for 5 new rows.
     */
    public void updateDataSet(List<VideoInfo> newData, boolean isClear) {
        if (newData == null) return;
        int insertPosition = 0;
        if (!isClear) {
            insertPosition = getItemCount();
        } else {
            dataList.clear();
            lastItemClick = -1;
        }
        dataList.addAll(newData);

        if (!isClear && insertPosition > 0) {
            notifyItemRangeInserted(insertPosition, newData.size());
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the row at lastItemClick. An int argument picks remove(int index), not
     * remove(Object). -1 or an index past the end removes nothing.
     */
    public void removeItemAt() {
        Log.e("RXBUS", "TabSharedVideos is called!! removeItemLastSelected = " +
                lastItemClick);
        if (lastItemClick == -1 || lastItemClick >= dataList.size())
            return;
        dataList.remove(lastItemClick);
        lastItemClick = -1;
        notifyDataSetChanged();
    }

    public List<VideoInfo> getItemList() {
        return dataList;
    }

    /**
     * The row is replaced only when the video UUID at position matches data's. For example, if
     * position 3 now holds video A and data is video B, nothing changes. position must be a valid
     * index and data non-null, since get and getVideoUUID run before any check. imQueue true asks
     * for a full rebind of the row.
     */
    public void updateChanged(int position, VideoInfo data, boolean imQueue) {
        if (dataList == null || dataList.isEmpty()) return;
        VideoInfo item = dataList.get(position);
        if (item != null && item.getVideoUUID().equals(data.getVideoUUID())) {
            dataList.set(position, data);
            if (imQueue) {
                notifyItemChanged(position);
            } else {
                // a non-null payload requests a partial rebind
                notifyItemChanged(position, new Object());
            }
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.layout_liked_video_item_row;
    }

    /**
     * Receives the tapped row's VideoInfo and its adapter position.
     */
    public interface Callback {
        void onItemClick(VideoInfo videoInfo, int position);
    }

    /**
     * Field initializers run right after super(itemView), so mCover and imgHeart are already bound
     * when the constructor body hides imgHeart.
     */
    class ViewHolder extends BaseViewHolder {
        public ImageView mCover = bind(R.id.imgCover);
        private ImageView imgHeart = bind(R.id.imgHeart);
        private ImageView imgReply;
        private TextView txtLike;
        private TextView txtReply;


        ViewHolder(View itemView) {
            super(itemView);
            imgHeart.setVisibility(View.GONE);
            imgReply = bind(R.id.imgReply);
            imgReply.setVisibility(View.GONE);
            txtLike = bind(R.id.txtLikedVideo);
            txtReply = bind(R.id.txtReply);

            // position comes from the base listener, and dataList.get(position) needs it to still
            // be in range of the current list.
            setItemClickListener((v, position, isLongClick) -> {
                lastItemClick = position;
                if (!isLongClick) {
                    Log.e("ItemClickListener", "position = " + position);

                    mCallback.onItemClick(dataList.get(position), position);
                }
            });
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            VideoInfo data = dataList.get(position);
            txtReply.setText(data.getNumberMessages());
            showThumbOfVideo(data);
        }

        /**
         * Shows a quarter-size thumbnail first, cross-fades to the full image, crops it to the
         * cover's centre, and falls back to the failed-cover drawable when loading fails.
         */
        private void showThumbOfVideo(VideoInfo videoInfo) {
            glide.load(new S3ImageThumb(videoInfo))
                    .error(R.drawable.cover_square_failed_small)
                    .thumbnail(0.25f)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .into(mCover);
        }


        @Override
        protected void clear() {

        }
    }
}
