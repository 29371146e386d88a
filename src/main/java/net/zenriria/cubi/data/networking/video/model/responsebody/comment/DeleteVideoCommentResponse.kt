/*
 * Gson model for the reply to a video comment delete request; the nested classes mirror the JSON
 * nesting, so the comment record is read from data.updateVideoShareCommentResponse, and any key
 * the reply leaves out keeps the initializer value.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.comment

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class DeleteVideoCommentResponse : BaseResponse() {

    @SerializedName("data")
    var data: Data? = null

    class Data {
        /**
         * The JSON key differs from the property name, so a rename must change only the Kotlin
         * side.
         */
        @SerializedName("updateVideoShareCommentResponse")
        var deleteCommentVideoData: DeleteCommentVideoData? = null
    }

    class DeleteCommentVideoData {
        @SerializedName("videoShareCommentUUID")
        var videoShareCommentUUID: String? = ""

        @SerializedName("parentVideoShareCommentUUID")
        var parentVideoShareCommentUUID: String? = ""

        @SerializedName("comment")
        var comment: String? = ""

        /**
         * Boolean? rather than Boolean, so an explicit JSON null sets null and callers must handle
         * three states.
         */
        @SerializedName("delete")
        var delete: Boolean? = false

        @SerializedName("createdAt")
        var createdAt: Long? = 0

        @SerializedName("updatedAt")
        var updatedAt: Long? = 0
    }
}
