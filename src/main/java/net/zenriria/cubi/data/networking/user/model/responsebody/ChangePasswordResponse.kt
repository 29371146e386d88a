/*
 * Gson model for a change-password reply, read as data.newPasswordResponse.username; every level
 * is nullable, so callers null-check each step.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class ChangePasswordResponse : BaseResponse() {

    @SerializedName("data")
    var data: Data? = null
        /**
         * Callers can't reassign data; Gson still fills it through the field.
         */
        private set

    data class Data(
        @SerializedName("newPasswordResponse")
        var newPasswordResponse: NewPasswordResponse? = null
    )

    data class NewPasswordResponse(
        @SerializedName("username")
        var username: String? = null
    )
}
