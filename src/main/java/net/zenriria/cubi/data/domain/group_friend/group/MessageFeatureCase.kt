/*
 * Passes the user and group UUIDs fixed at construction to IGroupFriendRepository.messageFeature
 * and returns its Single of MessageFeatureResponse unchanged, with no other logic.
 */
package net.zenriria.cubi.data.domain.group_friend.group

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.MessageFeatureResponse

class MessageFeatureCase (
    val repository: IGroupFriendRepository,
    val userUUID: String,
    val groupUUID: String
) : SingleUseCase<MessageFeatureResponse>(){
    override fun buildUseCase(): Single<MessageFeatureResponse> {
        return repository.messageFeature(userUUID, groupUUID)
    }
}
