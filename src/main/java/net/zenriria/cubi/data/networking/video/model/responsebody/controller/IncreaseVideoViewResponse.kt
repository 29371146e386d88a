/*
 * Gson model of a view-increase reply. data is typed Void?, so only the BaseResponse fields carry
 * information.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.controller

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class IncreaseVideoViewResponse : BaseResponse() {
    @SerializedName("data")
    var data: Void? = null
}
