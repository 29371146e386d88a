/*
 * Gson body for updating an event, holding the same fields and JSON keys as CreateEventRequest
 * plus eventUUID.
 */
package net.zenriria.cubi.data.networking.video.model.request.event

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, and arguments left out default to empty strings, startedAt -1 and
 * durationMin 0.
 */
data class UpdateEventRequest (
        @SerializedName("eventUUID")
        var eventUUID:String? = "",
        @SerializedName("title")
        var title:String? = "",
        @SerializedName("startedAt")
        var startedAt:Long? = -1,
        @SerializedName("durationMin")
        var durationMin:Int? = 0,
        @SerializedName("groupUUID")
        var groupUUID:String? = ""

)
