/*
 * Gson model of the reply to a live-stream view increase, carrying data.video with video and user
 * ids and countOfWatching.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.controller

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class IncreaseLiveStreamViewResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        var video: Video? = null
    }

    class Video {
        /**
         * Keys missing from the reply keep these initial values rather than null.
         */
        @SerializedName("videoUUID")
        var videoUUID: String? = ""

        @SerializedName("userUUID")
        var userUUID: String? = ""

        @SerializedName("countOfWatching")
        var countOfWatching: Int? = 0
    }
}
