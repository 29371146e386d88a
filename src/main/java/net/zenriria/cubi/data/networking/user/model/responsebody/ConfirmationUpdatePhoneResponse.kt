/*
 * Gson model for a phone-update confirmation reply: data holds a nested response object, which
 * holds a temporary confirmation code string, all declared non-null.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

data class ConfirmationUpdatePhoneResponse(
    @SerializedName("data")
    var data: Data
) : BaseResponse() {

    data class Data(
        @SerializedName("CreatePhoneNumberConfirmationResponse")
        var createPhoneNumberConfirmationResponse: CreatePhoneNumberConfirmationResponse
    ) {
        data class CreatePhoneNumberConfirmationResponse(
            @SerializedName("tempConfirmationCodeDoNotUseLater")
            var tempConfirmationCodeDoNotUseLater: String
        )
    }
}
