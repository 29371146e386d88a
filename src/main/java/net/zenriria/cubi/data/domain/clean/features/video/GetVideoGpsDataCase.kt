/*
 * Wraps the repository's GPS lookup for one video as a single-value use case. with stores the
 * video UUID and returns this same instance for chaining, so it must run before the use case is
 * built.
 */
package net.zenriria.cubi.data.domain.clean.features.video

import io.reactivex.Single

import net.zenriria.cubi.data.domain.clean.SingleUseCase
import net.zenriria.cubi.data.domain.video.IVideoRepository
import net.zenriria.cubi.data.networking.tracking.model.request.GpsData

class GetVideoGpsDataCase(private val repository: IVideoRepository)
    : SingleUseCase<List<GpsData>>() {

    private lateinit var videoUuid: String

    fun with(videoUuid: String): GetVideoGpsDataCase {
        this.videoUuid = videoUuid
        return this
    }

    /**
     * videoUuid is lateinit, so building without a prior with call throws
     * UninitializedPropertyAccessException.
     */
    override fun buildUseCase(): Single<List<GpsData>> =
            repository.getVideoGpsData(videoUuid)

}
