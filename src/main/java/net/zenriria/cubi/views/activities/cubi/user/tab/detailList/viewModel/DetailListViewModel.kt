/*
 * Backs a list of one user's videos: it pages shared or favorite videos from the server and runs
 * like, follow, report, delete, unshare and comment actions, publishing each outcome through its
 * own LiveData. init must run before anything else, since it assigns every lateinit use case and
 * videoIndex. Loading flows from init or reset through getVideos into doSharedVideos or
 * doFavoriteVideos, whose success callbacks hand results to checkContent. checkContent updates
 * nextPage and decides, from needScroll and reloaded, whether to post videoList. Each action
 * method sets parameters on its use case and then executes it.
 */
package net.zenriria.cubi.views.activities.cubi.user.tab.detailList.viewModel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import net.zenriria.cubi.data.domain.user.MyFavoriteVideosCase
import net.zenriria.cubi.data.domain.user.MySharedVideosCase
import net.zenriria.cubi.data.domain.user.follower.FollowerUserChangeCase
import net.zenriria.cubi.data.domain.video.comment.VideoCommentAddCase
import net.zenriria.cubi.data.domain.video.controller.DeleteShareVideoCase
import net.zenriria.cubi.data.domain.video.controller.VCLikeVideoAction
import net.zenriria.cubi.data.domain.video.controller.VideoControllerDeleteVideoCase
import net.zenriria.cubi.data.domain.video.event.ReportVideoCase
import net.zenriria.cubi.data.networking.base.ErrorResponse
import net.zenriria.cubi.data.networking.map.model.Link
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerUserResponse
import net.zenriria.cubi.data.networking.video.model.request.CreateVideoCommentRequest
import net.zenriria.cubi.data.networking.video.model.responsebody.comment.VideoCommentResponse
import net.zenriria.cubi.pojo.VideoInfo
import net.zenriria.cubi.pojo.VideoModel
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType

class DetailListViewModel : ViewModel() {

    companion object {
        val TAG = DetailListViewModel::class.java.simpleName
    }

    private lateinit var videoCommentAddCase: VideoCommentAddCase
    private lateinit var followerUserCase: FollowerUserChangeCase
    private lateinit var vcLikeVideoActionCase: VCLikeVideoAction
    private lateinit var deleteVideoCase: VideoControllerDeleteVideoCase
    private lateinit var reportVideoCase: ReportVideoCase
    /**
     * The first model passed to init; checkContent uses its videoUUID to find where to cut a
     * fetched page.
     */
    private lateinit var videoIndex: VideoModel
    private lateinit var deleteShareVideoCase: DeleteShareVideoCase
    private lateinit var mySharedVideoCase: MySharedVideosCase
    private lateinit var myFavoriteVideosCase: MyFavoriteVideosCase

    /**
     * Next-page link from the last response, passed to the list use cases; null asks for the first
     * page and is also stored when the server returns no further link.
     */
    private var nextPage: String? = null

    private val _likeVideoResponse: MutableLiveData<Int> = MutableLiveData()
    val likeVideoResponse: LiveData<Int>
        get() = _likeVideoResponse

    private val _followerUserData: MutableLiveData<FollowerUserResponse> = MutableLiveData()
    val followerUserData: LiveData<FollowerUserResponse>
        get() = _followerUserData

    private val _reportVideo = MutableLiveData<Boolean>()
    val reportVideo: LiveData<Boolean>
        get() = _reportVideo

    private val _deleteVideoData: MutableLiveData<String> = MutableLiveData()
    val deleteVideoData: LiveData<String>
        get() = _deleteVideoData

    private val _deleteShareVideoLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val deleteShareVideoLiveData: LiveData<Boolean>
        get() = _deleteShareVideoLiveData

    private val _videoCommentStatus = MutableLiveData<VideoCommentResponse.CreateVideoCommentResponse?>()
    val videoCommentStatus: LiveData<VideoCommentResponse.CreateVideoCommentResponse?>
        get() = _videoCommentStatus

    private val _videoList: MutableLiveData<List<VideoModel>?> = MutableLiveData()
    val videoList: LiveData<List<VideoModel>?>
        get() = _videoList

    private val _deleteItemByUUID: MutableLiveData<String?> = MutableLiveData()
    val deleteItemByUUID: LiveData<String?>
        get() = _deleteItemByUUID

    private val _globalError = MutableLiveData<ErrorResponse>()
    val globalError: LiveData<ErrorResponse>
        get() = _globalError

    private val _showProgress = MutableLiveData<Boolean>()
    val showProgress: LiveData<Boolean>
        get() = _showProgress


    /**
     * When true, checkContent posts fetched videos, cut off before videoIndex if that video
     * appears in the page.
     */
    private var needScroll = false
    /** Set by reset, which starts the list again from the server's first page. */
    private var reloaded = false
    /**
     * 2 loads favorites and any other value loads shared videos; sharedDelete and likeDelete also
     * key off 1 and 2. Stays -1 until init runs.
     */
    private var tabSelected = -1
    private var userUUID: String = ""
    /**
     * Public flag written by checkContent.
     */
    var isScrollEnabled = true

