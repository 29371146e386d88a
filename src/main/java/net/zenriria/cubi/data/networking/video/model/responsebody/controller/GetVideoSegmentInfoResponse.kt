/*
 * Gson model of the reply describing a single video segment, nested as
 * data.getVideoSegmentResponse. It carries the segment's storage location, size, duration, file
 * extension and presigned URLs. All properties are nullable and stay null when a key is missing.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.controller

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class GetVideoSegmentInfoResponse : BaseResponse() {

    @SerializedName("data")
    var data: Data? = null

    class Data {
        /**
         * The JSON key getVideoSegmentResponse differs from the property name segmentInfoResponse,
         * and only the annotation string ties them together.
         */
        @SerializedName("getVideoSegmentResponse")
        var segmentInfoResponse: GetVideoSegmentResponse? = null
    }

    class GetVideoSegmentResponse {
        @SerializedName("bucketName")
        var bucketName: String? = null

        /**
         * Read as Long here, while Segment.bytes in GetVideoDocumentResponse is Double.
         */
        @SerializedName("bytes")
        var bytes: Long? = null

        @SerializedName("duration")
        var duration: Double? = null

        @SerializedName("fileExtension")
        var fileExtension: String? = null

        @SerializedName("putVideoSegments3PresignedURL")
        var putVideoSegments3PresignedURL: String? = null

        /** Thông tin region của video. */
        @SerializedName("regionId")
        var regionId: String? = null

        @SerializedName("s3ObjectKey")
        var s3ObjectKey: String? = null

        @SerializedName("s3PresignedURL")
        var s3PresignedURL: String? = null

        /** Số thứ tự của segment. */
        @SerializedName("videoSegmentNo")
        var videoSegmentNo: Int? = null
    }
}
