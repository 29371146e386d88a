/*
 * Drives the single-choice list of video sources in the map's navigation filter. A signed-in user,
 * meaning a non-empty JWT token, gets five fixed sources and then one row per friend group, which
 * arrive later through a GroupFriendViewModel observer. Anyone else gets only the all-videos row.
 * previousPosition holds the index of the selected row, and taps, group loading and the two
 * setSelectedItem overloads all update it. A tap moves the selection and passes the chosen
 * FilterType to ICallback.
 */
package net.zenriria.cubi.views.activities.cubi.home.map.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.R;
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter;
import net.zenriria.cubi.base.recyclerview.BaseViewHolder;
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse;
import net.zenriria.cubi.utils.cache.TypefaceHelper;
import net.zenriria.cubi.utils.common.Globals;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group.GroupFriendViewModel;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.FilterType;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType;

public class NavigationFilterAdapter extends BaseRecyclerViewAdapter {

    /**
     * Index of the selected row; -1 until initGroupView sets it to the all-videos row at 0.
     */
    private int previousPosition = -1;
    private List<FilterType> typeList;
    private ICallback callback;
    private RecyclerView mRecyclerView;
    /**
     * UUIDs of the loaded groups, in the order their rows were appended.
     */
    private List<String> groupUUID;
    /**
     * Index of the first group row: 5 once the fixed entries are added for a signed-in user, and 1
     * otherwise.
     */
    private int startGroupPosition = 1;
    private boolean isFindNext = false;
    private int page = 0;
    private boolean hasGroup = false;
    private GroupFriendViewModel groupFriendViewModel;
    /**
     * Filter active when the adapter was created; it is applied again while group rows are added.
     */
    private FilterType filterType = null;
    private Fragment parentFragment;

    @Override
    protected int setLayoutId() {
        return R.layout.layout_filter_item_row;
    }

    public NavigationFilterAdapter(Context context, CubiApplication cubiApplication, FilterType curFilterType, ICallback callback, Fragment fragment) {
        super(context);
        this.callback = callback;
        this.parentFragment = fragment;
        this.filterType = curFilterType;
        initGroupView(cubiApplication);
    }

