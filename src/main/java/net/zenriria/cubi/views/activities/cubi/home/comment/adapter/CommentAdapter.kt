/*
 * Shows a paged list of video comments in a RecyclerView, where a null entry in the backing list
 * stands for a loading row at the end. Binding a comment fills in avatar, name and text, like
 * state, date, like count and the reply toggle, and builds a fresh nested ReplyAdapter for the
 * comment's child comments. Row actions are reported to one OnCommentClickListener with the row
 * position captured at bind time, and name or avatar taps are published on RxBus. The owning
 * screen changes the list through setSource, addData, the loading-row methods and the update
 * methods, which send the notify calls that rebind rows.
 */
package net.zenriria.cubi.views.activities.cubi.home.comment.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.recyclerview.BaseRecyclerViewAdapter
import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.base.recyclerview.IEndlessScroll
import net.zenriria.cubi.base.recyclerview.LoadingViewHolder
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.GetCommentOfVideoResponse
import net.zenriria.cubi.ui.utils.WrapContentLinearLayoutManager
import net.zenriria.cubi.utils.common.DateTimeUtils
import net.zenriria.cubi.utils.common.ImageHelper
import net.zenriria.cubi.utils.common.StringUtils
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent

import ru.rambler.libs.swipe_layout.SwipeLayout

/**
 * Adapter for top-level comments; each row can also show its replies in a nested list.
 */
class CommentAdapter(context: Context, val cubiApplication: CubiApplication, var endlessScrollCallback: IEndlessScroll) : BaseRecyclerViewAdapter(context) {

    var context: Context
    /**
     * Comment rows, with null entries marking the loading placeholder added by addItemLoading.
     */
    val data: ArrayList<GetCommentOfVideoResponse.VideoComment?> = ArrayList()
    private var onCommentClickListener: OnCommentClickListener? = null

    private var VIEW_TYPE_ITEM: Int = 0
    private val VIEW_TYPE_LOADING = 1

    init {
        this.context = context
    }

    /**
     * A row is inflated from item_comment only for VIEW_TYPE_ITEM; any other type gets the loading
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View
        if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false)
            return ViewHolder(view)
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_loading_recyclerview, parent, false)
            return LoadingViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * The type comes only from whether the entry is null, so there is no separate flag to keep in
     * step with the list.
     */
    override fun getItemViewType(position: Int): Int {
        return if (data[position] == null) VIEW_TYPE_LOADING else VIEW_TYPE_ITEM
    }

