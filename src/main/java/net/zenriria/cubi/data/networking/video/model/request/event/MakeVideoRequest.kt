/*
 * Gson body carrying eventMp3UUID and regionId for a make-video request.
 */
package net.zenriria.cubi.data.networking.video.model.request.event

import com.google.gson.annotations.SerializedName

/**
 * Both fields are non-null and have no defaults, so every caller must pass each one.
 */
data class MakeVideoRequest (
        @SerializedName("eventMp3UUID")
        var eventMp3UUID: String,
        @SerializedName("regionId")
        var regionId: String
)
