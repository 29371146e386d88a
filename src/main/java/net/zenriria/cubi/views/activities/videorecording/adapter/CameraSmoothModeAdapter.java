/*
 * Supplies a list of four fixed recording modes, each shown as a text label. The list is built
 * once in the constructor from string resources, and binding only copies each mode's name into its
 * label. The adapter remembers the RecyclerView it is attached to, so tapping an item can
 * smooth-scroll that item into place. Each holder can switch its label between bold and normal
 * weight through show and hide.
 */
package net.zenriria.cubi.views.activities.videorecording.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.R;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.GroupFilter;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags;

public class CameraSmoothModeAdapter extends RecyclerView.Adapter<CameraSmoothModeAdapter.ViewHolder> {
    /**
     * Filled only by initData; getDataList hands out this same list, so callers see and can change
     * the adapter's contents.
     */
    private List<GroupFilter> data;
    private Context mContext;
    /**
     * Set on attach and cleared on detach, so a click while detached does nothing instead of
     * scrolling a stale view.
     */
    private RecyclerView parentRecycler;

    public CameraSmoothModeAdapter(Context context) {
        mContext = context;
        initData();
    }

    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.parentRecycler = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.parentRecycler = null;
    }

    @NotNull
    @Override
    public CameraSmoothModeAdapter.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_camera_mode_smooth_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull CameraSmoothModeAdapter.ViewHolder viewHolder, int i) {
        viewHolder.tvMode.setText(this.data.get(i).getName());
        // Holders are kept out of the recycle pool, so a bold or normal weight set by show or hide
        // stays with that holder's item.
        viewHolder.setIsRecyclable(false);
    }

    public int getItemCount() {
        return this.data.size();
    }

    public List<GroupFilter> getDataList() {
        return this.data;
    }

    private void initData() {
        (this.data = new ArrayList<>()).add(new GroupFilter(this.mContext.getResources().getString(R.string.event), false, VideoTags.EVENT, this.mContext.getResources().getString(R.string.record_event_mode)));
        this.data.add(new GroupFilter(this.mContext.getResources().getString(R.string.filter_daily), false, VideoTags.DAILY, this.mContext.getResources().getString(R.string.record_daily_mode)));
        this.data.add(new GroupFilter(this.mContext.getResources().getString(R.string.filter_travel), false, VideoTags.TRAVEL, this.mContext.getResources().getString(R.string.record_travel_mode)));
        this.data.add(new GroupFilter(this.mContext.getResources().getString(R.string.live), false, VideoTags.LIVE, this.mContext.getResources().getString(R.string.live_mode)));
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvMode;

        public ViewHolder(View view) {
            super(view);
            this.tvMode = view.findViewById(R.id.tv_mode);
            this.tvMode.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            view.findViewById(R.id.container).setOnClickListener(this);

        }

        /**
         * The position is read at click time, so it reflects any later changes to the list.
         */
        public void onClick(View v) {
            if (parentRecycler != null)
                parentRecycler.smoothScrollToPosition(this.getAdapterPosition());
        }

        public void show() {
            tvMode.setTypeface(null, Typeface.BOLD);
            tvMode.invalidate();
        }

        public void hide() {
            tvMode.setTypeface(null, Typeface.NORMAL);
            tvMode.invalidate();
        }
    }
}
