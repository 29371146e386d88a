package net.zenriria.cubi.data.networking.user.model.responsebody.configurations

import com.google.gson.annotations.SerializedName

/**
 * One user setting, {"type", "value"}, both as the server's strings; also the body of the update.
 */
class UserConfigResponse(
    @SerializedName("type")
    private val typeValue: String?,
    @SerializedName("value")
    val value: String?
) {
    /**
     * An unknown or missing type string gives UNKNOWN.
     */
    val type: UserConfigResponseType
        get() = UserConfigResponseType.fromValueOf(typeValue)
}
