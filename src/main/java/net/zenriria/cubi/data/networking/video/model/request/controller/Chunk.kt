/*
 * One frame's entry in a chunked detection result; Gson maps its snake_case keys, so "labels"
 * fills detectedLabels.
 */
package net.zenriria.cubi.data.networking.video.model.request.controller

import com.google.gson.annotations.SerializedName

data class Chunk(
    @SerializedName("chunk_index")
    var chunkIndex: Long,
    @SerializedName("frame_index")
    var frameIndex: Long,
    @SerializedName("time_stamp")
    var timestamp: Long,
    @SerializedName("labels")
    var detectedLabels: List<Label>
)
