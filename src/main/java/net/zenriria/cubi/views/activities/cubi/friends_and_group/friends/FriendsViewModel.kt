/*
 * Runs friend-list, favorite-list, delete-friend and toggle-favorite use cases against the
 * application's friend repository and exposes their outcomes as LiveData. Each do-method builds a
 * fresh use case and runs it with onComplete and onError handlers. Results are posted with
 * postValue, so the handlers may run on any thread and observers are notified on the main thread.
 * Every outcome also lands on one shared reply stream, so observers must read the matching data
 * stream to tell which operation replied. The post-prefixed getters hand these streams out
 * read-only.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.friends

import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.util.ArrayList

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.group_friend.friend.DeleteFriendCase
import net.zenriria.cubi.data.domain.group_friend.friend.GetListFavoriteFriendCase
import net.zenriria.cubi.data.domain.group_friend.friend.GetListFriendCase
import net.zenriria.cubi.data.domain.group_friend.friend.ToggleFavoriteFriendCase
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

class FriendsViewModel : AndroidViewModel {

    /**
     * Kept as the concrete CubiApplication so the use cases can reach its friendRepository.
     */
    val application: CubiApplication
    /**
     * Shared by every operation. onError posts the exception's localized message here, and every
     * other outcome posts an empty message.
     */
    private val replyFromAPILiveData = MutableLiveData<ReplyFromAPI>()
    private val listFriendLiveData = MutableLiveData<ArrayList<GetListFriendResponse.FriendInfo>>()
    private val listFavoriteFriendLiveData = MutableLiveData<ArrayList<GetListFriendResponse.FriendInfo>>()
    private val deleteFriendLiveData = MutableLiveData<Boolean>()
    private val toggleFavoriteLiveData = MutableLiveData<Boolean>()
    private val addFriendLiveData = MutableLiveData<Boolean>()

    constructor(application: CubiApplication) : super(application) {
        this.application = application
    }

    /**
     * Fetches one page of friends, passing page and size straight to the use case. A completed
     * response whose data is null counts as failure and leaves the friend list untouched.
     */
    fun doGetListFriend(userUUID: String, page: Int, size: Int) {
        GetListFriendCase(application.friendRepository).with(userUUID, page, size).execute {
            onComplete {
                if (it.data != null) {
                    listFriendLiveData.postValue(it.data?.listFriend)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                }else{
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }

            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
            }
        }
    }

    /**
     * Unlike the paged list, this use case is configured through its userUUID property before
     * execute, and the result is read from friends rather than listFriend.
     */
    fun doGetListFavoriteFriend(userUUID: String) {
        var glffc = GetListFavoriteFriendCase(application.friendRepository)
        glffc.userUUID = userUUID
        glffc.execute {
            onComplete {
                if (it.data != null) {
                    listFavoriteFriendLiveData.postValue(it.data!!.friends)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))

                }else{
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }

            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
            }
        }
    }

    /**
     * Success is judged by the response's error field, not its data. On onError only the shared
     * reply is posted, so deleteFriend observers receive no false value in that case.
     */
    fun doDeleteFriend(userUUID: String, friendUUID: String) {

        var dfc = DeleteFriendCase(application.friendRepository)
        dfc.userUUID = userUUID
        dfc.friendUUID = friendUUID
        dfc.execute {
            onComplete {
                if(it.error == null){
                    deleteFriendLiveData.postValue(true)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))

                }else{
                    deleteFriendLiveData.postValue(false)
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }

            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
            }
        }

    }

    /**
     * The requested newStatus is passed to the use case. The Boolean posted afterwards reports
     * whether the call succeeded, not the resulting favorite state.
     */
    fun doToggleFavorite(userUUID: String, friendUUID: String, newStatus: Boolean) {
        ToggleFavoriteFriendCase(application.friendRepository, userUUID, friendUUID, newStatus).execute {
            onComplete {
                if(it.error == null){
                    toggleFavoriteLiveData.postValue(true)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                }else{
                    toggleFavoriteLiveData.postValue(false)
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }

            onError {
                Log.e("****" + TAG, it.localizedMessage ?: it.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
            }
        }

    }

    companion object {
        /**
         * Prefixed with four asterisks to form the log tag in each onError handler.
         */
        val TAG = FriendsViewModel::class.java.simpleName
    }

    fun postListFriend(): LiveData<ArrayList<GetListFriendResponse.FriendInfo>> {
        return listFriendLiveData
    }

    fun postReplyFromAPI(): LiveData<ReplyFromAPI> {
        return replyFromAPILiveData
    }
    fun postDeleteFriend(): LiveData<Boolean> {
        return deleteFriendLiveData
    }

    fun postListFavoriteFriend(): LiveData<ArrayList<GetListFriendResponse.FriendInfo>> {
        return listFavoriteFriendLiveData
    }

    fun postToggleFavorite(): LiveData<Boolean> {
        return toggleFavoriteLiveData
    }

    fun postAddFriendFromContact(): LiveData<Boolean> {
        return addFriendLiveData
    }

    /**
     * Builds a FriendsViewModel for whatever class is requested and casts it unchecked to T, so it
     * fits only requests for FriendsViewModel.
     */
    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return FriendsViewModel(mApplication) as T
        }
    }
}
