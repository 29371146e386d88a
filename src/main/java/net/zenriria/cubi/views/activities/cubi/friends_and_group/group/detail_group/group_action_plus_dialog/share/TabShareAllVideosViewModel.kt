/*
 * Loads the user's videos page by page and shares one video with a group, publishing results
 * through LiveData. doAllMyVideos runs MyAllVideoCase with the stored nextPage cursor, maps each
 * response item to a VideoInfo and posts the list, then moves the cursor so repeated calls walk
 * through the pages. doShareVideo2Group sends a CreateVideoShareRequest naming the group and posts
 * the outcome. Observers read both streams through getMyAllVideos and getShareVideoStatus.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog.share

import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.user.MyAllVideoCase
import net.zenriria.cubi.data.domain.video.controller.CreateVideoShareCase
import net.zenriria.cubi.data.networking.video.model.request.controller.CreateVideoShareRequest
import net.zenriria.cubi.pojo.VideoInfo
import net.zenriria.cubi.utils.common.DateTimeUtils

class TabShareAllVideosViewModel(application: CubiApplication)  : AndroidViewModel(application){
    private val myAllVideoCase = MyAllVideoCase(application.userRepository)
    private val videoShareCase = CreateVideoShareCase(application.videoControllerRepository)
    internal val listVideoData = MutableLiveData<List<VideoInfo>>()
    internal val isShareSuccessful = MutableLiveData<Boolean>()
    /**
     * Paging cursor: null before the first load, the first link of the last response while more
     * pages exist, and an empty string after the last page.
     */
    internal var nextPage: String? = null

    fun getMyAllVideos():LiveData<List<VideoInfo>>{
        return listVideoData
    }

    fun getShareVideoStatus():LiveData<Boolean>{
        return isShareSuccessful
    }

    /**
     * Observers receive null both when paging has finished and when a request fails.
     */
    fun doAllMyVideos(){

        // An empty next page means there are no more pages to load
        if(nextPage == ""){
            listVideoData.postValue(null)
            return
        }

        // The cursor is set on the shared use case object before each execute.
        myAllVideoCase.with(nextPage)
        myAllVideoCase.execute {
            onComplete {

                val listVideoSearchResponse = it.data.listVideoSearchResponse
                Log.e("AllMyVideos", "result = " + listVideoSearchResponse.size)
                val listVideos = ArrayList<VideoInfo>()

                for (videoSearchResponse in listVideoSearchResponse) {
                    val info = VideoInfo()
                    info.title = videoSearchResponse!!.title
                    info.coverUrl = videoSearchResponse.thumbnailS3PresignedURL
                    info.url = videoSearchResponse.videoFileS3PresignedURL
                    info.shareUrl = videoSearchResponse.videoFileOriginDownloadURL
                    info.videoUUID = videoSearchResponse.videoUUID
                    info.isMakingVideo = videoSearchResponse.isMakingVideo
                    info.mode = videoSearchResponse.mode
                    info.duration = DateTimeUtils.convertDurationToString(videoSearchResponse.duration)
                    info.createAt = videoSearchResponse.recordingStartedAt
                    info.videoLocation = videoSearchResponse.location
                    listVideos.add(info)
                }
                val links = it.data!!.links

                // Only the first link becomes the next cursor. For example, links [L1, L2] set
                // nextPage to L1's link, while null or empty links set it to "", so the next call
                // posts null without a request.
                if(links != null && links.size > 0){
                    nextPage = links[0]!!.link
                }else{
                    nextPage = ""
                }

                // Posts only this page's items, not an accumulated list, so combining pages is
                // left to the observer.
                listVideoData.postValue(listVideos)
            }
            onError {
                Log.e("AllMyVideos", "err = " + it.localizedMessage)
                // nextPage is left unchanged here, so calling again requests the same page.
                listVideoData.postValue(null)
            }
        }
    }

    fun doShareVideo2Group(videoUUID: String, groupUUID:String){
        Log.e("TabShareAllVideos", "doShareVideo")
        val requestBody = CreateVideoShareRequest()
        requestBody.groupUUID = groupUUID
        videoShareCase.setParams(videoUUID, requestBody)
        videoShareCase.execute {
            onComplete{
                val result = it
                // Only a status of 201 posts true. A null result or any other status, such as 200,
                // posts nothing, so isShareSuccessful keeps its previous value.
                if(result != null && result!!.status != null && result!!.status.toInt() == 201){
                    Log.e("TabShareAllVideos", "Share video to group: DONE")
                    isShareSuccessful.postValue(true)
                }
            }
            onError {
                Log.e("TabShareAllVideos", it.message ?: it.toString())
                // false is posted only from this error path, never for a completed non-201
                // response.
                isShareSuccessful.postValue(false)
            }
        }
    }

    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Returns a TabShareAllVideosViewModel whatever class is requested.
            @Suppress("UNCHECKED_CAST")
            return TabShareAllVideosViewModel(mApplication) as T
        }
    }
}
