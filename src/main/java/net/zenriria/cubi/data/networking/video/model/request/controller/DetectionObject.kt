/*
 * Top-level detection result holding label names, the "labels_t" string and per-frame Chunk
 * entries with scored labels.
 */
package net.zenriria.cubi.data.networking.video.model.request.controller

import com.google.gson.annotations.SerializedName

data class DetectionObject(
    @SerializedName("labels")
    var labels: List<String>,
    @SerializedName("labels_t")
    var labelsT: String,
    @SerializedName("chunks")
    var chunks: List<Chunk>
)
