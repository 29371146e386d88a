/*
 * Gson model for the reply that reports how many comments a video has.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.comment

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class GetCountOfVideoCommentResponse : BaseResponse() {

    @SerializedName("data")
    var data: Data? = null

    class Data {
        /**
         * Stays 0 if "totalCount" is absent, and becomes null if it is sent as null.
         */
        @SerializedName("totalCount")
        var totalCount: Int? = 0
    }
}
