/*
 * Loads a user's groups, favorite groups and one group's member avatars through use cases on the
 * application's group-friend repository, and exposes each result as LiveData for a screen to
 * observe. Group and favorite fetches post their list and also a shared ReplyFromAPI status: true
 * when data came back, and false with the error message otherwise. Because both fetches post to
 * that one status, an observer can't tell which request a status belongs to. Avatar fetches report
 * only through their own list. Factory builds the view model from the application, which supplies
 * the repository.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member

import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.group_friend.group.GetListFavoriteGroupFriendCase
import net.zenriria.cubi.data.domain.group_friend.group.GetListGroupFriendCase
import net.zenriria.cubi.data.domain.group_friend.group.GetListMemberAvatarCase
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListMemberAvatarResponse
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

/**
 * Keeps the application typed as CubiApplication so the use cases can reach groupFriendRepository.
 */
class SelectGroupFriendViewModel(private val application: CubiApplication) : AndroidViewModel(application) {

    companion object {
        val TAG = SelectGroupFriendViewModel::class.java.simpleName
    }

    /**
     * Shared by both group fetches, so the most recent post wins.
     */
    private val replyFromAPILiveData = MutableLiveData<ReplyFromAPI>()
    private var listGroupLiveData = MutableLiveData<ArrayList<GetListGroupFriendResponse.GroupFriendInfo>>()
    private var listFavoriteGroupLiveData = MutableLiveData<ArrayList<GetListGroupFriendResponse.GroupFriendInfo>>()
    private var listMemberAvatarLiveData = MutableLiveData<ArrayList<GetListMemberAvatarResponse.GroupProfileImage>>()

    /**
     * One instance is reused, and with(userUUID) sets the user before each execute; the other two
     * fetches build a new use case per call.
     */
    private var getListGroupFriendCase: GetListGroupFriendCase = GetListGroupFriendCase(application.groupFriendRepository)

    fun doGetListGroup(userUUID: String) {
        getListGroupFriendCase.with(userUUID).execute {
            onComplete {
                // A reply with null data counts as a failure with an empty message; non-null data
                // with null groups still posts a null list.
                if (it.data != null) {
                    listGroupLiveData.postValue(it.data?.groups)
                    // postValue works from a background thread, but if two posts land before the
                    // main thread dispatches, observers see only the last.
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError {
                // Falls back to the exception's toString when it has no localized message.
                Log.e("****"+ TAG, it.localizedMessage ?: it.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
            }
        }
    }

    fun doGetListFavoriteGroup(userUUID: String) {
        GetListFavoriteGroupFriendCase(application.groupFriendRepository, userUUID).execute {
            onComplete {
                if (it.data != null) {
                    // The non-null assertion rests on the check just above.
                    listFavoriteGroupLiveData.postValue(it.data!!.groups)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }
            onError {
                Log.e("****"+ TAG, it.localizedMessage ?: it.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
            }
        }
    }

    fun doGetListMemberAvatar(userUUID: String, groupUUID: String) {
        GetListMemberAvatarCase(application.groupFriendRepository, userUUID, groupUUID).execute {
            onComplete {
                // Posts on every reply, so the one-at-a-time avatar chain goes on; a failed reply
                // posts null. Failures here are only logged, and no ReplyFromAPI is posted.
                listMemberAvatarLiveData.postValue(if (it.error == null) it.data?.listImage else null)
            }

            onError {
                Log.d(TAG, it.localizedMessage ?: it.toString())
                // Posts null so observers waiting for the next avatar list get a reply on error
                // too.
                listMemberAvatarLiveData.postValue(null)
            }
        }
    }

    /**
     * These getters hand out the mutable holders typed as read-only LiveData, so only this class
     * can post.
     */
    fun postListGroup(): LiveData<ArrayList<GetListGroupFriendResponse.GroupFriendInfo>> {
        return listGroupLiveData
    }
    fun postReplyFromAPI(): LiveData<ReplyFromAPI> {
        return replyFromAPILiveData
    }
    fun postListFavoriteGroup(): LiveData<ArrayList<GetListGroupFriendResponse.GroupFriendInfo>> {
        return listFavoriteGroupLiveData
    }
    fun postListMemberAvatar(): LiveData<ArrayList<GetListMemberAvatarResponse.GroupProfileImage>> {
        return listMemberAvatarLiveData
    }

    /**
     * Returns a SelectGroupFriendViewModel whatever modelClass is asked for, so use it only to get
     * this class.
     */
    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SelectGroupFriendViewModel(mApplication) as T
        }
    }

}
