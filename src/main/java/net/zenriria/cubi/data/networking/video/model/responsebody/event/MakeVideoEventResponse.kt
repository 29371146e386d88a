/*
 * Holds the reply to a make-video request: data carries the event's UUID and the new movie's UUID,
 * which checkStatusMakeVideo later takes as eventMovieUUID.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.event

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class MakeVideoEventResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("createEventMovieResponse")
        var createEventMovieResult: CreateEventMovieResult? = null
    }

    class CreateEventMovieResult {
        /**
         * The JSON key is videoUUID, though the field is named eventMovieUUID.
         */
        @SerializedName("videoUUID")
        var eventMovieUUID: String = ""
        @SerializedName("eventUUID")
        var eventUUID: String = ""
    }
}
