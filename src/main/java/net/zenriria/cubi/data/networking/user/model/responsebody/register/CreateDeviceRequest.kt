/*
 * Gson request body that sends a device's brand, id, model and name under matching JSON keys.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.register

import com.google.gson.annotations.SerializedName

data class CreateDeviceRequest(
    @SerializedName("brand")
    var brand: String,
    @SerializedName("deviceId")
    var deviceId: String,
    @SerializedName("model")
    var model: String,
    @SerializedName("name")
    var name: String
)
