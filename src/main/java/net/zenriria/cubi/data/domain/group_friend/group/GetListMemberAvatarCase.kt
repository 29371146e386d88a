/*
 * Fetches a group's member avatars through the two-argument getListMemberOfGroup overload, which
 * the repository types as returning GetListMemberAvatarResponse, not the paged member list used
 * elsewhere.
 */
package net.zenriria.cubi.data.domain.group_friend.group

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListMemberAvatarResponse

class GetListMemberAvatarCase(
    val repository: IGroupFriendRepository,
    val userUUID: String,
    val groupUUID: String
) : SingleUseCase<GetListMemberAvatarResponse>() {
    override fun buildUseCase(): Single<GetListMemberAvatarResponse> {
        return repository.getListMemberOfGroup(userUUID, groupUUID)
    }
}
