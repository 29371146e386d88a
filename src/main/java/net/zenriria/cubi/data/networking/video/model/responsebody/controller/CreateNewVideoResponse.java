package net.zenriria.cubi.data.networking.video.model.responsebody.controller;

import com.google.gson.annotations.SerializedName;

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse;

/**
 * Reply to POST videos: {"data": {"createVideoResponse": {...}}} with the new video UUID and where
 * to put its thumbnails.
 */
public class CreateNewVideoResponse extends BaseResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("createVideoResponse")
        private CreateVideoResponse createVideoResponse;

        public CreateVideoResponse getCreateVideoResponse() {
            return createVideoResponse;
        }
    }

    public static class CreateVideoResponse {

        @SerializedName("videoUUID")
        private String videoUUID;

        @SerializedName("thumbnailS3PresignedURL")
        private String thumbnailS3PresignedURL;

        @SerializedName("thumbnailMiniS3PresignedURL")
        private String thumbnailMiniS3PresignedURL;

        @SerializedName("thumbnailRegionId")
        private String thumbnailRegionId;

        @SerializedName("thumbnailBucketName")
        private String thumbnailBucketName;

        @SerializedName("thumbnailS3ObjectKey")
        private String thumbnailS3ObjectKey;

        @SerializedName("thumbnailMiniS3ObjectKey")
        private String thumbnailMiniS3ObjectKey;

        public String getVideoUUID() {
            return videoUUID;
        }

        public String getThumbnailS3PresignedURL() {
            return thumbnailS3PresignedURL;
        }

        public String getThumbnailMiniS3PresignedURL() {
            return thumbnailMiniS3PresignedURL;
        }

        public String getThumbnailRegionId() {
            return thumbnailRegionId;
        }

        public String getThumbnailBucketName() {
            return thumbnailBucketName;
        }

        public String getThumbnailS3ObjectKey() {
            return thumbnailS3ObjectKey;
        }

        public String getThumbnailMiniS3ObjectKey() {
            return thumbnailMiniS3ObjectKey;
        }
    }
}
