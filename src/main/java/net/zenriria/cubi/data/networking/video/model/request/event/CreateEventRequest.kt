/*
 * Gson writes each nullable field under its SerializedName key to form the body for creating an
 * event.
 */
package net.zenriria.cubi.data.networking.video.model.request.event

import com.google.gson.annotations.SerializedName

/**
 * Arguments left out default to empty strings, startedAt -1 and durationMin 0.
 */
data class CreateEventRequest (
        @SerializedName("title")
        var title:String? = "",
        @SerializedName("startedAt")
        var startedAt:Long? = -1,
        @SerializedName("durationMin")
        var durationMin:Int? = 0,
        @SerializedName("groupUUID")
        var groupUUID:String? = ""

)
