/*
 * Use case that calls repository.shareVideoToAll for one video UUID stored through a chainable
 * with.
 */
package net.zenriria.cubi.data.domain.user

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.user.model.responsebody.ShareVideoToAllResponse

class ShareVideoToAllCase(private val repository: IUserRepository) :
    SingleUseCase<ShareVideoToAllResponse>() {
    /**
     * This is lateinit, so buildUseCase throws if with has not set it. The value is kept for later
     * builds.
     */
    private lateinit var videoUUID: String

    fun with(videoUUID: String): ShareVideoToAllCase {
        this.apply {
            this.videoUUID = videoUUID
        }
        return this
    }

    override fun buildUseCase(): Single<ShareVideoToAllResponse> {
        return repository.shareVideoToAll(videoUUID)
    }
}
