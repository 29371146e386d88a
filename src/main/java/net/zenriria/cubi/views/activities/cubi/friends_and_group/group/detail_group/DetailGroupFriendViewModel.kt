/*
 * Backs the group detail screen: each do* method builds a fresh use case, sets its parameters,
 * runs execute, and turns the onComplete or onError callback into a value on one of the
 * MutableLiveData fields. The view reads those fields as read-only LiveData through the post*,
 * get* and followerUserData accessors. replyFromAPILiveData is shared by making a video, loading
 * group info, liking and reporting, so its observer cannot tell which call a given success or
 * failure came from. Video-making records are kept apart from the network calls in a local
 * repository.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.database.model.VideoMaking
import net.zenriria.cubi.data.database.repository.VideoMakingRepository
import net.zenriria.cubi.data.domain.group_friend.group.GetGroupInfoCase
import net.zenriria.cubi.data.domain.group_friend.group.MessageFeatureCase
import net.zenriria.cubi.data.domain.user.follower.FollowerUserChangeCase
import net.zenriria.cubi.data.domain.video.controller.DeleteShareVideoCase
import net.zenriria.cubi.data.domain.video.controller.VCLikeVideoAction
import net.zenriria.cubi.data.domain.video.controller.VideoControllerDeleteVideoCase
import net.zenriria.cubi.data.domain.video.event.CheckStatusMakeEventVideoCase
import net.zenriria.cubi.data.domain.video.event.GetEventClosedCase
import net.zenriria.cubi.data.domain.video.event.GetEventOnGoingCase
import net.zenriria.cubi.data.domain.video.event.GetEventScheduleCase
import net.zenriria.cubi.data.domain.video.event.MakeVideoEventCase
import net.zenriria.cubi.data.domain.video.event.ReportVideoCase
import net.zenriria.cubi.data.networking.base.ErrorResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerUserResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.CheckStatusMakeVideoResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.MakeVideoEventResponse
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI
import retrofit2.HttpException

class DetailGroupFriendViewModel(val application: CubiApplication) : BaseViewModel(application) {

    companion object {
        val TAG: String = DetailGroupFriendViewModel::class.java.simpleName ?: ""
    }

    /**
     * Built from the application context, so the repository does not hold this ViewModel or any
     * screen.
     */
    private val videoMakingRepository = VideoMakingRepository(application.applicationContext)

    /**
     * Filled only by doGetListScheduleEvent; because it is a var, an observer that subscribed
     * before a reassignment keeps watching the old instance.
     */
    internal var listScheduleEventLiveData = MutableLiveData<ArrayList<GetEventListResponse.Event>>()

    /**
     * Holds a success flag and a message; the message is empty on success and on a completion that
     * carries no data.
     */
    internal val replyFromAPILiveData = MutableLiveData<ReplyFromAPI>()

    /**
     * On-going events use the same element type as closed events.
     */
    internal val listOnGoingEventLiveData = MutableLiveData<ArrayList<GetListClosedEventResponse.OnClosedEvent>>()

    internal val listClosedEventLiveData = MutableLiveData<ArrayList<GetListClosedEventResponse.OnClosedEvent>>()

    internal val makeVideoLiveData = MutableLiveData<MakeVideoEventResponse>()

    internal val reportVideoLiveData = MutableLiveData<Boolean>()

    internal val checkStatusMakeVideoLiveData = MutableLiveData<CheckStatusMakeVideoResponse.StatusMakeVideoResult>()

    internal val getGroupInfoLiveData = MutableLiveData<GetListGroupFriendResponse.GroupFriendInfo>()

    internal val likeVideoLiveData = MutableLiveData<Boolean>()

    internal val followerUserData = MutableLiveData<FollowerUserResponse>()

    internal val deleteVideoData = MutableLiveData<String>()

    internal val deleteShareVideoLiveData = MutableLiveData<Boolean>()


    /**
     * Nothing in this class posts to it; the view reads it only through
     * postIncreaseLiveStreamView.
     */
    private val increaseLiveStreamLiveData = MutableLiveData<Int>()

    fun doGetListScheduleEvent(groupUUID: String) {
        val gesc = GetEventScheduleCase(application.eventVideoRepository)

        gesc.groupUUID = groupUUID

        // postValue can be called from any thread; if several values are posted before the main
        // thread runs, observers get only the latest.
        gesc.execute {
            onComplete {
                it.data?.let { data ->
                    listScheduleEventLiveData.postValue(data.listSchedule)
                }
            }
            // Failures are only logged, so the schedule observer receives nothing and keeps its
            // previous list.
            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
            }
        }
    }

    fun doGetListOnGoing(groupUUID: String) {
        val geogc = GetEventOnGoingCase(application.eventVideoRepository)

        geogc.groupUUID = groupUUID

        geogc.execute {
            onComplete { response ->
                response.data?.also { data ->
                    listOnGoingEventLiveData.postValue(data.listOnGoing)
                }
            }

            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
            }
        }
    }

    /**
     * page and size may be null and are passed to the use case unchanged, as is the trailing null.
     */
    fun doGetListClosedEvent(groupUUID: String, page: Int?, size: Int?) {
        val gecc = GetEventClosedCase(application.eventVideoRepository,
            groupUUID, page, size, null)

        gecc.execute {
            onComplete {
                it.data?.let { data ->
                    listClosedEventLiveData.postValue(data.listClosedEvent)
                }
            }

            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
            }
        }
    }

    fun doMakeVideoEvent(eventUUID: String, mp3UUID: String, regionId: String) {
        val mvec = MakeVideoEventCase(application.eventVideoRepository, eventUUID, mp3UUID, regionId)

        mvec.execute {
            // A response with data posts the whole response and a success reply; the return skips
            // the failure reply below. A response without data posts only a failure reply with an
            // empty message and leaves makeVideoLiveData unchanged.
            onComplete { response: MakeVideoEventResponse ->
                response.data?.also {
                    makeVideoLiveData.postValue(response)

                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                    return@onComplete

                }

                replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
            }

            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
                // Observers of makeVideoLiveData must accept null, which marks a failed request.
                makeVideoLiveData.postValue(null)

                // Use the server's message from the error body, else the throwable's own message
                try {
                    // Any step failing here falls through to the catch: the cast throws for
                    // non-HTTP errors such as I/O failures, Gson returns null for a missing body
                    // so reading response.message throws, and message!! throws when the body has
                    // no message.
                    val reqBodyJsonStr = (it as HttpException).response().errorBody()?.string()

                    val response = Gson().fromJson(reqBodyJsonStr, MakeVideoEventResponse::class.java)

                    replyFromAPILiveData.postValue(ReplyFromAPI(false, response.message!!))

                } catch (e: Exception) {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, it.message ?: ""))

                }
            }
        }
    }

    fun doCheckStatusMakeEvent(eventUUID: String, eventMovieUUID: String) {
        val cscm = CheckStatusMakeEventVideoCase(application.eventVideoRepository, eventUUID, eventMovieUUID)

        cscm.execute {
            // Only the status inside the data is posted; a completion without data, and any error,
            // leave the last status unchanged.
            onComplete {
                it.data?.also { data ->
                    checkStatusMakeVideoLiveData.postValue(data.status)

                }
            }

            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
            }
        }
    }

    /**
     * Uses the same reply pattern as doMakeVideoEvent: success only when the response has data,
     * and failure with an empty message when it does not.
     */
    fun doGetGroupInfo(userUUID: String, groupUUID: String) {
        val ggic = GetGroupInfoCase(application.groupFriendRepository, userUUID, groupUUID)

        ggic.execute {
            onComplete {
                it.data?.also { data ->
                    getGroupInfoLiveData.postValue(data.groupInfo)

                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                    return@onComplete

                }

                replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
            }

            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.message ?: ""))
            }
        }
    }

    /**
     * with sets the video and share ids and isLike sets the requested state; both must run before
     * execute, which sends them.
     */
    fun doLikeVideo(newStatus: Boolean, videoUUID: String, videoShareUUID: String) {
        val action = VCLikeVideoAction(application.videoControllerRepository)

        action.with(videoUUID, videoShareUUID)
        action.isLike(newStatus)

        action.execute {
            onComplete {
                // true is posted on any completion, whatever the response contains;
                // likeVideoLiveData never receives false, so failures appear only on the reply
                // channel.
                likeVideoLiveData.postValue(true)

                replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
            }

            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.message ?: ""))
            }
        }
    }

    /**
     * Each accessor returns the same MutableLiveData typed as LiveData, so the view can observe it
     * but not post to it.
     */
    fun postListScheduleEvent(): LiveData<ArrayList<GetEventListResponse.Event>> {
        return listScheduleEventLiveData
    }

    fun postReplyFromAPI(): LiveData<ReplyFromAPI> {
        return replyFromAPILiveData
    }

    fun postListOnGoingEvent(): LiveData<ArrayList<GetListClosedEventResponse.OnClosedEvent>> {
        return listOnGoingEventLiveData
    }

    fun postListClosedEvent(): LiveData<ArrayList<GetListClosedEventResponse.OnClosedEvent>> {
        return listClosedEventLiveData
    }

    fun postMakeVideoEvent(): LiveData<MakeVideoEventResponse> {
        return makeVideoLiveData
    }

    fun postCheckStatusMakeVideo(): LiveData<CheckStatusMakeVideoResponse.StatusMakeVideoResult> {
        return checkStatusMakeVideoLiveData
    }

    fun postGroupInfo(): LiveData<GetListGroupFriendResponse.GroupFriendInfo> {
        return getGroupInfoLiveData
    }

    fun followerUserData(): LiveData<FollowerUserResponse> {
        return followerUserData
    }

    fun postLikeVideoLiveData(): LiveData<Boolean> {
        return likeVideoLiveData
    }

    fun postReportVideo(): LiveData<Boolean> {
        return reportVideoLiveData
    }

    /**
     * Stores a local record pairing an event with its movie; the list from getListVideoMaking
     * reflects these records, and doReMoveVideoMakingByEventUUID removes them by event UUID.
     */
    fun doAddVideoMaking(eventUUID: String, eventMovieUUID: String) {
        val videoMaking = VideoMaking()
        videoMaking.eventUUID = eventUUID
        videoMaking.eventMovieUUID = eventMovieUUID
        videoMakingRepository.insertVideoMaking(videoMaking)
    }

    fun doReMoveVideoMakingByEventUUID(eventUUID: String) {
        videoMakingRepository.deleteByEventUUID(eventUUID)
    }

    fun getListVideoMaking(): LiveData<List<VideoMaking>> {
        return videoMakingRepository.getAllVideoMaking()
    }

    /**
     * posAt and posId are not sent to the server; they are copied onto the result so the view
     * knows which list row the follow change belongs to.
     */
    fun doFollow(posAt: Int, posId: String, toUserUUID: String, hasFollowed: Boolean) {
        val fucc = FollowerUserChangeCase(application.userRepository)

        fucc.setParams(toUserUUID, hasFollowed)

        fucc.execute {
            onComplete { result ->
                run {
                    result.targetPosAt = posAt
                    result.targetPosId = posId

                    // Unlike the other methods this uses setValue, which throws unless called on
                    // the main thread, so it depends on onComplete being delivered there.
                    followerUserData.value = result
                }
            }
            onError { error ->
                run {
                    // Follow errors go to the base class handler; followerUserData gets no value.
                    gotGlobalError(error)
                }
            }
        }
    }

    /**
     * Posts the deleted video's UUID only when the status is 200 and the UUID is present; for
     * example, status 200 with null data posts null. Errors go to the global handler and post
     * nothing here.
     */
    fun doDeleteVideo(videoUUID: String) {
        val vcdvc = VideoControllerDeleteVideoCase(application.videoControllerRepository)

        vcdvc.with(videoUUID)

        vcdvc.execute {
            onComplete { result ->

                if (result.status == 200 && result.data?.videoUUID != null) {
                    deleteVideoData.postValue(result.data!!.videoUUID)

                } else {
                    deleteVideoData.postValue(null)

                }

            }
            onError { error ->
                run {
                    gotGlobalError(error)
                }
            }
        }
    }

    fun getDeleteVideo(): LiveData<String> {
        return deleteVideoData
    }

    fun doReportVideo(videoUUID: String, videoSharedUUID: String) {
        val rvc = ReportVideoCase(application.eventVideoRepository)

        rvc.videoUUID = videoUUID
        rvc.videoSharedUUID = videoSharedUUID

        // A completion that carries an error posts nothing, so the view sees neither true nor
        // false.
        rvc.execute {
            onComplete {
                if (it.error == null) {
                    reportVideoLiveData.postValue(true)

                }
            }

            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())

                // The code and message taken from the throwable decide where the failure is sent.
                val errorResponse = ErrorResponse.from(it)

                // A 409 conflict is reported as a failed report, anything else as an API error
                when (errorResponse.code) {
                    409 -> {
                        reportVideoLiveData.postValue(false)
                    }

                    else -> {
                        replyFromAPILiveData.postValue(ReplyFromAPI(false, errorResponse.message ?: ""))
                    }
                }

            }
        }
    }

    /**
     * Both ids are set before execute; the result is true only for a completion without an error,
     * and false for an error inside the completion or a thrown failure.
     */
    fun doDeleteShareVideo(videoShareUUID: String, videoUUID: String) {
        val dsvc = DeleteShareVideoCase(application.videoControllerRepository)

        dsvc.setVideoShareUUID(videoShareUUID)
        dsvc.setVideoUUID(videoUUID)

        dsvc.execute {
            onComplete {
                if (it.error == null) {
                    deleteShareVideoLiveData.postValue(true)

                } else {
                    deleteShareVideoLiveData.postValue(false)

                }
            }

            onError {
                Log.e(TAG, it.localizedMessage ?: it.toString())
                deleteShareVideoLiveData.postValue(false)

            }
        }
    }

    fun getDeleteShareVideo(): LiveData<Boolean> {
        return deleteShareVideoLiveData
    }

    /**
     * Both callbacks are empty, so the outcome of the request, including any failure, is
     * discarded.
     */
    fun doSendMessageFeature(userUUID: String, groupUUID: String) {
        val mfc = MessageFeatureCase(application.groupFriendRepository, userUUID, groupUUID)

        mfc.execute {
            onComplete {
            }

            onError {
            }
        }
    }

    fun postIncreaseLiveStreamView(): LiveData<Int> {
        return increaseLiveStreamLiveData
    }

    /**
     * Ignores modelClass and always builds a DetailGroupFriendViewModel; the cast to T is
     * unchecked, so asking for any other class fails with ClassCastException where the caller
     * first uses the result.
     */
    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return DetailGroupFriendViewModel(mApplication) as T
        }
    }

}
