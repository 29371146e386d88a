/*
 * Holds the event-song list response: Gson fills data and, under listEventMp3Response, one
 * EventSong per song.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.event

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class GetListEventSongResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        // Filled in by Gson
        @SerializedName("listEventMp3Response")
        val listEventMp3Response: ArrayList<EventSong>? = null
    }

    class EventSong {
        @SerializedName("eventMp3UUID")
        var eventMp3UUID: String = ""
        @SerializedName("name")
        var name: String = ""
        @SerializedName("duration")
        var duration: Float? = 0.0f
        @SerializedName("url")
        var url: String = ""
        /**
         * These two have no annotation, so Gson matches them by field name, and absent keys leave
         * 0 and false.
         */
        var currentSecond: Int = 0
        var isPlaying: Boolean = false
    }
}
