/*
 * Fetches a user's group list through IGroupFriendRepository.getListGroupFriend, taking the user
 * UUID through the chained with call instead of the constructor, so with must run before
 * buildUseCase.
 */
package net.zenriria.cubi.data.domain.group_friend.group

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse

class GetListGroupFriendCase(
    private val repository: IGroupFriendRepository
) : SingleUseCase<GetListGroupFriendResponse>() {
    /**
     * Reading this before with() has assigned it throws UninitializedPropertyAccessException.
     */
    private lateinit var userUUID:String

    /**
     * Returns this, so the call can chain into further calls on the same instance.
     */
    fun with(userUUID: String) : GetListGroupFriendCase {
        this.userUUID = userUUID
        return this
    }
    override fun buildUseCase(): Single<GetListGroupFriendResponse> {
        return repository.getListGroupFriend(userUUID)
    }

}
