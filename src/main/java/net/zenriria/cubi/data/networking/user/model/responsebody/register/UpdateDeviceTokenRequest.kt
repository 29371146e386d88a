/*
 * Gson request body carrying a single deviceToken string.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.register

import com.google.gson.annotations.SerializedName

data class UpdateDeviceTokenRequest(
    @SerializedName("deviceToken")
    var deviceToken: String
)
