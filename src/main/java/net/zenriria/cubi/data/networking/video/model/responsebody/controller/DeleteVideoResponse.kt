/*
 * Gson model of a video-delete reply: the BaseResponse fields plus data.videoUUID.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.controller

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class DeleteVideoResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        /**
         * Stays null if the reply leaves this key out.
         */
        @SerializedName("videoUUID")
        var videoUUID: String? = null
    }
}
