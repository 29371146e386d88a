/*
 * Loads a user's follow list and toggles following through two use cases, and publishes each
 * result through LiveData. setParams must run before fetcher, because the list use case takes its
 * user UUID and follow type from it. doFollow tags each follow result with the row it came from,
 * so the observer of followChange can update that row. Failures from both calls go to
 * gotGlobalError.
 */
package net.zenriria.cubi.views.activities.cubi.user.follow

import androidx.lifecycle.MutableLiveData
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.follower.FollowerUserChangeCase
import net.zenriria.cubi.data.domain.user.follower.FollowsUserCase
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowType
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerResponse
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerUserResponse

class UserFollowsViewModel(val app: CubiApplication) : BaseViewModel(app) {

    /**
     * Both use cases are built on first access from the application's userRepository, so the
     * ViewModel creates nothing until a call needs it.
     */
    private val followRepo: FollowsUserCase by lazy { FollowsUserCase(app.userRepository) }
    private val followAction: FollowerUserChangeCase by lazy { FollowerUserChangeCase(app.userRepository) }

    /**
     * The whole fetched list replaces the old value on each successful fetch, and observers of
     * dataList receive it in full.
     */
    internal val _dataList = MutableLiveData<List<FollowerResponse>>()
    private val _followData = MutableLiveData<FollowerUserResponse>()

    fun dataList(): MutableLiveData<List<FollowerResponse>> = _dataList
    fun followChange(): MutableLiveData<FollowerUserResponse> = _followData

    fun setParams(userUUID : String, followType: FollowType) {
        followRepo.setParams(userUUID, followType)
    }

    fun fetcher(forceUpdate: Boolean) {
        followRepo.execute {
            onComplete {
                _dataList.value = it
            }
            onError {
                gotGlobalError(it)
            }
        }
    }

    /**
     * The action is set up with the target UUID and its current followed state before it runs, so
     * a second tap while a call is pending sets up the same shared use case again.
     */
    fun doFollow(posAt: Int, posId: String, toUserUUID: String, hasFollowed: Boolean) {
        followAction.setParams(toUserUUID, hasFollowed)
        followAction.execute {
            onComplete {
                // The position and id go onto the response so that a single result tells the UI
                // which row to refresh, without another lookup.
                it.targetPosAt = posAt
                it.targetPosId = posId
                _followData.value = it
            }
            onError {
                gotGlobalError(it)
            }
        }
    }

}
