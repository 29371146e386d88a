/*
 * Fetches one page of a group's members through the four-argument getListMemberOfGroup overload,
 * passing user UUID, group UUID, page and size exactly as given at construction, without checking
 * or adjusting them.
 */
package net.zenriria.cubi.data.domain.group_friend.group

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListMemberOfGroupResponse

class GetListMemberOfGroupCase(
    val repository: IGroupFriendRepository,
    val userUUID: String,
    val groupUUID: String,
    val page:Int,
    val size:Int
) : SingleUseCase<GetListMemberOfGroupResponse>() {
    override fun buildUseCase(): Single<GetListMemberOfGroupResponse> {
        return repository.getListMemberOfGroup(userUUID, groupUUID,page,size)
    }
}
