/*
 * Gson model of a delete-share reply, adding only a data object to BaseResponse.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.controller

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class DeleteShareVideoResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    /**
     * Has no properties, so every key inside the "data" object is skipped.
     */
    class Data
}
