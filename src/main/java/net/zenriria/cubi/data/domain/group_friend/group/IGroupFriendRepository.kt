/*
 * Declares the group operations that the use cases in this package call, each returning an RxJava
 * Single of a response model. Every method takes the acting user's UUID first, and each
 * group-scoped one takes the group UUID second. Implementations decide where the data actually
 * comes from.
 */
package net.zenriria.cubi.data.domain.group_friend.group

import io.reactivex.Single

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

interface IGroupFriendRepository {
    fun getListGroupFriend(userUUID:String): Single<GetListGroupFriendResponse>

    fun createGroup(userUUID:String, createGroupRequest: CreateGroupRequest) : Single<CreateGroupResponse>

    /**
     * Overloaded by arity: this two-argument form yields avatar data and is what
     * GetListMemberAvatarCase calls, while the paged form below yields
     * GetListMemberOfGroupResponse.
     */
    fun getListMemberOfGroup(userUUID: String, groupUUID: String): Single<GetListMemberAvatarResponse>

    fun getListMemberOfGroup(userUUID: String,groupUUID: String,page: Int,size: Int): Single<GetListMemberOfGroupResponse>

    fun messageFeature(userUUID: String, groupUUID: String) : Single<MessageFeatureResponse>

    /**
     * Additions, removals and the new name travel together in one call, so a single edit can
     * change membership and rename at once.
     */
    fun editGroup(
        userUUID: String,
        groupUUID: String,
        listAdd: Array<String>,
        listDelete: Array<String>,
        newName:String
    ) : Single<EditGroupFriendResponse>

    fun getGroupInfo(userUUID: String, groupUUID:String) : Single<GetGroupInfoResponse>

    fun exitGroupFriend(userUUID: String,groupUUID:String): Single<ExitGroupFriendResponse>

    /**
     * Takes the desired state as newStatus rather than deriving it, so
     * ToggleFavoriteGroupFriendCase passes along whatever value its caller chose.
     */
    fun toggleFavoriteGroupFriend(userUUID: String,groupUUID:String,newStatus:Boolean): Single<ToggleFavoriteGroupFriendResponse>

    /**
     * The name is spelled getListFavoriteGroupFiend, and GetListFavoriteGroupFriendCase calls it
     * by that spelling, so renaming it means updating both.
     */
    fun getListFavoriteGroupFiend(userUUID: String): Single<GetListFavoriteGroupFriendResponse>
}
