/*
 * Shows a user's shared videos as rows, each with a cover image, a loading spinner and a
 * video-type badge. The list given to the constructor is kept and changed in place by
 * updateDataSet, removeItemAt and updateChanged, and each of them then tells the RecyclerView
 * about the change it made. The inner ViewHolder reads the same list on bind and on click. A short
 * tap stores the row index in lastItemClick, so a later removeItemAt call drops that row.
 * setDisablePublicType controls whether rows bound after the call show the type badge.
 */
package net.zenriria.cubi.views.activities.cubi.user.tab.shared.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.List;

import net.zenriria.cubi.R;
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter;
import net.zenriria.cubi.base.recyclerview.BaseViewHolder;
import net.zenriria.cubi.pojo.VideoInfo;
import net.zenriria.cubi.utils.glide.S3ImageThumb;
import net.zenriria.cubi.utils.glide.SimpleRequestListener;

public class ShareVideoRecyclerViewAdapter extends BaseRecyclerViewAdapter {
    /**
     * Same object as the constructor argument and the one getItemList returns, so it must be
     * non-null for getItemCount.
     */
    private List<VideoInfo> dataList;
    private Callback mCallback;
    private int lastItemClick = -1;
    /**
     * Read at bind time, so it only affects rows that are bound after it changes.
     */
    private boolean disablePublicType = false;

    /**
     * Rows already on screen keep their badge state until they are rebound, because this setter
     * sends no notify call.
     */
    public void setDisablePublicType(boolean disablePublicType) {
        this.disablePublicType = disablePublicType;
    }

    public ShareVideoRecyclerViewAdapter(Context context, RequestManager glide,
                                         List<VideoInfo> dataList, Callback callback) {
        super(context, glide);
        this.dataList = dataList;
        mCallback = callback;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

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
     * A null newData changes nothing. Appending 5 rows to 10 notifies the range inserted at 10 with
     * a count of 5. Clearing, or appending to an empty list, refreshes everything.
     */
    public void updateDataSet(List<VideoInfo> newData, boolean isClear) {
        if (newData == null) return;
        // Stays 0 when isClear is set, which sends the change through the full refresh below.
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
     * Removes by index using lastItemClick. It removes nothing while that is -1 or past the end.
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

    /**
     * The stored row is replaced only if its video UUID equals data's, so a stale position cannot
     * overwrite a different video. position must be within 0..size-1, because get runs before any
     * check. imQueue true asks for a full rebind.
     */
    public void updateChanged(int position, VideoInfo data, boolean imQueue) {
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

    public List<VideoInfo> getItemList() {
        return dataList;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.layout_shared_video_item_row;
    }

    /**
     * Receives the tapped row's VideoInfo and its position.
     */
    public interface Callback {
        void onItemClick(VideoInfo videoInfo, int position);
    }

    /**
     * Field initializers run right after super(itemView), so every view is bound before the
     * constructor body registers the click listener.
     */
    class ViewHolder extends BaseViewHolder {
        private ImageView imgType = bind(R.id.imgType);
        public ImageView mCover = bind(R.id.imgCover);
        private FrameLayout videoView = bind(io.n3n.cubicam.R.id.video_layout);
        private ContentLoadingProgressBar mProgressBar = bind(io.n3n.cubicam.R.id.progressBar);

        ViewHolder(View itemView) {
            super(itemView);
            // Long clicks are ignored entirely, so lastItemClick keeps the last short-tapped row.
            // mCallback must be non-null.
            setItemClickListener((v, position, isLongClick) -> {
                if (!isLongClick) {
                    Log.e("ItemClickListener", "position = " + position);

                    dataList.get(position).getUrl();
                    lastItemClick = position;
                    mCallback.onItemClick(dataList.get(position), position);
                }
            });
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            VideoInfo data = dataList.get(position);

            showThumbOfVideo(data);
            // The badge drawable and its visibility are set on every bind, because a recycled
            // holder may still show the previous row's badge.
            imgType.setImageResource(data.getTypeVideoDrawable());
            imgType.setVisibility(disablePublicType ? View.GONE : View.VISIBLE);
        }

        private void showThumbOfVideo(VideoInfo videoInfo) {
            // The spinner is shown again on each bind, because a recycled holder may have hidden
            // it for an earlier row. The request listener below hides it.
            mProgressBar.show();

            glide.load(new S3ImageThumb(videoInfo))
                    .error(R.drawable.cover_square_failed_small)
                    .centerCrop()
                    .thumbnail(0.25f)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(new SimpleRequestListener<Drawable>() {
                        @Override
                        public void onCompleted() {
                            mProgressBar.hide();
                        }
                    })
                    .into(mCover);
        }


        @Override
        protected void clear() {

        }
    }
}
