/*
 * Backs the video comment screen: each action method loads parameters onto a use-case object held
 * by this ViewModel, runs it with onComplete and onError callbacks, and posts the outcome to a
 * LiveData kept for that action. Every action except the count also posts a ReplyFromAPI (success
 * flag plus message) to one shared LiveData, so a single observer can react to any call finishing.
 * Because the use cases are fields reused across calls, their parameters must be assigned before
 * each execute, and a new call overwrites the values of the previous one. The UI reads the results
 * only through the post* getters, which hand out the mutable LiveData typed as read-only LiveData.
 */
package net.zenriria.cubi.views.activities.cubi.home.comment

import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.video.comment.DeleteVideoCommentCase
import net.zenriria.cubi.data.domain.video.comment.GetChildCommentOfVideoCase
import net.zenriria.cubi.data.domain.video.comment.GetCommentOfVideoCase
import net.zenriria.cubi.data.domain.video.comment.GetCountOfVideoCommentCase
import net.zenriria.cubi.data.domain.video.comment.LikeVideoCommentCase
import net.zenriria.cubi.data.domain.video.comment.ReportVideoCommentCase
import net.zenriria.cubi.data.domain.video.comment.UndoDeleteVideoCommentCase
import net.zenriria.cubi.data.domain.video.comment.UnlikeVideoCommentCase
import net.zenriria.cubi.data.domain.video.comment.VideoCommentAddCase
import net.zenriria.cubi.data.networking.video.model.request.CreateVideoCommentRequest
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.DeleteVideoCommentResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.GetCommentOfVideoResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.LikeVideoCommentResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.ReportCommentResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.VideoCommentResponse
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

/**
 * The application is needed both by AndroidViewModel and to reach the videoCommentRespository that
 * every use case shares.
 */
class CommentViewModel(val application: CubiApplication) : AndroidViewModel(application) {

    companion object {
        /**
         * Used in the error logs with a "****" prefix.
         */
        val TAG = CommentViewModel::class.java.simpleName
    }

    /**
     * Top-level comments and replies share the response type but use separate streams, so loading
     * replies never replaces the top-level list an observer holds.
     */
    private val listCommentOfVideoLiveData = MutableLiveData<GetCommentOfVideoResponse.Data>()
    private val listChildCommentOfVideoLiveData = MutableLiveData<GetCommentOfVideoResponse.Data>()

    /**
     * Shared by all actions except the count, so an observer cannot tell from the value alone
     * which call produced it. postValue keeps only the latest value if several arrive before the
     * main thread delivers them.
     */
    private val replyFromAPILiveData = MutableLiveData<ReplyFromAPI>()
    private val postCommentLiveData = MutableLiveData<VideoCommentResponse>()
    private val postReplyCommentLiveData = MutableLiveData<VideoCommentResponse>()
    private val likeCommentLiveData = MutableLiveData<LikeVideoCommentResponse.CommentLikeResponse>()
    private val unlikeCommentLiveData = MutableLiveData<Boolean>()
    private val deleteCommentLiveData = MutableLiveData<DeleteVideoCommentResponse.DeleteCommentVideoData>()
    private val undoDeleteCommentLiveData = MutableLiveData<Boolean>()
    private val reportVideoCommentLiveData = MutableLiveData<ReportCommentResponse.Data>()

    /**
     * Only doGetCountOfComment writes this, and only when the response carries data.
     */
    private val countOfCommentLiveData = MutableLiveData<Int>()


    /**
     * Created once per ViewModel; doGetCommentOfVideo sets videoShareUUID and linkLoadMore on it
     * before each execute.
     */
    private val getCommentOfVideoCase = GetCommentOfVideoCase(application.videoCommentRespository)
    private val getChildCommentOfVideoCase = GetChildCommentOfVideoCase(application.videoCommentRespository)


    private val addCommentCase = VideoCommentAddCase(application.videoCommentRespository)
    /**
     * A second instance of the same case, so setParams for a reply never changes the pending
     * parameters of a top-level post, and the reverse.
     */
    private val addChildCommentCase = VideoCommentAddCase(application.videoCommentRespository)


    private val likeCommentCase = LikeVideoCommentCase(application.videoCommentRespository)


    private val unlikeCommentCase = UnlikeVideoCommentCase(application.videoCommentRespository)

    private val deleteCommentCase = DeleteVideoCommentCase(application.videoCommentRespository)

    private val undoDeleteCommentCase = UndoDeleteVideoCommentCase(application.videoCommentRespository)

    private val reportVideoCommentCase = ReportVideoCommentCase(application.videoCommentRespository)


