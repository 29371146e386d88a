/*
 * Fetches a user's favorite groups by passing the constructor's user UUID to the repository method
 * spelled getListFavoriteGroupFiend, returning that Single as is without any mapping or filtering.
 */
package net.zenriria.cubi.data.domain.group_friend.group

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListFavoriteGroupFriendResponse

class GetListFavoriteGroupFriendCase(
    private val repository: IGroupFriendRepository,
    val userUUID: String
) : SingleUseCase<GetListFavoriteGroupFriendResponse>() {
    override fun buildUseCase(): Single<GetListFavoriteGroupFriendResponse> {
        return repository.getListFavoriteGroupFiend(userUUID)
    }
}
