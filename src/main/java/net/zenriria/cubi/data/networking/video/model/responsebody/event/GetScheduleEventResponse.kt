/*
 * Holds the scheduled-event response; listScheduledEventResponse fills listSchedule with the same
 * Event items as the general event list, and it stays empty if the key is absent.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.event

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class GetScheduleEventResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("listScheduledEventResponse")
        var listSchedule: ArrayList<GetEventListResponse.Event> = ArrayList()
    }
}
