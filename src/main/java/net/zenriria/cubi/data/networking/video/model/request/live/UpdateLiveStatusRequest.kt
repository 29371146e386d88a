/*
 * Builds the JSON body that reports a live video's status, device, OS and metadata list.
 */
package net.zenriria.cubi.data.networking.video.model.request.live

import android.os.Build
import com.google.gson.annotations.SerializedName

data class UpdateLiveStatusRequest private constructor(
    @SerializedName("videoUUID")
    val videoUuid: String,
    var liveVideoStatus: LiveVideoStatus,
    val deviceModel: String,
    val osType: OsType,
    val videoMeta: List<VideoMetadata>
) {
    /**
     * Sets the status to DONE and the OS to ANDROID, and joins the manufacturer and model with a
     * space to form the device model.
     */
    constructor(
        videoUuid: String,
        liveMetadata: List<VideoMetadata>
    ): this(
        videoUuid,
        LiveVideoStatus.DONE,
        "${Build.MANUFACTURER} ${Build.MODEL}",
        OsType.ANDROID,
        liveMetadata
    )

    /**
     * Copies each field, but both objects share the same metadata list; liveVideoStatus is a var,
     * so it can be changed on the copy.
     */
    constructor(
        other: UpdateLiveStatusRequest
    ): this(
        other.videoUuid,
        other.liveVideoStatus,
        other.deviceModel,
        other.osType,
        other.videoMeta
    )
}
