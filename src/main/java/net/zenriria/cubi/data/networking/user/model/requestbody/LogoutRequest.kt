/*
 * Carries only the device identifier, sent as the deviceId JSON field.
 */
package net.zenriria.cubi.data.networking.user.model.requestbody

import com.google.gson.annotations.SerializedName

data class LogoutRequest(
        @SerializedName("deviceId")
        val deviceId: String
)
