/*
 * Runs the create, update and delete event use cases against the application's event video
 * repository and reports each outcome through LiveData. Create and delete reuse one case object
 * each, whose fields are overwritten before every execute, while update builds a new case from a
 * request per call. Successful results go to event, updateEventLiveData or deleteEvent, and every
 * failure ends up as a string on error. Values are set with postValue, so the case callbacks may
 * run off the main thread. The getter methods hand observers read-only LiveData views of these
 * fields.
 */
package net.zenriria.cubi.views.activities.videorecording.dialog

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.JsonParseException

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.data.domain.video.event.CreateEventCase
import net.zenriria.cubi.data.domain.video.event.DeleteEventCase
import net.zenriria.cubi.data.domain.video.event.UpdateEventCase
import net.zenriria.cubi.data.networking.video.model.request.event.UpdateEventRequest
import net.zenriria.cubi.data.networking.video.model.responsebody.event.CreateEventResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.CreateEventResponse.CreateEventResult

import retrofit2.HttpException

import timber.log.Timber

class CreateEventViewModel(private val application: CubiApplication) : AndroidViewModel(application) {

    internal val event = MutableLiveData<CreateEventResult>()
    internal val updateEventLiveData = MutableLiveData<CreateEventResult>()
    internal val error = MutableLiveData<String>()
    /**
     * One instance is shared by all create calls, so each call replaces the title, time, duration
     * and group set by the previous one.
     */
    private var createEventCase = CreateEventCase(application.eventVideoRepository)
    internal val deleteEvent = MutableLiveData<Boolean>()
    private val deleteEventCase = DeleteEventCase(application.eventVideoRepository)

    /**
     * The server's error body carries the message to show. All three operations parse their error
     * body with the create-response shape, and only its message is used; a failure without a JSON
     * body shows the generic failure text.
     */
    private fun postErrorMessage(throwable: Throwable) {
        // A throwable that is not an HttpException, or a response with no error body, leaves json
        // null; Gson returns null for null input, so the generic text is posted.
        val json = (throwable as? HttpException)?.response()?.errorBody()?.string()
        val errorResult = try {
            Gson().fromJson(json, CreateEventResponse::class.java)
        } catch (e: JsonParseException) {
            null
        }
        error.postValue(errorResult?.message ?: getApplication<CubiApplication>().getString(R.string.failed))
    }

    fun doCreateEvent(title: String, startAt: Long, durationMin: Int, groupUUID: String) {
        createEventCase.title = title
        createEventCase.startAt = startAt
        createEventCase.durationMin = durationMin
        createEventCase.groupUUID = groupUUID
        // The outcome arrives through the onComplete or onError callbacks registered in this
        // block.
        createEventCase.execute {
            // A completed call whose data is null counts as a failure and gets only the generic
            // text, never a server message.
            onComplete { it1 ->
                if (it1.data != null) event.postValue(
                    it1.data
                )
                else error.postValue(getApplication<CubiApplication>().getString(R.string.failed))
            }
            onError {
                Timber.e(it)
                postErrorMessage(it)
            }
        }
    }

    fun doUpdateEvent(eventUUID: String, title: String, startAt: Long, durationMin: Int, groupUUID: String) {
        val request = UpdateEventRequest(eventUUID, title, startAt, durationMin, groupUUID)
        UpdateEventCase(application.eventVideoRepository, request).execute {
            onComplete { it1 ->
                if (it1.data != null) updateEventLiveData.postValue(it1.data!!.createEventResponse)
                else error.postValue(getApplication<CubiApplication>().getString(R.string.failed))
            }
            onError {
                Timber.e(it)
                postErrorMessage(it)
            }
        }
    }

    fun doDeleteEvent(eventUUID: String) {
        deleteEventCase.eventUUID = eventUUID
        deleteEventCase.execute {
            // Only status 200 counts as deleted; any other completed status posts false rather
            // than an error message.
            onComplete { it1 ->
                if (it1.status == 200) deleteEvent.postValue(true)
                else deleteEvent.postValue(false)
            }
            onError {
                Timber.e(it)
                postErrorMessage(it)
            }
        }
    }

    fun instance(): LiveData<CreateEventResult> {
        return event
    }

    fun onError(): LiveData<String> {
        return error
    }

    fun postUpdateEvent(): LiveData<CreateEventResult> {
        return updateEventLiveData
    }

    fun deleteEvent(): LiveData<Boolean> {
        return deleteEvent
    }

    /**
     * create ignores modelClass and always builds a CreateEventViewModel, so the unchecked cast
     * holds only when that class is requested.
     */
    class Factory(private val mApplication: CubiApplication) :
        ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return CreateEventViewModel(mApplication) as T
        }
    }
}
