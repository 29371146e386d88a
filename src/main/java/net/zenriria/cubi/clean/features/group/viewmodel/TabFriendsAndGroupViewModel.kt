/*
 * Holds whether a user has groups and friends as observable state, filled by a use case that the
 * owner injects through initUseCases before asking getFriendList for a user.
 */
package net.zenriria.cubi.clean.features.group.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import net.zenriria.cubi.data.domain.clean.features.group.HasGroupAndFriendsCase
import net.zenriria.cubi.data.domain.clean.features.group.model.GroupsAndFriendsStatus

class TabFriendsAndGroupViewModel : ViewModel() {

    private lateinit var hasGroupsAndFriends: HasGroupAndFriendsCase


    private val _hasGroupAndFriends = MutableLiveData<GroupsAndFriendsStatus>()
    val hasGroupAndFriends: LiveData<GroupsAndFriendsStatus>
        get() = _hasGroupAndFriends

    /**
     * Must run before getFriendList or onCleared, since both read the lateinit field and would
     * throw otherwise.
     */
    fun initUseCases(videoGpsDataCase: HasGroupAndFriendsCase) {
        this.hasGroupsAndFriends = videoGpsDataCase
    }

    fun getFriendList(userUUID: String) {
        // Whichever callback fires replaces the last posted status, so observers see only the
        // latest outcome.
        hasGroupsAndFriends.with(userUUID, 0, 100).execute {
            onComplete { _hasGroupAndFriends.value = it }
            // On failure report neither groups nor friends
            onError { _hasGroupAndFriends.value = GroupsAndFriendsStatus(false, false) }
        }
    }

    override fun onCleared() {
        hasGroupsAndFriends.unsubscribe()
        super.onCleared()
    }

}
