/*
 * Fetches a video list through repository.myAllVideos. It forwards an optional load-more parameter
 * that is set with a chainable with.
 */
package net.zenriria.cubi.data.domain.user

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement.AllVideoResponse

class MyAllVideoCase(private val repository: IUserRepository) :
    SingleUseCase<AllVideoResponse>() {
    /**
     * Starts null and is forwarded to the repository as is. A value stays until with replaces it.
     */
    private var loadMoreParams: String? = null

    fun with(loadMoreParams: String?): MyAllVideoCase {
        this.apply {
            this.loadMoreParams = loadMoreParams
        }
        return this
    }

    override fun buildUseCase(): Single<AllVideoResponse> {
        return repository.myAllVideos(loadMoreParams)
    }
}
