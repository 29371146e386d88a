/*
 * Gson data classes for a video-list reply: an envelope holding status, message, timestamp and
 * error, plus a Data payload with a list of ListViewVideoSearchResponse items and a list of Link
 * entries. Gson fills the fields by reflection, matching each @SerializedName key, so renaming a
 * Java field is safe but changing an annotation string breaks the mapping. Content is a separate
 * static nested video record that Data does not reference; it carries one client-only field,
 * itemType, and a like toggle for local state. Both video records reuse
 * GetListClosedEventResponse.CameraOrientation for the "cameraOrientation" key.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.zenriria.cubi.data.networking.map.model.Link;
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse;

/**
 * Outer envelope of the reply; callers read getStatus and getMessage for the outcome and getData
 * for the payload, and any of these can be null when the key is absent or JSON null.
 */
public class VideoListResponse {
    /**
     * Payload object; stays null when the reply carries no "data" key, so check it before calling
     * getListViewVideoSearchResponse.
     */
    @SerializedName("data")
    private Data mData;

    /**
     * Declared as Object so any JSON shape is accepted: Gson yields a String for a string, a
     * Double for a number, a Boolean, a List or a LinkedTreeMap for an object.
     */
    @SerializedName("error")
    private Object mError;

    @SerializedName("message")
    private String mMessage;

    /**
     * Boxed Long so an absent "status" reads as null rather than 0; unboxing it into a long
     * without a null check throws NullPointerException.
     */
    @SerializedName("status")
    private Long mStatus;

    @SerializedName("timestamp")
    private Long mTimestamp;

    public Data getData() {
        return mData;
    }

    public void setData(Data mData) {
        this.mData = mData;
    }

    public Object getError() {
        return mError;
    }

