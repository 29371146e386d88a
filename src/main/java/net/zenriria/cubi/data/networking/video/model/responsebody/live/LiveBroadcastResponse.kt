package net.zenriria.cubi.data.networking.video.model.responsebody.live

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

/**
 * Reply to POST live-videos: {"data": {"liveVideo": {"liveVideoUUID", "thumbnailBucketName",
 * "path"}}}; the bucket and key prefix are where the live chunks are uploaded.
 */
class LiveBroadcastResponse : BaseResponse() {

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("liveVideo")
        var liveVideo: LiveVideo? = null
    }

    class LiveVideo(
        @SerializedName("liveVideoUUID")
        val liveVideoUUID: String,
        @SerializedName("thumbnailBucketName")
        val thumbnailBucketName: String,
        @SerializedName("path")
        val path: String
    )
}
