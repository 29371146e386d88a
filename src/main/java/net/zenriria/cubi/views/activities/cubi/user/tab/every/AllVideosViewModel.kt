/*
 * Loads the user's own videos one page at a time, shares a video with a group or publicly, and
 * deletes videos, reporting each outcome through LiveData. Each operation configures one of four
 * use-case objects built in init, then runs it with onComplete and onError callbacks. Those
 * callbacks publish with postValue, so results can come back on any thread. Paging depends on the
 * nextPage cursor that doAllMyVideos reads and rewrites after each page. Both share paths report
 * through shareCompleted as a ShareVideoResult event.
 */
package net.zenriria.cubi.views.activities.cubi.user.tab.every

import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.user.MyAllVideoCase
import net.zenriria.cubi.data.domain.user.ShareVideoToAllCase
import net.zenriria.cubi.data.domain.video.controller.CreateVideoShareCase
import net.zenriria.cubi.data.domain.video.controller.VideoControllerDeleteVideoCase
import net.zenriria.cubi.data.networking.user.model.responsebody.ShareVideoToAllResponse
import net.zenriria.cubi.data.networking.video.model.request.controller.CreateVideoShareRequest
import net.zenriria.cubi.pojo.VideoInfo
import net.zenriria.cubi.utils.common.DateTimeUtils
import net.zenriria.cubi.utils.extension.EventLiveData
import net.zenriria.cubi.views.activities.cubi.user.tab.every.model.ShareVideoResult
import retrofit2.HttpException

class AllVideosViewModel(val application: CubiApplication) : AndroidViewModel(application) {
    /**
     * Page cursor shared by setNextPage and doAllMyVideos: null until set, an empty string once
     * the server returned no further link, otherwise the link handed to the use case.
     */
    private var nextPage: String? = null
    internal val listVideoData: MutableLiveData<List<VideoInfo>> = MutableLiveData()
    /**
     * Each share outcome is wrapped in a new EventLiveData before posting, so every result is a
     * separate value on this stream.
     */
    private val shareVideoObserve = MutableLiveData<EventLiveData<ShareVideoResult>>()
    private var deleteVideoData: MutableLiveData<String?> = MutableLiveData()
    private var myAllVideoCase: MyAllVideoCase
    private var videoShareCase: CreateVideoShareCase
    private var shareVideoToAllCase: ShareVideoToAllCase
    private var deleteVideoCase: VideoControllerDeleteVideoCase
    fun getMyAllVideos(): LiveData<List<VideoInfo>> {
        return listVideoData
    }

    fun shareVideoObserver(): LiveData<EventLiveData<ShareVideoResult>> {
        return shareVideoObserve
    }

    val deleteVideo: LiveData<String?>
        get() = deleteVideoData

    /**
     * Setting "" makes the next doAllMyVideos post null without a request; any other value, null
     * included, is passed to the use case as the page to fetch.
     */
    fun setNextPage(nextPage: String?) {
        this.nextPage = nextPage
    }

    fun doAllMyVideos() {
        // An empty cursor means the previous page carried no link, so null is posted instead of
        // calling the server. Observers get the same null here, for an empty page and on error.
        if ("" == nextPage) {
            listVideoData.postValue(null)
            return
        }
        myAllVideoCase.with(nextPage)
        myAllVideoCase.execute {
            onComplete { response ->
                val contents = response.data.listVideoSearchResponse
                Log.d("AllMyVideos", "contents = " + contents.size)
                // An empty page posts null and leaves nextPage as it was.
                if (contents.size < 1) {
                    listVideoData.postValue(null)
                    return@onComplete
                }
                val videos: MutableList<VideoInfo> = ArrayList()
                for (content in contents) {
                    val videoInfo = VideoInfo()
                    // The raw item is kept as JSON alongside the mapped fields.
                    videoInfo.sourceTarget = content.toJsonObject()
                    videoInfo.title = content.title
                    videoInfo.coverUrl = content.thumbnailS3PresignedURL
                    videoInfo.url = content.videoFileS3PresignedURL
                    videoInfo.shareUrl = content.videoFileOriginDownloadURL
                    videoInfo.userUUID = content.userUUID
                    videoInfo.videoUUID = content.videoUUID
                    videoInfo.isLocalVideo = false
                    videoInfo.isUploading = false
                    videoInfo.videoLocation = content.location
                    videoInfo.isMakingVideo = content.isMakingVideo
                    videoInfo.mode = content.mode
                    videoInfo.liked = content.isLike
                    videoInfo.countOfComment = content.getCountOfComments(0)
                    videoInfo.isFollow = content.isFollow
                    // Missing coordinates become 0.0 rather than null; distance below follows the
                    // same rule.
                    videoInfo.lat = if (content.lat != null) content.lat else 0.0
                    videoInfo.lng = if (content.lng != null) content.lng else 0.0
                    videoInfo.cameraOrientation = content.cameraOrientation
                    // A null or 0.0 duration gives "00:00:00"; any other value is formatted by
                    // DateTimeUtils.
                    videoInfo.duration =
                        if (content.duration != null && content.duration != 0.0) DateTimeUtils.convertDurationToString(
                            content.duration
                        ) else "00:00:00"
                    videoInfo.createAt = content.recordingStartedAt
                    videoInfo.videoDistance =
                        if (content.distance != null) content.distance else 0.0
                    videos.add(videoInfo)
                }
                val links = response.data.links
                // Only the first link is used as the next cursor. For example, links [a, b] set
                // nextPage to a, and no links sets it to "", which ends paging on the next call.
                nextPage =
                    if (links != null && links.size > 0) links[0].link else ""
                // The posted list holds only this page's videos. Earlier pages are replaced, not
                // appended.
                listVideoData.postValue(videos)
            }
            onError { throwable ->
                Log.e("AllMyVideos", "contents = " + throwable.localizedMessage)
                listVideoData.postValue(null)
            }
        }
    }