    fun init(
        nextPage: String?,
        tabSelected: Int,
        videoModels: List<VideoModel>,
        needScroll: Boolean,
        userUUID: String,
        videoCommentAddCase: VideoCommentAddCase,
        followerUserCase: FollowerUserChangeCase,
        vcLikeVideoActionCase: VCLikeVideoAction,
        deleteVideoCase: VideoControllerDeleteVideoCase,
        reportVideoCase: ReportVideoCase,
        deleteShareVideoCase: DeleteShareVideoCase,
        mySharedVideoCase: MySharedVideosCase,
        myFavoriteVideosCase: MyFavoriteVideosCase
    ) {
        this.tabSelected = tabSelected
        // first() throws on an empty list, so init needs at least one model.
        this.videoIndex = videoModels.first()
        this.needScroll = needScroll
        this.userUUID = userUUID
        this.videoCommentAddCase = videoCommentAddCase
        this.followerUserCase = followerUserCase
        this.vcLikeVideoActionCase = vcLikeVideoActionCase
        this.deleteVideoCase = deleteVideoCase
        this.reportVideoCase = reportVideoCase
        this.deleteShareVideoCase = deleteShareVideoCase
        this.mySharedVideoCase = mySharedVideoCase
        this.myFavoriteVideosCase = myFavoriteVideosCase


        // An empty link is stored as null, so the use case gets the same value as for no link.
        if (nextPage != null && nextPage!!.isEmpty()) {
            this.nextPage = null
        } else {
            this.nextPage = nextPage
        }

        // A short list triggers a fetch at once: with 5 models getVideos runs, while with 20 or
        // more nothing loads until getVideos or reset is called.
        if (videoModels.size < 20) {
            getVideos()
        }

    }

    fun getVideos() {
        _showProgress.postValue(true)
        // For example, tab 0 and tab 1 both fall through to shared videos.
        when (tabSelected) {
            // Saved
            2 -> {
                doFavoriteVideos()
            }

            else -> {
                doSharedVideos()
            }
        }
    }

    /**
     * Clearing nextPage requests the first page, and reloaded lets checkContent post the result
     * even when needScroll is false.
     */
    fun reset() {
        nextPage = null
        reloaded = true
        getVideos()
    }

    private fun doSharedVideos() {
        // The page link and user UUID must be set before execute, because the request is built
        // from them.
        mySharedVideoCase.with(nextPage)
        mySharedVideoCase.setUserUUID(userUUID)
        mySharedVideoCase.execute {
            onComplete {
                // Shared videos are tagged ShareType.GROUP; the favorites path tags the same
                // response shape with ShareType.LIKE.
                checkContent(
                    it.data.listVideoSearchResponse.map { video ->
                        VideoInfo.from(
                            video,ShareType.GROUP)
                    }, it.data.links
                )
            }
            // On failure, an empty list is posted so observers still receive a result, and the
            // progress indicator is hidden.
            onError {
                _showProgress.postValue(false)
                _videoList.postValue(emptyList())
            }
        }
    }

    private fun doFavoriteVideos() {
        myFavoriteVideosCase.with(nextPage)
        myFavoriteVideosCase.execute {
            onComplete {
                checkContent(
                    it.data.listVideoSearchResponse.map { video ->
                        VideoInfo.from(
                            video,ShareType.LIKE)
                    }, it.data.links
                )
            }
            onError {
                _showProgress.postValue(false)
                _videoList.postValue(emptyList())
            }
        }
    }

    private fun checkContent(videosInfo: List<VideoInfo>, links: List<Link>?) {
        // Only the first link is used; a null or empty link list leaves nextPage null.
        nextPage = if (links!= null && links.isNotEmpty()) links[0].link else null

        _showProgress.postValue(false)

        // Results are posted when needScroll is true or after a reset. Otherwise the list from the
        // arguments is whole, and only the progress flag changes.
        if (needScroll) {
            // Example: the page holds A, B, C, D and videoIndex is C, so index is 2, only [A, B]
            // is posted and scrolling is disabled. If C is absent, all four are posted and
            // scrolling is enabled. If videoIndex is A, an empty list is posted.
            val videoShared = videosInfo.firstOrNull { it.videoUUID == videoIndex.videoUUID }

            if (videoShared != null) {
                isScrollEnabled = false
                val index = videosInfo.indexOfFirst { it.videoUUID == videoIndex.videoUUID }
                _videoList.postValue(videosInfo.subList(0, index).map { VideoModel.from(it, true) })
            } else {
                isScrollEnabled = true
                _videoList.postValue(videosInfo.map { VideoModel.from(it, true) })
            }

        } else if (reloaded) {
            // Loading more stops after the last page, which has no next link.
            isScrollEnabled = nextPage != null
            // The whole fetched page is posted, mapped back to VideoModel.
            _videoList.postValue(videosInfo.map { VideoModel.from(it, true) })
        }

    }

