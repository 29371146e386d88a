/*
 * Holds the ongoing-event response; its list, read from listOngoingEventResponse, reuses the
 * closed-event item type and starts empty when the key is absent.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.event

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class GetOnGoingEventResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("listOngoingEventResponse")
        var listOnGoing: ArrayList<GetListClosedEventResponse.OnClosedEvent> = ArrayList()
    }
}
