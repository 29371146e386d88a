/*
 * Models the full user-info reply: status, message, timestamp and error sit beside data, and the
 * user itself is two levels down at getData().getUser(), where each step may be null. The error
 * field is typed Object, so Gson fills it with whatever JSON shape arrives and callers must check
 * its runtime type.
 */
package net.zenriria.cubi.data.networking.user.model.infor;

import com.google.gson.annotations.SerializedName;

public class UserInfor {
    @SerializedName("data")
    private Data mData;
    @SerializedName("error")
    private Object mError;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("status")
    private Long mStatus;
    @SerializedName("timestamp")
    private String mTimestamp;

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

    public String getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(String mTimestamp) {
        this.mTimestamp = mTimestamp;
    }
}
