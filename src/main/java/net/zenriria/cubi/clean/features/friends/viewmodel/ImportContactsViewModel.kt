/*
 * Sends a list of phone contacts to AddFriendByPhoneNumberCase to add them as friends and reports
 * the outcome as a ReplyFromAPI on LiveData. doAddFriendFromContact first clears a first-time flag
 * in shared preferences, then runs the use case, whose onComplete or onError callback posts a
 * single reply to replyFromAPILiveData. Screens observe that reply through postReplyFromAPI.
 * Factory builds the view model from the CubiApplication, whose repositories the use case needs.
 */
package net.zenriria.cubi.clean.features.friends.viewmodel

import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import android.util.Log
import com.google.gson.Gson
import java.util.ArrayList
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.group_friend.friend.AddFriendByPhoneNumberCase
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.AddFriendFromContactResponse
import net.zenriria.cubi.data.networking.user.model.requestbody.AddFriendRequest
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI
import retrofit2.HttpException

class ImportContactsViewModel(val application: CubiApplication) : AndroidViewModel(application) {
    private val replyFromAPILiveData = MutableLiveData<ReplyFromAPI>()

    fun doAddFriendFromContact(contacts: ArrayList<AddFriendRequest.Contact>, userUUID: String, isoAlpha2: String) {
        val afbpnc =
            AddFriendByPhoneNumberCase(application.friendRepository, application.eventVideoRepository, contacts, userUUID, isoAlpha2)
        // The flag is cleared before the request starts, so it is cleared even if the request
        // later fails.
        updateImportContactsPreference()
        afbpnc.execute {
            // Success depends only on whether response.data is non-null, and the message is empty
            // in both cases.
            onComplete { response ->
                if (response.data != null) {
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError { throwable ->
                Log.e("****" + TAG, throwable.localizedMessage ?: throwable.toString())
                // The cast, the JSON parse and the !! can each throw, for example on a non-HTTP
                // throwable, an empty error body or a body without a message. Each of these falls
                // to the catch, which posts throwable.message or an empty string.
                try {
                    val errorBody =
                        (throwable as HttpException).response().errorBody()?.string()
                    val addFriendFromContactResponse =
                        Gson().fromJson(errorBody, AddFriendFromContactResponse::class.java)
                    val message = addFriendFromContactResponse.message!!
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, message))
                } catch (e: Exception) {
                    val message = throwable.message ?: ""
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, message))
                }
            }
        }
    }

    /**
     * The same string is used as both the preferences file name and the key, and apply() writes to
     * disk asynchronously.
     */
    private fun updateImportContactsPreference() {
        val sharedPreFirstTime = application
            .getSharedPreferences("SHARE_PRE_FIRST_TIME_OPEN_FRIEND_TAB", Context.MODE_PRIVATE)
        sharedPreFirstTime.edit().putBoolean("SHARE_PRE_FIRST_TIME_OPEN_FRIEND_TAB", false).apply()
    }

    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {

        /**
         * modelClass is ignored, so this always returns an ImportContactsViewModel with an
         * unchecked cast to T.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return ImportContactsViewModel(mApplication) as T
        }
    }

    /**
     * Exposes the mutable LiveData as read-only. Because values are set with postValue, observers
     * receive them on the main thread.
     */
    fun postReplyFromAPI(): LiveData<ReplyFromAPI> {
        return replyFromAPILiveData
    }

    companion object {
        val TAG = ImportContactsViewModel::class.java.simpleName
    }
}
