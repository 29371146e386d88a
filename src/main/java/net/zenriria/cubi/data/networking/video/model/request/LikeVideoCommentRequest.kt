/*
 * Gson request body naming a video share and one of its comments by UUID.
 */
package net.zenriria.cubi.data.networking.video.model.request

import com.google.gson.annotations.SerializedName

data class LikeVideoCommentRequest (
    @field:SerializedName("videoShareUUID")
    var videoShareUUID: String? = "",

    @field:SerializedName("videoShareCommentUUID")
    var videoShareCommentUUID: String? = ""
)
