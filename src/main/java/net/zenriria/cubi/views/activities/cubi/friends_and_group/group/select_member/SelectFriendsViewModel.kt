/*
 * Loads a user's friend list and favorite-friend list through use cases built on the application's
 * friend repository, and publishes the results to observers through LiveData. Each load posts its
 * list only when the response carries data, and it also posts a ReplyFromAPI status to a single
 * reply stream that both loads share. The nested Factory lets ViewModelProvider build this view
 * model with a CubiApplication.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member

import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.group_friend.friend.DeleteFriendCase
import net.zenriria.cubi.data.domain.group_friend.friend.GetListFavoriteFriendCase
import net.zenriria.cubi.data.domain.group_friend.friend.GetListFriendCase
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse
import net.zenriria.cubi.views.activities.cubi.home.comment.CommentViewModel
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

class SelectFriendsViewModel(val application: CubiApplication) : AndroidViewModel(application){

    internal val replyFromAPILiveData = MutableLiveData<ReplyFromAPI>()
    internal val listFriendLiveData = MutableLiveData<ArrayList<GetListFriendResponse.FriendInfo>>()
    internal val listFavoriteLiveData = MutableLiveData<ArrayList<GetListFriendResponse.FriendInfo>>()
    private val deleteFriendLiveData = MutableLiveData<Boolean>()
    /**
     * One case instance serves every friend-list request, and the arguments go in through with()
     * on each call.
     */
    private var getListFriendsCase = GetListFriendCase(application.getFriendRepository())
    private var deleteFriendCase = DeleteFriendCase(application.getFriendRepository())

    fun doGetListFriend(userUUID: String, page: Int, size: Int){
        getListFriendsCase.with(userUUID, page, size).execute {
            onComplete {
                // A response with null data counts as a failure, so the list LiveData is not
                // touched and observers keep the last list they got.
                if (it.data != null) {
                    listFriendLiveData.postValue(it.data?.listFriend)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                }else{
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError {
                Log.e("****" + CommentViewModel.TAG, it.localizedMessage ?: it.toString())
                // The exception's localized message goes to observers, or an empty string when it
                // has none. The log falls back to toString().
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
            }
        }
    }

    fun doGetListFavorite(userUUID: String){
        // A new case is built on each call, and userUUID must be set on it before execute.
        val glffc = GetListFavoriteFriendCase(application.getFriendRepository())
        glffc.userUUID = userUUID
        glffc.execute {
            onComplete {
                if (it.data != null) {
                    listFavoriteLiveData.postValue(it.data!!.friends)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                }else{
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError {
                Log.e("****" + CommentViewModel.TAG, it.localizedMessage ?: it.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
            }
        }
    }

    /**
     * The casts hand views a read-only LiveData type, so only this class posts values.
     */
    fun postListFriend() = listFriendLiveData as LiveData<ArrayList<GetListFriendResponse.FriendInfo>>
    fun postReplyFromAPI() = replyFromAPILiveData as LiveData<ReplyFromAPI>
    fun postListFavorite() = listFavoriteLiveData as LiveData<ArrayList<GetListFriendResponse.FriendInfo>>

    companion object {
        val TAG: String = SelectFriendsViewModel::class.java.getSimpleName()
    }

    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // modelClass is not checked, so this factory returns a SelectFriendsViewModel whatever
            // class is asked for.
            return SelectFriendsViewModel(mApplication) as T
        }
    }
}
