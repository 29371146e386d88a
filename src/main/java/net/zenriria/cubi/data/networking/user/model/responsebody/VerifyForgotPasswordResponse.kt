/*
 * A Gson model of the code-check reply. Because data is nullable, callers must handle a reply
 * without it. An absent isValid reads as false.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

/**
 * Reply to the forgot-password code check: {"data": {"isValid"}}.
 */
data class VerifyForgotPasswordResponse(
    @SerializedName("data")
    var data: Data?
) : BaseResponse() {

    data class Data(
        @SerializedName("isValid")
        var isValid: Boolean
    )
}
