/*
 * Gson models for a paged video list. Data holds the videos and the paging links, and each
 * ListVideoSearchResponse holds one video. A video can turn itself back into a JSON tree with
 * toJsonObject, keyed by the same SerializedName values. When a key is absent, primitive fields
 * read 0 or false and boxed fields read null, so the field type decides whether "not sent" can be
 * told apart from a real zero.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.zenriria.cubi.data.networking.map.model.Link;
import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse;

/**
 * A user's video list (own, shared or liked): {"data": {"listVideoSearchResponse": [...],
 * "links": [...]}}.
 */
public class AllVideoResponse extends BaseResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Both lists are null, not empty, when their keys are absent from the reply.
     */
    public static class Data {

        @SerializedName("listVideoSearchResponse")
        private List<ListVideoSearchResponse> listVideoSearchResponse;

        @SerializedName("links")
        private List<Link> links;

        public List<ListVideoSearchResponse> getListVideoSearchResponse() {
            return listVideoSearchResponse;
        }

        public List<Link> getLinks() {
            return links;
        }
    }

    /**
     * One video. Its keys are those of VideoListResponse.Content, since toJsonObject() is parsed
     * back as a Content when the video is opened.
     */
    public static class ListVideoSearchResponse {

        @SerializedName("videoUUID")
        private String videoUUID;

        @SerializedName("videoShareUUID")
        private String videoShareUUID;

        @SerializedName("userUUID")
        private String userUUID;

        @SerializedName("username")
        private String username;

        @SerializedName("profileImageUrl")
        private String profileImageUrl;

        @SerializedName("groupUUID")
        private String groupUUID;

        @SerializedName("title")
        private String title;

        @SerializedName("mode")
        private String mode;

        @SerializedName("type")
        private String type;

        /**
         * Presigned URLs stop working after a time the server sets, so an object kept for a long
         * time may hold links that no longer load.
         */
        @SerializedName("thumbnailS3PresignedURL")
        private String thumbnailS3PresignedURL;

        @SerializedName("videoFileS3PresignedURL")
        private String videoFileS3PresignedURL;

        @SerializedName("videoFileOriginDownloadURL")
        private String videoFileOriginDownloadURL;

        @SerializedName("location")
        private String location;

        /**
         * These flags are primitive booleans, so an absent key reads as false, the same as a real
         * false.
         */
        @SerializedName("makingVideo")
        private boolean makingVideo;

        @SerializedName("like")
        private boolean like;

        @SerializedName("follow")
        private boolean follow;

        @SerializedName("onAir")
        private boolean onAir;

        /**
         * This count is boxed so that an absent value stays null. getCountOfComments swaps that
         * null for the caller's default.
         */
        @SerializedName("countOfComments")
        private Integer countOfComments;

        /**
         * These counts are primitive longs, so an absent count reads as 0 and cannot be told apart
         * from a real 0.
         */
        @SerializedName("countOfLikes")
        private long countOfLikes;

        @SerializedName("countOfViews")
        private long countOfViews;

        /**
         * The coordinates are boxed doubles and are null when the server sends no position.
         */
        @SerializedName("lat")
        private Double lat;

        @SerializedName("lng")
        private Double lng;

        @SerializedName("distance")
        private Double distance;

        @SerializedName("duration")
        private Double duration;

        /**
         * This time is primitive while createdAt is boxed. An absent recordingStartedAt reads as
         * 0, but an absent createdAt reads as null.
         */
        @SerializedName("recordingStartedAt")
        private long recordingStartedAt;

        @SerializedName("createdAt")
        private Long createdAt;

        @SerializedName("groupMemberCount")
        private long groupMemberCount;

        /**
         * This reuses the nested type of GetListClosedEventResponse, so both reply types parse
         * orientation with the same model.
         */
        @SerializedName("cameraOrientation")
        private GetListClosedEventResponse.CameraOrientation cameraOrientation;

        /**
         * A new Gson is built on each call, and it serializes every field, including those without
         * a getter such as videoShareUUID and createdAt. Null fields are left out, while
         * primitives are always written even when they only hold 0 or false. The keys are the
         * SerializedName values, so renaming one here changes the key that Content is read from.
         */
        public JsonObject toJsonObject() {
            return new Gson().toJsonTree(this).getAsJsonObject();
        }

        public String getVideoUUID() {
            return videoUUID;
        }

        public String getUserUUID() {
            return userUUID;
        }

        public String getTitle() {
            return title;
        }

        public String getMode() {
            return mode;
        }

        public String getType() {
            return type;
        }

        public String getThumbnailS3PresignedURL() {
            return thumbnailS3PresignedURL;
        }

        public String getVideoFileS3PresignedURL() {
            return videoFileS3PresignedURL;
        }

        public String getVideoFileOriginDownloadURL() {
            return videoFileOriginDownloadURL;
        }

        public String getLocation() {
            return location;
        }

        public boolean isMakingVideo() {
            return makingVideo;
        }

        public boolean isLike() {
            return like;
        }

        public boolean isFollow() {
            return follow;
        }

        public boolean isOnAir() {
            return onAir;
        }

        /**
         * For example, a null countOfComments with defaultValue 0 returns 0, while a stored 5
         * returns 5 whatever the default is.
         */
        public int getCountOfComments(int defaultValue) {
            return countOfComments != null ? countOfComments : defaultValue;
        }

        public Double getLat() {
            return lat;
        }

        public Double getLng() {
            return lng;
        }

        public Double getDistance() {
            return distance;
        }

        public Double getDuration() {
            return duration;
        }

        /**
         * This returns 0 when the key was absent from the reply.
         */
        public long getRecordingStartedAt() {
            return recordingStartedAt;
        }

        public long getGroupMemberCount() {
            return groupMemberCount;
        }

        public GetListClosedEventResponse.CameraOrientation getCameraOrientation() {
            return cameraOrientation;
        }
    }
}
