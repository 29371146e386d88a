/*
 * Hands out one shared IFriendRepository whose friend-list, favorite, add and delete calls each
 * return the matching Single from a FriendService built with a JWT token. The token is read from
 * UserPreferences only when getInstance creates the instance. After the stored token changes,
 * destroy must be called before the next getInstance so that new requests carry the new token.
 */
package net.zenriria.cubi.data.networking.group_friend.friend.repository

import android.content.Context

import io.reactivex.Single

import java.util.ArrayList

import net.zenriria.cubi.data.domain.group_friend.friend.IFriendRepository
import net.zenriria.cubi.data.networking.group_friend.friend.api.FriendService
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.AddFriendFromContactResponse
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.DeleteFriendResponse
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFavoriteFriendResponse
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.ToggleFavoriteFriendResponse
import net.zenriria.cubi.data.networking.preferences.UserPreferences
import net.zenriria.cubi.data.networking.user.model.requestbody.AddFriendRequest

class FriendRepository(val token: String) : IFriendRepository {

    private val TAG = FriendRepository::class.java.simpleName

    companion object {

        /**
         * Null until the first getInstance and again after destroy; while it is set, every
         * getInstance returns this same object and ignores its context argument.
         */
        private var repository: FriendRepository? = null
        private lateinit var userPreferences: UserPreferences

        /**
         * Synchronized so that two threads calling at once cannot both see null and build two
         * instances, each with its own service.
         */
        @Synchronized
        fun getInstance(context: Context): FriendRepository {
            if (repository == null) {
                userPreferences = UserPreferences.getInstance(context)
                repository = FriendRepository(token = userPreferences.jwtToken)
            }
            return repository!!
        }

        /**
         * Only drops the shared reference; callers still holding the old instance keep sending its
         * old token.
         */
        fun destroy() {
            repository = null
        }
    }

    /**
     * Built once per instance from the constructor token, so every call below is sent with that
     * token.
     */
    private val service: FriendService = FriendService(token)

    override fun getListFriend(userUUID: String, page: Int, size: Int): Single<GetListFriendResponse> {
        return service.getListFriend(userUUID, page, size)
    }

    override fun deleteFriend(userUUID: String, friendUUID: String): Single<DeleteFriendResponse> {
        return service.deleteFriend(userUUID, friendUUID)
    }

    override fun getListFavoriteFriend(userUUID: String): Single<GetListFavoriteFriendResponse> {
        return service.getListFavoriteFriend(userUUID)
    }

    override fun addFriendByPhoneNumber(userUUID: String, listContact: ArrayList<AddFriendRequest.Contact>, isoAlpha2: String): Single<AddFriendFromContactResponse> {
        return service.addFriendByPhoneNumber(userUUID, listContact, isoAlpha2)
    }

    override fun addFriendByUserName(userUUID: String, userName: String, isoAlpha2: String): Single<AddFriendFromContactResponse> {
        return service.addFriendByUserName(userUUID, userName, isoAlpha2)
    }

    override fun toggleFavoriteFriend(userUUID: String, friendUUID: String, newStatus: Boolean): Single<ToggleFavoriteFriendResponse> {
        return service.toggleFavoriteFriend(userUUID, friendUUID, newStatus)
    }
}
