/*
 * Gson model for the reply to liking a video comment, giving the video and comment identifiers and
 * a creation time.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.comment

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class LikeVideoCommentResponse : BaseResponse() {

    @SerializedName("data")
    var data: Data? = null

    class Data {
        /**
         * The key "comments" maps to one object here, not to a list, so a JSON array under this
         * key would fail to parse.
         */
        @SerializedName("comments")
        var likeVideoCommentResponse: CommentLikeResponse? = null
    }

    class CommentLikeResponse {
        @SerializedName("videoUUID")
        var videoUUID: String? = ""

        @SerializedName("videoCommentUUID")
        var videoCommentUUID: String? = ""

        @SerializedName("createdAt")
        var createdAt: Long? = 0
    }
}
