/*
 * Loads one event through GetDetailEventCase and publishes the outcome on two LiveData streams:
 * the event itself and a ReplyFromAPI status. On success both are posted, the event first. On a
 * null result or an error only a failed reply is posted, carrying the exception's message when one
 * exists. Factory builds the view model from the CubiApplication, whose eventVideoRepository the
 * use case needs.
 */
package net.zenriria.cubi.views.activities.videorecording.dialog

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.video.event.GetDetailEventCase
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI
import timber.log.Timber

class DetailEventViewModel(val cubiApplication: CubiApplication) : AndroidViewModel(cubiApplication) {
    // MutableLiveData => post data and execute flow
    internal var detailEventLiveData = MutableLiveData<GetEventListResponse.Event>()
    internal var replyFromAPILiveData = MutableLiveData<ReplyFromAPI>()

    // call api
    fun getDetailEvent(eventUUID: String) = GetDetailEventCase(cubiApplication.eventVideoRepository, eventUUID).execute {
        onComplete {
            // If data is null, a failed reply with an empty message is posted, which the dialog
            // shows as its generic error.
            if (it.data != null) {
                detailEventLiveData.postValue(it.data?.eventInfo)
                replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))

            } else
                replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
        }
        onError {
            Timber.e(it)
            // A null localizedMessage becomes an empty string, so the observer still falls back to
            // the generic error.
            replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
        }
    }

    // public and show data for UI
    fun postDetailEvent(): LiveData<GetEventListResponse.Event> {
        return detailEventLiveData
    }

    fun postReplyFromAPI(): LiveData<ReplyFromAPI> {
        return replyFromAPILiveData
    }

    /**
     * Ignores modelClass and always builds a DetailEventViewModel, so the unchecked cast holds
     * only when that class is requested.
     */
    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DetailEventViewModel(mApplication) as T
        }
    }
}
