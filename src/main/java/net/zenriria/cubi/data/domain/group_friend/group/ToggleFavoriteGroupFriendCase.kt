/*
 * Sets a group's favorite flag for a user by forwarding both UUIDs and newStatus to
 * IGroupFriendRepository.toggleFavoriteGroupFriend; since the status is fixed at construction,
 * setting the opposite value needs a new instance.
 */
package net.zenriria.cubi.data.domain.group_friend.group

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.ToggleFavoriteGroupFriendResponse

class ToggleFavoriteGroupFriendCase (
    private val repository: IGroupFriendRepository,
    val userUUID: String,
    val groupUUID:String,
    val newStatus:Boolean
) : SingleUseCase<ToggleFavoriteGroupFriendResponse>(){
    override fun buildUseCase(): Single<ToggleFavoriteGroupFriendResponse> {
        return repository.toggleFavoriteGroupFriend(userUUID, groupUUID, newStatus)
    }


}
