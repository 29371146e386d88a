/*
 * A use case that fetches one page of a user's friend list, with its parameters set through with.
 */
package net.zenriria.cubi.data.domain.group_friend.friend

import io.reactivex.Single
import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse

class GetListFriendCase(
    private val repository: IFriendRepository
): SingleUseCase<GetListFriendResponse>() {
    private var page = 0
    private var size = 0
    private var userUUID: String = ""

    /**
     * Stores the parameters and returns this for chaining, for example with(id, 0, 20).execute {
     * ... } requests page 0 with size 20.
     */
    fun with(userUUID: String, page: Int, size: Int): GetListFriendCase {
        this.userUUID = userUUID
        this.page = page
        this.size = size
        return this
    }
    override fun buildUseCase(): Single<GetListFriendResponse> {
        return repository.getListFriend(userUUID, page, size)
    }
}
