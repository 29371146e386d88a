package net.zenriria.cubi.data.networking.user.model.error;

import com.google.gson.annotations.SerializedName;

/**
 * The repository's plain answer to account calls: a message, a success flag, the HTTP or body
 * status, and for the user-ID check whether the server changed the name and to what. Gson also
 * fills it straight from the password and password-verify replies.
 */
public class ResponseMessage {

    @SerializedName("message")
    private String message;

    @SerializedName("success")
    private boolean success;

    @SerializedName("status")
    private int status;

    @SerializedName("changed")
    private boolean changed;

    @SerializedName("userName")
    private String userName;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
