/*
 * Gson model of a response whose optional data object holds one Boolean, isAvailable, telling
 * whether the requested value is available.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.register

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

data class AvailablePhoneNumberResponse(
    @SerializedName("data")
    var `data`: Data?
) : BaseResponse() {

    data class Data(
        @SerializedName("isAvailable")
        var isAvailable: Boolean
    )
}