    /**
     * Creates all-videos already selected, then chooses the row set based on whether a JWT token
     * is stored.
     */
    private void initGroupView(CubiApplication cubiApplication) {
        typeList = new ArrayList();
        FilterType allVideo = new FilterType(BASE_CONTEXT.getString(R.string.title_menu_all_videos), R.drawable.button_filter_allvideo, ShareType.PUBLIC.name());
        allVideo.setSelected(true);
        previousPosition = 0;
        if (!cubiApplication.getSharedPreference().getJwtToken().isEmpty()) {
            typeList.add(allVideo);
            typeList.add(new FilterType(BASE_CONTEXT.getString(R.string.title_my_video), R.drawable.button_filter_myvideo, ShareType.SELF.name()));
            FilterType mySharingVideo = new FilterType(BASE_CONTEXT.getString(R.string.title_my_sharing_video), R.drawable.button_filter_mysharingvideo, ShareType.GROUP.name());
            mySharingVideo.addShareTypes(ShareType.PUBLIC.name(), null);
            typeList.add(mySharingVideo);
            typeList.add(new FilterType(BASE_CONTEXT.getString(R.string.title_my_favorite_video), R.drawable.button_filter_myfavouritevideo, ShareType.LIKE.name()));
            typeList.add(new FilterType(BASE_CONTEXT.getString(R.string.title_my_following_video), R.drawable.button_filter_myfollowingvideo, ShareType.FOLLOW.name()));

            startGroupPosition = typeList.size();
            groupUUID = new ArrayList<>();
            // BASE_CONTEXT must be a CubiActivity, or this cast throws ClassCastException.
            // The ViewModel is scoped to parentFragment, and the observer follows the fragment's
            // lifecycle.
            groupFriendViewModel = ViewModelProviders.of(parentFragment, new GroupFriendViewModel.Factory((CubiApplication) ((CubiActivity) BASE_CONTEXT).getApplication())).get(GroupFriendViewModel.class);
            // Each non-empty group list from the ViewModel appends rows to the end of typeList and
            // redraws the list; a null or empty list changes nothing.
            groupFriendViewModel.postListGroup().observe((LifecycleOwner) parentFragment, new Observer<List<GetListGroupFriendResponse.GroupFriendInfo>>() {
                @Override
                public void onChanged(List<GetListGroupFriendResponse.GroupFriendInfo> groupFriendInfos) {
                    if (groupFriendInfos != null && !groupFriendInfos.isEmpty()) {
                        hasGroup = true;
                        for (GetListGroupFriendResponse.GroupFriendInfo item : groupFriendInfos) {
                            // A group without a name is labelled with its UUID.
                            FilterType filterType1 = new FilterType(item.getName() != null ? item.getName() : item.getGroupUUID(), R.drawable.button_filter_mygroup, ShareType.GROUP.name(), item.getGroupUUID());
                            // If the global map filter's first group UUID equals this group's,
                            // this row takes over the selection from all-videos. previousPosition
                            // becomes the index the row is about to get; with five fixed rows, the
                            // first group gets 5.
                            if (Globals.mapVideoFilter.getGroupUUID() != null && !Globals.mapVideoFilter.getGroupUUID().isEmpty() && filterType1.getGroupUUID().equals(Globals.mapVideoFilter.getGroupUUID().get(0))) {
                                filterType1.setSelected(true);
                                allVideo.setSelected(false);
                                previousPosition = typeList.size();
                            }
                            typeList.add(filterType1);

                            groupUUID.add(item.getGroupUUID());

                            // Clears every row and picks again from the constructor's filter after
                            // each group is added, so a non-null filterType overrides the
                            // global-filter choice made above.
                            if (filterType != null) {
                                setSelectedItem(filterType.getArrShareTypes(), filterType.getGroupUUID());
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            // Starts the group request for the current user; its result comes back through the
            // observer above.
            groupFriendViewModel.doGetListGroup(cubiApplication.getSharedPreference().getUserUUID());
        } else {
            typeList.add(allVideo);
        }
    }

    /**
     * Clears every row, then selects each row that has this share type among its types and either
     * has a matching group UUID or was called with a null groupUUID. If several rows match, all
     * are marked and previousPosition keeps the last one.
     */
    public void setSelectedItem(ShareType shareType, String groupUUID) {
        int i = 0;
        for (FilterType item : typeList) {
            item.setSelected(false);
            for (String type : item.getArrShareTypes()) {
                if (type != null && type.equals(shareType.name()) && groupUUID == null) {
                    item.setSelected(true);
                    previousPosition = i;
                } else if (type != null && type.equals(shareType.name()) && item.getGroupUUID() != null && item.getGroupUUID().equals(groupUUID)) {
                    item.setSelected(true);
                    previousPosition = i;
                }
            }
            typeList.set(i, item);
            i++;
        }
        Log.e("LeftFilter", "shareType = " + shareType.name());
        this.notifyDataSetChanged();
    }

    /**
     * Matches on the whole share-type array with Arrays.equals, so length and order must agree.
     * For example, an array holding only SELF never selects a row whose types list SELF together
     * with another type.
     */
    public void setSelectedItem(String[] arrShareType, String groupUUID) {
        int i = 0;
        for (FilterType item : typeList) {
            item.setSelected(false);
            if (Arrays.equals(item.getArrShareTypes(), arrShareType) && groupUUID == null) {
                item.setSelected(true);
                previousPosition = i;
            } else if (Arrays.equals(item.getArrShareTypes(), arrShareType) && item.getGroupUUID() != null && item.getGroupUUID().equals(groupUUID)) {
                item.setSelected(true);
                previousPosition = i;
            }
            typeList.set(i, item);
            i++;
        }
        Log.e("LeftFilter", "shareType = " + arrShareType );

        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mRecyclerView = recyclerView;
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
        if (typeList != null) return typeList.size();
        return 0;
    }

    public int getPreviousPosition() {
        return previousPosition;
    }

    public interface ICallback {
        void onItemClick(FilterType filterType);
    }

    class ViewHolder extends BaseViewHolder {
        private boolean firstInit = true;
        TextView txtType = bind(R.id.txtType);
        ImageView imgIconType = bind(R.id.imgIconType);
        RelativeLayout filterRowLayout = bind(R.id.filterRowLayout);

        ViewHolder(View itemView) {
            super(itemView);
            setItemClickListener((holder, position, itemLongClick) -> {
                if (itemLongClick) {
                    return;
                }
                // Tapping the row that is already selected still redraws the list and fires the
                // callback.
                if (!typeList.get(position).isSelected()) {
                    typeList.get(position).setSelected(true);
                }
                // Clears the old row only when one exists and it is a different row, so there is
                // always exactly one selected row after a tap.
                if (previousPosition != -1 && previousPosition != position) typeList.get(previousPosition).setSelected(false);
                notifyDataSetChanged();
                previousPosition = position;
                callback.onItemClick(typeList.get(position));
            });
        }

        /**
         * The selected flag on the text and the icon lets their state-based resources switch look,
         * while the row background is set from a color resource.
         */
        private void setSelected(boolean isSelected, int colorResId) {
            TypefaceHelper.it().applyText(isSelected ? 1 : 0, txtType);
            txtType.setSelected(isSelected);
            imgIconType.setSelected(isSelected);
            filterRowLayout.setBackgroundColor(BASE_CONTEXT.getResources().getColor(colorResId));
        }

        @Override
        protected void clear() {
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);

            FilterType item = typeList.get(position);
            txtType.setText(item.getText());
            imgIconType.setImageDrawable(BASE_CONTEXT.getResources().getDrawable(item.getDrawableRes()));
            // Selected rows get the blue highlight and bold typeface style; the rest get white.
            if (item.isSelected()) {
                setSelected(true, R.color.blue_selected_item);
            } else {
                setSelected(false, R.color.white);
            }

        }
    }
}
