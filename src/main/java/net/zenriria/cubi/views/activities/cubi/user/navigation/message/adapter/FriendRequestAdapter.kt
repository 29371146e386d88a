/*
 * Shows friend requests in a RecyclerView. The adapter keeps an in-memory list that only grows
 * through the two updateData overloads. Each ViewHolder looks up its row in that list by position,
 * loads the avatar with Glide and sets the user name.
 */
package net.zenriria.cubi.views.activities.cubi.user.navigation.message.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import de.hdodenhof.circleimageview.CircleImageView
import net.zenriria.cubi.R
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter
import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.views.activities.cubi.user.navigation.message.model.FriendRequestModel

class FriendRequestAdapter (context: Context?, glide: RequestManager):
    BaseRecyclerViewAdapter(context, glide) {
    /**
     * Starts empty, and no shown code removes entries.
     */
    private var dataList: MutableList<FriendRequestModel> = ArrayList()

    override fun setLayoutId(): Int {
        return R.layout.item_friend_request
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        return ViewHolder(inflateLayout(viewGroup))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(vh: BaseViewHolder, position: Int) {
        vh.onBind(position)
    }

    fun updateData(newdataList: MutableList<FriendRequestModel>) {
        // Appends the whole batch, then notifyDataSetChanged makes every visible row rebind.
        dataList.addAll(newdataList)
        notifyDataSetChanged()
    }

    fun updateData(newItem: FriendRequestModel) {
        dataList.add(newItem)
        // After add, itemCount equals the new size, so itemCount - 1 is the new row; on an empty
        // list this notifies position 0.
        notifyItemInserted(itemCount - 1)
    }

    /**
     * Inner so onBind can read the adapter's dataList and glide.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var civAvatar: CircleImageView = bind(io.n3n.cubicam.R.id.civAvatar)
        var tvUserName: TextView = bind(R.id.tvUserName)
        var btnAccept: Button = bind(R.id.btnAccept)
        var btnReject: Button = bind(R.id.btnReject)

        override fun clear() {

        }

        override fun onBind(position: Int) {
            super.onBind(position)
            // The position indexes dataList directly, so it must be below dataList.size.
            val item = dataList[position]

            // Skips Glide's memory cache but stores both the original and the transformed image on
            // disk.
            glide
                .load(item.avatar)
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(civAvatar)

            tvUserName.setText(item.userName)

            btnAccept.setOnClickListener {

            }

            btnReject.setOnClickListener {

            }
        }
    }

}
