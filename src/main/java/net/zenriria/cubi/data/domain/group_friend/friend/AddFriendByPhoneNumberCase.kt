/*
 * A use case that creates a sample video event and then adds friends from a list of phone
 * contacts, yielding the add-friend response.
 */
package net.zenriria.cubi.data.domain.group_friend.friend

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.video.event.IEventVideoRepository
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.AddFriendFromContactResponse
import net.zenriria.cubi.data.networking.user.model.requestbody.AddFriendRequest

class AddFriendByPhoneNumberCase(
    private val friendRepository: IFriendRepository,
    private val eventVideoRepository: IEventVideoRepository,
    var listContact: ArrayList<AddFriendRequest.Contact>,
    val userUUID: String,
    val isoAlpha2: String
): SingleUseCase<AddFriendFromContactResponse>() {
    /**
     * andThen subscribes the friend Single only after createSampleEvent completes. If the event
     * fails, the error goes to onError and no friend request is subscribed. The
     * addFriendByPhoneNumber call itself runs while this chain is built.
     */
    override fun buildUseCase(): Single<AddFriendFromContactResponse> {
        return eventVideoRepository.createSampleEvent()
            .andThen(friendRepository.addFriendByPhoneNumber(userUUID, listContact, isoAlpha2))
    }
}
