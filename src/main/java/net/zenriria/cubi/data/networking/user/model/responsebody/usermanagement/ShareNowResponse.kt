/*
 * Gson model for a JSON response envelope whose payload is one video record. Gson reads the body
 * and fills each property from the JSON key named in its @SerializedName, descending through Data,
 * GetVideoResponse and Coordinate in turn. All properties are mutable vars, so a parsed instance
 * can be edited after deserialization.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement

import com.google.gson.annotations.SerializedName

/**
 * The error property is typed Any?, so Gson keeps whatever JSON value arrives there (object,
 * array, string, number or null) without a fixed shape; the top-level status here is an Int.
 */
data class ShareNowResponse(
    @SerializedName("data")
    var `data`: Data,
    @SerializedName("error")
    var error: Any?,
    @SerializedName("message")
    var message: String,
    @SerializedName("status")
    var status: Int,
    @SerializedName("timestamp")
    var timestamp: Long
) {
    data class Data(
        @SerializedName("getVideoResponse")
        var getVideoResponse: GetVideoResponse
    ) {
        /**
         * The video's own status is a String, unlike the envelope's Int status. Each of the video
         * file, thumbnail and mini thumbnail has two URL properties, one with a put prefix and one
         * without. Byte size and duration are Int, while the timestamps are Long.
         */
        data class GetVideoResponse(
            @SerializedName("bytes")
            var bytes: Int,
            @SerializedName("coordinate")
            var coordinate: Coordinate,
            @SerializedName("countOfComments")
            var countOfComments: Int,
            @SerializedName("countOfLikes")
            var countOfLikes: Int,
            @SerializedName("countOfViews")
            var countOfViews: Int,
            @SerializedName("createdAt")
            var createdAt: Long,
            @SerializedName("description")
            var description: String,
            @SerializedName("duration")
            var duration: Int,
            @SerializedName("mode")
            var mode: String,
            @SerializedName("publicVideo")
            var publicVideo: Boolean,
            @SerializedName("putThumbnailMiniS3PresignedURL")
            var putThumbnailMiniS3PresignedURL: String,
            @SerializedName("putThumbnailS3PresignedURL")
            var putThumbnailS3PresignedURL: String,
            @SerializedName("putVideoFileS3PresignedURL")
            var putVideoFileS3PresignedURL: String,
            @SerializedName("recordingStartedAt")
            var recordingStartedAt: Long,
            @SerializedName("status")
            var status: String,
            @SerializedName("thumbnailMiniS3PresignedURL")
            var thumbnailMiniS3PresignedURL: String,
            @SerializedName("thumbnailS3PresignedURL")
            var thumbnailS3PresignedURL: String,
            @SerializedName("title")
            var title: String,
            @SerializedName("updatedAt")
            var updatedAt: Long,
            @SerializedName("userUUID")
            var userUUID: String,
            @SerializedName("videoFileS3PresignedURL")
            var videoFileS3PresignedURL: String,
            @SerializedName("videoUUID")
            var videoUUID: String
        ) {
            // The coordinates list has no fixed length or order in this type, and nothing here
            // checks it.
            data class Coordinate(
                @SerializedName("coordinates")
                var coordinates: List<Double>,
                @SerializedName("type")
                var type: String
            )
        }
    }
}
