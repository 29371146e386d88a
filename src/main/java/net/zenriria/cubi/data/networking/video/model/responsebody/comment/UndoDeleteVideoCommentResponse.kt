/*
 * Gson model for the reply to undoing a comment delete. It has the same shape and the same JSON
 * key "updateVideoShareCommentResponse" as DeleteVideoCommentResponse, with the record read into
 * undoDeleteCommentData, and missing keys keep the initializer values.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.comment

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class UndoDeleteVideoCommentResponse : BaseResponse() {

    @SerializedName("data")
    var data: Data? = null

    class Data {
        /**
         * Shares this JSON key with the delete reply, so a change to the server key affects both
         * classes.
         */
        @SerializedName("updateVideoShareCommentResponse")
        var undoDeleteCommentData: UndoDeleteCommentData? = null
    }

    class UndoDeleteCommentData {
        @SerializedName("videoShareCommentUUID")
        var videoShareCommentUUID: String? = ""

        @SerializedName("parentVideoShareCommentUUID")
        var parentVideoShareCommentUUID: String? = ""

        @SerializedName("comment")
        var comment: String? = ""

        @SerializedName("delete")
        var delete: Boolean? = false

        @SerializedName("createdAt")
        var createdAt: Long? = 0

        @SerializedName("updatedAt")
        var updatedAt: Long? = 0
    }
}
