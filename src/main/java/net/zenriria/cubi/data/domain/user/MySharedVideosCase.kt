/*
 * Fetches a video list through repository.sharesVideos. It combines a load-more parameter, set by
 * the chainable with, and a user UUID, set by a separate setter.
 */
package net.zenriria.cubi.data.domain.user

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement.AllVideoResponse

class MySharedVideosCase(private val repository: IUserRepository) :
    SingleUseCase<AllVideoResponse>() {
    private var loadMoreParams: String? = null
    /**
     * Defaults to an empty string, and that default is what buildUseCase sends if setUserUUID is
     * never called.
     */
    private var userUUID: String = ""

    fun with(loadMoreParams: String?): MySharedVideosCase {
        this.apply {
            this.loadMoreParams = loadMoreParams
        }
        return this
    }

    /**
     * Unlike with, this returns Unit, so it cannot be chained. Call it as its own statement before
     * building.
     */
    fun setUserUUID(userUUID: String) {
        this.apply {
            this.userUUID = userUUID
        }
    }

    override fun buildUseCase(): Single<AllVideoResponse> {
        return repository.sharesVideos(loadMoreParams, userUUID)
    }
}
