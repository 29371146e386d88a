/*
 * Shows a list of users in a RecyclerView: each row has a name, an avatar loaded through the
 * supplied Glide RequestManager, and a follow button. Row taps and follow taps go out through
 * itemListener, and nothing happens while it is null. setDataSet swaps in a whole list. After a
 * follow change, updateFollowing finds a row by userUUID, flips its follow flag and rebinds only
 * that row. getItemCount(type) counts rows by their follow flag.
 */
package net.zenriria.cubi.views.activities.cubi.user.follow.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import de.hdodenhof.circleimageview.CircleImageView
import net.zenriria.cubi.R
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter
import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowType
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerResponse
import net.zenriria.cubi.ui.FollowButton

class FollowerAdapter(context: Context, glide: RequestManager)
    : BaseRecyclerViewAdapter(context, glide) {

    interface OnFollowerAdapterListener {

        fun onItemFollowRootClick(userUUID: String)

        fun onButtonFollowClick(posAt: Int, userUUID: String, asFollow: Boolean)

    }

    class ViewHolder(itemView: View, val adapter: FollowerAdapter) : BaseViewHolder(itemView) {

        /**
         * Set in onBind before bind reads it, so bind must only run after onBind.
         */
        private lateinit var itemData: FollowerResponse

        /**
         * Each view is looked up once per holder, on first use, and then reused across rebinds.
         */
        private val iv_avatar by lazy { itemView.findViewById<CircleImageView>(R.id.iv_avatar) }
        private val bt_follow by lazy { itemView.findViewById<FollowButton>(R.id.bt_follow) }
        private val tv_name by lazy { itemView.findViewById<TextView>(R.id.tv_name) }
        private val layoutRoot by lazy { itemView.findViewById<RelativeLayout>(R.id.layoutRoot) }

        override fun onBind(position: Int) {
            super.onBind(position)
            itemData = adapter.getItemSource(position)
            bind()
        }

        private fun bind() {
            tv_name.text = itemData.userName
            bt_follow.setFollow(itemData.follow, itemData.userUUID)

            // skipMemoryCache(true) with DiskCacheStrategy.ALL keeps avatars out of Glide's memory
            // cache, so each bind loads from disk or network, and the default drawable covers both
            // loading and failure.
            adapter.glide.load(itemData.userAvatar)
                    .placeholder(R.drawable.ic_avatar_default)
                    .error(R.drawable.ic_avatar_default)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv_avatar)

            // The listeners are set again on every bind so that they read the itemData of the row
            // now shown. The current follow flag goes out as asFollow.
            bt_follow.setOnClickListener {
                adapter.itemListener?.onButtonFollowClick(currentPosition, itemData.userUUID, itemData.follow)
            }

            layoutRoot.setOnClickListener {
                adapter.itemListener?.onItemFollowRootClick(itemData.userUUID)
            }
        }

        override fun clear() {
        }


    }

    private val dataSource = mutableListOf<FollowerResponse>()

    var itemListener: OnFollowerAdapterListener? = null

    fun getDataSource() = dataSource

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(setLayoutId(), viewGroup, false)
        return ViewHolder(itemView, this)
    }

    override fun setLayoutId(): Int {
        return R.layout.item_user_follower
    }

    /**
     * A null list leaves the current rows as they are, while an empty list clears them all.
     */
    fun setDataSet(items: List<FollowerResponse>?) {
        items ?: return
        dataSource.clear()
        dataSource.addAll(items)
        notifyDataSetChanged()
    }

    fun getItemSource(posAt: Int): FollowerResponse = dataSource[posAt]

    /**
     * Example: with rows flagged true, true, false, FOLLOWING gives 2 and FOLLOWER gives 1. Any
     * other type gives 0.
     */
    fun getItemCount(type: FollowType) = synchronized(dataSource) {
        var count = 0
        dataSource.forEach {
            when (type) {
                FollowType.FOLLOWING -> if (it.follow) count++
                FollowType.FOLLOWER -> if (!it.follow) count++
                else -> {
                }
            }
        }
        count
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.onBind(position)
    }

    /**
     * An unknown UUID gives -1 from the lookup, so nothing changes and no rebind happens.
     */
    fun updateFollowing(userUUID: String, asValue: Boolean) {
        synchronized(dataSource) {
            val position = this.findItemByUserUUID(userUUID)
            if (position != -1) {
                dataSource[position].follow = asValue
                // A non-null payload lets RecyclerView's item animator rebind the same holder in
                // place rather than cross-fade a new one.
                notifyItemChanged(position, Object())
            }
        }
    }

    /**
     * A linear scan that returns the first match, so if the same UUID appears twice, only the
     * earlier row is updated.
     */
    private fun findItemByUserUUID(userUUID: String): Int {
        (0 until dataSource.size).forEach {
            if (dataSource[it].userUUID == userUUID) {
                return it
            }
        }
        return -1
    }

}
