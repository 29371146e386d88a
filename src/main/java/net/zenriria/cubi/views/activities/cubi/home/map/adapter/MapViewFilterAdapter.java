/*
 * Shows a row of map filters and turns each change in their selection into the set of tags the map
 * should filter on. The list starts with five GroupFilters, with the view-all root first, and
 * addTagFilter can put one TagFilter in front of them at index 0. Tapping the root sets every
 * group to the opposite of the root's current state. Tapping any other row toggles just that row,
 * after which the root is set to selected exactly when every non-root group is selected. After
 * each change Callback receives the names of the selected non-root groups and the values,
 * including alternatives, of the selected TagFilters.
 */
package net.zenriria.cubi.views.activities.cubi.home.map.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.R;
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter;
import net.zenriria.cubi.base.recyclerview.BaseViewHolder;
import net.zenriria.cubi.clean.features.videomap.pojo.TagFilter;
import net.zenriria.cubi.utils.cache.TypefaceHelper;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.Filter;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.GroupFilter;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags;

public class MapViewFilterAdapter extends BaseRecyclerViewAdapter {
    /**
     * The fixed root tag, always VideoTags.ALL; it is left out of counts and out of the tag names
     * reported.
     */
    private final VideoTags ROOT_TAG;
    private final List<Filter> data;
    private List<String> listFilters = new ArrayList<>();
    /**
     * Starting selection for all five groups in initData, so the list opens fully selected with
     * the root marked.
     */
    private boolean isSelectAll = true;//default is select all filters
    /**
     * When false the cancel icon stays hidden even on selected rows.
     */
    private boolean enableRemoveIcon;
    private Callback callback;

    public MapViewFilterAdapter(Context context, Callback cb) {
        super(context);
        this.callback = cb;
        this.ROOT_TAG = VideoTags.ALL;
        this.data = new ArrayList<>();
        this.enableRemoveIcon = false;
        initData();
    }

    public void setEnableRemoveIcon(boolean b) {
        enableRemoveIcon = b;
    }

    /**
     * Builds the root first, then four category groups; getItemCountUse is therefore 4 until the
     * list changes.
     */
    private void initData() {
        data.clear();
        data.add(0, new GroupFilter(BASE_CONTEXT.getResources().getString(R.string.view_all), isSelectAll, ROOT_TAG));
        data.add(new GroupFilter(BASE_CONTEXT.getResources().getString(R.string.event), isSelectAll, VideoTags.EVENT));
        data.add(new GroupFilter(BASE_CONTEXT.getResources().getString(R.string.filter_daily), isSelectAll, VideoTags.DAILY));
        data.add(new GroupFilter(BASE_CONTEXT.getResources().getString(R.string.filter_travel), isSelectAll, VideoTags.TRAVEL));
        data.add(new GroupFilter(BASE_CONTEXT.getResources().getString(R.string.live), isSelectAll, VideoTags.LIVE));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflateLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Counts the GroupFilters whose tag is not the root, ignoring TagFilters; this is the count
     * that countFilterSelected must equal for the root to count as selected.
     */
    private int getItemCountUse() {
        int count = 0;
        for (int i = 0; i < data.size(); i++)
            if (data.get(i) instanceof GroupFilter)
                if (((GroupFilter) data.get(i)).getVideoTags() != ROOT_TAG) {
                    count += 1;

                }
        return count;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.layout_mapview_filter;
    }

    /**
     * Reports the four category tags and no tag values to the callback without changing any row's
     * flag or redrawing.
     */
    public void setSelectAllGroupFilters() {
        String[] arr = {VideoTags.DAILY.name(), VideoTags.TRAVEL.name(), VideoTags.EVENT.name(), VideoTags.LIVE.name()};
        callback.onItemClick(arr, new ArrayList<>());
    }

    /**
     * Puts the tag filter at index 0, which moves the root to index 1, then runs it through the
     * non-root branch of setItemSelected; that flips whatever selected flag it came with and
     * reports the new state.
     */
    public void addTagFilter(TagFilter s) {
        this.data.add(0, s);
        this.notifyDataSetChanged();
        setItemSelected(s, 0);
    }


    /**
     * Only a TagFilter at index 0 is removed; otherwise nothing happens. The selection is then
     * recomputed and reported without it.
     */
    public void removeTagFilter() {
        if (this.data.get(0) instanceof TagFilter) {
            this.data.remove(0);
            this.notifyDataSetChanged();
            checkFilterStateAndNotify();
        }
    }

    /**
     * @param item     the picked filter
     * @param position the position of the picked item in data
     */
    private void setItemSelected(Filter item, int position) {
        // A root tap passes the negation of the root's current flag, so a selected root clears
        // every group and an unselected root selects them all.
        if (item instanceof GroupFilter && ((GroupFilter) item).getVideoTags() == ROOT_TAG) {
            setToggleFiltersSync(ROOT_TAG, !item.isSelected(), (arrTags, arrValue) -> {
                callback.onItemClick(arrTags.toArray(new String[arrTags.size()]), arrValue);
                notifyDataSetChanged();
            });
        } else
            synchronized (data) {
                // Flips this row's flag, holding the same lock as setToggleFiltersSync, then
                // redraws the row and recomputes the root.
                if (data.get(position).isSelected()) data.get(position).setSelected(false);
                else data.get(position).setSelected(true);
                notifyItemChanged(position);
                checkFilterStateAndNotify();
            }
    }

    /**
     * Syncs the root flag first so the root row can be redrawn, then gathers the selected group
     * names and tag values into the callback. Example: with all four categories on, deselecting
     * DAILY gives 3 of 4, so the root turns off and the callback gets EVENT, TRAVEL and LIVE.
     */
    private void checkFilterStateAndNotify() {
        boolean isRoot = shouldRevertRootState(ROOT_TAG);
        ArrayList<String> listTags = new ArrayList<>();
        ArrayList<String> listTagValue = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Filter tempFilter = data.get(i);
            if (tempFilter instanceof GroupFilter) {
                GroupFilter tempGroup = (GroupFilter) data.get(i);
                if (tempFilter.isSelected() && tempGroup.getVideoTags() != ROOT_TAG)
                    listTags.add(tempGroup.getVideoTags().name());
            } else if (tempFilter.isSelected() && tempFilter instanceof TagFilter) {
                TagFilter tagFilter = (TagFilter) tempFilter;
                listTagValue.add(tagFilter.getValue());
                listTagValue.addAll(tagFilter.getAlternativeValues());
            }
        }
        if (isRoot)
            notifyItemChanged(findRootPosition(), new Object());

        callback.onItemClick(listTags.toArray(new String[listTags.size()]), listTagValue);
    }

