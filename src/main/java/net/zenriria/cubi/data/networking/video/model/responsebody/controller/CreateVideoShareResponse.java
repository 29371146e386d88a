/*
 * Gson model for the reply to sharing a video. It extends BaseResponse and adds a data object that
 * wraps one createVideoShareResponse record describing the share. Callers reach the record through
 * getData() and then getVideoShareResponse(), and either returns null when its key is absent.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.controller;

import com.google.gson.annotations.SerializedName;

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse;

public class CreateVideoShareResponse extends BaseResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        @SerializedName("createVideoShareResponse")
        private VideoShareResponse videoShareResponse;

        public VideoShareResponse getVideoShareResponse() {
            return videoShareResponse;
        }

        public void setVideoShareResponse(VideoShareResponse videoShareResponse) {
            this.videoShareResponse = videoShareResponse;
        }

    }

    /**
     * Gson fills these private fields by reflection from the keys named in the annotations, and
     * createdAt is a boxed Long that stays null when the key is absent.
     */
    public class VideoShareResponse {

        @SerializedName("createdAt")
        private Long createdAt;
        @SerializedName("eventUUID")
        private String eventUUID;
        @SerializedName("groupUUID")
        private String groupUUID;
        @SerializedName("targetUserUUID")
        private String targetUserUUID;
        @SerializedName("userUUID")
        private String userUUID;
        @SerializedName("videoShareType")
        private String videoShareType;
        @SerializedName("videoShareUUID")
        private String videoShareUUID;
        @SerializedName("videoUUID")
        private String videoUUID;

    }

}
