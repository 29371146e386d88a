/*
 * Loads the user's liked videos one page at a time and publishes them through LiveData.
 * doFavoriteVideos passes the stored next-page link to the favorite-videos case and converts each
 * returned item to a VideoInfo tagged with ShareType.LIKE. It then saves the response's first link
 * as the next page and posts ResourceList.update, or posts ResourceList.unset on error or once
 * paging is exhausted. getCurrentUser separately fills the user field.
 */
package net.zenriria.cubi.views.activities.cubi.user.tab.liked

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.base.mvvm.viewmodel.ResourceList
import net.zenriria.cubi.data.domain.user.GetCubiUserCase
import net.zenriria.cubi.data.domain.user.MyFavoriteVideosCase
import net.zenriria.cubi.data.networking.user.model.infor.User
import net.zenriria.cubi.pojo.VideoInfo
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType

class TabLikedVideoViewModel(mBaseApplication: CubiApplication) : BaseViewModel(mBaseApplication) {
    private val myFavoriteVideoCase = MyFavoriteVideosCase(mBaseApplication.userRepository)
    private val getCubiUserCase =
            GetCubiUserCase(
                    mBaseApplication.sharedPreference.userUUID
                    , mBaseApplication.getUserRepository())
    /**
     * Null requests the first page, and "" marks that no further page exists. Any other value is
     * the link taken from the previous response.
     */
    var nextPage: String? = null
    var user: User? = null
    /**
     * Only this class posts to the mutable holder, and observers see it through the read-only
     * listVideoData.
     */
    private val _listVideoData = MutableLiveData<ResourceList<VideoInfo>>()
    val listVideoData: LiveData<ResourceList<VideoInfo>>
        get() = _listVideoData

    fun doFavoriteVideos() {
        doFavoriteVideos(false)
    }

    /**
     * After the last page, nextPage is "", so doFavoriteVideos(false) posts unset without making a
     * request, while doFavoriteVideos(true) clears nextPage and reloads from the first page.
     */
    fun doFavoriteVideos(forceUpdate: Boolean) {
        if (forceUpdate) {
            nextPage = null
        }
        // An empty next page means the last page was already loaded
        if (nextPage == "" && forceUpdate.not()) {
            _listVideoData.postValue(ResourceList.unset())
            return
        }
        myFavoriteVideoCase.with(nextPage)
        myFavoriteVideoCase.execute {
            onComplete {
                val listVideoSearchResponse = it.data.listVideoSearchResponse
                Log.e(TAG, "contents = " + listVideoSearchResponse.size)
                if (listVideoSearchResponse.size < 0) {
                    _listVideoData.postValue(ResourceList.unset())
                } else {
                    val videoList = ArrayList<VideoInfo>()
                    for (video in listVideoSearchResponse) {
                        Log.d(TAG, "groupMemberCount = " + video.groupMemberCount)
                        val videoInfo = VideoInfo.from(video, ShareType.LIKE)
                        videoList.add(videoInfo)
                    }
                    val links = it.data.links
                    // Only the first link is kept, and a null or empty list stores "" so that
                    // later non-forced calls stop.
                    nextPage = if (links != null && links.size > 0) links[0].link
                    else ""
                    _listVideoData.postValue(ResourceList.update(videoList, forceUpdate))
                }
            }
            onError {
                // nextPage is left as it was, so the next call retries the same page.
                Log.e(TAG, "contents = " + it.localizedMessage)
                _listVideoData.postValue(ResourceList.unset())
            }
        }

    }

    fun getCurrentUser() {
        getCubiUserCase.execute {
            // user remains null until this succeeds, and it is reset to null on failure.
            onComplete { user = it }
            onError { user = null }
        }
    }

    companion object {
        val TAG: String = TabLikedVideoViewModel::class.java.simpleName
    }
}
