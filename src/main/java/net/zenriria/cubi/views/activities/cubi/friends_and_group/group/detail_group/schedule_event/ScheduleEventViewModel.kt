/*
 * Fetches a group's scheduled events through GetEventScheduleCase and publishes the outcome on two
 * LiveData streams: the event list and a success-or-failure reply. Results are set with postValue,
 * so the use case callbacks may run on any thread.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.schedule_event

import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.video.event.GetEventScheduleCase
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

class ScheduleEventViewModel(application: CubiApplication) : AndroidViewModel(application) {

    internal var listScheduleEventLiveData = MutableLiveData<ArrayList<GetEventListResponse.Event>>()
    internal val replyFromAPILiveData = MutableLiveData<ReplyFromAPI>()
    /**
     * One instance is reused for every call, and each call changes its groupUUID field before
     * executing it.
     */
    private var getListScheduleCase: GetEventScheduleCase = GetEventScheduleCase(application.eventVideoRepository)

    fun doGetListScheduleEvent(groupUUID: String) {
        getListScheduleCase.groupUUID = groupUUID
        getListScheduleCase.execute {
            onComplete {
                // Success depends only on data being non-null. The posted list itself may still be
                // null.
                if (it.data != null) {
                    listScheduleEventLiveData.postValue(it.data?.listSchedule)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    // A failure without a message throws here.
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, it.message!!))
                }
            }
            onError {
                // Logs the message, or the exception text if there is none. The reply then carries
                // an empty message.
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
            }
        }
    }

    fun postListScheduleEvent(): LiveData<ArrayList<GetEventListResponse.Event>> {
        return listScheduleEventLiveData
    }

    fun postReplyFromAPI(): LiveData<ReplyFromAPI> {
        return replyFromAPILiveData
    }

    /**
     * Needed because the view model takes a CubiApplication constructor argument. It builds a
     * ScheduleEventViewModel whatever class is requested, through an unchecked cast.
     */
    class Factory(
        private val mApplication: CubiApplication
    ) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ScheduleEventViewModel(mApplication) as T
        }
    }

    companion object {
        val TAG: String = ScheduleEventViewModel::class.java.simpleName
    }
}
