/*
 * Gson model for the reply that reports whether an event's video is still being made. The path
 * runs from the root's data to a Status, then its status field to a result holding the event and
 * video ids and a StatusMakingVideo value. Every level is nullable, so callers must null-check
 * down the chain.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.event

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class CheckStatusMakeVideoResponse: BaseResponse() {
    @SerializedName("data")
    var data: Status? = null

  class Status {
        @SerializedName("getEventMovieStatusResponse")
        var status: StatusMakeVideoResult? = null
    }

    class StatusMakeVideoResult {
        @SerializedName("status")
        var status: StatusMakingVideo? = null

        @SerializedName("eventUUID")
        var eventUUID: String? = ""

        @SerializedName("videoUUID")
        var videoUUID: String? = ""
    }

    enum class StatusMakingVideo {
        /**
         * These strings must match the server's status text exactly, because Gson reads an
         * unrecognised enum string as null.
         */
        @SerializedName("MAKING")
        MAKING,
        @SerializedName("DONE")
        DONE,
        @SerializedName("FAIL")
        FAIL,
        @SerializedName("NOT_FOUND_OR_DELETE")
        NOT_FOUND_OR_DELETE
    }

}
