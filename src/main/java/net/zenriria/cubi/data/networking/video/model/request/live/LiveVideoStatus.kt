/*
 * Lists the states a live video can report; Gson writes each one as its exact constant name in the
 * request JSON.
 */
package net.zenriria.cubi.data.networking.video.model.request.live

import com.google.gson.annotations.SerializedName

enum class LiveVideoStatus {
    @SerializedName("ON_AIR")
    ON_AIR,
    @SerializedName("DONE")
    DONE,
    @SerializedName("SEGMENTS_UPLOAD_DONE")
    SEGMENTS_UPLOAD_DONE
}
