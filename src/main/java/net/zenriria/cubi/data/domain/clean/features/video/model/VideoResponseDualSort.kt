/*
 * Pairs the popular-sorted and recent-sorted data of one video list query.
 */
package net.zenriria.cubi.data.domain.clean.features.video.model

import net.zenriria.cubi.data.networking.video.model.responsebody.VideoListResponse

data class VideoResponseDualSort(
        val popularResponse: VideoListResponse.Data,
        val recentResponse: VideoListResponse.Data
)
