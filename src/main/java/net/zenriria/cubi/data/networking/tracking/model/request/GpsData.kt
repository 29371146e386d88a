/*
 * Describes one GPS sample for a JSON request body. Every field is nullable and defaults to null,
 * so a sample can carry only the readings it has.
 */
package net.zenriria.cubi.data.networking.tracking.model.request

import com.google.gson.annotations.SerializedName

data class GpsData (
    @SerializedName("latitude")
    var latitude: Double? = null,

    @SerializedName("longitude")
    var longitude: Double? = null,

    @SerializedName("altitude")
    var altitude: Double? = null,

    @SerializedName("course")
    var course: Double? = null,

    @SerializedName("speed")
    var speed: Double? = null,

    @SerializedName("hdop")
    var hdop: Double? = null,

    @SerializedName("fixAge")
    var fixAge: Long? = null,

    @SerializedName("time")
    var time: Long? = null
)
