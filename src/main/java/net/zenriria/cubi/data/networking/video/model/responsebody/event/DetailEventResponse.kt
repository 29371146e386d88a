/*
 * Gson model for one event's details: data.getEventResponse is read into the Event type that the
 * event list reply also uses.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.event

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class DetailEventResponse: BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("getEventResponse")
        var eventInfo: GetEventListResponse.Event? = null
    }
}
