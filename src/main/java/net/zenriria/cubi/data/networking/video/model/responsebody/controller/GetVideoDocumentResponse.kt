/*
 * Gson model of the reply that returns one video's full record, nested as data.getVideoResponse.
 * The record holds counters, visibility, mode and status, thumbnail storage references with their
 * presigned URLs, and a list of stored segments. Every property is nullable and starts as null, so
 * a missing key stays null. Each level, data, getVideoResponse and each Segment, must be
 * null-checked before use. JSON keys are bound only through the @SerializedName strings, which
 * must match the server.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.controller

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class GetVideoDocumentResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        /**
         * The video record sits one level below data, under this key.
         */
        @SerializedName("getVideoResponse")
        var getVideoResponse: GetVideoResponse? = null
    }

    class GetVideoResponse {
        @SerializedName("countOfComments")
        var countOfComments: Int? = null

        @SerializedName("countOfLikes")
        var countOfLikes: Int? = null

        @SerializedName("countOfViews")
        var countOfViews: Int? = null

        /**
         * createdAt and updatedAt are read as Long, and no unit conversion happens here.
         */
        @SerializedName("createdAt")
        var createdAt: Long? = null

        @SerializedName("mode")
        var mode: String? = null

        @SerializedName("publicVideo")
        var publicVideo: Boolean? = null

        /**
         * Each thumbnail size has a put URL and a separate read URL, so there are four presigned
         * URL fields in all.
         */
        @SerializedName("putThumbnailMiniS3PresignedURL")
        var putThumbnailMiniS3PresignedURL: String? = null

        @SerializedName("putThumbnailS3PresignedURL")
        var putThumbnailS3PresignedURL: String? = null

        /**
         * Null when the key is absent, which differs from an empty list. The order follows the
         * JSON array, and videoSegmentNo carries each segment's own number.
         */
        @SerializedName("segments")
        var segments: List<Segment>? = null

        @SerializedName("status")
        var status: String? = null

        @SerializedName("thumbnailBucketName")
        var thumbnailBucketName: String? = null

        @SerializedName("thumbnailMiniS3ObjectKey")
        var thumbnailMiniS3ObjectKey: String? = null

        @SerializedName("thumbnailMiniS3PresignedURL")
        var thumbnailMiniS3PresignedURL: String? = null

        @SerializedName("thumbnailRegionId")
        var thumbnailRegionId: String? = null

        @SerializedName("thumbnailS3ObjectKey")
        var thumbnailS3ObjectKey: String? = null

        @SerializedName("thumbnailS3PresignedURL")
        var thumbnailS3PresignedURL: String? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("updatedAt")
        var updatedAt: Long? = null

        @SerializedName("userUUID")
        var userUUID: String? = null

        @SerializedName("username")
        var username: String? = null

        @SerializedName("videoUUID")
        var videoUUID: String? = null
    }

    class Segment {
        @SerializedName("bucketName")
        var bucketName: String? = null

        /**
         * bytes is Double here but Long in GetVideoSegmentInfoResponse, so sizes from the two
         * replies are not the same type.
         */
        @SerializedName("bytes")
        var bytes: Double? = null

        @SerializedName("duration")
        var duration: Double? = null

        @SerializedName("fileExtension")
        var fileExtension: String? = null

        @SerializedName("putVideoSegments3PresignedURL")
        var putVideoSegments3PresignedURL: String? = null

        @SerializedName("regionId")
        var regionId: String? = null

        @SerializedName("s3ObjectKey")
        var s3ObjectKey: String? = null

        @SerializedName("s3PresignedURL")
        var s3PresignedURL: String? = null

        @SerializedName("videoSegmentNo")
        var videoSegmentNo: Int? = null
    }
}
