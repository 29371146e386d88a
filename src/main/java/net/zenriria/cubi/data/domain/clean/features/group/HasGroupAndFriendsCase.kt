/*
 * Checks whether a user has any friend groups and any friends by combining two repository queries
 * into one GroupsAndFriendsStatus. with() sets the user UUID and the page and size for the friend
 * query. buildUseCase reads these fields when it starts both requests, so it must run after
 * with().
 */
package net.zenriria.cubi.data.domain.clean.features.group

import io.reactivex.Single
import io.reactivex.functions.BiFunction
import net.zenriria.cubi.data.domain.clean.SingleUseCase
import net.zenriria.cubi.data.domain.clean.features.group.model.GroupsAndFriendsStatus
import net.zenriria.cubi.data.domain.group_friend.friend.IFriendRepository
import net.zenriria.cubi.data.domain.group_friend.group.IGroupFriendRepository

class HasGroupAndFriendsCase(private val friendRepository:IFriendRepository,
                                            private val groupRepository:IGroupFriendRepository) : SingleUseCase<GroupsAndFriendsStatus>() {
    private var userUUID: String = ""
    private var page:Int = 0
    private var size:Int = 0
    private fun hasGroups():Single<Boolean> {
        return groupRepository.getListGroupFriend(userUUID).map {
            // True only when the response has data with a non-null, non-empty groups list; missing
            // data or missing groups gives false.
            return@map it.data?.groups != null && it.data!!.groups!!.isNotEmpty()
        }
    }

    private fun hasFriends():Single<Boolean> {
        // Applies the same null and empty checks to listFriend; page and size are passed to
        // getListFriend unchanged.
        return friendRepository.getListFriend(userUUID,page,size).map {
            return@map it.data!=null && it.data!!.listFriend!=null && it.data!!.listFriend!!.isNotEmpty()
        }
    }

    fun with(userUUID: String,page:Int,size:Int): HasGroupAndFriendsCase {
        this.userUUID = userUUID
        this.page = page
        this.size = size
        return this
    }

    override fun buildUseCase(): Single<GroupsAndFriendsStatus> {
        // zip waits for both Singles to succeed; an error from either one fails the combined
        // Single instead of producing a partial status.
        return Single.zip( hasGroups() , hasFriends() , BiFunction { hasGroups: Boolean, hasFriends: Boolean ->
            GroupsAndFriendsStatus(hasGroups, hasFriends)
        })
    }
}
