/*
 * Supplies one shared repository for group-friend network calls, built lazily from the JWT token
 * read from UserPreferences. Every override passes its arguments unchanged to a GroupFriendService
 * created from that token and returns the service's Single as is, so subscribing, threading and
 * error handling are left to the caller. getInstance must be used to obtain it; destroy clears the
 * cached instance so that the next getInstance call reads the token again.
 */
package net.zenriria.cubi.data.networking.group_friend.group.repository

import android.content.Context

import io.reactivex.Single

import net.zenriria.cubi.data.domain.group_friend.group.IGroupFriendRepository
import net.zenriria.cubi.data.networking.group_friend.group.api.GroupFriendService
import net.zenriria.cubi.data.networking.group_friend.group.model.request.CreateGroupRequest
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.CreateGroupResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.EditGroupFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.ExitGroupFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetGroupInfoResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListFavoriteGroupFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListMemberAvatarResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListMemberOfGroupResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.MessageFeatureResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.ToggleFavoriteGroupFriendResponse
import net.zenriria.cubi.data.networking.preferences.UserPreferences

class GroupFriendRepository(val token: String) : IGroupFriendRepository {

    /**
     * Holds the process-wide cached repository and the preferences it was built from; both persist
     * until destroy clears the repository.
     */
    companion object {
        private var repository: GroupFriendRepository? = null
        private lateinit var userPreferences: UserPreferences

        /**
         * The lock makes concurrent first calls build only one instance. Because the token is
         * captured at construction, a token stored later is not picked up until destroy is called
         * and getInstance runs again.
         */
        @Synchronized
        fun getInstance(context: Context): GroupFriendRepository {
            if (repository == null) {
                userPreferences = UserPreferences.getInstance(context)
                repository = GroupFriendRepository(userPreferences.jwtToken)
            }
            // The non-null assertion holds because the branch above assigns repository whenever it
            // was null.
            return repository!!
        }

        /**
         * After this, the next getInstance call creates a new repository and service from the
         * current jwtToken.
         */
        fun destroy() {
            repository = null
        }
    }

    private val TAG = GroupFriendRepository::class.java.simpleName

    private val service: GroupFriendService

    /**
     * One service per repository, created from the constructor token, is shared by all calls
     * below.
     */
    init {
        service = GroupFriendService(token)
    }

    override fun getListGroupFriend(userUUID: String): Single<GetListGroupFriendResponse> {
        return service.getListGroupFriend(userUUID)
    }

    override fun exitGroupFriend(userUUID: String, groupUUID: String): Single<ExitGroupFriendResponse> {
        return service.exitGroupFriend(userUUID, groupUUID)
    }

    override fun getListFavoriteGroupFiend(userUUID: String): Single<GetListFavoriteGroupFriendResponse> {
        return service.getListFavoriteGroupFriend(userUUID)
    }

    override fun toggleFavoriteGroupFriend(userUUID: String, groupUUID: String, newStatus: Boolean): Single<ToggleFavoriteGroupFriendResponse> {
        return service.toggleFavoriteGroupFriend(userUUID, groupUUID, newStatus)
    }

    /**
     * page and size go to the service untouched; no range checks happen here.
     */
    override fun getListMemberOfGroup(userUUID: String, groupUUID: String, page: Int, size: Int): Single<GetListMemberOfGroupResponse> {
        return service.getListMemberOfGroup(userUUID, groupUUID, page, size)
    }

    override fun getGroupInfo(userUUID: String, groupUUID: String): Single<GetGroupInfoResponse> {
        return service.getGroupInfo(userUUID, groupUUID)
    }

    /**
     * Additions, removals and the new name are sent together in one service call, with the arrays
     * passed as given.
     */
    override fun editGroup(userUUID: String, groupUUID: String, listAdd: Array<String>, listDelete: Array<String>, newName: String): Single<EditGroupFriendResponse> {
        return service.editGroup(userUUID, groupUUID, listAdd, listDelete, newName)
    }

    override fun createGroup(userUUID: String, createGroupRequest: CreateGroupRequest): Single<CreateGroupResponse> {
        return service.createGroup(userUUID, createGroupRequest)
    }

    /**
     * This overload without page and size calls getListMemberAvatar, so it yields avatar data
     * (GetListMemberAvatarResponse) rather than the paged member list above.
     */
    override fun getListMemberOfGroup(userUUID: String, groupUUID: String): Single<GetListMemberAvatarResponse> {
        return service.getListMemberAvatar(userUUID, groupUUID)
    }

    override fun messageFeature(userUUID: String, groupUUID: String): Single<MessageFeatureResponse> {
        return service.messageFeature(userUUID, groupUUID)
    }
}
