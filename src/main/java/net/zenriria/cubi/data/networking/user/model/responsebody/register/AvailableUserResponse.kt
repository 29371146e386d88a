/*
 * Gson model of a response whose optional data object nests a result holding a username and an
 * isChanged flag.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.register

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

data class AvailableUserResponse(
    @SerializedName("data")
    var `data`: Data?
) : BaseResponse() {

    data class Data(
        @SerializedName("checkAvailableUserResponse")
        var checkAvailableUserResponse: CheckAvailableUserResponse
    ) {

        /**
         * Kotlin declares both fields non-null, yet Gson can leave them null when the JSON omits
         * them.
         */
        data class CheckAvailableUserResponse(
            @SerializedName("isChanged")
            var isChanged: Boolean,
            @SerializedName("username")
            var username: String
        )
    }
}
