package net.zenriria.cubi.data.networking.video.model.responsebody.controller;

import com.google.gson.annotations.SerializedName;

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse;

/**
 * Reply to POST videos/{videoUUID}/segments: {"data": {"createVideoSegmentResponse": {...}}} with
 * where to put the video file.
 */
public class CreateVideoSegmentResponse extends BaseResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("createVideoSegmentResponse")
        private VideoSegmentResponse createVideoSegmentResponse;

        public VideoSegmentResponse getCreateVideoSegmentResponse() {
            return createVideoSegmentResponse;
        }
    }

    public static class VideoSegmentResponse {

        @SerializedName("bucketName")
        private String bucketName;

        @SerializedName("s3ObjectKey")
        private String s3ObjectKey;

        @SerializedName("s3PresignedURL")
        private String s3PresignedURL;

        @SerializedName("regionId")
        private String regionId;

        public String getBucketName() {
            return bucketName;
        }

        public String getS3ObjectKey() {
            return s3ObjectKey;
        }

        public String getS3PresignedURL() {
            return s3PresignedURL;
        }

        public String getRegionId() {
            return regionId;
        }
    }
}
