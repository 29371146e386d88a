/*
 * Backs a friend profile dialog by loading one user by UUID and sending follow or unfollow
 * changes, with results exposed as LiveData. doGetCubiUser posts the user together with a success
 * or failure reply, and both are read through postUserInfo and postReplyFromAPI. doFollow tags
 * each follow response with the list position and id it came from. Factory passes in the
 * application, whose repository both use cases share.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.friend_profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.GetCubiUserCase
import net.zenriria.cubi.data.domain.user.follower.FollowerUserChangeCase
import net.zenriria.cubi.data.networking.user.model.infor.User
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerUserResponse
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

class FriendProfileDialogViewModel(private val application: CubiApplication) :
    BaseViewModel(application) {

    companion object {
        val TAG: String = FriendProfileDialogViewModel::class.java.simpleName
    }

    private val userLiveData = MutableLiveData<User>()
    private val replyFromAPILiveData = MutableLiveData<ReplyFromAPI>()
    /**
     * Lazy, so one change case is created on the first follow and then reused, with setParams
     * overwriting its target on every call.
     */
    private val followRepo: FollowerUserChangeCase by lazy {
        FollowerUserChangeCase(application.userRepository)
    }

    private val _followData = MutableLiveData<FollowerUserResponse>()
    val followUserData: LiveData<FollowerUserResponse> = _followData

    /**
     * Without a non-empty jwtToken nothing is requested and neither stream changes.
     */
    fun doGetCubiUser(userUUID: String) {
        // Only query the user when a session token is present
        if (application.sharedPreference.jwtToken.isNotEmpty()) {
            GetCubiUserCase(userUUID, application.userRepository).execute {
                onComplete {
                    userLiveData.postValue(it)
                    replyFromAPILiveData.postValue(ReplyFromAPI(true, ""))
                }
                // The user is cleared to null and the reply carries the error text, or an empty
                // string if there is none.
                onError {
                    userLiveData.postValue(null)
                    replyFromAPILiveData.postValue(ReplyFromAPI(false, it.localizedMessage.orEmpty()))
                }
            }
        }
    }

    fun postUserInfo(): LiveData<User> {
        return userLiveData
    }

    fun postReplyFromAPI(): LiveData<ReplyFromAPI> {
        return replyFromAPILiveData
    }


    /**
     * A null target UUID makes the call return without doing anything.
     */
    fun doFollow(posAt: Int, posId: String, toUserUUID: String?, hasFollowed: Boolean) {
        if (toUserUUID == null) return
        followRepo.setParams(toUserUUID, hasFollowed)
        followRepo.execute {
            onComplete {
                // Storing the position and id lets the observer update the row that started the
                // request.
                it.targetPosAt = posAt
                it.targetPosId = posId
                _followData.value = it
            }
            onError {
                gotGlobalError(it)
            }
        }
    }

    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {
        /**
         * Ignores modelClass and always builds this view model.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return FriendProfileDialogViewModel(mApplication) as T
        }
    }
}
