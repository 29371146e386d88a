/*
 * A use case that sets a friend's favourite status to the given value through IFriendRepository.
 */
package net.zenriria.cubi.data.domain.group_friend.friend

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.ToggleFavoriteFriendResponse

class ToggleFavoriteFriendCase(
    private val repository: IFriendRepository,
val userUUID: String,
val friendUUID: String,
val newStatus: Boolean
) : SingleUseCase<ToggleFavoriteFriendResponse>() {
    /**
     * The values are fixed at construction, so a different status needs a new instance.
     */
    override fun buildUseCase(): Single<ToggleFavoriteFriendResponse> {
        return repository.toggleFavoriteFriend(userUUID, friendUUID, newStatus)
    }
}
