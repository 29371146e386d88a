/*
 * A use case that adds a friend by user name through IFriendRepository.
 */
package net.zenriria.cubi.data.domain.group_friend.friend

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.AddFriendFromContactResponse

class AddFriendByUserNameCase(
    private val repository: IFriendRepository,
    val userUUID: String,
    val userName: String,
    val isoAlpha2: String
): SingleUseCase<AddFriendFromContactResponse>() {
    /**
     * All three arguments are fixed by the constructor and passed through unchanged.
     */
    override fun buildUseCase(): Single<AddFriendFromContactResponse> {
        return repository.addFriendByUserName(userUUID, userName, isoAlpha2)
    }
}
