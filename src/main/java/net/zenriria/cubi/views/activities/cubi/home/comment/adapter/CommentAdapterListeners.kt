package net.zenriria.cubi.views.activities.cubi.home.comment.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.zenriria.cubi.base.recyclerview.BaseViewHolder
import net.zenriria.cubi.base.recyclerview.IEndlessScroll
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.GetCommentOfVideoResponse

/**
 * Opens or closes the replies of a comment. The first opening asks for the replies; they arrive
 * through the dialog, which fills the row's reply list.
 */
class ShowAllReplyClickListener(
    private val holder: CommentAdapter.ViewHolder,
    private val adapter: CommentAdapter,
    private val comment: GetCommentOfVideoResponse.VideoComment,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        comment.isExpand = !comment.isExpand
        if (comment.isExpand && comment.childComment.isEmpty()) {
            adapter.getOnCommentClickListener()?.onShowChildCommentClick(
                position, comment.videoShareUUID ?: "", comment.videoShareCommentUUID ?: "")
        }
        adapter.notifyItemChanged(position)
    }
}

/**
 * Swipe action "delete" of a comment row.
 */
class DeleteClickListener(
    private val holder: CommentAdapter.ViewHolder,
    private val adapter: CommentAdapter,
    private val comment: GetCommentOfVideoResponse.VideoComment,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.resetSwipe()
        comment.isSwiping = false
        adapter.getOnCommentClickListener()?.onDeleteClick(
            position, comment.videoShareUUID ?: "", comment.videoShareCommentUUID ?: "")
    }
}

/**
 * Swipe action "report" of a comment row.
 */
class ReportClickListener(
    private val holder: CommentAdapter.ViewHolder,
    private val adapter: CommentAdapter,
    private val comment: GetCommentOfVideoResponse.VideoComment,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        holder.resetSwipe()
        comment.isSwiping = false
        adapter.getOnCommentClickListener()?.onReportClick(
            comment.videoShareUUID ?: "", comment.videoShareCommentUUID ?: "")
    }
}

/**
 * Hands the actions of a reply row on to the comment list's listener, adding the position of the
 * parent comment, which the reply list does not know.
 */
class ChildReplyClickListener(
    private val holder: CommentAdapter.ViewHolder,
    private val adapter: CommentAdapter,
    private val comment: GetCommentOfVideoResponse.VideoComment,
    private val position: Int
) : CommentAdapter.OnCommentClickListener {

    private val listener: CommentAdapter.OnCommentClickListener?
        get() = adapter.getOnCommentClickListener()

    /**
     * A reply to a reply is posted under the parent comment, tagging the reply's author.
     */
    override fun onReplyClick(position: Int, childPosition: Int, commentVideo: GetCommentOfVideoResponse.VideoComment, userName: String?) {
        listener?.onReplyClick(this.position, childPosition, comment, userName)
    }

    override fun onLikeClick(position: Int, videoShareUUID: String, commentVideoUUID: String) {
        listener?.onLikeClick(position, videoShareUUID, commentVideoUUID)
    }

    override fun onUnlikeClick(position: Int, videoShareUUID: String, commentVideoUUID: String) {
        listener?.onUnlikeClick(position, videoShareUUID, commentVideoUUID)
    }

    override fun onLikeChildClick(commentPosition: Int?, childPosition: Int, videoShareUUID: String, commentVideoUUID: String) {
        listener?.onLikeChildClick(position, childPosition, videoShareUUID, commentVideoUUID)
    }

    override fun onUnlikeChildClick(commentPosition: Int?, childPosition: Int, videoShareUUID: String, commentVideoUUID: String) {
        listener?.onUnlikeChildClick(position, childPosition, videoShareUUID, commentVideoUUID)
    }

    override fun onDeleteClick(position: Int, videoShareUUID: String, commentVideoUUID: String) {
        listener?.onDeleteClick(position, videoShareUUID, commentVideoUUID)
    }

    override fun onDeleteChildClick(commentPosition: Int?, childPosition: Int, videoShareUUID: String, commentVideoUUID: String) {
        listener?.onDeleteChildClick(position, childPosition, videoShareUUID, commentVideoUUID)
    }

    override fun onShowChildCommentClick(position: Int, videoShareUUID: String, commentVideoShareUUID: String) {
        listener?.onShowChildCommentClick(position, videoShareUUID, commentVideoShareUUID)
    }

    /**
     * Closes the swipes of every comment row (-1: no comment row is the swiped one), then marks
     * this comment as holding the open reply swipe.
     */
    override fun onLayoutSwiped(position: Int) {
        listener?.onLayoutSwiped(-1)
        comment.childIsSwiping = true
        holder.childAdapter?.data?.getOrNull(position)?.isSwiping = true
    }

    override fun onReportClick(videoShareUUID: String, commentVideoShareUUID: String) {
        listener?.onReportClick(videoShareUUID, commentVideoShareUUID)
    }

    /**
     * The reply list's "see more" row: the next page of this comment's replies.
     */
    override fun onLoadMoreReplyClick(parentPosition: Int, videoShareUUID: String, commentVideoUUID: String, linkLoadMore: String?) {
        listener?.onLoadMoreReplyClick(position, comment.videoShareUUID ?: "", comment.videoShareCommentUUID ?: "", comment.linkLoadMoreChild)
    }
}

/**
 * Replies page through their "see more" row, not by scrolling.
 */
object ReplyEndlessScroll : IEndlessScroll {
    override fun onEndlessScroll(page: Int) {
    }
}

/**
 * The reply list scrolls with the comment list; nothing to do on its own scroll.
 */
class ReplyScrollListener(private val holder: CommentAdapter.ViewHolder) : RecyclerView.OnScrollListener()

/**
 * Taps on a comment row itself do nothing; its parts have their own listeners.
 */
object ViewHolderItemClickListener : BaseViewHolder.ItemClickListener {
    override fun onClick(view: View?, position: Int, isLongClick: Boolean) {
    }
}
