/*
 * Creates a friend group for the dialog. It derives a group name and a member UUID array from the
 * selected friends, then runs CreateGroupCase against the application's group repository. The
 * outcome is published through two LiveData values: a success flag, and a ReplyFromAPI carrying
 * completion and a message.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group.dialog

import android.util.Log

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.data.domain.group_friend.group.CreateGroupCase
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.request.CreateGroupRequest
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

class CreateNewGroupViewModel(val application: CubiApplication) : AndroidViewModel(application) {

    companion object {
        val TAG: String = CreateNewGroupViewModel::class.java.simpleName
    }

    private val createGroupLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val replyFromAPILiveData = MutableLiveData<ReplyFromAPI>()

    fun doCreateGroup(userUUID: String, groupUsers: ArrayList<GetListFriendResponse.FriendInfo>) {

        // The group name is built from the current user's name followed by the members' names
        var currentList: String = CubiApplication.instance.sharedPreference.username
        // Member UUIDs keep the order of groupUsers; a friend with a null friendUUID throws here.
        val usersList = Array(groupUsers.size) { "" }
        for ((index, item) in groupUsers.withIndex()) {
            currentList += ", " + item.userName
            usersList[index] = item.friendUUID!!
        }
        // Example: user "Ann" with friends "Bo" and "Cy" gives "Ann, Bo, Cy"; a name over 30
        // characters is cut to its first 29.
        if (currentList.length > 30) {
            currentList = currentList.substring(0, 29)
        }

        val request = CreateGroupRequest(currentList, usersList)

        CreateGroupCase(application.groupFriendRepository, userUUID, request).execute {
            onComplete {
                // postValue may be called from any thread; on success the flag is posted before
                // the reply.
                if (it.error == null) {
                    createGroupLiveData.postValue(true)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                } else {
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, ""))
                }
            }

            // Failures raised as exceptions keep their message in the reply, while an error
            // returned inside a completed response carries an empty one.
            onError {
                Log.d(TAG, it.localizedMessage ?: it.toString())
                replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage ?: ""))
            }
        }
    }


    fun postCreateGroup(): LiveData<Boolean> {
        return createGroupLiveData
    }

    fun postReplyFromAPI(): LiveData<ReplyFromAPI> {
        return replyFromAPILiveData
    }


    /**
     * The default factory cannot pass the application into the constructor, so this one does; any
     * requested class gets a CreateNewGroupViewModel through an unchecked cast.
     */
    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CreateNewGroupViewModel(mApplication) as T
        }
    }
}
