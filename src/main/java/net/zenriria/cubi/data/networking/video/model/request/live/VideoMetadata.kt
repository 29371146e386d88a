/*
 * Carries the encoding, duration, rotation, orientation and upload bandwidth for one video, plus
 * its per-stream sizes. SerializedName maps several of these fields to snake_case JSON keys.
 */
package net.zenriria.cubi.data.networking.video.model.request.live

import com.google.gson.annotations.SerializedName

data class VideoMetadata(
    @SerializedName("total_duration")
    val totalDuration: Float,
    val rotation: Int,
    @SerializedName("video_enc")
    val videoEncode: String,
    @SerializedName("audio_enc")
    val audioEncode: String,
    val orientation: String,
    @SerializedName("chunk_duration")
    val chunkDuration: Float,
    val streams: List<Stream>,
    @SerializedName("bandwidth_upload")
    val bandwidthUpload: Int
)
