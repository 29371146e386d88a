/*
 * A use case that deletes a friend through IFriendRepository, with both ids set as properties.
 */
package net.zenriria.cubi.data.domain.group_friend.friend

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.DeleteFriendResponse

class DeleteFriendCase(
    private val repository: IFriendRepository
): SingleUseCase<DeleteFriendResponse>() {
    /**
     * Set userUUID and friendUUID before execute. They are read only when the Single is
     * subscribed.
     */
    var userUUID: String = ""
    var friendUUID: String = ""

    override fun buildUseCase(): Single<DeleteFriendResponse> {
        return repository.deleteFriend(userUUID, friendUUID)
    }
}