    /**
     * Sets the root's flag to selected-count == usable-count and returns true only when this
     * changed it, so the root row is redrawn only when needed.
     */
    private boolean shouldRevertRootState(VideoTags rootTag) {
        boolean isRoot = countFilterSelected(rootTag) == getItemCountUse();
        if (data.get(findRootPosition()).isSelected() != isRoot) {
            data.get(findRootPosition()).setSelected(isRoot);
            return true;
        }
        return false;
    }

    /**
     * Falls back to index 0 if no root is found; normally the root sits at 0, or at 1 when a
     * TagFilter is present.
     */
    private int findRootPosition() {
        for (int i = 0; i < data.size(); i++) {
            if (isRoot(data.get(i))) return i;
        }
        return 0;
    }

    private boolean isRoot(Filter f) {
        return f instanceof GroupFilter && ((GroupFilter) f).getVideoTags() == ROOT_TAG;
    }

    /**
     * Sets every GroupFilter, the root included, to toggle; TagFilter flags are left as they are.
     * Names and values are collected only when toggle is true, so turning everything off sends two
     * empty lists.
     */
    private void setToggleFiltersSync(VideoTags root, boolean toggle, Consumer cb) {
        synchronized (data) {
            ArrayList<String> arrTag = new ArrayList<>();
            ArrayList<String> arrTagValue = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                Filter tempFilter = data.get(i);
                if (tempFilter instanceof GroupFilter) {
                    data.get(i).setSelected(toggle);
                    GroupFilter tempGroup = (GroupFilter) tempFilter;
                    if (cb != null && toggle && tempGroup.getVideoTags() != root)
                        arrTag.add(tempGroup.getVideoTags().name());
                } else if (tempFilter instanceof TagFilter && cb != null && toggle) {

                    arrTagValue.add(((TagFilter) tempFilter).getValue());
                    arrTagValue.addAll(((TagFilter) tempFilter).getAlternativeValues());
                }
            }
            // With a null consumer the flags still change but nothing is reported or redrawn.
            if (cb != null)
                cb.onAccept(arrTag, arrTagValue);
        }
    }

    /**
     * Counts selected GroupFilters other than the given root tag; TagFilters are never counted.
     */
    private int countFilterSelected(VideoTags root) {
        int count = 0;
        for (Filter f :
                data)
            if (f instanceof GroupFilter) {
                GroupFilter g = (GroupFilter) f;
                if (g.isSelected() && g.getVideoTags() != root) {
                    count += 1;

                }
            }
        return count;
    }

    interface Consumer {
        void onAccept(List<String> arrTag, ArrayList<String> arrTagvalue);
    }

    public interface Callback {
        void onItemClick(String[] arrTag, ArrayList<String> arrTagValue);
    }

    class ViewHolder extends BaseViewHolder {
        ImageView imgCancel = bind(R.id.imgCancel);
        TextView txtCategory = bind(R.id.txtCategory);
        View cvCategory = bind(R.id.cvCategory);

        ViewHolder(View itemView) {
            super(itemView);
            // The cancel icon deselects and redraws this row, then re-syncs the root state and
            // reports the remaining selection through the callback.
            imgCancel.setOnClickListener(v -> {
                data.get(getCurrentPosition()).setSelected(false);
                notifyItemChanged(getCurrentPosition());
                checkFilterStateAndNotify();
            });
            setItemClickListener((holder, position, itemLongClick) -> {
                if (itemLongClick) {
                    return;
                }
                Filter item = data.get(position);
                setItemSelected(item, position);
            });
        }

        @Override
        protected void clear() {
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            Log.e("onBind", "Position at " + position);
            Filter item = data.get(position);
            boolean isSelected = item.isSelected();
            // Background, text color and typeface style (1 when selected, 0 otherwise) all follow
            // the row's selected flag.
            cvCategory.setBackground(ContextCompat.getDrawable(getContext(), (isSelected ? item.getSelectedBackground() : item.getNormalBackground())));
            txtCategory.setText(item.getName());
            txtCategory.setTextColor(ContextCompat.getColor(getContext(), isSelected ? item.getTextColorSelected() : item.getTextColorNormal()));
            TypefaceHelper.it().applyText(isSelected ? 1 : 0, txtCategory);
            showImageSelection(isSelected);
        }

        private void showImageSelection(boolean isShow) {
            // The cancel icon appears only on a selected row, and only while
            // setEnableRemoveIcon(true) is in effect.
            imgCancel.setVisibility(isShow && enableRemoveIcon ? View.VISIBLE : View.GONE);
        }


    }

}
