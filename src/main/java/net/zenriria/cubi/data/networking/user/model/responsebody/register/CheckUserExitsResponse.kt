/*
 * Gson model of a response whose optional data object carries a nullable isExist flag.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.register

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

data class CheckUserExitsResponse(
    @SerializedName("data")
    var `data`: Data?
) : BaseResponse() {
    /**
     * Missing data or a null flag both yield false.
     */
    fun isExist(): Boolean {
        return `data`?.isExist ?: false
    }

    data class Data(
        @SerializedName("isExist")
        var isExist: Boolean?
    )
}