    /**
     * Share video to a group
     */
    fun doShareVideo2Group(videoUUID: String, groupUUID: String) {
        Log.e("TabShareAllVideos", "doShareVideo")
        val shareVideoRequest = CreateVideoShareRequest()
        shareVideoRequest.groupUUID = groupUUID
        videoShareCase.setParams(videoUUID, shareVideoRequest)
        videoShareCase.execute {
            // Only status 201 produces a result. Any other status, or a null one, posts nothing
            // for this share.
            onComplete { response ->
                if (response.status != null) if (response.status == 201) shareCompleted(
                    videoUUID,
                    groupUUID,
                    true,
                    "Share video to group: DONE"
                )
            }
            // The error body is read as ShareVideoToAllResponse to get a server message. If the
            // throwable is not an HttpException, the body is null or the JSON cannot be read, the
            // catch posts a failure with a null message.
            onError { throwable ->
                try {
                    val responseBody = (throwable as HttpException).response().errorBody()
                    val error = responseBody!!.string()
                    val response =
                        Gson().fromJson(error, ShareVideoToAllResponse::class.java)
                    shareCompleted(videoUUID, groupUUID, false, response.message)
                } catch (e: Exception) {
                    shareCompleted(videoUUID, groupUUID, false, null)
                }
            }
        }
    }

    /**
     * Share video publicly
     */
    fun doSharePublic(videoUUID: String) {
        shareVideoToAllCase.with(videoUUID)
        shareVideoToAllCase.execute {
            // Success here depends only on response.error being null, not on an HTTP status. In
            // that case detailMessage becomes the failure message.
            onComplete { response ->
                if (response.error == null) shareCompleted(
                    videoUUID,
                    null,
                    true,
                    "Share public: DONE"
                ) else {
                    Log.e("TabShareAllVideos", "Share public: ERROR")
                    shareCompleted(
                        videoUUID,
                        null,
                        false,
                        response.error!!.detailMessage
                    )
                }
            }
            // Same error-body handling as the group share, but groupUUID is null.
            onError { throwable ->
                try {
                    val responseBody = (throwable as HttpException).response().errorBody()
                    val error = responseBody!!.string()
                    val response =
                        Gson().fromJson(error, ShareVideoToAllResponse::class.java)
                    shareCompleted(videoUUID, null, false, response.message)
                } catch (e: Exception) {
                    Log.e("TabShareAllVideos", "Share public: ERROR")
                    shareCompleted(videoUUID, null, false, null)
                }
            }
        }
    }

    /**
     * Single place both share paths report through. A null groupUUID marks a public share, and
     * message carries the server text or null.
     */
    private fun shareCompleted(
        videoUUID: String,
        groupUUID: String?,
        success: Boolean,
        message: String?
    ) {
        shareVideoObserve.postValue(
            EventLiveData(
                ShareVideoResult(
                    videoUUID,
                    groupUUID,
                    success,
                    message
                )
            )
        )
    }

    /**
     * Deletes the video and posts its UUID, or null on failure
     */
    fun doDeleteVideo(videoUUID: String) {
        deleteVideoCase.with(videoUUID)
        deleteVideoCase.execute {
            // The deleted video's UUID is posted only for status 200 with a non-null
            // data.videoUUID. Every other response and any error posts null, so a null value means
            // the delete failed.
            onComplete { response ->
                if (response.status != null && response.status == 200 && response.data != null && response.data?.videoUUID != null) deleteVideoData.postValue(
                    response.data?.videoUUID
                ) else deleteVideoData.postValue(null)
            }
            onError { deleteVideoData.postValue(null) }
        }
    }

    /**
     * Ignores modelClass and always builds AllVideosViewModel, so the unchecked cast only holds
     * when this class is requested.
     */
    class Factory(private val mApplication: CubiApplication) :
        ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AllVideosViewModel(mApplication) as T
        }
    }

    /**
     * Assigns the four use-case fields declared without initializers. Each use case is bound to
     * the user or video-controller repository taken from the application.
     */
    init {
        myAllVideoCase = MyAllVideoCase(application.userRepository)
        videoShareCase = CreateVideoShareCase(application.videoControllerRepository)
        shareVideoToAllCase = ShareVideoToAllCase(application.userRepository)
        deleteVideoCase = VideoControllerDeleteVideoCase(application.videoControllerRepository)
    }
}
