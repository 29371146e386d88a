/*
 * Shows a list of friend groups in a RecyclerView and lets the user pick one of them, with a null
 * entry in the backing list standing for a loading row at the end while another page is fetched.
 * Callers fill the list with addNewSource for a fresh load or insertData for later pages, and wrap
 * each page fetch in addItemLoading and removeItemLoading. Tapping a row's check icon clears the
 * isSelected flag on every loaded group, sets it on the tapped one, stores that group in
 * groupSelected and reports it through OnGroupSelectedListener. insertData also reads
 * groupSelected, so a group chosen earlier is marked again when its page arrives.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import de.hdodenhof.circleimageview.CircleImageView

import net.zenriria.cubi.R
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter
import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.base.recyclerview.LoadingViewHolder
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListMemberAvatarResponse
import net.zenriria.cubi.utils.common.ImageHelper

class SelectGroupAdapter(context: Context,
                         groupSelected: GetListGroupFriendResponse.GroupFriendInfo?,
                         @DrawableRes
                         checkedStateDrawable: Int? = null) : BaseRecyclerViewAdapter(context) {
    /**
     * Called after a tap has already updated the isSelected flags and groupSelected, so the
     * receiver sees the new state.
     */
    var onGroupSelectedListener: OnGroupSelectedListener? = null

    /**
     * The last group picked, seeded from the constructor; clearSelected leaves it unchanged, so
     * insertData can still re-mark that group afterwards.
     */
    var groupSelected: GetListGroupFriendResponse.GroupFriendInfo? = null
    @DrawableRes
    var checkedStateDrawable: Int? = null

    /**
     * The two view types differ only in whether the list entry is null, as decided in
     * getItemViewType.
     */
    private var VIEW_TYPE_ITEM = 0
    private val VIEW_TYPE_LOADING = 1
    val context: Context

    /**
     * Holds loaded groups plus at most one null sentinel for the loading row, which addItemLoading
     * appends at the end.
     */
    val data = arrayListOf<GetListGroupFriendResponse.GroupFriendInfo?>()

    init {
        this.context = context
        this.groupSelected = groupSelected
        this.checkedStateDrawable = checkedStateDrawable
    }

    override fun setLayoutId(): Int {
        return R.layout.item_select_group_friend
    }

    /**
     * Any view type other than VIEW_TYPE_ITEM gets the loading layout and LoadingViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        if (viewType == VIEW_TYPE_ITEM) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_select_group_friend, parent, false)
            return ViewHolder(this, view)
        }
        val view = LayoutInflater.from(context).inflate(R.layout.item_loading_recyclerview, parent, false)
        return LoadingViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // A null entry is the loading placeholder, so it gets the loading layout instead of a
        // group row.
        if (data[position] == null) {
            return VIEW_TYPE_LOADING
        }
        return VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Loading rows need no binding; only real group rows reach the cast and the non-null
        // assertion below.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            Log.e("BindViewHolder", "pos = $position")
            val groupInfo = data[position]
            val viewHolder = holder as ViewHolder
            // Safe from the null sentinel because only non-null entries have VIEW_TYPE_ITEM.
            viewHolder.tvGroupName.text = groupInfo!!.name
            viewHolder.tvTotalMember.text = groupInfo.size.toString()
            viewHolder.imgCheck.isSelected = groupInfo.isSelected

            // The listener captures this groupInfo and position, and a new one is set on every
            // bind, so a recycled holder always reports its current row.
            viewHolder.imgCheck.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Resets every loaded group so at most one stays flagged. No notify call
                    // follows, so check icons already on screen keep their drawn state until their
                    // rows are bound again.
                    data.forEach { it?.isSelected = false }
                    groupInfo.isSelected = true

                    groupSelected = groupInfo
                    onGroupSelectedListener?.onGroupSelected(groupInfo, position)
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    @DrawableRes
    fun getCheckDrawableIcon(): Int {
        // Returns the custom icon when one was given, otherwise R.drawable.drawable_select.
        checkedStateDrawable?.let {
            return it
        } ?: kotlin.run {
            return R.drawable.drawable_select
        }
    }

    /**
     * Replaces all entries, including any loading sentinel, and redraws the whole list. Unlike
     * insertData, it does not re-mark groupSelected among the new groups.
     */
    fun addNewSource(listGroup: ArrayList<GetListGroupFriendResponse.GroupFriendInfo>) {
        data.clear()
        data.addAll(listGroup)
        notifyDataSetChanged()
    }

    fun insertData(listGroup: ArrayList<GetListGroupFriendResponse.GroupFriendInfo>) {
        // Taken before appending, so it is the index of the first new row: with 20 entries and 10
        // new groups, rows 20 to 29 are announced as inserted.
        val firstPosition: Int = getItemCount()

        for (groupInfo in listGroup) {
            // Restores the check on a previously picked group that arrives in a later page,
            // matched by groupUUID.
            if (groupInfo.groupUUID == groupSelected?.groupUUID) {
                groupInfo.isSelected = true
            }
        }

        // Appends after whatever is last, so removeItemLoading should run first or the null
        // sentinel ends up between pages.
        data.addAll(listGroup)
        notifyItemRangeInserted(firstPosition, listGroup.size)
    }

    fun addItemLoading() {
        // The null entry becomes a loading row through getItemViewType.
        data.add(null)
        notifyItemInserted(data.size - 1)
    }

    fun removeItemLoading() {
        // Assumes the last entry is the sentinel added by addItemLoading; on an empty list
        // removeAt throws. After removal data.size equals the old last index: with 11 entries,
        // index 10 is removed and notifyItemRemoved(10) is sent.
        data.removeAt(data.size - 1)
        notifyItemRemoved(data.size)
    }

    fun clearSelected() {
        // Clears every flag and redraws all rows, but keeps groupSelected as it is.
        data.forEach { it?.isSelected = false }
        notifyDataSetChanged()
    }

    /**
     * Finds the row's views once per created holder and also builds the avatar grid for a group on
     * request.
     */
    class ViewHolder(val adapter: SelectGroupAdapter, val view: View) : BaseViewHolder(view) {
        val layoutRoot: RelativeLayout
        val layoutShowAvatar: RelativeLayout
        val tvGroupName: TextView
        val imgCheck: ImageView
        val tvTotalMember: TextView

        init {
            layoutRoot = view.findViewById(R.id.layoutRoot)
            layoutShowAvatar = view.findViewById(R.id.layoutShowAvatar)
            tvGroupName = view.findViewById(R.id.tvGroupName)
            imgCheck = view.findViewById(R.id.imgCheck)
            // The icon is set once when the holder is created; later selection changes only toggle
            // imgCheck.isSelected.
            imgCheck.setImageResource(adapter.getCheckDrawableIcon())
            tvTotalMember = view.findViewById(R.id.tvTotalMember)
        }

        fun bindAvatar(listImage: ArrayList<GetListMemberAvatarResponse.GroupProfileImage>) {
            // Only lists of one to four images are drawn; an empty list or more than four adds no
            // avatar views.
            when (listImage.size) {
                1 -> {
                    bind1Avatar(listImage)
                }

                2 -> {
                    bind2Avatar(listImage)
                }

                3 -> {
                    bind3Avatar(listImage)
                }

                4 -> {
                    bind4Avatar(listImage)
                }
            }
        }

        private fun bind1Avatar(listImage: ArrayList<GetListMemberAvatarResponse.GroupProfileImage>) {
            // Returns early once avatars exist, so a holder that already shows avatars keeps them
            // on later calls.
            if (layoutShowAvatar.childCount > 0) {
                return
            }

            // A single avatar fills the whole avatar area.
            val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            val imageView = CircleImageView(context)
            imageView.borderColor = context.resources.getColor(R.color.white_three)
            imageView.borderWidth = 1
            layoutShowAvatar.addView(imageView, layoutParams)

            ImageHelper.loadImage(view.context, imageView, listImage[0].profileImageUrl, ImageHelper.PlaceHolderType.AVATAR)
        }

        /**
         * Two avatars of group_avatars_size sit side by side, centred vertically, one at the start
         * edge and one at the end edge.
         */
        private fun bind2Avatar(listImage: ArrayList<GetListMemberAvatarResponse.GroupProfileImage>) {
            if (layoutShowAvatar.childCount > 0) {
                return
            }

            var layoutParams = RelativeLayout.LayoutParams(
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size),
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size))
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            var imageView = CircleImageView(context)
            imageView.borderColor = context.resources.getColor(R.color.white_three)
            imageView.borderWidth = 1
            layoutShowAvatar.addView(imageView, layoutParams)

            ImageHelper.loadImage(view.context, imageView, listImage[0].profileImageUrl, ImageHelper.PlaceHolderType.AVATAR)

            layoutParams = RelativeLayout.LayoutParams(
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size),
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size))
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            imageView = CircleImageView(context)
            imageView.borderColor = context.resources.getColor(R.color.white_three)
            imageView.borderWidth = 1
            layoutShowAvatar.addView(imageView, layoutParams)

            ImageHelper.loadImage(view.context, imageView, listImage[1].profileImageUrl, ImageHelper.PlaceHolderType.AVATAR)
        }

        /**
         * Three avatars form a triangle: the first centred horizontally at the top, the second in
         * the bottom-start corner, the third in the bottom-end corner.
         */
        private fun bind3Avatar(listImage: ArrayList<GetListMemberAvatarResponse.GroupProfileImage>) {
            if (layoutShowAvatar.childCount > 0) {
                return
            }

            var layoutParams = RelativeLayout.LayoutParams(
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size),
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size))
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            var imageView = CircleImageView(context)
            imageView.borderColor = context.resources.getColor(R.color.white_three)
            imageView.borderWidth = 1
            layoutShowAvatar.addView(imageView, layoutParams)

            ImageHelper.loadImage(view.context, imageView, listImage[0].profileImageUrl, ImageHelper.PlaceHolderType.AVATAR)

            layoutParams = RelativeLayout.LayoutParams(
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size),
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size))
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            imageView = CircleImageView(context)
            imageView.borderColor = context.resources.getColor(R.color.white_three)
            imageView.borderWidth = 1
            layoutShowAvatar.addView(imageView, layoutParams)

            ImageHelper.loadImage(view.context, imageView, listImage[1].profileImageUrl, ImageHelper.PlaceHolderType.AVATAR)

            layoutParams = RelativeLayout.LayoutParams(
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size),
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size))
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            imageView = CircleImageView(context)
            imageView.borderColor = context.resources.getColor(R.color.white_three)
            imageView.borderWidth = 1
            layoutShowAvatar.addView(imageView, layoutParams)

            ImageHelper.loadImage(view.context, imageView, listImage[2].profileImageUrl, ImageHelper.PlaceHolderType.AVATAR)
        }

        /**
         * Four avatars fill the corners in reading order: top-start, top-end, bottom-start,
         * bottom-end.
         */
        private fun bind4Avatar(listImage: ArrayList<GetListMemberAvatarResponse.GroupProfileImage>) {
            if (layoutShowAvatar.childCount > 0) {
                return
            }

            var layoutParams = RelativeLayout.LayoutParams(
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size),
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size))
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            var imageView = CircleImageView(context)
            imageView.borderColor = context.resources.getColor(R.color.white_three)
            imageView.borderWidth = 1
            layoutShowAvatar.addView(imageView, layoutParams)

            ImageHelper.loadImage(view.context, imageView, listImage[0].profileImageUrl, ImageHelper.PlaceHolderType.AVATAR)

            layoutParams = RelativeLayout.LayoutParams(
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size),
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size))
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            imageView = CircleImageView(context)
            imageView.borderColor = context.resources.getColor(R.color.white_three)
            imageView.borderWidth = 1
            layoutShowAvatar.addView(imageView, layoutParams)

            ImageHelper.loadImage(view.context, imageView, listImage[1].profileImageUrl, ImageHelper.PlaceHolderType.AVATAR)

            layoutParams = RelativeLayout.LayoutParams(
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size),
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size))
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
            imageView = CircleImageView(context)
            imageView.borderColor = context.resources.getColor(R.color.white_three)
            imageView.borderWidth = 1
            layoutShowAvatar.addView(imageView, layoutParams)

            ImageHelper.loadImage(view.context, imageView, listImage[2].profileImageUrl, ImageHelper.PlaceHolderType.AVATAR)

            layoutParams = RelativeLayout.LayoutParams(
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size),
                    context.resources.getDimensionPixelOffset(R.dimen.group_avatars_size))
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            imageView = CircleImageView(context)
            imageView.borderColor = context.resources.getColor(R.color.white_three)
            imageView.borderWidth = 1
            layoutShowAvatar.addView(imageView, layoutParams)

            ImageHelper.loadImage(view.context, imageView, listImage[3].profileImageUrl, ImageHelper.PlaceHolderType.AVATAR)
        }

        /**
         * Marks the check icon without touching the group's isSelected flag in the adapter data.
         */
        fun selected() {
            imgCheck.isSelected = true
        }

        fun unselected() {
            imgCheck.isSelected = false
        }

        /**
         * Same as selected or unselected, with the state passed in.
         */
        fun notifySelected(value: Boolean) {
            imgCheck.isSelected = value
        }

        override fun clear() {
        }

        override fun onClick(v: View?) {

        }

        /**
         * Returns false so long presses are not consumed by this holder.
         */
        override fun onLongClick(v: View?): Boolean {
            return false
        }

        override fun setItemClickListener(clickListener: ItemClickListener?) {

        }
    }

    /**
     * Implemented by the screen that hosts the list to learn which group was tapped and at which
     * adapter position.
     */
    interface OnGroupSelectedListener {
        fun onGroupSelected(groupInfo: GetListGroupFriendResponse.GroupFriendInfo, position: Int)
    }
}
