package net.zenriria.cubi.data.networking.user.model.responsebody.register

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

/**
 * Reply to a sign-up or forgot-password confirmation request. The server sends all four keys of
 * "data", with "" for the ones that do not apply (the e-mail in the phone flow and the other way
 * round).
 */
data class ConfirmationResponse(
    @SerializedName("data")
    var data: Data
) : BaseResponse() {

    data class Data(
        @SerializedName("tempConfirmationCodeDoNotUseLater")
        var tempConfirmationCodeDoNotUseLater: String,
        @SerializedName("confirmationUUID")
        var confirmationUUID: String,
        @SerializedName("email")
        var email: String,
        @SerializedName("phoneNumber")
        var phoneNumber: String
    )
}
