/*
 * Success envelope that keeps the JSON data member raw as a JsonElement for callers to map.
 */
package net.zenriria.cubi.data.networking.base

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class SuccessResponse : BaseResponse() {

    @SerializedName("data")
    var data: JsonElement? = null
}
