/*
 * Names the client operating system; Gson serializes it as the upper-case constant name.
 */
package net.zenriria.cubi.data.networking.video.model.request.live

import com.google.gson.annotations.SerializedName

enum class OsType {
    @SerializedName("IOS")
    IOS,
    @SerializedName("ANDROID")
    ANDROID
}
