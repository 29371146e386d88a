/*
 * Loads a user's follow list of the given FollowType from the repository. setParams supplies the
 * UUID and the type, and buildUseCase returns the list as a Single.
 */
package net.zenriria.cubi.data.domain.user.follower

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.domain.user.IUserRepository
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowType
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowerResponse

class FollowsUserCase(
    private val repository: IUserRepository
) : SingleUseCase<List<FollowerResponse>>() {

    /**
     * This field is nullable while followType is lateinit. If setParams never ran, the arguments
     * are read left to right, so reading followType throws before the repository is called.
     */
    private var userUUID: String? = null

    private lateinit var followType: FollowType

    fun setParams(userUUID: String, followType: FollowType) {
        this.userUUID = userUUID
        this.followType = followType
    }

    override fun buildUseCase(): Single<List<FollowerResponse>> = repository.getFollows(userUUID, followType)

}
