/*
 * Gson model for the reply to creating an event: the root's data field is read straight into a
 * CreateEventResult with the event and group ids, the title, and timestamps as Long values.
 */
package net.zenriria.cubi.data.networking.video.model.responsebody.event

import com.google.gson.annotations.SerializedName

import net.zenriria.cubi.data.networking.video.model.responsebody.BaseResponse

class CreateEventResponse: BaseResponse() {
    @SerializedName("data")
    var data: CreateEventResult? = null

    class Data {
        @SerializedName("createEventResponse")
        var createEventResponse: CreateEventResult? = null
    }

    class CreateEventResult {
        @SerializedName("eventUUID")
        var eventUUID: String? = ""

        @SerializedName("title")
        var title: String? = ""

        @SerializedName("startedAt")
        var startedAt: Long? = 0

        /**
         * The Kotlin name expireAt differs from the JSON key expiredAt, and only the annotation
         * decides the mapping.
         */
        @SerializedName("expiredAt")
        var expireAt: Long? = 0

        @SerializedName("groupUUID")
        var groupUUID: String? = ""

        @SerializedName("createdAt")
        var createdAt: Long? = 0

        /**
         * The same split applies here: JSON updatedAt fills updateAt.
         */
        @SerializedName("updatedAt")
        var updateAt: Long? = 0
    }
}
