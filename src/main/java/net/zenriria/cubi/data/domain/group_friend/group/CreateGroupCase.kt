/*
 * Creates a group for one user: the user UUID and CreateGroupRequest fixed at construction go
 * straight to IGroupFriendRepository.createGroup, and its Single comes back unchanged.
 */
package net.zenriria.cubi.data.domain.group_friend.group

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.group_friend.group.model.request.CreateGroupRequest
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.CreateGroupResponse

class CreateGroupCase(
    val repository: IGroupFriendRepository,
    val userUUID: String,
    val createGroupRequest: CreateGroupRequest
) : SingleUseCase<CreateGroupResponse>() {
    /**
     * Each call invokes repository.createGroup again with the same stored arguments; nothing is
     * cached between builds.
     */
    override fun buildUseCase(): Single<CreateGroupResponse> {
        return repository.createGroup(userUUID,createGroupRequest)
    }

}
