/*
 * Feeds a RecyclerView with the replies under one comment, followed by an optional load-more row
 * at the end. addData appends a page of replies and, when more remain, a null entry at the end of
 * data. getItemViewType turns that null into the load-more type, and onBindViewHolder binds either
 * a reply row or the load-more row. Row actions such as reply, like, delete, report, swipe and
 * load more go out through onReplyClickListener. Taps on the username or avatar publish a user
 * click event on RxBus, and updateStatusLike and resetAllSwipe change stored items before asking
 * the list to rebind.
 */
package net.zenriria.cubi.views.activities.cubi.home.comment.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import de.hdodenhof.circleimageview.CircleImageView

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter
import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.base.recyclerview.IEndlessScroll
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.GetCommentOfVideoResponse
import net.zenriria.cubi.utils.common.DateTimeUtils
import net.zenriria.cubi.utils.common.ImageHelper
import net.zenriria.cubi.utils.common.StringUtils
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent

import ru.rambler.libs.swipe_layout.SwipeLayout

/**
 * cubiApplication supplies the signed-in user's UUID, which is compared with each reply's author
 * to choose between the delete and report actions.
 */
class ReplyAdapter(context: Context, val cubiApplication: CubiApplication, var endlessScrollCallback: IEndlessScroll) : BaseRecyclerViewAdapter(context) {
    private val VIEW_TYPE_ITEM = 0
    /**
     * Returned for null entries in data, which stand for the load-more row.
     */
    private val VIEW_TYPE_LOADMORE = 1
    var onReplyClickListener: CommentAdapter.OnCommentClickListener? = null
    /**
     * Holds the replies in display order, and only addData puts a null here, always as the last
     * entry. Only this class can replace the list, but callers can read it and change its items.
     */
    var data: ArrayList<GetCommentOfVideoResponse.VideoComment?> = arrayListOf()
        private set
    var context: Context = context
    /**
     * The number of replies still to load, shown in the load-more row and replaced on every
     * addData call.
     */
    var countRemain = 0

