/*
 * Gson model for the reply listing user configurations, which are read from
 * data.getUserConfigurationResponse.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.configurations

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

/**
 *  Response class for holding all user configs.
 *
 */
class UserConfigsResponse : BaseResponse() {

    @SerializedName("data")
    var data: UserConfigsResponse.Data? = null

    /**
     * This is never null, because each read returns a new empty list when data or its list is
     * missing, so items added to that list are not kept.
     */
    val listConfigs: MutableList<UserConfigResponse>
        get() = data?.configs ?: arrayListOf()

    class Data {

        @SerializedName("getUserConfigurationResponse")
        var configs: MutableList<UserConfigResponse>? = null
    }
}
