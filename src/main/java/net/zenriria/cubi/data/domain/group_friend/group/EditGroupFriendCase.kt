/*
 * Carries one group edit, made of members to add, members to remove and a new name, all fixed at
 * construction, and forwards all five values in order to IGroupFriendRepository.editGroup.
 */
package net.zenriria.cubi.data.domain.group_friend.group

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.EditGroupFriendResponse

class EditGroupFriendCase(
    val repository: IGroupFriendRepository,
    val userUUID: String,
    val groupUUID:String,
    val listAdd:Array<String>,
    val listDelete:Array<String>,
    val newName:String
) : SingleUseCase<EditGroupFriendResponse>() {
    /**
     * No checks run here on empty arrays or the name; the repository's Single is returned as is.
     */
    override fun buildUseCase(): Single<EditGroupFriendResponse> {
        return repository.editGroup(userUUID, groupUUID, listAdd, listDelete, newName)
    }
}
