/*
 * A use case that loads the favourite-friend list for one user.
 */
package net.zenriria.cubi.data.domain.group_friend.friend

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFavoriteFriendResponse

class GetListFavoriteFriendCase(
    private val repository: IFriendRepository
): SingleUseCase<GetListFavoriteFriendResponse>() {
    /**
     * Read at subscribe time, so it must be assigned before execute.
     */
    var userUUID: String = ""

    override fun buildUseCase(): Single<GetListFavoriteFriendResponse> {
        return repository.getListFavoriteFriend(userUUID)
    }
}