    override fun onBindViewHolder(baseViewHolder: BaseViewHolder, position: Int) {
        baseViewHolder.setIsRecyclable(true)
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            val holder: ViewHolder = baseViewHolder as ViewHolder
            // This cannot be null here, because getItemViewType returned VIEW_TYPE_ITEM only for a
            // non-null entry.
            val comment = data[position]!!

            ImageHelper.loadImage(context, holder.imgAvatar, comment.avatarUrl, ImageHelper.PlaceHolderType.AVATAR)
            holder.tvContent.text = comment.userName
            val commentText = comment.comment!!
            // The text is set to the user name first and then handed with the comment text to
            // StringUtils.highlightTag, which works on the TextView.
            StringUtils.highlightTag(commentText, holder.tvContent)
            // Without LinkMovementMethod the ClickableSpan added below would not receive taps.
            holder.tvContent.movementMethod = LinkMovementMethod.getInstance()

            if (comment.isLike != null) {
                if (comment.isLike!!) holder.imgLiked.setImageResource(R.drawable.ic_ico_comments_like_on)
                else holder.imgLiked.setImageResource(R.drawable.ic_ico_comments_like_off)
            } else {
                // Writing false back into the model matters because the like click handler reads
                // isLike with !! and would throw on null.
                comment.isLike = false
                holder.imgLiked.setImageResource(R.drawable.ic_ico_comments_like_off)
            }
            if (comment.updateAt != null) {
                holder.tvCommentDate.text = DateTimeUtils.getFormattedDateAgo(context, comment.updateAt!!)
            } else {
                holder.tvCommentDate.text = ""
            }
            // Exactly one like picks the singular string, and any other count such as 0 or 7 picks
            // the plural one; a null count throws here.
            if (comment.countOfLikes!! == 1) {
                holder.tvCommentLikes.text = this.context.getString(R.string.comment_adapter_a_like, "" + comment.countOfLikes)
            } else {
                holder.tvCommentLikes.text = this.context.getString(R.string.comment_adapter_n_likes, "" + comment.countOfLikes)
            }
            // The reply toggle is hidden only when the count is exactly 0; a null count leaves it
            // visible.
            if (comment.countOfChildComments != null && comment.countOfChildComments == 0) {
                holder.tvShowAllReply.visibility = View.GONE
            } else {
                holder.tvShowAllReply.visibility = View.VISIBLE
                holder.tvShowAllReply.text = this.context.getString(R.string.comment_adapter_view_all_reply, "" + comment.countOfChildComments)
            }
            // This block runs after the one above and overwrites the toggle text, so an expanded
            // comment always shows the hide text and the up arrow.
            if (comment.isExpand) {
                holder.lstReply.visibility = View.VISIBLE
                holder.tvShowAllReply.text = context.getString(R.string.comment_adapter_hide_reply)
                holder.tvShowAllReply.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ico_friend_arrow_up, 0)
            } else {
                holder.lstReply.visibility = View.GONE
                holder.tvShowAllReply.text = context.getString(R.string.comment_adapter_view_all_reply, "" + comment.countOfChildComments)
                holder.tvShowAllReply.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ico_friend_arrow_down, 0)
            }

            // Only a comment whose userUUID equals the signed-in user's shows the delete action;
            // every other comment shows report.
            if (cubiApplication.sharedPreference.userUUID.equals(comment.userUUID)) {
                holder.showLayoutDelete()
            } else {
                holder.showLayoutReport()
            }

            // The cast needs the TextView to hold Spannable text at this point, and the span
            // covers the first userName.length characters, so the bound text is expected to begin
            // with the user name.
            val text = holder.tvContent.text as Spannable
            val c: ClickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    RxBus.publish(RxEvent.EventUserUUIDClick(comment.userUUID!!))
                }

                // Overriding updateDrawState without calling super drops the default link color
                // and underline, so the name is drawn as plain bold black text.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = context.resources.getColor(R.color.black)
                    ds.typeface = Typeface.DEFAULT_BOLD
                }
            }
            text.setSpan(c, 0, comment.userName!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.tvContent.text = text

            // Tapping the avatar publishes the same RxBus event as tapping the name.
            holder.imgAvatar.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    RxBus.publish(RxEvent.EventUserUUIDClick(comment.userUUID!!))
                }

            })
            // Every listener set in this method captures position at bind time, which stays right
            // only because removals and like updates send notify calls that rebind the affected
            // rows.
            holder.tvShowAllReply.setOnClickListener(ShowAllReplyClickListener(holder, this, comment, position))

            // A childPosition of -1 tells the listener that the reply is to the top-level comment
            // and not to one of its replies.
            holder.tvReply.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (onCommentClickListener != null)
                        onCommentClickListener!!.onReplyClick(position, -1, comment, comment.userName)
                }
            })

            // The callback is chosen from the current isLike; the model is flipped only when
            // updateStatusLike is called later.
            holder.imgLiked.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (!comment.isLike!!) {
                        if (onCommentClickListener != null)
                            onCommentClickListener!!.onLikeClick(position, comment.videoShareUUID!!, comment.videoShareCommentUUID!!)
                    } else {
                        if (onCommentClickListener != null)
                            onCommentClickListener!!.onUnlikeClick(position, comment.videoShareUUID!!, comment.videoShareCommentUUID!!)
                    }
                }
            })

            holder.layoutDelete.setOnClickListener(
                DeleteClickListener(
                    holder,
                    this,
                    comment,
                    position
                )
            )
            holder.layoutReport.setOnClickListener(
                ReportClickListener(
                    holder,
                    this,
                    comment,
                    position
                )
            )
            // Of the swipe callbacks, only reaching the clamp is passed on to the listener.
            holder.layoutSwipe.setOnSwipeListener(
                object : SwipeLayout.OnSwipeListener {
                    override fun onBeginSwipe(swipeLayout: SwipeLayout?, moveToRight: Boolean) {}
                    override fun onRightStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {}
                    override fun onLeftStickyEdge(swipeLayout: SwipeLayout?, moveToRight: Boolean) {}

                    override fun onSwipeClampReached(swipeLayout: SwipeLayout, moveToRight: Boolean) {
                        if (onCommentClickListener != null)
                            onCommentClickListener!!.onLayoutSwiped(position)
                    }
                })

            // A new ReplyAdapter is built on every bind, so a recycled holder never keeps replies
            // from the comment it showed before.
            holder.childAdapter = ReplyAdapter(context, cubiApplication, ReplyEndlessScroll)
            holder.childAdapter?.onReplyClickListener = ChildReplyClickListener(holder, this, comment, position)

            val linearLayoutManager = WrapContentLinearLayoutManager(this.context)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            holder.lstReply.adapter = holder.childAdapter
            holder.lstReply.layoutManager = linearLayoutManager
            // Removing the earlier scroll listener first stops listeners from stacking up on
            // lstReply each time a recycled holder is bound again.
            holder.replyScrollListener?.let { holder.lstReply.removeOnScrollListener(it) }
            holder.replyScrollListener = ReplyScrollListener(holder)
            holder.lstReply.addOnScrollListener(holder.replyScrollListener!!)

            // When fewer replies are loaded than the total, the adapter gets true and the count
            // still missing; for example, 3 loaded out of 10 passes 7. When all are loaded it gets
            // false and 0, and when none are loaded addData is not called.
            if (comment.childComment.size > 0) {
                if (comment.childComment.size < comment.countOfChildComments!!) {
                    if (holder.childAdapter != null) {
                        holder.childAdapter?.addData(
                            comment.childComment,
                            true,
                            comment.countOfChildComments!! - comment.childComment.size
                        )
                    }
                } else {
                    if (holder.childAdapter != null) {
                        holder.childAdapter?.addData(comment.childComment, false, 0)
                    }
                }
            }
        }
    }

    /**
     * Caches the row's views, plus the per-bind reply adapter and scroll listener that
     * onBindViewHolder replaces.
     */
    class ViewHolder(view: View) : BaseViewHolder(view) {

        val layoutRoot = view.findViewById<RelativeLayout>(R.id.layoutRoot)
        val imgAvatar = view.findViewById<CircleImageView>(R.id.imgAvatar)
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        val tvCommentDate = view.findViewById<TextView>(R.id.tvCommentDate)
        val tvCommentLikes = view.findViewById<TextView>(R.id.tvCommentLikes)
        val tvReply = view.findViewById<TextView>(R.id.tvReply)
        val tvShowAllReply = view.findViewById<TextView>(R.id.tvViewAllReply)
        val lstReply = view.findViewById<RecyclerView>(R.id.lstReply)
        val imgLiked = view.findViewById<ImageView>(R.id.imgLiked)
        val layoutDelete = view.findViewById<LinearLayout>(R.id.layoutDelete)
        val layoutReport = view.findViewById<LinearLayout>(R.id.layoutReport)
        val layoutSwipe = view.findViewById<SwipeLayout>(R.id.layoutSwipe)

        var childAdapter: ReplyAdapter? = null
        var replyScrollListener: RecyclerView.OnScrollListener? = null

        init {
            setItemClickListener(ViewHolderItemClickListener)
        }

        override fun clear() {}

        /**
         * The methods below pass updates on to the nested reply list, so they act only while
         * childAdapter is set.
         */
        fun updateChild() {
            childAdapter?.notifyDataSetChanged()
        }

        fun updateStatusLike(position: Int) {
            childAdapter?.updateStatusLike(position)
        }

        fun resetSwipe() {
            layoutSwipe.reset()
        }

        fun resetChildSwipe() {
            childAdapter?.resetAllSwipe()
        }


        /**
         * Report and delete share the swipe area and are never shown together.
         */
        fun showLayoutReport() {
            layoutReport.visibility = View.VISIBLE
            layoutDelete.visibility = View.GONE
        }

        fun showLayoutDelete() {
            layoutReport.visibility = View.GONE
            layoutDelete.visibility = View.VISIBLE
        }

        /**
         * The parent highlight is always cleared. A reply row is cleared only when childPosition
         * is not -1 and that row currently has a ReplyAdapter.ViewHolder, which
         * findViewHolderForAdapterPosition does not give for rows that are not laid out.
         */
        fun unselectedComment(childPosition: Int) {
            layoutRoot.isSelected = false
            if (childPosition != -1) {
                if (lstReply.findViewHolderForAdapterPosition(childPosition) is ReplyAdapter.ViewHolder) {
                    val childTempHolder =
                        lstReply.findViewHolderForAdapterPosition(childPosition) as ReplyAdapter.ViewHolder
                    childTempHolder.setSelected(false)
                }
            }
        }

        /**
         * With -1 only the parent row is highlighted; otherwise only the reply row is, and the
         * parent is left as it was.
         */
        fun selectedComment(childPosition: Int) {
            if (childPosition != -1) {
                if (lstReply.findViewHolderForAdapterPosition(childPosition) is ReplyAdapter.ViewHolder) {
                    val childTempHolder =
                        lstReply.findViewHolderForAdapterPosition(childPosition) as ReplyAdapter.ViewHolder
                    childTempHolder.setSelected(true)
                }
            } else {
                layoutRoot.isSelected = true
            }
        }
    }

    override fun setLayoutId(): Int = R.layout.item_comment

    /**
     * Positions are rows in this adapter and childPosition is a row in the nested reply list;
     * commentPosition is nullable in the child callbacks.
     */
    interface OnCommentClickListener {
        fun onReplyClick(position: Int, childPosition: Int, commentVideo: GetCommentOfVideoResponse.VideoComment, userName: String?)
        fun onLikeClick(position: Int, videoShareUUID: String, commentVideoUUID: String)
        fun onUnlikeClick(position: Int, videoShareUUID: String, commentVideoUUID: String)
        fun onLikeChildClick(commentPosition: Int?, childPosition: Int, videoShareUUID: String, commentVideoUUID: String)
        fun onUnlikeChildClick(commentPosition: Int?, childPosition: Int, videoShareUUID: String, commentVideoUUID: String)
        fun onDeleteClick(position: Int, videoShareUUID: String, commentVideoUUID: String)
        fun onDeleteChildClick(commentPosition: Int?, childPosition: Int, videoShareUUID: String, commentVideoUUID: String)
        fun onShowChildCommentClick(position: Int, videoShareUUID: String, commentVideoShareUUID: String)
        fun onLayoutSwiped(position: Int)
        fun onReportClick(videoShareUUID: String, commentVideoShareUUID: String)
        fun onLoadMoreReplyClick(parentPosition: Int, videoShareUUID: String, commentVideoUUID: String, linkLoadMore: String?)
    }

    /**
     * Replaces all rows, including any loading placeholder, and redraws the whole list.
     */
    fun setSource(listComment: ArrayList<GetCommentOfVideoResponse.VideoComment>) {
        data.clear()
        data.addAll(listComment)
        notifyDataSetChanged()
    }

    /**
     * New comments go at the end. For example, with 10 rows and 5 new comments, positions 10 to 14
     * are reported as inserted.
     */
    fun addData(listComment: ArrayList<GetCommentOfVideoResponse.VideoComment>) {
        val sizeBeforeAdd: Int = data.size
        data.addAll(listComment)
        notifyItemRangeInserted(sizeBeforeAdd, listComment.size)
    }

    /**
     * Gives null for the loading row and throws for a position outside the list.
     */
    fun getDataAtPosition(position: Int): GetCommentOfVideoResponse.VideoComment? {
        return data[position]
    }

    /**
     * The null entry turns into a loading row through getItemViewType.
     */
    fun addItemLoading() {
        data.add(null)
        notifyItemInserted(data.size - 1)
    }

    /**
     * Removes the last entry only if it is the placeholder, and needs a non-empty list, since an
     * empty one makes the index -1.
     */
    fun removeItemLoading() {
        if (data[data.size - 1] == null) {
            data.removeAt(data.size - 1)
            notifyDataSetChanged()
        }
    }

    /**
     * A full refresh rather than notifyItemRemoved makes every row bind again, so the positions
     * captured in its click listeners move down past the removed one.
     */
    fun removeItemAtPosition(position: Int) {
        data.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Flips the like and changes the count to match; for example, unliked with 4 likes becomes
     * liked with 5, and liked with 5 becomes unliked with 4. A position of -1 is ignored.
     */
    fun updateStatusLike(position: Int) {
        if (position != -1) {
            val comment: GetCommentOfVideoResponse.VideoComment = data[position]!!
            comment.isLike = !comment.isLike!!
            comment.countOfLikes = if (comment.isLike!!) comment.countOfLikes!! + 1 else comment.countOfLikes!! - 1
            notifyItemChanged(position)
        }
    }

    /**
     * Keeps the total reply count in step with the loaded replies, so the bind step's
     * loaded-versus-total check and the toggle text stay consistent; for example, a count of 3
     * becomes 2.
     */
    fun removeChildCommentAtPosition(commentPosition: Int, childCommentPosition: Int) {
        data[commentPosition]!!.countOfChildComments = data[commentPosition]!!.countOfChildComments!! - 1
        data[commentPosition]!!.childComment.removeAt(childCommentPosition)

        notifyItemChanged(commentPosition)
    }

    fun getOnCommentClickListener(): OnCommentClickListener? {
        return onCommentClickListener
    }

    /**
     * Setting null turns off all row callbacks, because each click handler checks for null before
     * calling.
     */
    fun setOnCommentClickListener(onCommentClickListener: OnCommentClickListener?) {
        this.onCommentClickListener = onCommentClickListener;
    }
}
