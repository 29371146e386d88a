/*
 * Gson model for the server's reply to posting a video comment. The outer object holds a status, a
 * message, a timestamp and an untyped error, and its data object nests one record of the created
 * comment. To reach the comment, call getData() and then getCreateVideoCommentResponse(); either
 * can return null when its key is missing from the JSON. VideoCommentRespository.addComment emits
 * this type.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.comment;

import com.google.gson.annotations.SerializedName;

public class VideoCommentResponse {

    /**
     * Holds the payload and is left null when the reply carries no data key, so callers check it
     * before going deeper.
     */
    @SerializedName("data")
    private Data mData;
    /**
     * Typed Object, so Gson fills it with whatever JSON shape arrives (string, number, map or
     * list) instead of failing on a type mismatch.
     */
    @SerializedName("error")
    private Object mError;
    @SerializedName("message")
    private String mMessage;
    /**
     * Boxed Long, so a missing status stays null, and unboxing it straight into a long would
     * throw.
     */
    @SerializedName("status")
    private Long mStatus;
    @SerializedName("timestamp")
    private Long mTimestamp;

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }

    public Object getError() {
        return mError;
    }

    public void setError(Object error) {
        mError = error;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public Long getStatus() {
        return mStatus;
    }

    public void setStatus(Long status) {
        mStatus = status;
    }

    public Long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(Long timestamp) {
        mTimestamp = timestamp;
    }

    /**
     * One created comment as the server sends it back, with each field bound to the JSON key named
     * in its annotation.
     */
    public class CreateVideoCommentResponse {

        @SerializedName("comment")
        private String mComment;
        @SerializedName("createdAt")
        private Long mCreatedAt;
        /**
         * Object rather than String, so a JSON null or a value of any shape deserializes without a
         * type error.
         */
        @SerializedName("parentVideoCommentUUID")
        private Object mParentVideoCommentUUID;
        @SerializedName("videoCommentUUID")
        private String mVideoCommentUUID;
        @SerializedName("videoUUID")
        private String mVideoUUID;

        public String getComment() {
            return mComment;
        }

        public void setComment(String comment) {
            mComment = comment;
        }

        public Long getCreatedAt() {
            return mCreatedAt;
        }

        public void setCreatedAt(Long createdAt) {
            mCreatedAt = createdAt;
        }

        public Object getParentVideoCommentUUID() {
            return mParentVideoCommentUUID;
        }

        public void setParentVideoCommentUUID(Object parentVideoCommentUUID) {
            mParentVideoCommentUUID = parentVideoCommentUUID;
        }

        public String getVideoCommentUUID() {
            return mVideoCommentUUID;
        }

        public void setVideoCommentUUID(String videoCommentUUID) {
            mVideoCommentUUID = videoCommentUUID;
        }

        public String getVideoUUID() {
            return mVideoUUID;
        }

        public void setVideoUUID(String videoUUID) {
            mVideoUUID = videoUUID;
        }

    }
    /**
     * Sits between the outer object and the comment record, matching the
     * data.createVideoCommentResponse nesting in the JSON.
     */
    public class Data {

        @SerializedName("createVideoCommentResponse")
        private CreateVideoCommentResponse mCreateVideoCommentResponse;

        public CreateVideoCommentResponse getCreateVideoCommentResponse() {
            return mCreateVideoCommentResponse;
        }

        public void setCreateVideoCommentResponse(CreateVideoCommentResponse createVideoCommentResponse) {
            mCreateVideoCommentResponse = createVideoCommentResponse;
        }

    }
}