    fun doLikeVideoAction(
        videoUUID: String, position: Int, videoShareUUID: String,
        isLike: Boolean
    ) {
        // Both UUIDs and the like flag are set before execute so the request reflects this call.
        vcLikeVideoActionCase.with(videoUUID, videoShareUUID)
        vcLikeVideoActionCase.isLike(isLike)
        vcLikeVideoActionCase.execute {
            onComplete {

                Log.e(TAG, "success: ${it.string()}")
                // Posts the row position rather than the response, so the observer knows which
                // item to refresh.
                _likeVideoResponse.value = position

            }
            // A failure is only logged; no LiveData changes.
            onError { Log.e(TAG, "error: ${it.localizedMessage}") }
        }
    }

    fun doFollow(posAt: Int, posId: String?, toUserUUID: String, hasFollowed: Boolean) {
        followerUserCase.setParams(toUserUUID, hasFollowed)

        followerUserCase.execute {
            onComplete {
                // The caller's position and id are attached to the response so the observer can
                // find the row to update.
                it.targetPosAt = posAt
                it.targetPosId = posId
                _followerUserData.value = it
            }
            onError {
                // Any follow failure goes to the shared error stream.
                _globalError.value = ErrorResponse.from(it)
            }
        }

    }

    fun doReportVideo(videoUUID: String, videoShareUUID: String) {
        reportVideoCase?.videoUUID = videoUUID
        reportVideoCase?.videoSharedUUID = videoShareUUID
        reportVideoCase?.execute {
            onComplete {}
            onError {
                // A 409 posts false to reportVideo, while every other error code goes to
                // globalError. Success posts nothing.
                when (ErrorResponse.from(it).code) {
                    409 -> _reportVideo.postValue(false)
                    else -> _globalError.value = ErrorResponse.from(it)
                }
            }
        }
    }

    fun doDeleteVideo(videoUUID: String) {
        deleteVideoCase?.with(videoUUID)
        deleteVideoCase?.execute {
            onComplete {

                // Only a status of 200 with data and a videoUUID posts that UUID; any other
                // response posts null.
                if (it.status != null && it.status == 200 && it.data != null && it.data!!.videoUUID != null)
                    _deleteVideoData.postValue(it.data!!.videoUUID)
                else _deleteVideoData.postValue(null)

            }
            // A failed request goes to globalError, not deleteVideoData.
            onError { _globalError.value = ErrorResponse.from(it) }
        }
    }

    fun doDeleteShare(shareVideoUUID: String, videoUUID: String) {
        deleteShareVideoCase?.setVideoShareUUID(shareVideoUUID)
        deleteShareVideoCase?.setVideoUUID(videoUUID)
        deleteShareVideoCase?.execute {
            onComplete {
                // A null response or one without an error counts as success.
                if (it?.error == null) _deleteShareVideoLiveData.postValue(true)
                else _deleteShareVideoLiveData.postValue(false)
            }
            onError {
                // Request failures report false the same way as an error body.
                _deleteShareVideoLiveData.postValue(false)
            }
        }
    }

    fun doPostComment(videoUUID: String?, commentParent: String?, comment: String?) {
        _showProgress.postValue(true)
        // The comment text and parent id travel in the request body, with the video UUID passed
        // alongside.
        var request = CreateVideoCommentRequest(comment, commentParent)
        videoCommentAddCase.setParams(videoUUID, request)
        videoCommentAddCase.execute {
            onComplete {
                _showProgress.postValue(false)
                // Only status 201 counts as created; any other status, including null, posts null.
                if (it.status != null && it.status == 201L) {
                    _videoCommentStatus.postValue(it.data.createVideoCommentResponse)
                } else {
                    _videoCommentStatus.postValue(null)
                }
            }
            // Every failure path hides progress and posts null, the same signal as a non-201
            // status.
            onError {
                it.printStackTrace()
                Log.e(TAG, "error: ${it.localizedMessage}")
                _showProgress.postValue(false)
                _videoCommentStatus.postValue(null)
            }
        }
    }

    override fun onCleared() {
        // Only the like use case is unsubscribed here.
        vcLikeVideoActionCase.unsubscribe()
        super.onCleared()
    }

    fun sharedDelete(videoUUID: String) {
        // Removal is posted only while tab 1 is shown; likeDelete does the same for tab 2, so each
        // list drops only items of its own kind.
        if (tabSelected == 1) {
            _deleteItemByUUID.postValue(videoUUID)
        }
    }

    fun likeDelete(videoUUID: String) {
        if (tabSelected == 2) {
            _deleteItemByUUID.postValue(videoUUID)
        }
    }

}
