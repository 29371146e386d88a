/*
 * Shows a caller-supplied list of friend records as group member rows, each with an avatar and a
 * name. Rows whose record has a userUUID route taps two ways: a tap on the whole row goes to the
 * optional listener, and a tap on the avatar or name publishes a user event on RxBus. Rows without
 * a UUID get all three click handlers cleared. The adapter reads the passed list directly, so the
 * caller must call a notify method after changing it.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_setting_dialog.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

import net.zenriria.cubi.R
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse.FriendInfo
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent

class MemberOfGroupAdapter(val context: Context, val data: ArrayList<FriendInfo>): RecyclerView.Adapter<MemberOfGroupAdapter.ViewHolder>() {

    /**
     * Optional. While it is null, row taps do nothing, but avatar and name taps still publish to
     * RxBus.
     */
    var onFriendClickListener: OnFriendClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_member_of_group, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val friendInfo = data[position]
        // Glide shows the default avatar both while the image loads and when the load fails.
        Glide.with(context)
            .load(friendInfo.userAvatar)
            .placeholder(R.drawable.ic_avatar_default)
            .error(R.drawable.ic_avatar_default)
            .into(holder.imgAvatar)
        holder.tvUserId.text = friendInfo.userName

        if (friendInfo.userUUID != null) {
            holder.layoutRoot.setOnClickListener {
                // The position here is the one captured when this row was bound.
                onFriendClickListener?.onFriendClick(friendInfo, position)
            }

            holder.imgAvatar.setOnClickListener {
                RxBus.publish(RxEvent.EventUserUUIDClick(friendInfo.userUUID))
            }

            holder.tvUserId.setOnClickListener {
                RxBus.publish(RxEvent.EventUserUUIDClick(friendInfo.userUUID))
            }
        } else {
            // ViewHolders are recycled, so without clearing, a row with no UUID would keep the
            // handlers from the earlier row bound to this holder.
            holder.layoutRoot.setOnClickListener(null)
            holder.imgAvatar.setOnClickListener(null)
            holder.tvUserId.setOnClickListener(null)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val layoutRoot = view.findViewById<RelativeLayout>(R.id.layoutRoot)
        val imgAvatar = view.findViewById<CircleImageView>(R.id.imgAvatar)
        val tvUserId = view.findViewById<TextView>(R.id.tvUserId)
    }

    interface OnFriendClickListener {
        fun onFriendClick(friendInfo: FriendInfo, position: Int)
    }

}
