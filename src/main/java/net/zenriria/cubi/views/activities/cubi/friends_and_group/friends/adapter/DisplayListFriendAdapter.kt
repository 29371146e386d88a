/*
 * Shows friends in a swipeable RecyclerView list. Each non-null entry of the shared nullable data
 * list becomes a friend row, and a null entry becomes a loading row. Callers replace the list with
 * addNewSource or append pages with insertData, and wrap a fetch in addItemLoading and
 * removeItemLoading. Row taps, detail-button taps, delete taps and swipe-clamp events go to the
 * optional OnFriendClickListener, along with the position the row was bound at.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import de.hdodenhof.circleimageview.CircleImageView

import net.zenriria.cubi.R
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter
import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.base.recyclerview.LoadingViewHolder
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse
import net.zenriria.cubi.utils.common.ImageHelper

import ru.rambler.libs.swipe_layout.SwipeLayout

class DisplayListFriendAdapter(val context: Context): BaseRecyclerViewAdapter(context) {
  private val VIEW_TYPE_LOADING = 1
  private var VIEW_TYPE_ITEM = 0

  /**
   * Nullable so that a null can mark the loading row, which getItemCount also counts. All adapter
   * positions therefore include that row.
   */
  val data = ArrayList<GetListFriendResponse.FriendInfo?> ()
  var onFriendClickListener : OnFriendClickListener ?= null

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    if (viewType == VIEW_TYPE_ITEM) {
      val view = LayoutInflater.from(context).inflate(R.layout.item_display_list_friend, parent, false)
      return ViewHolder(view)
    } else {
      val view = LayoutInflater.from(context).inflate(R.layout.item_loading_recyclerview, parent, false)
      return LoadingViewHolder(view)
    }
  }

  override fun getItemCount(): Int = data.size

  // A null entry stands for the loading footer
  override fun getItemViewType(position: Int): Int {
    if (data[position] == null) {
      return VIEW_TYPE_LOADING
    }
    return VIEW_TYPE_ITEM
  }

  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    // Every holder, including loading ones, is marked not recyclable before binding.
    holder.setIsRecyclable(false)
    if (getItemViewType(position) != VIEW_TYPE_ITEM) return

    val friend = data[position]!!
    with(holder as ViewHolder) {
      ImageHelper.loadImage(context, imgAvatar, friend.userAvatar, ImageHelper.PlaceHolderType.AVATAR)
      tvUserId.text = friend.userName
      // registered and countOfOnAir are asserted non-null, so a missing value throws while
      // binding.
      if (friend.registered!!) {
        ibtnDetail.visibility = View.VISIBLE
      } else {
        ibtnDetail.visibility = View.GONE
      }
      // The count takes priority over the detail button. A registered friend with countOfOnAir 3
      // shows "3" and hides the button.
      if (friend.countOfOnAir!! > 0) {
        tvCount.visibility = View.VISIBLE
        tvCount.text = "${friend.countOfOnAir}"
        ibtnDetail.visibility = View.GONE
      } else {
        tvCount.visibility = View.GONE
      }
      layoutRoot.setOnClickListener {
        onFriendClickListener?.onFriendClick(friend, position)
      }
      ibtnDetail.setOnClickListener {
        onFriendClickListener?.onFriendClick(friend, position)
      }
      // The swipe is closed first, then the bound position and friendUUID are reported. friendUUID
      // is asserted non-null.
      layoutDelete.setOnClickListener(object : View.OnClickListener{
        override fun onClick(view: View?) {
          layoutSwipe.reset()
          onFriendClickListener?.onDeleteClick(position,friend.friendUUID!!)
        }
      })
      layoutSwipe.setOnSwipeListener(object : SwipeLayout.OnSwipeListener {
        // Only reaching the clamp is forwarded to the listener; the other swipe events do nothing.
        override fun onSwipeClampReached(swipeLeft: SwipeLayout, moveToRight: Boolean) {
          onFriendClickListener?.onLayoutSwiped(position)
        }
        override fun onBeginSwipe(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
        }

        override fun onLeftStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
        }

        override fun onRightStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
        }

      })
    }
  }

  fun addNewSource(listFriends: ArrayList<GetListFriendResponse.FriendInfo>) {
    data.clear()
    data.addAll(listFriends)
    this.notifyDataSetChanged()
  }

  fun insertData(listFriends: ArrayList<GetListFriendResponse.FriendInfo>) {
    // The old size is the first new index. With 10 entries and 5 new ones, the range (10, 5) is
    // notified. If a loading null is still last, the new rows land after it.
    val lastPosition = data.size
    data.addAll(listFriends)
    this.notifyItemRangeInserted(lastPosition, listFriends.size)
  }

  fun addItemLoading(){
    data.add(null)
    this.notifyItemInserted(data.size -1)
  }

  fun removeItemLoading(){
    // This removes whatever entry is last. It throws on an empty list.
    data.removeAt(data.size -1)
    // After the removal, data.size equals the removed index. For example, with 11 entries, index
    // 10 is removed and position 10 is notified.
    this.notifyItemRemoved(data.size)
  }

  fun removeItemAtPosition(position : Int){
    data.removeAt(position)
    // The whole list is refreshed instead of a single removal. This rebinds the visible rows so
    // their click closures capture updated positions.
    this.notifyDataSetChanged()
  }

  override fun setLayoutId(): Int {
    return R.layout.item_display_list_friend
  }

  class ViewHolder(view: View): BaseViewHolder(view) {
    val layoutRoot = view.findViewById(R.id.layoutRoot) as RelativeLayout
    val ibtnDetail = view.findViewById(R.id.ibtnDetail) as ImageButton
    val imgAvatar = view.findViewById(R.id.imgAvatar) as CircleImageView
    val tvUserId = view.findViewById(R.id.tvUserId) as TextView
    val tvCount = view.findViewById(R.id.tvCount) as TextView
    val layoutDelete = view.findViewById(R.id.layoutDelete) as LinearLayout
    val layoutSwipe = view.findViewById(R.id.layoutSwipe) as SwipeLayout

    init {
      setItemClickListener(object : ItemClickListener {
        override fun onClick(view:View, position: Int, isLongClick: Boolean) {

        }
      })
    }

    override fun clear() {
      tvUserId.text = ""
    }

    /**
     * Closes this row's swipe from outside the adapter, the same reset the delete tap performs.
     */
    fun resetSwipe(){
      layoutSwipe.reset()
    }
  }

  interface OnFriendClickListener {
    fun onFriendClick(friendInfo: GetListFriendResponse.FriendInfo, position: Int)
    fun onMoveToFavoriteClick(position: Int, friendUUID: String)
    fun onDeleteClick(position: Int, friendUUID: String)
    fun onLayoutSwiped(position: Int)
  }
}
