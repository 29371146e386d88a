/*
 * Fetches a video list through repository.favoritesVideos. It forwards an optional load-more
 * parameter that is set with a chainable with.
 */
package net.zenriria.cubi.data.domain.user

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement.AllVideoResponse

class MyFavoriteVideosCase(private val repository: IUserRepository) :
    SingleUseCase<AllVideoResponse>() {
    /**
     * Starts null and is passed through unchanged. Earlier values persist across builds until with
     * is called again.
     */
    private var loadMoreParams: String? = null

    fun with(loadMoreParams: String?): MyFavoriteVideosCase {
        this.apply {
            this.loadMoreParams = loadMoreParams
        }
        return this
    }

    override fun buildUseCase(): Single<AllVideoResponse> {
        return repository.favoritesVideos(loadMoreParams)
    }
}
