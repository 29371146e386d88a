/*
 * Gson model of the avatar lookup reply: a status envelope with message, status code, timestamp
 * and an untyped error wraps a data object, whose nested record holds the profile image URL, a put
 * URL and the user UUID.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement

import com.google.gson.annotations.SerializedName

data class GetAvatarResponse(
    @SerializedName("data")
    var `data`: Data,
    @SerializedName("error")
    var error: Any?,
    @SerializedName("message")
    var message: String,
    @SerializedName("status")
    var status: Int,
    @SerializedName("timestamp")
    var timestamp: Long
) {
    data class Data(
        @SerializedName("getUserProfileImageResponse")
        var updateUserProfileImageResponse: UpdateUserProfileImageResponse
    ) {
        data class UpdateUserProfileImageResponse(
            @SerializedName("profileImageUrl")
            var profileImageUrl: String,
            @SerializedName("putProfileImageUrl")
            var putProfileImageUrl: String,
            @SerializedName("userUUID")
            var userUUID: String
        )
    }
}
