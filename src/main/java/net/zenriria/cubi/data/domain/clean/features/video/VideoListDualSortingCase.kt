/*
 * Fetches the same filtered video list twice, once sorted POPULAR and once RECENT, and pairs the
 * two results. Callers first store map bounds, paging and filter arrays through with. buildUseCase
 * then creates two repository requests from that shared state and zips them.
 */
package net.zenriria.cubi.data.domain.clean.features.video

import io.reactivex.Single
import io.reactivex.functions.BiFunction

import net.zenriria.cubi.data.domain.clean.SingleUseCase
import net.zenriria.cubi.data.domain.clean.features.video.model.VideoResponseDualSort
import net.zenriria.cubi.data.domain.video.IVideoRepository
import net.zenriria.cubi.data.networking.video.model.responsebody.VideoListResponse

class VideoListDualSortingCase(private val repository: IVideoRepository)
    : SingleUseCase<VideoResponseDualSort>() {

    private var bottom: Double? = null
    private var top: Double? = null
    private var left: Double? = null
    private var right: Double? = null
    private var page: Int? = null
    private var size: Int? = null
    /**
     * zoomLevel starts at 0 and the arrays start empty, so an unconfigured instance still passes
     * non-null values for these.
     */
    private var zoomLevel: Int = 0
    private var geoHash: String? = null
    private var modes: Array<String> = arrayOf()
    private var shareTypes: Array<String> = arrayOf()
    private var groupUUIDs: Array<String> = arrayOf()
    private var labels: Array<String> = arrayOf()
    private var nextPage: String? = null

    /**
     * Calling with again on the same instance overwrites the stored filters, and the next build
     * uses the new values.
     */
    fun with(
            bottom: Double?,
            top: Double?,
            left: Double?,
            right: Double?,
            page: Int?,
            size: Int?,
            zoomLevel: Int,
            geoHash: String?,
            modes: Array<String>,
            shareTypes: Array<String>,
            groupUUIDs: Array<String>,
            labels: ArrayList<String>?
    ) {
        this.bottom = bottom
        this.top = top
        this.left = left
        this.right = right
        this.modes = modes
        this.shareTypes = shareTypes
        this.groupUUIDs = groupUUIDs
        this.zoomLevel = zoomLevel
        this.geoHash = geoHash
        this.page = page
        this.size = size
        // A null labels list keeps whatever labels were stored before; a non-null list is
        // converted to an array and replaces them.
        labels?.let { this.labels = labels.toTypedArray() }
    }

    override fun buildUseCase(): Single<VideoResponseDualSort> {
        // zip emits only after both requests succeed, and an error from either fails the combined
        // Single. The first source fills popular and the second fills recent.
        return Single.zip(getVideosSortedBy("POPULAR"),
                getVideosSortedBy("RECENT"),
                BiFunction<VideoListResponse.Data, VideoListResponse.Data, VideoResponseDualSort>
                {
                    popular, recent -> VideoResponseDualSort(popular, recent)
                })
    }

    /**
     * Both sorted requests share every stored filter; only the sorting string differs. Each call
     * keeps only listResponse.data from the response.
     */
    private fun getVideosSortedBy(sorting: String): Single<VideoListResponse.Data> =
            repository.getVideoList(
                    bottom, top, left, right, page, size, zoomLevel, geoHash,
                    modes, shareTypes, groupUUIDs, labels, nextPage, sorting)
                    .map { videoResponse -> videoResponse.listResponse.data }
}
