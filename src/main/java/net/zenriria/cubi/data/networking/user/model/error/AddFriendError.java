/*
 * Carries a JSON error body read by Gson, with the keys error, message, path, status and timestamp
 * each bound to an m-prefixed field by its annotation.
 */
package net.zenriria.cubi.data.networking.user.model.error;

import com.google.gson.annotations.SerializedName;

public class AddFriendError {

    @SerializedName("error")
    private String mError;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("path")
    private String mPath;
    /**
     * Boxed, so a body without a status yields null; unboxing getStatus() to long without a check
     * would throw.
     */
    @SerializedName("status")
    private Long mStatus;
    /**
     * Kept as the raw string; no parsing happens here.
     */
    @SerializedName("timestamp")
    private String mTimestamp;

    public String getError() {
        return mError;
    }

    public void setError(String mError) {
        this.mError = mError;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public Long getStatus() {
        return mStatus;
    }

    public void setStatus(Long mStatus) {
        this.mStatus = mStatus;
    }

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String mTimestamp) {
        this.mTimestamp = mTimestamp;
    }

}
