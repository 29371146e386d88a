/*
 * Removes a user from a group through IGroupFriendRepository.exitGroupFriend, taking both ids as
 * mutable properties set after construction rather than as constructor arguments.
 */
package net.zenriria.cubi.data.domain.group_friend.group

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.ExitGroupFriendResponse

class ExitGroupFriendCase (
    private val repository: IGroupFriendRepository
) : SingleUseCase<ExitGroupFriendResponse>(){
    /**
     * Assign both ids before buildUseCase runs, because it reads whatever the properties hold at
     * that moment.
     */
    var userUUID:String = ""
    var groupUUID:String = ""
    override fun buildUseCase(): Single<ExitGroupFriendResponse> {
        return repository.exitGroupFriend(userUUID, groupUUID)
    }

}
