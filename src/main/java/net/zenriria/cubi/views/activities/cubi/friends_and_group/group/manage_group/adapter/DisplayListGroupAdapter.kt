/*
 * Shows a list of groups in a RecyclerView, where each row holds the group name, member count,
 * live count and up to four member avatars, and a null entry in the list stands for a loading row
 * at the end. getItemViewType decides the view type from the entry and the isInFavorite flag.
 * onCreateViewHolder turns that type into either the loading layout or one of two row layouts.
 * onBindViewHolder fills a ViewHolder and wires its clicks and swipe to
 * OnGroupFriendClickListener. Avatars come from OnAvatarRequiredListener during binding. The list
 * is replaced through a DiffUtil pass, extended by appending, and given a loading row through
 * addItemLoading and removeItemLoading.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil

import de.hdodenhof.circleimageview.CircleImageView

import net.zenriria.cubi.R
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter
import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.base.recyclerview.LoadingViewHolder
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse.GroupFriendInfo
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListMemberAvatarResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListMemberAvatarResponse.GroupProfileImage
import net.zenriria.cubi.utils.common.ImageHelper

import ru.rambler.libs.swipe_layout.SwipeLayout

class DisplayListGroupAdapter(val context: Context,val isInFavorite: Boolean) : BaseRecyclerViewAdapter(context) {
    /**
     * Holds one entry per row, and a null entry is a loading row. The setter is private, so
     * callers change the list only through the methods below, and each of them sends the matching
     * notify call.
     */
    var data: ArrayList<GroupFriendInfo?> = arrayListOf()
        private set
    /**
     * The value 0 is what marks a loading row in getItemViewType, onCreateViewHolder and
     * onBindViewHolder.
     */
    private var VIEW_TYPE_LOADING = 0
    private val VIEW_TYPE_IN_FAVORITE = 2
    private val VIEW_TYPE_IN_GROUP_NORMAL = 3
    private val VIEW_TYPE_IN_GROUP_HIGHLIGHT_FAVORITE = 4
    var onGroupFriendClickListener: OnGroupFriendClickListener? = null
    var onAvatarRequiredListener:OnAvatarRequiredListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == VIEW_TYPE_LOADING) {
            val view: View = LayoutInflater.from(context)
                .inflate(R.layout.item_loading_recyclerview, parent, false)
            LoadingViewHolder(view)
        } else {
            // Two view types share the favorite layout: rows in the favorite list, and favorite
            // groups shown in the normal list. The normal row layout is used only for type 3.
            val layoutRes = if (viewType == VIEW_TYPE_IN_FAVORITE  ||  viewType== VIEW_TYPE_IN_GROUP_HIGHLIGHT_FAVORITE)
                R.layout.item_display_list_favorite_group
            else
                R.layout.item_display_list_group_normal
            val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
            ViewHolder(
                this,
                view
            )
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // A null entry is a loading row, and it is checked first, so the favorite flag is never
        // read for it.
        if (data[position] == null)
            return VIEW_TYPE_LOADING
        // In the favorite list every real row uses type 2, whatever its own favorite flag is.
        if (isInFavorite)
            return VIEW_TYPE_IN_FAVORITE
        // In the normal list a favorite group is highlighted with type 4 and other groups get type
        // 3. A null favorite flag throws here, so every non-null entry in a normal list needs that
        // flag set.
        return if (data[position]?.favorite ?: throw NullPointerException() ) VIEW_TYPE_IN_GROUP_HIGHLIGHT_FAVORITE else VIEW_TYPE_IN_GROUP_NORMAL
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Loading rows have nothing to bind.
        if (getItemViewType(position) != VIEW_TYPE_LOADING) {
            val groupFriendInfo = data[position] !!
            val viewholder = holder as ViewHolder
            viewholder.tvGroupId.text = groupFriendInfo.name
            // A null size throws here, so each group entry needs a member count.
            viewholder.tvTotalMember.text = groupFriendInfo.size!!.toString()
            groupFriendInfo.groupUUID?.let {
            // If there is no listener, or it has no cached avatars for this group, the list is
            // empty, and showAvatarList then clears any avatars left over from a recycled row.
            val listaa = onAvatarRequiredListener?.getAvatarListFromMemory(it) ?: arrayListOf()
            Log.d("DisplayListGroupAdapter","GroupID:$it Avatar $listaa")
            viewholder.showAvatarList(
                listaa
            )
            }

            // A missing count is written back into the list's own entry as 0, so later binds and
            // clicks see 0 rather than null.
            groupFriendInfo.onAirCount?:run{
                groupFriendInfo.onAirCount = 0
            }
            groupFriendInfo.scheduledEventCount?:run{
                groupFriendInfo.scheduledEventCount = 0
            }

            // The count label is shown only when the group has at least one live item, for example
            // onAirCount 3 shows "3" and 0 hides the label.
            if ((groupFriendInfo.onAirCount!! > 0)) {
                viewholder.tvCount.visibility = View.VISIBLE
                viewholder.tvCount.text = groupFriendInfo.onAirCount.toString()
            } else {
                viewholder.tvCount.visibility = View.GONE
            }
            // The position is fixed when the row is bound. Click callbacks report it until the row
            // is bound again; the swipe callback reads the holder's current position.
            viewholder.addEvent(onGroupFriendClickListener, groupFriendInfo, position)
            // A new listener is set on every bind and replaces the one from any earlier row this
            // holder showed.
            viewholder.layoutSwipe.setOnSwipeListener(object : SwipeLayout.OnSwipeListener{
                override fun onSwipeClampReached(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
                    // The position is read when the swipe ends, so it stays correct after rows
                    // have moved without a rebind.
                    onGroupFriendClickListener?.onLayoutSwiped(viewholder.adapterPosition)
                }

                override fun onLeftStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {

                }

                override fun onRightStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {

                }

                override fun onBeginSwipe(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
                }

            })
        }
    }

    /**
     * Compares two lists by group identity and update time, so addNewSource can send animated item
     * changes instead of reloading the whole list.
     */
    private fun getDiffResult(
        oldList: List<GroupFriendInfo?>,
        newList: List<GroupFriendInfo?>
    ): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldList.size
            override fun getNewListSize(): Int = newList.size
            override fun areItemsTheSame(
                oldItemPosition: Int,
                newItemPosition: Int
            ): Boolean {
                // Entries match by groupUUID. A null entry gives a null id, so a loading row
                // matches another loading row, and also matches any group whose groupUUID is null.
                return oldList[oldItemPosition]?.groupUUID == newList[newItemPosition]?.groupUUID
            }

            override fun areContentsTheSame(
                oldItemPosition: Int,
                newItemPosition: Int
            ): Boolean {
                // A matched row is treated as unchanged when updatedAt is equal. Changes to other
                // fields with the same updatedAt, such as the favorite flag, are not redrawn by
                // the diff.
                return oldList[oldItemPosition]?.updatedAt == newList[newItemPosition]?.updatedAt
            }
        })
    }

    /**
     * Replaces the whole list with a copy of listGroup. The copy holds no null entries, so any
     * loading row in the old list is removed by the diff.
     */
    fun addNewSource(listGroup: ArrayList<GroupFriendInfo>) {
        val newList = ArrayList<GroupFriendInfo?>().apply {
            addAll(listGroup)
        }
        // The diff must be worked out while data still holds the old list. data is then switched
        // before the dispatch, so RecyclerView reads the new size when it reacts to the updates.
        val diffUtilCallBack = getDiffResult(
            data,
            newList
        )
        data = newList
        diffUtilCallBack.dispatchUpdatesTo(this)
    }

    fun insertData(listGroup: ArrayList<GroupFriendInfo>) {
        // Appends after the current last entry, including a loading row if one is there. For
        // example, with 10 entries and 5 new groups, positions 10 to 14 are reported as inserted.
        val nextPosition = data.size
        data.addAll(listGroup)
        notifyItemRangeInserted(nextPosition, listGroup.size)
    }

    /**
     * Holds the views of one group row. Both row layouts are read through the same ids.
     */
    class ViewHolder(val adapter: BaseRecyclerViewAdapter, val view: View) :
        BaseViewHolder(view) {
        val layoutRoot = view.findViewById<RelativeLayout>(R.id.layoutRoot)
        val layoutShowAvatar = view.findViewById<RelativeLayout>(R.id.layoutShowAvatar)
        val tvGroupId = view.findViewById<TextView>(R.id.tvGroupId)
        val tvTotalMember = view.findViewById<TextView>(R.id.tvTotalMember)
        val tvCount = view.findViewById<TextView>(R.id.tvCount)
        /**
         * Read with a safe call in addEvent, since findViewById returns null when the inflated
         * layout has no such view.
         */
        val layoutDelete = view.findViewById<LinearLayout>(R.id.layoutDelete)
        val layoutFavorite = view.findViewById<LinearLayout>(R.id.layoutFavorite)
        val imgFavorite = view.findViewById<ImageView>(R.id.imgFavorite)
        val layoutSwipe = view.findViewById<SwipeLayout>(R.id.layoutSwipe)

        init {
            // Registers a click listener with an empty body, so this holder's own item-click path
            // does nothing.
            setItemClickListener(object : BaseViewHolder.ItemClickListener {
                override fun onClick(view: View, position: Int, flag: Boolean) {
                }
            })
        }


        /**
         * Clears the text and the avatar views so a recycled holder shows nothing from its
         * previous group.
         */
        override fun clear() {
            tvGroupId.text = ""
            tvTotalMember.text = ""
            layoutShowAvatar.removeAllViews()
        }

        /**
         * Each listener keeps the entry and position given here until the next bind. The values
         * are read when a click happens, not now.
         */
        fun addEvent(
            callBack: OnGroupFriendClickListener?,
            data: GroupFriendInfo, position: Int
        ) {
            layoutRoot.setOnClickListener {
                callBack?.onGroupCLick(data, position)
                Log.d("****Onclick", "co do: callback - ${callBack == null}")
            }
            // The swipe is closed before the callback runs. A null groupUUID throws only when the
            // button is tapped.
            layoutDelete?.setOnClickListener {
                resetSwipe()
                callBack?.onExitGroupClick(
                    data.groupUUID !!,
                    position
                )
            }
            // The group's current favorite flag is sent along, and it must be non-null when the
            // button is tapped.
            layoutFavorite?.setOnClickListener {
                resetSwipe()
                callBack?.onMoveToFavoriteClick(
                    data.groupUUID !!,
                    position,
                    data.favorite!!
                )
            }
        }

        fun resetSwipe(){
            layoutSwipe.reset()
        }

        /**
         * Another entry point to showAvatarList, for a caller that has avatars for this row.
         */
        fun bindAvatar(groupListImage: ArrayList<GetListMemberAvatarResponse.GroupProfileImage>) {
            showAvatarList(groupListImage)
        }

        /**
         * Old avatars are always removed first, so the childCount checks in the bind helpers never
         * stop a draw that comes through here. Lists of 0 to 4 avatars are laid out. A longer list
         * matches no branch and leaves the area empty.
         */
        fun showAvatarList(listImage: ArrayList<GroupProfileImage>) {
            layoutShowAvatar.removeAllViews()
            val numberAvatar = listImage.size
            when (numberAvatar) {
                4 -> {
                    bind4Avatar(listImage)
                }
                3 -> {
                    bind3Avatar(listImage)
                }
                2 -> {
                    bind2Avatar(listImage)
                }
                1 -> {
                    bind1Avatar(listImage)
                }
                0 -> {
                    layoutShowAvatar.removeAllViews()
                }
            }
        }

        /**
         * Each bind helper returns early if the container already has children, so a direct call
         * on a filled row never stacks a second set.
         */
        private fun bind1Avatar(listImage: ArrayList<GroupProfileImage>) {
            if (layoutShowAvatar.childCount > 0)
                return

            // A single avatar fills the whole container.
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            val imageView1 = createCircleImageView(context)
            layoutShowAvatar.addView(imageView1, params)
            ImageHelper.loadImage(
                this.view.context,
                imageView1,
                listImage[0].profileImageUrl,
                ImageHelper.PlaceHolderType.AVATAR
            )
        }

        /**
         * Two avatars of group_avatars_size each, placed at the start and end edges and centered
         * vertically.
         */
        private fun bind2Avatar(listImage: ArrayList<GroupProfileImage>) {
            if (layoutShowAvatar.childCount > 0)
                return


            var params = RelativeLayout.LayoutParams(
                context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size), context.resources.getDimensionPixelOffset(
                    R.dimen.group_avatars_size
                )
            )
            params.apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.ALIGN_PARENT_START)
            }
            var imageView = createCircleImageView(
                context
            )
            layoutShowAvatar.addView(imageView, params)

            ImageHelper.loadImage(
                this.view.context,
                imageView,
                listImage[0].profileImageUrl,
                ImageHelper.PlaceHolderType.AVATAR
            )



            params =  RelativeLayout.LayoutParams(
                context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size), context.resources.getDimensionPixelOffset(
                    R.dimen.group_avatars_size
                )
            )
            params.apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            imageView = createCircleImageView(
                context
            )
            layoutShowAvatar.addView(imageView, params)

            ImageHelper.loadImage(
                this.view.context,
                imageView,
                listImage[1].profileImageUrl,
                ImageHelper.PlaceHolderType.AVATAR
            )

        }

        /**
         * Three avatars in a triangle: one centered horizontally at the top, then the second at
         * bottom start and the third at bottom end.
         */
        private fun bind3Avatar(listImage: ArrayList<GroupProfileImage>) {
            if (layoutShowAvatar.childCount > 0)
                return

            var avatarSize = context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size)
           var params =  RelativeLayout.LayoutParams(avatarSize, avatarSize)
            params.apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            var imageView = createCircleImageView(
                context
            )
            layoutShowAvatar.addView(imageView, params)
            ImageHelper.loadImage(
                this.view.context,
                imageView,
                listImage[0].profileImageUrl,
                ImageHelper.PlaceHolderType.AVATAR
            )



            avatarSize =context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size)
            params =  RelativeLayout.LayoutParams(avatarSize, avatarSize)
            params.apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_START)
            }
            imageView = createCircleImageView(
                context
            )
            layoutShowAvatar.addView(imageView, params)
            ImageHelper.loadImage(
                this.view.context,
                imageView,
                listImage[1].profileImageUrl,
                ImageHelper.PlaceHolderType.AVATAR
            )




            avatarSize = context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size)
            params = RelativeLayout.LayoutParams(avatarSize, avatarSize)
            params.apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            imageView = createCircleImageView(
                context
            )
            layoutShowAvatar.addView(imageView, params)
            ImageHelper.loadImage(
                this.view.context,
                imageView,
                listImage[2].profileImageUrl,
                ImageHelper.PlaceHolderType.AVATAR
            )

        }

        /**
         * Four avatars in a 2x2 grid. The first two have no vertical rule, so RelativeLayout puts
         * them at the top, at start and end, and the last two go at bottom start and bottom end.
         * The list order fills the grid row by row.
         */
        private fun bind4Avatar(listImage: ArrayList<GroupProfileImage>) {
            if (layoutShowAvatar.childCount > 0)
                return

            var avatarSize = context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size)
            var params = RelativeLayout.LayoutParams(avatarSize, avatarSize)
            params.apply {
                addRule(RelativeLayout.ALIGN_PARENT_START)
            }
            var imageView = createCircleImageView(
                context
            )
            layoutShowAvatar.addView(imageView, params)
            ImageHelper.loadImage(
                this.view.context,
                imageView,
                listImage[0].profileImageUrl,
                ImageHelper.PlaceHolderType.AVATAR
            )

            avatarSize = context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size)
            params =
                RelativeLayout.LayoutParams(avatarSize, avatarSize)
            params.apply {
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            imageView = createCircleImageView(
                context
            )
            layoutShowAvatar.addView(imageView, params)
            ImageHelper.loadImage(
                this.view.context,
                imageView,
                listImage[1].profileImageUrl,
                ImageHelper.PlaceHolderType.AVATAR
            )



            avatarSize = context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size)
            params = RelativeLayout.LayoutParams(avatarSize, avatarSize)
            params.apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_START)
            }
            imageView = createCircleImageView(
                context
            )
            layoutShowAvatar.addView(imageView, params)
            ImageHelper.loadImage(
                this.view.context,
                imageView,
                listImage[2].profileImageUrl,
                ImageHelper.PlaceHolderType.AVATAR
            )


            avatarSize = context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size)
            params = RelativeLayout.LayoutParams(avatarSize, avatarSize)
            params.apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_END)
            }
            imageView = createCircleImageView(
                context
            )
            layoutShowAvatar.addView(imageView, params)
            ImageHelper.loadImage(
                this.view.context,
                imageView,
                listImage[3].profileImageUrl,
                ImageHelper.PlaceHolderType.AVATAR
            )

        }


        /**
         * Each avatar gets a thin border, with its width taken from size_1dp and its color from
         * white_three through the adapter.
         */
        private fun createCircleImageView(context: Context): CircleImageView {
            return CircleImageView(context).apply {
                borderWidth = adapter.dimenOf(R.dimen.size_1dp)
                borderColor = adapter.colorOf(R.color.white_three)
            }
        }

    }

    /**
     * onCreateViewHolder picks its layouts itself and does not use this value.
     */
    protected override fun setLayoutId(): Int {
        return R.layout.item_display_list_group_normal
    }

    /**
     * Adds a null entry at the end, and getItemViewType turns it into a loading row.
     */
    fun addItemLoading() {
        data.add(null)
        notifyItemInserted(data.size - 1)
    }

    /**
     * Removes the last entry whether or not it is the loading row, so it must only follow
     * addItemLoading. On an empty list this throws. After the removal data.size equals the old
     * last index, for example 11 entries drop to 10 and position 10 is reported removed.
     */
    fun removeItemLoading() {
        data.removeAt(data.size - 1)
        notifyItemRemoved(data.size)
    }

    fun removeItemAtPosition(position: Int) {
        data.removeAt(position)
        // Rebinding every row also refreshes the positions saved in the click listeners. Those
        // positions would be out of date after a removal if only a ranged notify were sent.
        notifyDataSetChanged()
    }
    /**
     * Returns the cached avatars for a group, or null when there are none. It is called on every
     * bind of a group that has a groupUUID.
     */
    interface OnAvatarRequiredListener {
        fun getAvatarListFromMemory(groupUUID: String): ArrayList<GroupProfileImage>?
    }

    /**
     * Receives row taps, the delete and favorite buttons, and swipes that reach the clamp. The
     * favorite callback gets the group's current favorite flag.
     */
    interface OnGroupFriendClickListener {
        fun onGroupCLick(groupInfo: GetListGroupFriendResponse.GroupFriendInfo, position: Int)
        fun onExitGroupClick(groupUUID: String, position: Int)
        fun onMoveToFavoriteClick(groupUUID: String, position: Int, isInFavorite: Boolean)
        fun onLayoutSwiped(position: Int)
    }
}
