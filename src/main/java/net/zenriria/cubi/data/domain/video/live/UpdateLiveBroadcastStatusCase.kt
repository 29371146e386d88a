/*
 * Asks the repository to update the live broadcast status of one video, returning a Completable.
 * Call with first to store the video uuid and optional metadata; it returns the same instance so
 * the calls can be chained before buildUseCase runs.
 */
package net.zenriria.cubi.data.domain.video.live

import io.reactivex.Completable

import net.zenriria.cubi.data.domain.clean.CompletableUseCase
import net.zenriria.cubi.data.networking.video.model.request.live.LiveVideoStatus
import net.zenriria.cubi.data.networking.video.model.request.live.UpdateLiveStatusRequest

class UpdateLiveBroadcastStatusCase(val repository: ILiveBroadcastRepository) : CompletableUseCase() {

    private lateinit var videoUuid: String
    private var liveVideoStatus: LiveVideoStatus? = null
    private var liveMetadata: UpdateLiveStatusRequest? = null

    fun with(videoUuid: String, liveMetadata: UpdateLiveStatusRequest?): UpdateLiveBroadcastStatusCase {
        this.videoUuid = videoUuid
        this.liveVideoStatus = LiveVideoStatus.DONE
        this.liveMetadata = liveMetadata
        return this
    }

    /**
     * with must run first, because reading the lateinit videoUuid before it is set throws
     * UninitializedPropertyAccessException.
     */
    override fun buildUseCase(): Completable = repository.updateLiveBroadcastStatus(videoUuid, liveMetadata)
}
