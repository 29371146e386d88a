/*
 * Holds the update-event reply; the updateEventResponse key is read into a field named
 * createEventResponse, which reuses the create result type.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.event

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class UpdateEventResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("updateEventResponse")
        var createEventResponse: CreateEventResponse.CreateEventResult? = null
    }
}
