/*
 * Fetches the event song list through GetListEventSongCase and publishes the result on two
 * LiveData streams: the songs and a ReplyFromAPI that carries a success flag and a message. A
 * screen calls doGetListEventSong, then observes postListSong and postReplyFromAPI, and gets this
 * model from Factory.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.dialog

import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.video.event.GetListEventSongCase
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListEventSongResponse
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

class SelectMusicViewModel(application: CubiApplication) : AndroidViewModel(application) {

    val cubiApplication: CubiApplication = application

    val getListMusicLiveData = MutableLiveData<ArrayList<GetListEventSongResponse.EventSong>>()
    val replyFromAPILiveData = MutableLiveData<ReplyFromAPI>()

    /**
     * When the response has data, the list is posted before the success reply. A response without
     * data posts only a failure with an empty message, so the last posted list stays in
     * getListMusicLiveData.
     */
    fun doGetListEventSong() {
        GetListEventSongCase(cubiApplication.eventVideoRepository).execute {
            onComplete {
                if (it.data != null) {
                    getListMusicLiveData.postValue(it.data!!.listEventMp3Response)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
                // If the exception has no localized message, the log falls back to toString while
                // the reply carries an empty message.
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
            }
        }
    }

    /**
     * This is the same object as getListMusicLiveData, returned under the read-only LiveData type.
     */
    fun postListSong(): LiveData<ArrayList<GetListEventSongResponse.EventSong>> {
        return getListMusicLiveData
    }

    fun postReplyFromAPI(): LiveData<ReplyFromAPI> {
        return replyFromAPILiveData
    }

    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {

        /**
         * modelClass is never inspected, so every call returns a SelectMusicViewModel for the
         * stored application.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SelectMusicViewModel(mApplication) as T
        }
    }

    companion object {
        val TAG: String = SelectMusicViewModel::class.java.simpleName
    }
}