    /**
     * Reply rows use item_reply_comment, and any other view type gets the load-more layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder: BaseViewHolder
        if (viewType == VIEW_TYPE_ITEM) {
            viewHolder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reply_comment, parent, false))
        } else {
            viewHolder = ViewHolderLoadMoreReply(LayoutInflater.from(context).inflate(R.layout.item_loadmore_reply, parent, false))
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return data.count()
    }

    /**
     * For data of [a, b, null], positions 0 and 1 are reply rows and position 2 is the load-more
     * row.
     */
    override fun getItemViewType(position: Int): Int {
        if (data[position] == null) {
            return VIEW_TYPE_LOADMORE
        } else {
            return VIEW_TYPE_ITEM
        }
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        baseViewHolder.setIsRecyclable(true)
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            val viewHolder = baseViewHolder as ViewHolder
            // This cannot be null here, because getItemViewType sends null entries to the
            // load-more branch.
            val data = data[position]!!
            ImageHelper.loadImage(context, viewHolder.imgAvatar, data.avatarUrl, ImageHelper.PlaceHolderType.AVATAR)
            // The username is written first, and the bold span set below covers characters 0 up to
            // its length, so that range must still hold the name after the highlighting call.
            viewHolder.tvContent.text = data.userName
            StringUtils.highlightTag(data.comment!!, viewHolder.tvContent)
            if (data.isLike != null) {
                if (data.isLike!!) {
                    viewHolder.imgLiked.setImageResource(R.drawable.ic_ico_comments_like_on)
                } else {
                    viewHolder.imgLiked.setImageResource(R.drawable.ic_ico_comments_like_off)
                }
            } else {
                // A missing flag is stored as false, so the like click handler and
                // updateStatusLike can read isLike without a null check.
                data.isLike = false
                viewHolder.imgLiked.setImageResource(R.drawable.ic_ico_comments_like_off)
            }
            // Rows not marked as swiping are closed, so a recycled view does not keep another
            // reply's open swipe.
            if (!data.isSwiping) {
                viewHolder.resetSwipe()
            }
            if (data.updateAt != null) {
                viewHolder.tvCommentDate.text = DateTimeUtils.getFormattedDateAgo(context, data.updateAt!!)
            } else {
                viewHolder.tvCommentDate.text = ""
            }
            // A count of exactly 1 uses the a_like resource; other counts use the n_likes resource.
            if (data.countOfLikes!! == 1) {
                viewHolder.tvCommentLikes.text = context.getString(R.string.comment_adapter_a_like, "${data.countOfLikes}")
            } else {
                viewHolder.tvCommentLikes.text = context.getString(R.string.comment_adapter_n_likes, "${data.countOfLikes}")
            }
            // bold, clickable username -> publishes a user click event
            val spannableContent = viewHolder.tvContent.text as Spannable
            val clickableUserNameSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    RxBus.publish(RxEvent.EventUserUUIDClick(data.userUUID))
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = context.resources.getColor(R.color.black)
                    ds.typeface = Typeface.DEFAULT_BOLD
                }
            }
            spannableContent.setSpan(clickableUserNameSpan, 0, data.userName!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            viewHolder.tvContent.text = spannableContent
            // The author of a reply sees a delete action behind the swipe, and everyone else sees
            // report.
            if (cubiApplication.sharedPreference.userUUID == data.userUUID) {
                viewHolder.showLayoutDelete()
            } else {
                viewHolder.showLayoutReport()
            }

            // Each listener captures the position and item from this bind, so a row that moves
            // without being rebound reports its old position.
            viewHolder.tvReply.setOnClickListener {
                onReplyClickListener?.onReplyClick(-1, position, data, data.userName)
            }
            viewHolder.imgLiked.setOnClickListener {
                // Chooses unlike or like from the current flag, but the icon and count change only
                // when updateStatusLike is later called for this position.
                if (data.isLike!!) {
                    onReplyClickListener?.onUnlikeChildClick(null, position, data.videoShareUUID!!, data.videoShareCommentUUID!!)
                } else {
                    onReplyClickListener?.onLikeChildClick(null, position, data.videoShareUUID!!, data.videoShareCommentUUID!!)
                }
            }
            viewHolder.layoutDelete.setOnClickListener {
                // The swipe is closed before the delete callback runs.
                viewHolder.resetSwipe()
                onReplyClickListener?.onDeleteChildClick(null, position, data.videoShareUUID!!, data.videoShareCommentUUID!!)
            }
            viewHolder.layoutReport.setOnClickListener {
                viewHolder.resetSwipe()
                onReplyClickListener?.onReportClick(data.videoShareUUID!!, data.videoShareCommentUUID!!)
            }
            viewHolder.imgAvatar.setOnClickListener { RxBus.publish(RxEvent.EventUserUUIDClick(data.userUUID)) }
            viewHolder.layoutSwipe.setOnSwipeListener(object : SwipeLayout.OnSwipeListener {
                override fun onBeginSwipe(swipeLayout: SwipeLayout?, moveToRight: Boolean) {

                }

                override fun onSwipeClampReached(swipeLayout: SwipeLayout?, moveToRight: Boolean) {
                    // Only reaching the clamp is reported, with this row's position, and the other
                    // swipe events do nothing.
                    onReplyClickListener?.onLayoutSwiped(position)
                }

                override fun onRightStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {

                }

                override fun onLeftStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {

                }
            })
        } else {
            val viewHolder = baseViewHolder as ViewHolderLoadMoreReply
            // With countRemain = 3, the see-more string gets "3". The spinner is hidden on every
            // bind and shown after a tap, until the next bind hides it again.
            viewHolder.tvLoadMoreReply.text = context.getString(R.string.comment_activity_see_more_n, "$countRemain")
            viewHolder.pbLoading.visibility = View.GONE
            viewHolder.tvLoadMoreReply.setOnClickListener {
                // Only the position carries information here, because the three string arguments
                // are empty.
                onReplyClickListener?.onLoadMoreReplyClick(position, "", "", "")
                viewHolder.pbLoading.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Drops a trailing load-more null before appending, so at most one null exists and it stays
     * last. For example, [a, b, null] plus [c, d] with isHaveMore true becomes [a, b, c, d, null],
     * and with isHaveMore false it becomes [a, b, c, d]. The whole list is then rebound.
     */
    fun addData(listChildComment: ArrayList<GetCommentOfVideoResponse.VideoComment>, isHaveMore: Boolean, countRemain: Int) {
        // This guard keeps an empty list from being read at index -1.
        if (data.size > 0) {
            if (data[data.size - 1] == null) data.removeAt(data.size - 1)
        }
        this.countRemain = countRemain
        data.addAll(listChildComment)
        if (isHaveMore) {
            data.add(null)
        }
        notifyDataSetChanged()
    }

    override fun setLayoutId(): Int {
        return R.layout.item_reply_comment
    }

    /**
     * Holds the views of one reply row, and its show methods switch which action layout sits under
     * the swipe.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {
        val layoutDelete: LinearLayout = view.findViewById(R.id.layoutDelete)
        val layoutReport: LinearLayout = view.findViewById(R.id.layoutReport)
        val layoutSwipe: SwipeLayout = view.findViewById(R.id.layoutSwipe)
        val layoutRoot: RelativeLayout = view.findViewById(R.id.layoutRoot)
        val imgAvatar: CircleImageView = view.findViewById(R.id.imgAvatar)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val tvCommentDate: TextView = view.findViewById(R.id.tvCommentDate)
        val tvCommentLikes: TextView = view.findViewById(R.id.tvCommentLikes)
        val tvReply: TextView = view.findViewById(R.id.tvReply)
        val imgLiked: ImageView = view.findViewById(R.id.imgLiked)

        init {
            this.setItemClickListener(object : BaseViewHolder.ItemClickListener {
                override fun onClick(view: View?, position: Int, isLongClick: Boolean) {

                }
            })
        }

        override fun clear() {

        }

        /**
         * Closes the swipe layout; the adapter calls this on bind for rows not marked as swiping,
         * and before delete or report.
         */
        fun resetSwipe() {
            layoutSwipe.reset()
        }

        fun showLayoutReport() {
            layoutReport.visibility = View.VISIBLE
            layoutDelete.visibility = View.GONE
        }

        fun showLayoutDelete() {
            layoutReport.visibility = View.GONE
            layoutDelete.visibility = View.VISIBLE
        }

        fun setSelected(isSelected: Boolean) {
            layoutRoot.isSelected = isSelected
        }
    }

    class ViewHolderLoadMoreReply(view: View) : BaseViewHolder(view) {
        val tvLoadMoreReply: TextView = view.findViewById(R.id.tvLoadMore)
        val pbLoading: ProgressBar = view.findViewById(R.id.pbLoading)
        override fun clear() {

        }
    }

    /**
     * Flips the like flag and moves the count by one in the same direction, then rebinds only that
     * row so the icon and like text are redrawn. For example, false with 4 likes becomes true with
     * 5, and true with 5 becomes false with 4. The entry at position must be a reply whose isLike
     * and countOfLikes are set.
     */
    fun updateStatusLike(position: Int) {
        val data = data[position]!!
        data.isLike = !data.isLike!!
        if (data.isLike!!) {
            data.countOfLikes = data.countOfLikes!! + 1
        } else {
            data.countOfLikes = data.countOfLikes!! - 1
        }
        notifyItemChanged(position)
    }

    fun notifyItemAddFromLoadMore() {
        notifyItemRangeInserted(data.size - 1 - 5 - 1, data.size - 1)
    }

    /**
     * Clears isSwiping on every loaded reply, passing over the load-more null, then rebinds all
     * rows so that each open swipe is closed in onBindViewHolder.
     */
    fun resetAllSwipe() {
        data.map {
            it?.isSwiping = false
        }
        notifyDataSetChanged()
    }
}
