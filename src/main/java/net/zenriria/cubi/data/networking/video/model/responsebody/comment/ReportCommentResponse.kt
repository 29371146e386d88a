/*
 * Gson model for the reply to reporting a comment.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.comment

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class ReportCommentResponse : BaseResponse() {

    @SerializedName("data")
    var data: Data? = null

    class Data {
        /**
         * The key "reportVideoCommentResponse" is read directly as a Boolean flag.
         */
        @SerializedName("reportVideoCommentResponse")
        var isReported: Boolean? = false
    }
}
