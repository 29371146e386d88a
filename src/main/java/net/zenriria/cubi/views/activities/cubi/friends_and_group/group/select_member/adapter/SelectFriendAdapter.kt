/*
 * Binds friends to rows showing an avatar, a name and a check icon; a null entry in data stands
 * for a loading row. Selection lives in listFriendIdSelected, which the adapter changes in place.
 * Each bind recomputes a row's isSelected from that list, and taps on the check icon add entries
 * to it or remove them. After each toggle, and whenever the last row is bound,
 * onSelectFriendChangeListener is notified. insertData appends more friends, and addItemLoading
 * and removeItemLoading add and drop the trailing loading row.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import de.hdodenhof.circleimageview.CircleImageView
import net.zenriria.cubi.R
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter
import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.base.recyclerview.LoadingViewHolder
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse
import net.zenriria.cubi.utils.common.ImageHelper
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent

class SelectFriendAdapter(
    val context: Context,
    val listFriendIdSelected: ArrayList<GetListFriendResponse.FriendInfo>
) : BaseRecyclerViewAdapter(context) {

    /**
     * Null entries are loading placeholders; getItemViewType and onBindViewHolder rely on this.
     */
    val data = ArrayList<GetListFriendResponse.FriendInfo?>()

    private var VIEW_TYPE_ITEM = 0
    private val VIEW_TYPE_LOADING = 1

    var onSelectFriendChangeListener: OnSelectFriendChangeListener? = null

    interface OnSelectFriendChangeListener {
        fun onCheckedChange()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return if (viewType == VIEW_TYPE_ITEM) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_select_friend, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_loading_recyclerview, parent, false)
            LoadingViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Rows are never recycled, so each bind starts from a freshly inflated view and no
        // listener from an earlier item can linger.
        holder.setIsRecyclable(false)

        if(getItemViewType(position) == VIEW_TYPE_ITEM) {
            val friendInfo = data[position]!!

            (holder as ViewHolder).apply {
                ImageHelper.loadImage(
                    this@SelectFriendAdapter.context,
                    imgAvatar,
                    friendInfo.userAvatar,
                    ImageHelper.PlaceHolderType.AVATAR
                )

                tvUserId.text = friendInfo.userName
                // Resets the flag, then sets it if any selected entry matches. An entry matches
                // when its friendUUID equals this friend's friendUUID, or its userUUID equals this
                // friend's friendUserUUID, so entries carrying either id are recognised.
                friendInfo.isSelected = false

                for(friendInfoSelected in listFriendIdSelected) {
                    // check theo friendUUID
                    if(friendInfoSelected.friendUUID != null) {
                        if(friendInfoSelected.friendUUID.equals(friendInfo.friendUUID)) {
                            friendInfo.isSelected = true
                        }
                    }

                    // check theo userUUID
                    if(friendInfoSelected.userUUID != null) {
                        if(friendInfoSelected.userUUID.equals(friendInfo.friendUserUUID)) {
                            friendInfo.isSelected = true
                        }
                    }
                }
                if(friendInfo.isSelected) {
                    imgChecked.setImageResource(R.drawable.ic_ico_chk_on)
                }
                else{
                    imgChecked.setImageResource(R.drawable.ic_ico_chk_off)
                }

                imgAvatar.setOnClickListener(View.OnClickListener {
                    // The avatar and the name both publish the friend's friendUserUUID on RxBus
                    // instead of toggling selection.
                    RxBus.publish(RxEvent.EventUserUUIDClick(friendInfo.friendUserUUID))
                })
                tvUserId.setOnClickListener(View.OnClickListener {
                    RxBus.publish(RxEvent.EventUserUUIDClick(friendInfo.friendUserUUID))
                })

                imgChecked.setOnClickListener(View.OnClickListener {
                    // Example: tapping an unchecked row selects it, shows the "on" icon and
                    // appends the friend to the shared list. Tapping it again shows the "off" icon
                    // and removes the first matching entry.
                    friendInfo.isSelected = !friendInfo.isSelected

                    if(friendInfo.isSelected) {
                        imgChecked.setImageResource(R.drawable.ic_ico_chk_on)
                        addFriendIntoSelectedList(friendInfo, listFriendIdSelected)
                    }
                    else{
                        imgChecked.setImageResource(R.drawable.ic_ico_chk_off)
                        removeFriendIntoSelectedList(friendInfo, listFriendIdSelected)
                    }


                    if(onSelectFriendChangeListener != null) {
                        onSelectFriendChangeListener!!.onCheckedChange()
                    }
                })

                // Binding the last row also fires the listener, so the owner learns the current
                // selection when the end of the list is shown, not only after a tap.
                if(position == data.size - 1) {
                    if(onSelectFriendChangeListener != null) {
                        onSelectFriendChangeListener!!.onCheckedChange()
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun setLayoutId(): Int {
        return R.layout.item_select_friend
    }

    override fun getItemViewType(position: Int): Int {
        return if(data[position] == null) {
            VIEW_TYPE_LOADING
        }
        else {
            VIEW_TYPE_ITEM
        }
    }

    class ViewHolder(view: View) : BaseViewHolder(view) {
        val layoutRoot = itemView.findViewById<RelativeLayout>(R.id.layoutRoot)
        val imgAvatar = itemView.findViewById<CircleImageView>(R.id.imgAvatar)
        val tvUserId = itemView.findViewById<TextView>(R.id.tvUserId)
        val imgChecked = itemView.findViewById<ImageView>(R.id.imgCheck)

        init {
            setItemClickListener(
                object : BaseViewHolder.ItemClickListener {
                    override fun onClick(view: View?, position: Int, isLongClick: Boolean) {
                        // clicks on the row itself do nothing
                    }
                }
            )
        }

        override fun clear() {
            tvUserId.text = ""
        }

        fun addFriendIntoSelectedList(friend: GetListFriendResponse.FriendInfo, listFriendIdSelected: ArrayList<GetListFriendResponse.FriendInfo>) {
            // Appends without checking for duplicates.
            listFriendIdSelected.add(friend)
        }

        fun removeFriendIntoSelectedList(friend: GetListFriendResponse.FriendInfo, listFriendIdSelected: ArrayList<GetListFriendResponse.FriendInfo>) {
            var friendRemove: GetListFriendResponse.FriendInfo? = null

            // Matches on friendUUID or userUUID, as when binding, and removes only the first matching entry.
            for(friendInfo in listFriendIdSelected) {
                if((friendInfo.friendUUID != null && friendInfo.friendUUID.equals(friend.friendUUID)) ||
                    (friendInfo.userUUID != null && friendInfo.userUUID.equals(friend.friendUserUUID))) {
                    friendRemove = friendInfo
                    break
                }
            }

            // The removal happens after the loop, because removing from the list while iterating
            // over it would throw ConcurrentModificationException.
            if(friendRemove != null) {
                listFriendIdSelected.remove(friendRemove)
            }
        }
    }


    fun addNewSource(listFriends: ArrayList<GetListFriendResponse.FriendInfo>) {
        // Replaces every row, including any loading placeholder, and redraws the whole list.
        data.clear()
        data.addAll(listFriends)
        notifyDataSetChanged()
    }

    fun insertData(listFriends: ArrayList<GetListFriendResponse.FriendInfo>) {
        // Example: with 20 rows and 10 new friends, rows 20 to 29 are reported as inserted.
        val previousSize = data.size
        data.addAll(listFriends)
        notifyItemRangeInserted(previousSize, listFriends.size)
    }

    fun size(): Int {
        return data.size
    }

    fun selectAll() {
        // Adds each non-null friend not already in the list, compared with FriendInfo equals.
        // isSelected is left alone because the rebind triggered below recomputes it from the list.
        for(friend in data) {
            friend?.let {
                if(!listFriendIdSelected.contains(friend)) {
                    listFriendIdSelected.add(friend)
                }
            }
        }
        notifyDataSetChanged()
    }

    fun deselectAll() {
        // Clears each friend's flag and removes one equal entry per friend. Here entries are
        // matched with equals rather than by the UUID fields used in removeFriendIntoSelectedList.
        for(friend in data) {
            friend?.let {
                friend.isSelected = false
            }

            if(listFriendIdSelected.contains(friend)) {
                listFriendIdSelected.remove(friend)
            }
        }
        notifyDataSetChanged()
    }

    fun addItemLoading() {
        // Appends a null placeholder, so the bind at that position uses the loading layout.
        data.add(null)
        notifyItemInserted(data.size -1)
    }

    fun removeItemLoading() {
        // Assumes the loading row is last. Throws on an empty list.
        data.removeAt(data.size - 1)
        // After the removal, data.size equals the removed index. Example: with 11 rows, index 10
        // is removed and notifyItemRemoved receives 10.
        notifyItemRemoved(data.size)
    }
}