    /**
     * Both arguments are assigned to the shared case before execute, so a second call made while
     * the first is running replaces the values the case holds. A response with null data counts as
     * a failure with an empty message.
     */
    fun doGetCommentOfVideo(videoShareUUID: String, linkLoadMore: String) {
        getCommentOfVideoCase.videoShareUUID = videoShareUUID
        getCommentOfVideoCase.linkLoadMore = linkLoadMore

        getCommentOfVideoCase.execute {
            onComplete {
                if (it.data != null) {
                    listCommentOfVideoLiveData.postValue(it.data!!)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            // localizedMessage can be null, so the log falls back to toString() and the
            // ReplyFromAPI message falls back to an empty string.
            onError { err ->
                Log.e("****" + TAG, err.localizedMessage ?: err.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, err.localizedMessage ?: ""))
            }
        }

    }

    /**
     * Replies are fetched with the video and parent comment identifiers, plus linkLoadMore for
     * paging. A result goes to the child-comment LiveData, not the top-level list.
     */
    fun doGetChildCommentOfVideo(videoShareUUID: String, commentVideoShareUUID: String, position: Int, linkLoadMore: String) {
        getChildCommentOfVideoCase.videoShareUUID = videoShareUUID
        getChildCommentOfVideoCase.commentShareVideoUUID = commentVideoShareUUID
        getChildCommentOfVideoCase.linkLoadMore = linkLoadMore

        getChildCommentOfVideoCase.execute {
            onComplete {
                if (it.data != null) {
                    listChildCommentOfVideoLiveData.postValue(it.data!!)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError { err ->
                Log.e("****" + TAG, err.localizedMessage ?: err.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, err.localizedMessage ?: ""))
            }
        }


    }

    /**
     * The null second field of CreateVideoCommentRequest marks a top-level comment.
     * doPostChildComment fills it with the parent comment identifier.
     */
    fun doPostComment(videoUUID: String, comment: String) {
        addCommentCase.setParams(videoUUID, CreateVideoCommentRequest(comment, null))

        addCommentCase.execute {
            onComplete {
                if (it.data != null) {
                    // The whole response is posted, not only its data, so observers receive the
                    // full VideoCommentResponse.
                    postCommentLiveData.postValue(it)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError { err ->
                Log.e("****" + TAG, err.localizedMessage ?: err.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, err.localizedMessage ?: ""))
            }
        }
    }

    /**
     * Same flow as doPostComment, but the request carries the parent identifier and the result
     * goes to postReplyCommentLiveData.
     */
    fun doPostChildComment(videoShareUUID: String, comment: String, parentVideoShareCommentUUID: String) {
        addChildCommentCase.setParams(videoShareUUID, CreateVideoCommentRequest(comment, parentVideoShareCommentUUID))
        addChildCommentCase.execute {
            onComplete {
                if (it.data != null) {
                    postReplyCommentLiveData.postValue(it)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError { err ->
                Log.e("****" + TAG, err.localizedMessage ?: err.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, err.localizedMessage ?: ""))
            }
        }
    }

    /**
     * On success only the nested likeVideoCommentResponse is published. A response with null data
     * gives a failure reply and leaves likeCommentLiveData unchanged.
     */
    fun likeComment(videoShareUUID: String, videoShareCommentUUID: String) {
        likeCommentCase.videoShareUUID = videoShareUUID
        likeCommentCase.videoShareCommentUUID = videoShareCommentUUID
        likeCommentCase.execute {
            onComplete {
                if (it.data != null) {
                    likeCommentLiveData.postValue(it.data!!.likeVideoCommentResponse)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError { err ->
                Log.e("****" + TAG, err.localizedMessage ?: err.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, err.localizedMessage ?: ""))
            }
        }
    }

    /**
     * Unlike, delete, undo and report test it.error instead of it.data, so a response with no
     * error counts as success even when it has no body.
     */
    fun unlikeComment(videoShareUUID: String, videoShareCommentUUID: String) {
        unlikeCommentCase.videoShareUUID = videoShareUUID
        unlikeCommentCase.videoShareCommentUUID = videoShareCommentUUID
        unlikeCommentCase.execute {
            onComplete {
                if (it.error == null) {
                    // Observers get true or false here in both onComplete branches. A thrown error
                    // reaches only replyFromAPILiveData, so this LiveData keeps its previous value
                    // in that case.
                    unlikeCommentLiveData.postValue(true)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    unlikeCommentLiveData.postValue(false)
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError { err ->
                Log.e("****" + TAG, err.localizedMessage ?: err.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, err.localizedMessage ?: ""))
            }
        }
    }

    /**
     * Deletion can be reversed with doUndoDeleteComment using the same two identifiers.
     */
    fun doDeleteComment(videoShareUUID: String, videoShareCommentUUID: String) {
        deleteCommentCase.videoShareUUID = videoShareUUID
        deleteCommentCase.videoShareCommentUUID = videoShareCommentUUID
        deleteCommentCase.execute {
            onComplete {
                if (it.error == null) {
                    // Even on success this may post null if the response has no data, so observers
                    // must handle null in both branches.
                    deleteCommentLiveData.postValue(it.data?.deleteCommentVideoData)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    deleteCommentLiveData.postValue(null)
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError { err ->
                Log.e("****" + TAG, err.localizedMessage ?: err.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, err.localizedMessage ?: ""))
            }
        }
    }

    /**
     * Reports its result as a Boolean, like unlikeComment, and leaves undoDeleteCommentLiveData
     * unchanged when onError runs.
     */
    fun doUndoDeleteComment(videoShareUUID: String, videoShareCommentUUID: String) {
        undoDeleteCommentCase.videoShareUUID = videoShareUUID
        undoDeleteCommentCase.videoShareCommentUUID = videoShareCommentUUID
        undoDeleteCommentCase.execute {
            onComplete {
                if (it.error == null) {
                    undoDeleteCommentLiveData.postValue(true)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    undoDeleteCommentLiveData.postValue(false)
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError { err ->
                Log.e("****" + TAG, err.localizedMessage ?: err.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, err.localizedMessage ?: ""))
            }
        }
    }


    /**
     * Unlike the other actions, onError here also posts null to reportVideoCommentLiveData, so its
     * observer hears about thrown failures too.
     */
    fun doReportVideoComment(videoShareUUID: String, videoShareCommentUUID: String) {
        reportVideoCommentCase.videoShareUUID = videoShareUUID
        reportVideoCommentCase.videoShareCommentUUID = videoShareCommentUUID
        reportVideoCommentCase.execute {
            onComplete {
                if (it.error == null) {
                    reportVideoCommentLiveData.postValue(it.data)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    reportVideoCommentLiveData.postValue(null)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                }
            }
            onError { err ->
                Log.e("****" + TAG, err.localizedMessage ?: err.toString())
                reportVideoCommentLiveData.postValue(null)
                replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
            }
        }
    }

    /**
     * Builds a new use case on each call with the video id passed to the constructor instead of
     * reusing a field. Failures are only logged: neither countOfCommentLiveData nor
     * replyFromAPILiveData changes.
     */
    fun doGetCountOfComment(videoUUID: String) {
        GetCountOfVideoCommentCase(application.videoCommentRespository, videoUUID).
                execute {
                    onComplete {
                        if (it.data != null) {
                            // Only totalCount is kept from the response data.
                            countOfCommentLiveData.postValue(it.data!!.totalCount)
                        }
                    }
                    onError { err ->
                        Log.e("****" + TAG, err.localizedMessage ?: err.toString())
                    }
                }
    }

    /**
     * Emits each loaded page of top-level comments as a separate value; the observer must merge
     * pages itself.
     */
    fun postGetListCommentOfVideo(): LiveData<GetCommentOfVideoResponse.Data> {
        return listCommentOfVideoLiveData
    }

    fun postGetListChildCommentOfVideo(): LiveData<GetCommentOfVideoResponse.Data> {
        return listChildCommentOfVideoLiveData
    }

    /**
     * Observe together with the action-specific LiveData; the flag tells whether the latest
     * finished call succeeded, and the message holds the error text when one was available.
     */
    fun postGetReplyFromAPI(): LiveData<ReplyFromAPI> {
        return replyFromAPILiveData
    }

    fun postPostComment(): LiveData<VideoCommentResponse> {
        return postCommentLiveData
    }

    fun postPostChildComment(): LiveData<VideoCommentResponse> {
        return postReplyCommentLiveData
    }

    fun postLikeComment(): LiveData<LikeVideoCommentResponse.CommentLikeResponse> {
        return likeCommentLiveData
    }

    fun postUnlikeComment(): LiveData<Boolean> {
        return unlikeCommentLiveData
    }

    fun postDeleteComment(): LiveData<DeleteVideoCommentResponse.DeleteCommentVideoData> {
        return deleteCommentLiveData
    }

    fun postUndoDeleteComment(): LiveData<Boolean> {
        return undoDeleteCommentLiveData
    }

    fun postReportVideoComment(): LiveData<ReportCommentResponse.Data> {
        return reportVideoCommentLiveData
    }


    fun postCountOfComment(): LiveData<Int> {
        return countOfCommentLiveData
    }

    /**
     * NewInstanceFactory on its own can only call a no-argument constructor, so this factory
     * passes the CubiApplication to CommentViewModel for ViewModelProvider.
     */
    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The same CommentViewModel is built whatever modelClass asks for, and it is cast to T
            // without a check.
            return CommentViewModel(mApplication) as T
        }
    }
}
