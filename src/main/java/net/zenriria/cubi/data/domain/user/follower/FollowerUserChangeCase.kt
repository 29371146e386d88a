/*
 * Follows or unfollows a user through the repository. setParams records the target UUID and the
 * follow flag, and buildUseCase sends both to changeFollower.
 */
package net.zenriria.cubi.data.domain.user.follower

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerUserResponse

class FollowerUserChangeCase(
    private val repository: IUserRepository
) : SingleUseCase<FollowerUserResponse>() {

    private var followUUID: String? = null

    /**
     * Defaults to false. Both values stay set between runs until setParams overwrites them.
     */
    private var hasFollowed:Boolean = false

    fun setParams(followUUID: String, hasFollowed:Boolean) {
        this.followUUID = followUUID
        this.hasFollowed = hasFollowed
    }

    override fun buildUseCase(): Single<FollowerUserResponse> = repository.changeFollower(followUUID, hasFollowed)

}
