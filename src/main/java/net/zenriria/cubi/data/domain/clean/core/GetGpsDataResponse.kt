/*
 * Gson model of a JSON reply whose data object wraps a getVideoSensorResponse holding a payload
 * string, its type and a video UUID, plus status, message, error and timestamp fields. Each
 * @SerializedName gives the exact JSON key, so a Kotlin name such as videoUuid can differ from its
 * key.
 */
package net.zenriria.cubi.data.domain.clean.core

import com.google.gson.annotations.SerializedName

data class GetGpsDataResponse(
    @SerializedName("data")
	var `data`: Data,
    @SerializedName("error")
	var error: Any?,
    @SerializedName("message")
	var message: String,
    @SerializedName("status")
	var status: Int,
    @SerializedName("timestamp")
	var timestamp: Long
) {
    data class Data(
        @SerializedName("getVideoSensorResponse")
		var getVideoSensorResponse: GetVideoSensorResponse
    ) {
        data class GetVideoSensorResponse(
            @SerializedName("data")
			var `data`: String,
            @SerializedName("type")
			var type: String,
            @SerializedName("videoUUID")
			var videoUuid: String
        )
    }
}