    public void setError(Object mError) {
        this.mError = mError;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public Long getStatus() {
        return mStatus;
    }

    public void setStatus(Long mStatus) {
        this.mStatus = mStatus;
    }

    public Long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(Long mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

    @Override
    public String toString() {
        // Concatenation calls Data.toString, which in turn prints every list item, so the output
        // grows with the list length.
        return "VideoListResponse{" +
                "mData=" + mData +
                ", mError=" + mError +
                ", mMessage='" + mMessage + '\'' +
                ", mStatus=" + mStatus +
                ", mTimestamp=" + mTimestamp +
                '}';
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing VideoListResponse; it
     * exposes only getters, and both lists are set only by deserialization.
     */
    public class Data {
        /**
         * Item order is the order of the JSON array; null when the key is missing, an empty list
         * for [].
         */
        @SerializedName("listViewVideoSearchResponse")
        private List<ListViewVideoSearchResponse> mListViewVideoSearchResponse;

        public List<ListViewVideoSearchResponse> getListViewVideoSearchResponse() {
            return mListViewVideoSearchResponse;
        }

        /**
         * The explicit null initializer matches the default and does not turn an absent key into
         * an empty list.
         */
        @SerializedName("links")
        private List<Link> links = null;

        public List<Link> getLinks() {
            return links;
        }

        @Override
        public String toString() {
            // Prints only the video list; links is left out of this string.
            return "Data{" +
                    "mListViewVideoSearchResponse=" + mListViewVideoSearchResponse +
                    '}';
        }
    }

    /**
     * Static nested class with an implicit no-arg constructor, so Gson can build it directly and
     * the field initializers below (type "", onAir false, isFollow false, isLike false) hold for
     * any key the JSON omits.
     */
    public static class Content {
        @SerializedName("videoUUID")
        private String videoUUID;
        @SerializedName("userUUID")
        private String userUUID;
        /**
         * Starts as "" so getType returns a non-null value when "type" is absent; an explicit JSON
         * null still overwrites it with null.
         */
        @SerializedName("type")
        private String type="";
        @SerializedName("gps")
        private String gps;
        @SerializedName("groupUUID")
        private String groupUUID;
        @SerializedName("relateUserUUID")
        private String relateUserUUID;
        /**
         * Primitive counters: an absent key and a JSON null both leave 0, because Gson skips null
         * for primitive fields.
         */
        @SerializedName("countOfViews")
        private long countOfViews;
        @SerializedName("countOfLikes")
        private long countOfLikes;
        @SerializedName("countOfComments")
        private long countOfComments;
        /**
         * Boxed, so an absent "createdAt" stays null; guard before unboxing or formatting it.
         */
        @SerializedName("createdAt")
        private Long createdAt;
        @SerializedName("thumbnailS3PresignedURL")
        private String thumbnailS3PresignedURL;
        @SerializedName("videoFileS3PresignedURL")
        private String videoFileS3PresignedURL;
        /**
         * Float here, while ListViewVideoSearchResponse uses Double for the same keys; coordinates
         * keep only about seven significant digits in this class.
         */
        @SerializedName("lng")
        private Float lng;
        @SerializedName("lat")
        private Float lat;
        /**
         * Boxed Boolean with default false; a JSON null replaces it with null, so isOnAir can
         * return null.
         */
        @SerializedName("onAir")
        private Boolean onAir = false;
        @SerializedName("videoFileOriginDownloadURL")
        private String videoFileOriginDownloadURL;
        /**
         * No annotation, yet Gson still maps a JSON key named "itemType" by the field name;
         * otherwise it is only set through setItemType.
         */
        private String itemType;
        @SerializedName("username")
        private String username;
        /**
         * Primitive, so it stays false when "follow" is absent or null; the JSON key differs from
         * the Java name.
         */
        @SerializedName("follow")
        private boolean isFollow =false;
        @SerializedName("profileImageUrl")
        private String profileImageUrl;
        @SerializedName("location")
        private String location;
        @SerializedName("recordingStartedAt")
        private Long recordingStartedAt;
        @SerializedName("videoShareUUID")
        private String videoShareUUID;
        @SerializedName("groupMemberCount")
        private Integer groupMemberCount;
        @SerializedName("mode")
        private String mode;
        /**
         * Reuses the orientation type of the closed-event response so both reply types share one
         * orientation model.
         */
        @SerializedName("cameraOrientation")
        private GetListClosedEventResponse.CameraOrientation cameraOrientation;

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public String getVideoUUID() {
            return videoUUID;
        }

        public void setVideoUUID(String videoUUID) {
            this.videoUUID = videoUUID;
        }

        public String getUserUUID() {
            return userUUID;
        }

        public void setUserUUID(String userUUID) {
            this.userUUID = userUUID;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGroupUUID() {
            return groupUUID;
        }

        public void setGroupUUID(String groupUUID) {
            this.groupUUID = groupUUID;
        }

        public String getRelateUserUUID() {
            return relateUserUUID;
        }

        public void setRelateUserUUID(String relateUserUUID) {
            this.relateUserUUID = relateUserUUID;
        }

        public Float getLng() {
            return lng;
        }

        public void setLng(Float lng) {
            this.lng = lng;
        }

        public Float getLat() {
            return lat;
        }

        public void setLat(Float lat) {
            this.lat = lat;
        }

        public Integer getGroupMemberCount() {
            return groupMemberCount;
        }

        public void setGroupMemberCount(Integer groupMemberCount) {
            this.groupMemberCount = groupMemberCount;
        }

        /**
         * Returns the boxed field as is; null is possible after a JSON null, so compare with
         * Boolean.TRUE.equals rather than unboxing.
         */
        public Boolean isOnAir() {
            return onAir;
        }

        public void setOnAir(Boolean onAir) {
            this.onAir = onAir;
        }

        public long getCountOfViews() {
            return countOfViews;
        }

        public void setCountOfViews(long countOfViews) {
            this.countOfViews = countOfViews;
        }

        public long getCountOfLikes() {
            return countOfLikes;
        }

        /**
         * Parameter name differs from the field, but it writes countOfLikes as the getter reads
         * it.
         */
        public void setCountOfLikes(long likeCount) {
            this.countOfLikes = likeCount;
        }

        public long getCountOfComments() {
            return countOfComments;
        }

        public void setCountOfComments(long countOfComments) {
            this.countOfComments = countOfComments;
        }

        public Long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Long createdAt) {
            this.createdAt = createdAt;
        }

        public String getGps() {
            return gps;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        public String getThumbnailS3PresignedURL() {
            return thumbnailS3PresignedURL;
        }

        public void setThumbnailS3PresignedURL(String thumbnailS3PresignedURL) {
            this.thumbnailS3PresignedURL = thumbnailS3PresignedURL;
        }

        public String getVideoFileS3PresignedURL() {
            return videoFileS3PresignedURL;
        }

        public void setVideoFileS3PresignedURL(String videoFileS3PresignedURL) {
            this.videoFileS3PresignedURL = videoFileS3PresignedURL;
        }

        public String getVideoFileOriginDownloadURL() {
            return videoFileOriginDownloadURL;
        }

        public void setVideoFileOriginDownloadURL(String videoFileOriginDownloadURL) {
            this.videoFileOriginDownloadURL = videoFileOriginDownloadURL;
        }

        /**
         * Declared below the accessors; position does not matter to Gson. Defaults to false when
         * "like" is absent, null on a JSON null.
         */
        @SerializedName("like")
        private Boolean isLike = false;

        public Boolean getLike() {
            return isLike;
        }

        public void setLike(Boolean like) {
            isLike = like;
        }

        /**
         * Flips the stored flag in place, e.g. false becomes true and a second call gives false
         * again; it unboxes isLike first, so it throws NullPointerException if the field holds
         * null. It does not touch countOfLikes, so callers adjust the count separately.
         */
        public void setLikeOrUnlike() {
            this.isLike = !isLike;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Returns the primitive flag, so unlike isOnAir it can never be null.
         */
        public boolean isFollow() {
            return isFollow;
        }

        public void setFollow(boolean follow) {
            isFollow = follow;
        }

        /**
         * No setter exists; the value comes only from the "profileImageUrl" key.
         */
        public String getProfileImageUrl() {
            return profileImageUrl;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public Long getRecordingStartedAt() {
            return recordingStartedAt;
        }

        public void setRecordingStartedAt(Long recordingStartedAt) {
            this.recordingStartedAt = recordingStartedAt;
        }

        public String getVideoShareUUID() {
            return videoShareUUID;
        }

        public void setVideoShareUUID(String videoShareUUID) {
            this.videoShareUUID = videoShareUUID;
        }

        public GetListClosedEventResponse.CameraOrientation getCameraOrientation() {
            return cameraOrientation;
        }

        public void setCameraOrientation(GetListClosedEventResponse.CameraOrientation cameraOrientation) {
            this.cameraOrientation = cameraOrientation;
        }

        @Override
        public String toString() {
            // Prints a subset of the fields: onAir, itemType, username, follow, like,
            // recordingStartedAt, videoShareUUID, groupMemberCount, cameraOrientation and the
            // origin download URL are left out.
            return "Content{" +
                    "videoUUID='" + videoUUID + '\'' +
                    ", userUUID='" + userUUID + '\'' +
                    ", profileImageUrl='" + profileImageUrl + '\'' +
                    ", mode='" + mode + '\'' +
                    ", type='" + type + '\'' +
                    ", groupUUID='" + groupUUID + '\'' +
                    ", relateUserUUID='" + relateUserUUID + '\'' +
                    ", lng=" + lng +
                    ", lat=" + lat +
                    ", countOfViews=" + countOfViews +
                    ", countOfLikes=" + countOfLikes +
                    ", countOfComments=" + countOfComments +
                    ", createdAt=" + createdAt +
                    ", gps='" + gps + '\'' +
                    ", thumbnailS3PresignedURL='" + thumbnailS3PresignedURL + '\'' +
                    ", videoFileS3PresignedURL='" + videoFileS3PresignedURL + '\'' +
                    ", location='" + location + '\'' +
                    '}';
        }
    }

    /**
     * Non-static inner class holding one video item of Data's list; the same keys as Content but
     * with Double coordinates, a duration, Object-typed group and related-user ids, and boxed
     * follow and like flags.
     */
    public class ListViewVideoSearchResponse {
        @SerializedName("videoUUID")
        private String videoUUID;
        /**
         * The blank line between annotation and field has no effect; the annotation still applies.
         * The initializer runs only when an instance is built through its constructor, and a JSON
         * value for "username" replaces it.
         */
        @SerializedName("username")

    private String username = "ngu";
        @SerializedName("profileImageUrl")
    private String profileImageUrl;
        @SerializedName("userUUID")
    private String userUUID;
        @SerializedName("mode")
    private String mode;
        @SerializedName("type")
    private String type;
        /**
         * Boxed here although getGroupMemberCount and setGroupMemberCount use a primitive long.
         */
        @SerializedName("groupMemberCount")
    private Long groupMemberCount;
        /**
         * Object, so a string id becomes a String and a number becomes a Double; callers must
         * check the runtime type before casting.
         */
        @SerializedName("groupUUID")
    private Object groupUUID;
        @SerializedName("relateUserUUID")
    private Object relateUserUUID;
        @SerializedName("lng")
    private Double lng;
        @SerializedName("lat")
    private Double lat;
        /**
         * Double with no unit stated in this code; null when the key is absent.
         */
        @SerializedName("duration")
    private Double duration;
        @SerializedName("location")
    private String location;
        /**
         * Primitive flag: false when "onAir" is absent or null.
         */
        @SerializedName("onAir")
    private boolean onAir;
        @SerializedName("countOfViews")
    private long countOfViews;
        @SerializedName("countOfLikes")
    private long countOfLikes;
        @SerializedName("countOfComments")
    private long countOfComments;
        @SerializedName("createdAt")
    private Long createdAt;
        @SerializedName("recordingStartedAt")
    private Long recordingStartedAt;
        @SerializedName("gps")
    private String gps;
        @SerializedName("thumbnailS3PresignedURL")
    private String thumbnailS3PresignedURL;
        @SerializedName("videoFileS3PresignedURL")
    private String videoFileS3PresignedURL;
        @SerializedName("videoFileOriginDownloadURL")
    private String videoFileOriginDownloadURL;
        /**
         * Boxed, read through getFollow, which returns a primitive.
         */
        @SerializedName("follow")
    private Boolean follow;
        @SerializedName("like")
    private Boolean like;
        @SerializedName("videoShareUUID")
        private String videoShareUUID;
        @SerializedName("cameraOrientation")
        private GetListClosedEventResponse.CameraOrientation cameraOrientation;

        public String getVideoUUID() {
            return videoUUID;
        }

        public void setVideoUUID(String videoUUID) {
            this.videoUUID = videoUUID;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getProfileImageUrl() {
            return profileImageUrl;
        }

        public void setProfileImageUrl(String profileImageUrl) {
            this.profileImageUrl = profileImageUrl;
        }

        public String getUserUUID() {
            return userUUID;
        }

        public void setUserUUID(String userUUID) {
            this.userUUID = userUUID;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Auto-unboxes the Long field, so it throws NullPointerException when "groupMemberCount"
         * was absent or null; read it only when the key is known to be present.
         */
        public long getGroupMemberCount() {
            return groupMemberCount;
        }

        /**
         * The primitive argument is boxed on store, so after this call the getter can no longer
         * throw.
         */
        public void setGroupMemberCount(long count) {
            this.groupMemberCount = count;
        }

        public Object getGroupUUID() {
            return groupUUID;
        }

        public void setGroupUUID(Object groupUUID) {
            this.groupUUID = groupUUID;
        }

        public Object getRelateUserUUID() {
            return relateUserUUID;
        }

        public void setRelateUserUUID(Object relateUserUUID) {
            this.relateUserUUID = relateUserUUID;
        }

        public Double getLng() {
            return lng;
        }

        public void setLng(Double lng) {
            this.lng = lng;
        }

        public Double getLat() {
            return lat;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public Double getDuration() {
            return duration;
        }

        public void setDuration(Double duration) {
            this.duration = duration;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        /**
         * Named getOnAir rather than isOnAir as in Content, so callers of the two classes use
         * different method names.
         */
        public boolean getOnAir() {
            return onAir;
        }

        public void setOnAir(boolean onAir) {
            this.onAir = onAir;
        }

        public long getCountOfViews() {
            return countOfViews;
        }

        public void setCountOfViews(long countOfViews) {
            this.countOfViews = countOfViews;
        }

        public long getCountOfLikes() {
            return countOfLikes;
        }

        public void setCountOfLikes(long countOfLikes) {
            this.countOfLikes = countOfLikes;
        }

        public long getCountOfComments() {
            return countOfComments;
        }

        public void setCountOfComments(long countOfComments) {
            this.countOfComments = countOfComments;
        }

        public Long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(Long createdAt) {
            this.createdAt = createdAt;
        }

        public Long getRecordingStartedAt() {
            return recordingStartedAt;
        }

        public void setRecordingStartedAt(Long recordingStartedAt) {
            this.recordingStartedAt = recordingStartedAt;
        }

        public String getGps() {
            return gps;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }

        public String getThumbnailS3PresignedURL() {
            return thumbnailS3PresignedURL;
        }

        public void setThumbnailS3PresignedURL(String thumbnailS3PresignedURL) {
            this.thumbnailS3PresignedURL = thumbnailS3PresignedURL;
        }

        public String getVideoFileS3PresignedURL() {
            return videoFileS3PresignedURL;
        }

        public void setVideoFileS3PresignedURL(String videoFileS3PresignedURL) {
            this.videoFileS3PresignedURL = videoFileS3PresignedURL;
        }

        public String getVideoFileOriginDownloadURL() {
            return videoFileOriginDownloadURL;
        }

        public void setVideoFileOriginDownloadURL(String videoFileOriginDownloadURL) {
            this.videoFileOriginDownloadURL = videoFileOriginDownloadURL;
        }

        /**
         * Auto-unboxes the Boolean field, so it throws NullPointerException when "follow" was
         * missing or null in the JSON.
         */
        public boolean getFollow() {
            return follow;
        }

        /**
         * Boxes the primitive argument, so a later getFollow call no longer throws.
         */
        public void setFollow(boolean follow) {
            this.follow = follow;
        }

        /**
         * Returns the boxed value unchanged, so it may be null, unlike getFollow.
         */
        public Boolean getLike() {
            return like;
        }

        public void setLike(Boolean like) {
            this.like = like;
        }

        public String getVideoShareUUID() {
            return videoShareUUID;
        }

        public void setVideoShareUUID(String videoShareUUID) {
            this.videoShareUUID = videoShareUUID;
        }

        public GetListClosedEventResponse.CameraOrientation getCameraOrientation() {
            return cameraOrientation;
        }

        public void setCameraOrientation(GetListClosedEventResponse.CameraOrientation cameraOrientation) {
            this.cameraOrientation = cameraOrientation;
        }

        @Override
        public String toString() {
            // Prints most fields but leaves out videoFileOriginDownloadURL, videoShareUUID and
            // cameraOrientation.
            return "ListViewVideoSearchResponse{" +
                    "videoUUID='" + videoUUID + '\'' +
                    ", username='" + username + '\'' +
                    ", profileImageUrl='" + profileImageUrl + '\'' +
                    ", userUUID='" + userUUID + '\'' +
                    ", mode='" + mode + '\'' +
                    ", type='" + type + '\'' +
                    ", groupMemberCount=" + groupMemberCount +
                    ", groupUUID=" + groupUUID +
                    ", relateUserUUID=" + relateUserUUID +
                    ", lng=" + lng +
                    ", lat=" + lat +
                    ", duration=" + duration +
                    ", location='" + location + '\'' +
                    ", onAir=" + onAir +
                    ", countOfViews=" + countOfViews +
                    ", countOfLikes=" + countOfLikes +
                    ", countOfComments=" + countOfComments +
                    ", createdAt=" + createdAt +
                    ", recordingStartedAt=" + recordingStartedAt +
                    ", gps='" + gps + '\'' +
                    ", thumbnailS3PresignedURL='" + thumbnailS3PresignedURL + '\'' +
                    ", videoFileS3PresignedURL='" + videoFileS3PresignedURL + '\'' +
                    ", follow=" + follow +
                    ", like=" + like +
                    '}';
        }
    }
}
