/*
 * Hosts a full-screen dialog that lists, posts, replies to, likes, deletes, restores and reports
 * comments on one shared video, whose id is taken from videoShareUUID. User actions go from the
 * CommentAdapter callbacks and buttons into CommentViewModel requests, and each result comes back
 * through a LiveData observer that updates the adapter or a row's ReplyAdapter. Because results
 * arrive later, the dialog first stores the adapter positions it acts on in paired parent/child
 * fields, with -1 meaning none, and the observer reads them and then resets them. After every list
 * load it asks the server for the comment count, keeps it in totalElement and hands it to the
 * dismiss listener. RxBus tag-click subscriptions and a keyboard layout listener live alongside
 * the dialog's lifecycle.
 */
package net.zenriria.cubi.views.activities.cubi.home.comment

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidadvance.topsnackbar.TSnackbar
import com.baoyz.widget.PullRefreshLayout

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.dialog_comment_video.*

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.base.recyclerview.IEndlessScroll
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.DeleteVideoCommentResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.GetCommentOfVideoResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.LikeVideoCommentResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.ReportCommentResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.VideoCommentResponse
import net.zenriria.cubi.ui.CubiSheetDialog
import net.zenriria.cubi.ui.utils.WrapContentLinearLayoutManager
import net.zenriria.cubi.utils.cache.TypefaceHelper
import net.zenriria.cubi.utils.common.FuncUtils
import net.zenriria.cubi.utils.common.ImageHelper
import net.zenriria.cubi.utils.common.PlainConsumer
import net.zenriria.cubi.utils.common.StringUtils
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.cubi.CubiActivity
import net.zenriria.cubi.views.activities.cubi.home.comment.adapter.CommentAdapter
import net.zenriria.cubi.views.activities.cubi.home.comment.adapter.ReplyAdapter
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

/**
 * BaseDialogFullScreen is built with false here, and the dialog is its own click listener for
 * every button wired in addEvent.
 */
class CommentVideoDialog : BaseDialogFullScreen(false), View.OnClickListener {

    /**
     * Lets the host react when the dialog window appears and learn the last known comment count
     * when it closes.
     */
    interface OnCommentDialogDismissListener {
        fun onCommentDialogShowing(self:CommentVideoDialog)
        fun onDismiss(totalElement:Int)
    }

    private lateinit var viewModel: CommentViewModel

    /**
     * Must be set before the dialog is shown, because onViewCreated fetches the first page for
     * this id right away.
     */
    var videoShareUUID: String = ""

    /**
     * Read once in onViewCreated: when true, the input field gets focus and the soft keyboard
     * opens as soon as the view is built.
     */
    var isKeyboardShown: Boolean = false

    private var commentAdapter: CommentAdapter? = null

    /**
     * Set to true when a next-page request starts and back to false when its result arrives or a
     * fresh load begins, so scroll events that come while a page is in flight don't fire a second
     * request.
     */
    private var isLoadingMore = false

    var onCommentDialogDismissListener:OnCommentDialogDismissListener?=null

    /**
     * Adapter position of the parent row whose replies are being fetched; the child-comment
     * observer uses it to find that row's data and ReplyAdapter.
     */
    private var positionItemGettingChild = -1
    /**
     * An empty value means the input posts a top-level comment, and any other value is the parent
     * comment's id for a reply.
     */
    private var videoShareCommentUUIDReplying:String = ""
    private var userNameReplying = ""

    /**
     * A parent row position plus a child index, where child -1 means the like targets the parent
     * itself; both go back to -1 after the result is handled.
     */
    private var positionItemLike = -1
    private var positionItemChildLike = -1

    /**
     * Set before the delete confirmation sheet opens. The delete observer only removes a row while
     * the parent value is not -1, and a child value of -1 removes the whole parent row.
     */
    private var positionItemDelete = -1
    private var positionItemChildDelete = -1

    /**
     * Remembers which row or reply is highlighted as the reply target, so clearHighLightReply can
     * unselect it later.
     */
    private var positionItemReply = -1
    private var positionItemChildReply = -1

    /**
     * Ids of the last deleted comment, kept so that both undo paths (snackbar action and tvUndo)
     * can send a restore request.
     */
    private var videoShareUUIDJustDeleted = ""
    private var videoCommentUUIDJustDeleted = ""

    /**
     * Makes showLoading show the overlay only on its first call in the dialog's life; later calls
     * only leave this flag false.
     */
    private var firstTimeLoadData = true

    /**
     * lateinit, assigned in registerRxBus from addEvent; onResume and unRegisterRxBus read them,
     * so addEvent must run before either of them.
     */
    private lateinit var onUserNameTagClickDisposable: Disposable
    private lateinit var onHasTagClickDisposable: Disposable

