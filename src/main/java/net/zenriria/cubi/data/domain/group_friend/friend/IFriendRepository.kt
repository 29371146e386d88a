/*
 * Declares the friend operations that the use cases call. Each returns a Single that emits one
 * response body or an error. Implementations are supplied from outside this package.
 */
package net.zenriria.cubi.data.domain.group_friend.friend

import io.reactivex.Single
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.AddFriendFromContactResponse
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.DeleteFriendResponse
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFavoriteFriendResponse
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.ToggleFavoriteFriendResponse
import net.zenriria.cubi.data.networking.user.model.requestbody.AddFriendRequest

interface IFriendRepository {
    /**
     * Sends the whole contact list along with the country code isoAlpha2 in one request.
     */
    fun addFriendByPhoneNumber(userUUID: String, listContact: ArrayList<AddFriendRequest.Contact>, isoAlpha2: String): Single<AddFriendFromContactResponse>
    fun addFriendByUserName(userUUID: String, userName: String, isoAlpha2: String): Single<AddFriendFromContactResponse>
    /**
     * page and size come from GetListFriendCase.with unchanged.
     */
    fun getListFriend(userUUID: String, page: Int, size: Int): Single<GetListFriendResponse>
    /**
     * GetListFavoriteFriendCase passes its userUUID into this parameter.
     */
    fun getListFavoriteFriend(friendUUID: String): Single<GetListFavoriteFriendResponse>
    /**
     * newStatus is the favourite state to set, not a toggle of the current one.
     */
    fun toggleFavoriteFriend(userUUID: String, friendUUID: String, newStatus: Boolean): Single<ToggleFavoriteFriendResponse>
    fun deleteFriend(userUUID: String, friendUUID: String): Single<DeleteFriendResponse>
}
