package net.zenriria.cubi.data.networking.video.model.responsebody;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope shared by the server's JSON answers: {"status", "message", "error"}. Subclasses add
 * their own "data" (and ErrorResponse its "code"), so neither is declared here.
 */
public class BaseResponse {

    @SerializedName("status")
    private Integer status;

    @SerializedName("message")
    private String message;

    /**
     * Null on success; an object with a detailMessage on failure.
     */
    @SerializedName("error")
    private ErrorBody error;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ErrorBody getError() {
        return error;
    }

    public void setError(ErrorBody error) {
        this.error = error;
    }

    public static class ErrorBody {

        @SerializedName("detailMessage")
        private String detailMessage;

        public String getDetailMessage() {
            return detailMessage;
        }

        public void setDetailMessage(String detailMessage) {
            this.detailMessage = detailMessage;
        }
    }
}
