/*
 * Holds a list of GPS samples, empty unless one is set.
 */
package net.zenriria.cubi.data.networking.tracking.model.request

data class CreateGpsTrackingRequest(
        var listGps: Array<GpsData> = emptyArray()
)
