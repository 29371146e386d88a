/*
 * Gson model for the event list reply: data.getEventList becomes a list of Event, and
 * DetailEventResponse reuses that same Event type. Each Event carries ids, title, owner and group
 * names, timestamps, a video count and a scheduled flag from the server, plus two fields for
 * app-side state.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.event

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class GetEventListResponse: BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("getEventList")
        var listEvent: ArrayList<Event> = ArrayList()
    }

    class Event {
        @SerializedName("eventUUID")
        var eventUUID: String? = ""

        @SerializedName("title")
        var title: String? = ""

        @SerializedName("startedAt")
        var startedAt: Long? = 0

        @SerializedName("expiredAt")
        var expiredAt: Long? = 0

        @SerializedName("createdAt")
        var createdAt: Long? = 0

        @SerializedName("groupUUID")
        var groupUUID: String? = ""

        @SerializedName("userUUID")
        var userUUID: String? = ""

        @SerializedName("groupName")
        var groupName: String? = ""

        @SerializedName("username")
        var username: String? = ""

        @SerializedName("profileImageUrl")
        var profileImageUrl: String? = ""

        @SerializedName("countOfVideos")
        var countOfVideos: Int? = 0

        @SerializedName("scheduled")
        var scheduled: Boolean? = false

        /**
         * These have no annotation, so Gson fills them only from JSON keys that share the field
         * names. Otherwise they keep these defaults, not selected and detail viewable, for the app
         * to set.
         */
        var isSelected: Boolean? = false
        var canViewDetail: Boolean? = true
    }
}
