/*
 * Gson model for the create-configuration reply, where config shortcuts to
 * data.createUserConfigurationResponse and is null when either level is missing.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.configurations

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class CreateUserConfigResponse : BaseResponse() {

    @SerializedName("data")
    var data: Data? = null

    val config: UserConfigResponse?
        get() = data?.config

    class Data {

        @SerializedName("createUserConfigurationResponse")
        var config: UserConfigResponse? = null
    }
}