    /**
     * The activity's root content child, whose tree gets the keyboard listener; stored so
     * onDestroyView can detach it.
     */
    private var keyboardParentView: View? = null
    private var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * URL of the next top-level page taken from the last response. An empty value stops endless
     * scrolling from loading more.
     */
    private var linkLoadMore: String = ""

    /**
     * Adjusted by one on each post, delete and undo, and then replaced by the server count that is
     * fetched after every list load.
     */
    private var totalElement:Int = 0


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_comment_video, container, false)
    }

    /**
     * The order matters: the adapter must exist before the observers can fill it, and the view
     * model must exist before getListComment calls it. addEvent also creates the RxBus disposables
     * that onResume checks.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommentVideoDialog.dialogIsShowing = true
        initListComment()
        registerViewModel()
        getListComment()
        setKeyboardVisibilityListener()
        addEvent()
        ImageHelper.loadImage(context!!, civAvatar,
                CubiApplication.instance.sharedPreference.userAvatar, ImageHelper.PlaceHolderType.AVATAR)
        // ADJUST_RESIZE shrinks the dialog window when the soft keyboard opens, so the input row
        // stays above it.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        Log.e("Keyboard", "isKeyboardShown = $isKeyboardShown")
        if (isKeyboardShown) {
            etComments.requestFocus()
            FuncUtils.showKeyboard(activity, etComments)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs once the dialog window is actually shown and passes this instance to the host.
        dialog.setOnShowListener {
            onCommentDialogDismissListener?.onCommentDialogShowing(this)
        }
        return dialog
    }

    /**
     * The RxBus subscriptions are disposed on pause and created again on resume. They are first
     * created in addEvent, which runs from onViewCreated.
     */
    override fun onPause() {
        unRegisterRxBus()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The subscriptions are disposed in onPause, and this check makes sure a resume after a
        // pause subscribes again. Only the first disposable is checked because both are created
        // and disposed together.
        if (onUserNameTagClickDisposable.isDisposed) {
            registerRxBus()
        }
    }

    override fun onDestroyView() {
        // The listener hangs on the activity's view tree, which outlives this view, and it touches
        // btnCancel, so it is detached here and both references are dropped.
        keyboardLayoutListener?.let { keyboardParentView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        keyboardLayoutListener = null
        keyboardParentView = null
        super.onDestroyView()
    }

    private fun addEvent() {
        registerRxBus()
        btnBack.setOnClickListener(this)
        btnCancel.setOnClickListener(this)
        btnPost.setOnClickListener(this)
        btnClear.setOnClickListener(this)
        btnCancelReply.setOnClickListener(this)
        tvUndo.setOnClickListener(this)
        etComments.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Text made only of whitespace counts as empty: for "   " the trimmed string is empty,
            // so Post is disabled and shown in the regular typeface, and the clear button is
            // hidden but keeps its space.
            override fun afterTextChanged(s: Editable) {
                val stringText = s.toString()
                if (stringText.trim().isNotEmpty()) {
                    btnClear.visibility = View.VISIBLE
                    btnPost.isEnabled = true
                    btnPost.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    btnClear.visibility = View.INVISIBLE
                    btnPost.isEnabled = false
                    btnPost.setTypeface(Typeface.DEFAULT);
                }

                // Highlight # and @ tags
                var baseContent = s.toString()
                // The highlighting runs after every edit, so tags typed or pasted anywhere in the
                // text get restyled.
                StringUtils.highlightTag(baseContent, etComments)
            }
        })
        // Cancel is visible only while the input has focus. The keyboard layout listener also
        // toggles the same button, based on how much of the screen is hidden.
        etComments.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                btnCancel.visibility = View.VISIBLE
            } else {
                btnCancel.visibility = View.GONE
            }
        }
        // A pull to refresh reloads the first page, which also resets the paging state in
        // getListComment.
        layoutRefreshGroup.setOnRefreshListener (object : PullRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                getListComment()
            }
        })
    }

    override fun onClick(view: View?) {
        when (view) {
            btnBack -> {
                dismiss()
            }

            btnCancel -> {
                doCancelComment()
            }

            btnPost -> {
                // Whether this posts a reply or a top-level comment depends only on whether
                // showReplying has stored a parent id that hasn't been cleared yet.
                if (videoShareCommentUUIDReplying == ""){
                    doPostComment()
                }else{
                    doPostChildComment()
                }
            }

            btnClear -> {
                etComments.setText("")
            }

            btnCancelReply -> {
                refreshEditTextReply()
            }

            // Undo from the inline notice restores the last deleted comment, using the ids saved
            // by showNoticeDelete.
            tvUndo -> {
                hideNoticeDelete()
                doUndoDeleteComment()
            }

            else -> {}
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Cancel stays enabled only while a hardware keyboard is exposed (HARDKEYBOARDHIDDEN_NO).
        btnCancel.isEnabled =
                newConfig?.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The host receives the latest totalElement, whether it came from the server count or from
        // local adjustments, before the static showing flag is cleared.
        onCommentDialogDismissListener?.onDismiss(totalElement)
        CommentVideoDialog.dialogIsShowing = false
        // The keyboard is hidden through this dialog view's window token, which needs the view
        // still attached when dismiss runs.
        val imm = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
        super.onDismiss(dialog)
    }

    private fun registerViewModel() {
        // The factory gets the application instance, and the model is scoped to this dialog, so
        // its LiveData observers stay tied to the dialog's lifecycle.
        viewModel = ViewModelProviders.of(this,
                CommentViewModel.Factory(activity!!.applicationContext as CubiApplication))
                .get(CommentViewModel::class.java)
        // Handles both the first page and the next pages: a load-more result is appended after the
        // loading placeholder is removed, while any other result replaces the whole list.
        viewModel.postGetListCommentOfVideo().observe(this, Observer<GetCommentOfVideoResponse.Data> {
            layoutRefreshGroup.isRefreshing = false
            if (it != null) {
                Log.d("****TotalElement",totalElement.toString())
                if (isLoadingMore) {
                    commentAdapter?.removeItemLoading()
                    commentAdapter?.addData(it.comments)
                    isLoadingMore = false
                } else {
                    // The empty-state layout is only updated on a full reload; appending an empty
                    // page leaves the list visible.
                    if (it.comments.isEmpty()){
                        showLayoutEmpty()
                    }else{
                        hideLayoutEmpty()
                    }
                    commentAdapter?.setSource(it.comments)
                }

                // Only the first load-more entry is used. A missing or empty list stops paging,
                // and a first entry whose link is null throws NullPointerException.
                if (it.linkLoadMore == null || it.linkLoadMore?.isEmpty() == true) {
                    linkLoadMore = ""
                } else {
                    linkLoadMore = it.linkLoadMore!![0].link ?: throw NullPointerException()
                }
            }
            // Each list result triggers a count request, whose observer then overwrites
            // totalElement.
            viewModel.doGetCountOfComment(videoShareUUID)
        })

        // Appends a page of replies to the parent at positionItemGettingChild. The data list is
        // always updated, but the visible ReplyAdapter only when that row's view holder is
        // currently laid out.
        viewModel.postGetListChildCommentOfVideo().observe(this, Observer<GetCommentOfVideoResponse.Data> {
            layoutRefreshGroup.isRefreshing = false
            val isAdapterHolderChild  = lstComment.findViewHolderForAdapterPosition(positionItemGettingChild) is CommentAdapter.ViewHolder
            val holder: ReplyAdapter? =
                    if (isAdapterHolderChild) {
                        val cvh  = lstComment.findViewHolderForAdapterPosition(positionItemGettingChild) as CommentAdapter.ViewHolder
                        cvh.childAdapter
                    }else{
                        null
                    }

            val dataComment = commentAdapter?.getDataAtPosition(positionItemGettingChild)
            // The parent row must exist in the adapter and have a non-null reply list, otherwise
            // this throws NullPointerException.
            val source = dataComment?.childComment ?: throw NullPointerException()
            source.addAll(it.comments)
            // get link loadMore
            if (it.linkLoadMore == null || it.linkLoadMore?.isEmpty() == true) {
                dataComment.linkLoadMoreChild = ""
            } else {
                dataComment.linkLoadMoreChild = it.linkLoadMore!![0].link ?: throw NullPointerException()
            }
            // Handle more button
            val isShowMore =
                    (dataComment.childComment.size < dataComment.countOfChildComments
                            ?: throw NullPointerException())

            val countRemaining =
                    (dataComment.countOfChildComments
                            ?: throw NullPointerException()) - dataComment.childComment.size

            // Example: if the server count of replies is 10 and the list holds 3 after this page,
            // isShowMore is true and countRemaining is 7; at 10 of 10, the button hides and the
            // remainder is 0.
            holder?.addData(it.comments, isShowMore, countRemaining)

            holder?.notifyItemAddFromLoadMore()
            viewModel.doGetCountOfComment(videoShareUUID)
        })

        // Only a failed result shows the generic error toast; a null value throws
        // NullPointerException.
        viewModel.postGetReplyFromAPI().observe(this, Observer<ReplyFromAPI> {
            hideLoading()
            if (!(it?.isComplete ?: throw NullPointerException())) {
                Toast.makeText(context, getString(R.string.error_global), Toast.LENGTH_SHORT).show()
            }
        })

        // The new comment isn't inserted locally: the first page is reloaded and the input is
        // reset.
        viewModel.postPostComment().observe(this, Observer<VideoCommentResponse> {
            totalElement+=1
            Log.d("****TotalElement",totalElement.toString())
            getListComment()
            doCancelComment()
        })

        // Same as a top-level post, and in addition the highlight on the reply target is removed.
        viewModel.postPostChildComment().observe(this, Observer<VideoCommentResponse> {
            totalElement+=1
            Log.d("****TotalElement",totalElement.toString())
            getListComment()
            doCancelComment()
            clearHighLightReply()
        })

        // Any like result updates the stored row, either a parent via the adapter or a reply via
        // that row's holder, but the reply is only updated when its parent row is on screen.
        viewModel.postLikeComment().observe(this, Observer<LikeVideoCommentResponse.CommentLikeResponse> {
            if (positionItemLike != -1) {
                if (positionItemChildLike == -1) {
                    commentAdapter?.updateStatusLike(positionItemLike)
                } else {
                    val holder = lstComment.findViewHolderForAdapterPosition(positionItemLike) as? CommentAdapter.ViewHolder
                    holder?.updateStatusLike(positionItemChildLike)
                }
            }
            resetPositionLike()
        })

        // An unlike result only updates the row when the server returns true; a null value throws.
        viewModel.postUnlikeComment().observe(this, Observer<Boolean> {
            if (it ?: throw NullPointerException()) {
                if (positionItemLike != -1) {
                    if (positionItemChildLike == -1) {
                        commentAdapter?.updateStatusLike(positionItemLike)
                    } else {
                        val holder = lstComment.findViewHolderForAdapterPosition(positionItemLike) as? CommentAdapter.ViewHolder
                        holder?.updateStatusLike(positionItemChildLike)
                    }
                }
            }
            resetPositionLike()
        })

        // Needs both a result and a stored parent position. The snackbar saves the ids for undo
        // before the row or reply is removed locally.
        viewModel.postDeleteComment().observe(this, Observer<DeleteVideoCommentResponse.DeleteCommentVideoData> {
            if (it != null && positionItemDelete != -1) {
                totalElement-=1
                Log.d("****TotalElement",totalElement.toString())
                showNoticeDelete(videoShareUUID, it.videoShareCommentUUID ?: throw NullPointerException())
                if (positionItemChildDelete == -1) {
                    commentAdapter?.removeItemAtPosition(positionItemDelete)
                } else {
                    commentAdapter?.removeChildCommentAtPosition(positionItemDelete, positionItemChildDelete)
                }
            }
            resetPositionDelete()
        })

        // A successful restore reloads the whole first page, so the restored comment shows up in
        // its server order.
        viewModel.postUndoDeleteComment().observe(this, Observer<Boolean> {
            if (it ?: throw NullPointerException()) {
                totalElement+=1
                Log.d("****TotalElement",totalElement.toString())
                getListComment()
            }
        })

        viewModel.postReportVideoComment().observe(this, Observer<ReportCommentResponse.Data> {
            // A null result goes to the "already reported" message, while a non-null result whose
            // isReported is null throws.
            if (it != null && it.isReported ?: throw NullPointerException()) {
                showTopSnack(layoutRoot, R.id.video_option_report, getString(R.string.live_viewing_reported), false)
            } else {
                showTopSnack(layoutRoot, R.id.video_option_report, getString(R.string.msg_report_video_exist), false)
            }
        })
        // A null count is ignored and keeps the previous total.
        viewModel.postCountOfComment().observe(this, Observer<Int> {
            if (it != null)
            {
                Log.d("****TotalElements", it.toString())
                totalElement = it
            }
        })

    }

    private fun initListComment() {
        // The endless-scroll callback given to the adapter only logs; paging is actually driven by
        // the scroll listener set up below.
        commentAdapter = CommentAdapter(context!!, activity!!.applicationContext as CubiApplication,
                object : IEndlessScroll {
                    override fun onEndlessScroll(position: Int) {
                        Log.d("****EndlessSCroll", "position: $position")
                    }
                })
        commentAdapter?.setOnCommentClickListener(object : CommentAdapter.OnCommentClickListener {
            override fun onShowChildCommentClick(position: Int, videoShareUUID: String, commentVideoShareUUID: String) {
                getListChildComment(position, videoShareUUID, commentVideoShareUUID, "")
            }

            override fun onReplyClick(parentPosition: Int, childPosition: Int, commentVideo: GetCommentOfVideoResponse.VideoComment, userName: String?) {
                showReplying(parentPosition, childPosition, commentVideo, userName ?: "")
            }

            override fun onLikeClick(position: Int, videoUUID: String, commentVideoUUID: String) {
                doLikeComment(position, videoUUID, commentVideoUUID)
            }

            override fun onUnlikeClick(position: Int, videoUUID: String, commentVideoUUID: String) {
                doUnlikeComment(position, videoUUID, commentVideoUUID)
            }

            override fun onLikeChildClick(commentPosition: Int?, childPosition: Int, videoShareUUID: String, commentVideoUUID: String) {
                doLikeChildComment(commentPosition ?: throw NullPointerException(), childPosition, videoShareUUID, commentVideoUUID)
            }

            override fun onUnlikeChildClick(commentPosition: Int?, childPosition: Int, videoShareUUID: String, commentVideoUUID: String) {
                doUnlikeChildComment(commentPosition ?: throw NullPointerException(), childPosition, videoShareUUID, commentVideoUUID)
            }

            override fun onLoadMoreReplyClick(parentPosition: Int, videoShareUUID: String, commentVideoUUID: String, linkLoadMore: String?) {
                loadMoreChildComment(parentPosition, videoShareUUID, commentVideoUUID, linkLoadMore ?: "")
            }

            override fun onDeleteClick(position: Int, videoShareUUID: String, commentVideoUUID: String) {
                deleteComment(position, videoShareUUID, commentVideoUUID)
            }

            override fun onDeleteChildClick(commentPosition: Int?, childPosition: Int, videoShareUUID: String, commentVideoUUID: String) {
                deleteChildComment(commentPosition, childPosition, videoShareUUID, commentVideoUUID)
            }

            override fun onReportClick(videoShareUUID: String, commentVideoShareUUID: String) {
                doReportComment(videoShareUUID, commentVideoShareUUID)
            }

            // Keeps at most one swiped-open parent row: the others are closed, both in their view
            // holder if laid out and in their data flag. Any null item in the data throws
            // NullPointerException.
            override fun onLayoutSwiped(position: Int) {
                commentAdapter?.data?.forEachIndexed { index, videoComment ->
                    if (index != position) {
                        if (videoComment?.isSwiping ?: throw NullPointerException()) {
                            val h = lstComment.findViewHolderForPosition(index) as? CommentAdapter.ViewHolder
                            h?.resetSwipe()
                            videoComment.isSwiping = false
                        }
                        // With position -1, parent swipes on all rows close, but reply swipes are
                        // left open because of the position check.
                        if (videoComment.childIsSwiping && position != -1) {
                            val h = lstComment.findViewHolderForPosition(index) as? CommentAdapter.ViewHolder
                            h?.resetChildSwipe()
                            videoComment.childIsSwiping = false
                        }
                    } else {
                        // Close child
                        if (videoComment?.childIsSwiping ?: throw NullPointerException()) {
                            val h = lstComment.findViewHolderForPosition(index) as? CommentAdapter.ViewHolder
                            h?.resetChildSwipe()
                            videoComment.childIsSwiping = false
                        }
                    }
                }
                // The swiped row is marked as open only after the others are closed, so the loop
                // above never resets it.
                if (position != -1) {
                    commentAdapter?.data!![position]?.isSwiping = true
                }
            }
        })


        val layoutManager = WrapContentLinearLayoutManager(context!!)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        lstComment.adapter = commentAdapter
        lstComment.layoutManager = layoutManager
        lstComment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

            }

            // Paging is checked when the scroll state changes, not on every scrolled pixel, and
            // the layout manager must be a LinearLayoutManager or the cast fails.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val lm = recyclerView.layoutManager ?: throw  NullPointerException()
                val layoutManager = lm as LinearLayoutManager
                if (!isLoadingMore) {
                    // Loads more only when the last item is fully visible, a next link exists and
                    // no page is already in flight. For example, with 20 items, last visible index
                    // 19 triggers a load and isLoadingMore blocks a repeat.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == commentAdapter?.itemCount?.minus(1) ?: throw NullPointerException()) {
                        if (linkLoadMore.isNotEmpty()) {
                            loadMoreComment()
                            isLoadingMore = true
                        }
                    }
                }
            }
        })
    }

    private fun showLoading() {
        if (firstTimeLoadData) {
            layoutLoading.visibility = View.VISIBLE
        }
        firstTimeLoadData = false
    }

    private fun hideLoading() {
        layoutLoading.visibility = View.GONE
    }

    /**
     * Resets the paging flag so that the list observer replaces the list instead of appending. The
     * empty link asks for the first page.
     */
    private fun getListComment() {
        showLoading()
        isLoadingMore = false
        viewModel.doGetCommentOfVideo(videoShareUUID!!, "")
    }

    /**
     * The loading placeholder is added and scrolled into view first; the list observer removes it
     * again before appending the next page.
     */
    private fun loadMoreComment() {
        commentAdapter?.addItemLoading()
        lstComment.scrollToPosition(commentAdapter?.itemCount?.minus(1) ?: throw NullPointerException())
        viewModel.doGetCommentOfVideo(videoShareUUID, linkLoadMore)
    }

    /**
     * The empty link asks for the first page of replies, and the position is stored for the
     * child-comment observer.
     */
    private fun getListChildComment(position: Int, videoShareUUID: String, commentVideoShareUUID: String, linkLoadMore: String) {
        showLoading()
        positionItemGettingChild = position
        viewModel.doGetChildCommentOfVideo(videoShareUUID, commentVideoShareUUID, position, linkLoadMore)
    }

    /**
     * Works like getListChildComment but without showLoading, using the link stored on the parent
     * row.
     */
    private fun loadMoreChildComment(parentPosition: Int, videoShareUUID: String, commentVideoShareUUID: String, linkLoadMore: String) {
        positionItemGettingChild = parentPosition
        viewModel.doGetChildCommentOfVideo(videoShareUUID, commentVideoShareUUID, parentPosition, linkLoadMore)
    }

    private fun doPostComment() {
        if (checkCommentValid()) {
            showLoading()
            viewModel.doPostComment(videoShareUUID, etComments.text.toString())
        }
    }

    private fun doPostChildComment() {
        if (checkCommentValid()) {
            showLoading()
            viewModel.doPostChildComment(videoShareUUID, etComments.text.toString(), videoShareCommentUUIDReplying)
        }
    }

    /**
     * Child -1 marks a parent-level like for the observer.
     */
    private fun doLikeComment(position: Int, videoUUID: String, commentVideoUUID: String) {
        // Call server
        showLoading()
        positionItemLike = position
        positionItemChildLike = -1
        viewModel.likeComment(videoUUID, commentVideoUUID)
    }

    private fun doUnlikeComment(position: Int, videoUUID: String, commentVideoUUID: String) {
        // Call server
        showLoading()
        positionItemLike = position
        positionItemChildLike = -1
        viewModel.unlikeComment(videoUUID, commentVideoUUID)
    }

    private fun doLikeChildComment(parentPosition: Int, childPosition: Int, videoUUID: String, commentVideoUUID: String) {
        // Call server
        showLoading()
        positionItemLike = parentPosition
        positionItemChildLike = childPosition
        viewModel.likeComment(videoUUID, commentVideoUUID)
    }

    private fun doUnlikeChildComment(parentPosition: Int, childPosition: Int, videoUUID: String, commentVideoUUID: String) {
        // Call server
        showLoading()
        positionItemLike = parentPosition
        positionItemChildLike = childPosition
        viewModel.unlikeComment(videoUUID, commentVideoUUID)
    }

    /**
     * The positions are stored before the confirmation sheet opens. Choosing Cancel sends no
     * request and leaves them set until the next delete overwrites them.
     */
    private fun deleteComment(position: Int, videoUUID: String, commentVideoUUID: String) {
        positionItemDelete = position
        positionItemChildDelete = -1
        showVideoSheetDelete(position, false, PlainConsumer { itemId ->
            if (itemId == R.id.video_option_delete) {
                Log.e("****DeleteComment", "At $position")
                showLoading()
                viewModel.doDeleteComment(videoUUID, commentVideoUUID)
            }
        })
    }

    /**
     * A null parent position throws here before the sheet opens.
     */
    private fun deleteChildComment(commentPosition: Int?, childPosition: Int, videoUUID: String, commentVideoUUID: String) {
        positionItemDelete = commentPosition ?: throw NullPointerException()
        positionItemChildDelete = childPosition
        showVideoSheetDelete(childPosition, false, PlainConsumer { itemId ->
            if (itemId == R.id.video_option_delete) {
                Log.e("****DeleteComment", "At $childPosition")
                showLoading()
                viewModel.doDeleteComment(videoUUID, commentVideoUUID)
            }
        })
    }

    /**
     * Sends the ids saved by the last showNoticeDelete; if no delete has happened yet, they are
     * still empty strings.
     */
    private fun doUndoDeleteComment() {
        // Call server
        showLoading()
        viewModel.doUndoDeleteComment(videoShareUUIDJustDeleted, videoCommentUUIDJustDeleted)
    }

    private fun doReportComment(videoShareUUID: String, commentVideoShareUUID: String) {
        showLoading()
        viewModel.doReportVideoComment(videoShareUUID, commentVideoShareUUID)
    }

    /**
     * Only empty text is rejected here, because whitespace-only text already disables Post in
     * afterTextChanged.
     */
    private fun checkCommentValid(): Boolean {
        if (etComments.text.isEmpty()) {
            Toast.makeText(context, getString(R.string.activity_comment_post_comment_empty_error), Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Switches the input to reply mode by storing the parent id and then highlighting the target.
     * A comment whose id is null throws NullPointerException.
     */
    private fun showReplying(parentPosition: Int, childPosition: Int, videoComment: GetCommentOfVideoResponse.VideoComment, userName: String) {
        videoShareCommentUUIDReplying = videoComment.videoShareCommentUUID ?: throw NullPointerException()
        userNameReplying = userName
        layoutReplying.visibility = View.VISIBLE
        tvReplying.text = getString(R.string.activity_comment_is_replying, userName)
        etComments.requestFocus()
        // The input is prefilled with "@name " and the cursor is placed at the end, so for "anna"
        // the text is "@anna " and the cursor sits at index 6.
        etComments.setText("@$userName ")
        etComments.setSelection(etComments.text.toString().length, etComments.text.toString().length)
        // The previous highlight must be cleared while the old positions are still stored, before
        // the new ones overwrite them.
        clearHighLightReply()
        positionItemReply = parentPosition
        positionItemChildReply = childPosition
        highLightReply()
    }

    /**
     * Unselects the old target only if its row is laid out, and then always resets both positions
     * to -1.
     */
    private fun clearHighLightReply() {
        if (positionItemReply != -1) {
            if (lstComment.findViewHolderForAdapterPosition(positionItemReply) is CommentAdapter.ViewHolder) {
                val holder = lstComment.findViewHolderForAdapterPosition(positionItemReply) as CommentAdapter.ViewHolder
                holder.unselectedComment(positionItemChildReply)
            }
        }
        positionItemReply = -1
        positionItemChildReply = -1
    }

    private fun highLightReply() {
        if (lstComment.findViewHolderForAdapterPosition(positionItemReply) is CommentAdapter.ViewHolder) {
            val holder = lstComment.findViewHolderForAdapterPosition(positionItemReply) as CommentAdapter.ViewHolder
            holder.selectedComment(positionItemChildReply)
        }
    }

    /**
     * Leaves reply mode, but unlike doCancelComment it keeps focus in the input and leaves the row
     * highlight in place.
     */
    private fun refreshEditTextReply() {
        videoShareCommentUUIDReplying = ""
        userNameReplying = ""
        etComments.text.clear()
        FuncUtils.hideKeyboard(activity)
        layoutReplying.visibility = View.GONE
    }

    /**
     * The ids are saved first so either undo path can restore the comment; the snackbar appears at
     * the top of layoutRoot.
     */
    private fun showNoticeDelete(videoShareUUID: String, videoCommentUUID: String) {
        videoShareUUIDJustDeleted = videoShareUUID
        videoCommentUUIDJustDeleted = videoCommentUUID

        val mSnackBar = TSnackbar.make(layoutRoot, getString(R.string.delete_successfully_message), TSnackbar.LENGTH_SHORT)
        mSnackBar.view.setBackgroundColor(ContextCompat.getColor(context!!, R.color.deep_sky_blue))
        val textView = mSnackBar.view.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(ContextCompat.getColor(context!!, R.color.white))
        TypefaceHelper.it().applyText(1, textView)

        mSnackBar.setActionTextColor(ContextCompat.getColor(context!!, R.color.white))
        val btnAction = mSnackBar.view.findViewById<Button>(R.id.snackbar_action)
        btnAction.setTextColor(ContextCompat.getColor(context!!, R.color.white))
        btnAction.text = getString(R.string.undo)
        btnAction.isAllCaps = false
        btnAction.visibility = View.VISIBLE
        TypefaceHelper.it().applyText(1, btnAction)
        // The action restores the comment and closes the snackbar at once instead of waiting for
        // it to time out.
        btnAction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                doUndoDeleteComment()
                mSnackBar.dismiss()
            }
        })
        updateStatusBarWithToast(true)
        mSnackBar.show()
    }

    private fun hideNoticeDelete() {
        layoutNoticeDelete?.visibility = View.GONE
    }

    private fun showLayoutEmpty() {
         layoutEmpty.visibility = View.VISIBLE
         lstComment.visibility = View.GONE
    }

    private fun hideLayoutEmpty() {
        layoutEmpty.visibility = View.GONE
        lstComment.visibility = View.VISIBLE
    }


    private fun registerRxBus() {
        // Whatever is delivered, the first character of the tag is dropped before it is passed on,
        // so "@anna" becomes "anna".
        onUserNameTagClickDisposable = RxBus.listen(RxEvent.EventUserNameTagClick::class.java).subscribe {
            // Handle click @xxx here
            showProfileDialog(it.userNameTag.substring(1, it.userNameTag.length))
        }

        // Each hashtag click opens CubiActivity with the tag in the "hastag" extra.
        onHasTagClickDisposable = RxBus.listen(RxEvent.EventHasTagClick::class.java).subscribe {
            val intent = Intent(activity, CubiActivity::class.java)
            intent.putExtra("hastag", it.hasTag)
            startActivity(intent)
        }
    }

    /**
     * Detects the soft keyboard by comparing the root view height with the visible window frame,
     * and shows or hides Cancel only when that state changes.
     */
    private fun setKeyboardVisibilityListener() {
        val parentView = (activity!!.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
        keyboardParentView = parentView
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            private val defaultKeyboardHeightDP = 100
            // The threshold is 100 dp, plus 48 dp from Lollipop on, so 148 dp there; at a density
            // of 3.0 that is 444 px.
            private val EstimatedKeyboardDP = defaultKeyboardHeightDP + if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 48 else 0
            private val rect = Rect()
            private var alreadyOpen = false

            override fun onGlobalLayout() {
                val estimatedKeyboardHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP.toFloat(), parentView.resources.displayMetrics).toInt()
                parentView.getWindowVisibleDisplayFrame(rect)
                // Example: with a root height of 2000 px and a visible frame of 1400 px, the
                // difference is 600 px, which is at least 444, so the keyboard counts as shown.
                val heightDiff = parentView.rootView.height - (rect.bottom - rect.top)
                val isShown = heightDiff >= estimatedKeyboardHeight
                // Layout passes that don't change the open/closed state return early, so Cancel is
                // only toggled on a real change.
                if (isShown == alreadyOpen) {
                    Log.i("Keyboard state", "Ignoring global layout change...")
                    return
                }
                alreadyOpen = isShown
                if (isShown) {
                    btnCancel?.visibility = View.VISIBLE
                } else {
                    btnCancel?.visibility = View.GONE
                }
            }
        }
        keyboardLayoutListener = listener
        parentView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private fun resetPositionLike() {
        positionItemLike = -1
        positionItemChildLike = -1
    }

    private fun resetPositionDelete() {
        positionItemDelete = -1
        positionItemChildDelete = -1
    }

    /**
     * Fully resets the input: the text, focus (moved to the avatar), reply mode and the keyboard;
     * the row highlight is cleared separately by its callers.
     */
    private fun doCancelComment() {
        etComments.setText("")
        etComments.clearFocus()
        civAvatar.requestFocus()
        videoShareCommentUUIDReplying = ""
        userNameReplying = ""
        layoutReplying.visibility = View.GONE
        val imm = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
    }

    /**
     * Disposes each subscription only once; onResume then checks the first one to decide whether
     * to subscribe again.
     */
    private fun unRegisterRxBus(){
        if (!onUserNameTagClickDisposable.isDisposed){
            onUserNameTagClickDisposable.dispose()
        }
        if(!onHasTagClickDisposable.isDisposed){
            onHasTagClickDisposable.dispose()
        }
    }

    companion object {
        /**
         * Process-wide flag that is true from onViewCreated until onDismiss.
         */
        var dialogIsShowing = false
    }

    override fun networkAvailable(isWifiConnected: Boolean) {

    }

    /**
     * Losing the network shows a toast; regaining it does nothing here.
     */
    override fun networkUnavailable() {
        Toast.makeText(context,getString(R.string.network_unavailable),Toast.LENGTH_SHORT).show()
    }

    /**
     * Offers Delete and Cancel in a sheet and passes the chosen item id to the callback. posAt
     * isn't read, so callers act only on the delete id.
     */
    protected fun showVideoSheetDelete(posAt: Int, isSubtitleShown: Boolean, callBack: PlainConsumer<Int>?) {
        val menuList = ArrayList<CubiSheetDialog.MenuSheet>()

        // Delete and Cancel menu
        menuList.add(CubiSheetDialog.MenuSheet(R.id.video_option_delete, getString(R.string.delete), true, true))
        menuList.add(CubiSheetDialog.MenuSheet(R.id.video_option_cancel, getString(R.string.cancel), true, false))

        val sheetDialog = CubiSheetDialog.newInstance(isSubtitleShown, getString(R.string.video_option_delete_title), menuList)
        // The sheet item is destructured into its first component, the id, and the sheet is
        // dismissed after every choice.
        sheetDialog.setSheetListener { sheetDialog, (itemId) ->
            callBack?.accept(itemId)
            sheetDialog.dismiss()
        }

        sheetDialog!!.show(activity!!.supportFragmentManager, "CubiSheetDialog")
    }

    /**
     * Receives the tag name without its first character from the RxBus subscription, and its body
     * does nothing.
     */
    private fun showProfileDialog(userName:String) {
    }

}
