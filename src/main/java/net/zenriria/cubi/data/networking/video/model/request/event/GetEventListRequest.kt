/*
 * Gson paging body with the keys "page" and "size" for requesting the event list.
 */
package net.zenriria.cubi.data.networking.video.model.request.event

import com.google.gson.annotations.SerializedName

/**
 * Built with no arguments, it holds page 0 and size 20.
 */
data class GetEventListRequest (
        @SerializedName("page")
        var page:Int? = 0,
        @SerializedName("size")
        var size:Int? = 20
)
