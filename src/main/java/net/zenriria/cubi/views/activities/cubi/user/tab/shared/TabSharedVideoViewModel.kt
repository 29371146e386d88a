/*
 * Loads a user's shared videos page by page into a LiveData list, and separately loads the current
 * user into a plain field. Each doSharedVideos call passes the stored cursor to the shared-videos
 * use case, turns every returned item into a VideoInfo marked as a group share, and saves the
 * response's first link as the cursor for the next call. A forced call clears the cursor so
 * loading restarts from the first page. Results and errors go out through postValue.
 */
package net.zenriria.cubi.views.activities.cubi.user.tab.shared

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.base.mvvm.viewmodel.ResourceList
import net.zenriria.cubi.data.domain.user.GetCubiUserCase
import net.zenriria.cubi.data.domain.user.MySharedVideosCase
import net.zenriria.cubi.data.networking.user.model.infor.User
import net.zenriria.cubi.pojo.VideoInfo
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType

class TabSharedVideoViewModel(mBaseApplication: CubiApplication) : BaseViewModel(mBaseApplication) {

    companion object {
        /**
         * The log tag is the simple name of TabSharedVideo, not of this view model.
         */
        val TAG = TabSharedVideo::class.java.simpleName
    }

    /**
     * Paging cursor: null asks for the first page, a link asks for the page it points to.
     */
    private var nextPage: String? = null
    private var user: User? = null
    private val mySharedVideoCase = MySharedVideosCase(mBaseApplication.userRepository)
    private val getCubiUserCase =
        GetCubiUserCase(mBaseApplication.sharedPreference.userUUID, mBaseApplication.userRepository)


    fun getNextPage(): String? {
        return nextPage;
    }

    fun setNextPage(nextPage: String?) {
        this.nextPage = nextPage;
    }

    fun getUser(): User? {
        return user
    }

    fun setUser(user: User?) {
        this.user = user
    }

    private val _listVideoData: MutableLiveData<ResourceList<VideoInfo>> = MutableLiveData()
    val listVideoData: LiveData<ResourceList<VideoInfo>>
        get() = _listVideoData

    fun doSharedVideos(userUUID : String) {
        doSharedVideos(userUUID, false)
    }

    fun doSharedVideos(userUUID : String, forceUpdate: Boolean) {

        if (forceUpdate) {
            nextPage = null
        }
        // An empty next page means there is nothing more to load
        if (nextPage == "" && !forceUpdate) {
            _listVideoData.postValue(ResourceList.unset())
            return
        }
        // The cursor and user UUID are set on the use case before execute runs.
        mySharedVideoCase.with(nextPage)
        mySharedVideoCase.setUserUUID(userUUID)
        mySharedVideoCase.execute {
            onComplete {
                val contents = it.data.listVideoSearchResponse
                Log.e(TAG, "contents = ${contents.size}")
                // An empty page posts empty and leaves the cursor as it was.
                if (contents.size < 1) {
                    _listVideoData.postValue(ResourceList.empty(forceUpdate))
                } else {
                    val videos = ArrayList<VideoInfo>()
                    for (videoResponse in contents) {
                        Log.d(TAG,"groupMemberCount = ${videoResponse.groupMemberCount}")
                        videos.add(VideoInfo.from(videoResponse, ShareType.GROUP))
                    }
                    val links = it.data.links
                    // With links [a, b] the cursor becomes a; with null or no links it becomes "",
                    // so the next unforced call posts unset.
                    val nextPage = if (links != null && links.size > 0) links[0].link else ""
                    this@TabSharedVideoViewModel.nextPage = nextPage

                    _listVideoData.postValue(ResourceList.update(videos, forceUpdate))
                }
            }
            onError {
                Log.e(TAG, "contents = ${it.localizedMessage}")
                // On failure the cursor is kept, so a retry asks for the same page.
                _listVideoData.postValue(ResourceList.unset())
            }
        }
    }

    /**
     * The loaded user is only stored, not posted, and an error clears it; getUser reads it.
     */
    fun getCurrentUser(){
        getCubiUserCase.execute { onComplete {
            user = it
        }
        onError {
            user = null
        }
        }
    }

}
