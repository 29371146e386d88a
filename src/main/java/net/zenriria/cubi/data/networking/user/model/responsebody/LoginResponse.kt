/*
 * A Gson model of the sign-in reply. The Kotlin types are declared non-null, but Gson creates the
 * object without calling the constructor. A key absent from the JSON therefore still leaves null
 * in a non-null property.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

/**
 * Sign-in reply: {"data": {"jwtToken", "userUUID", "username", "jwtExpire"}}, the expiry in epoch
 * milliseconds.
 */
data class LoginResponse(
    @SerializedName("data")
    var data: Data
) : BaseResponse() {

    data class Data(
        @SerializedName("jwtToken")
        var jwtToken: String,
        @SerializedName("userUUID")
        var userUUID: String,
        @SerializedName("username")
        var username: String,
        @SerializedName("jwtExpire")
        var jwtExpire: Long
    )
}
