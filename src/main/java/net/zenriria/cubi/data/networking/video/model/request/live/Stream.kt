/*
 * Holds one stream's frame size and the number of its uploaded chunks, which Gson writes under a
 * snake_case key.
 */
package net.zenriria.cubi.data.networking.video.model.request.live

import com.google.gson.annotations.SerializedName

data class Stream(
    val width: Int,
    val height: Int,
    @SerializedName("num_uploaded_chunks")
    val numUploadedChunks: Int
)
