/*
 * Gson model for a new-token reply, read as data.jwt; both levels are nullable and data is
 * read-only outside.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class NewTokenResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null
        private set

    data class Data(
        @SerializedName("jwt")
        var jwt: String? = null
    )
}
