package net.zenriria.cubi.views.activities.cubi.home.map.pojo

import net.zenriria.cubi.data.networking.tracking.model.request.GpsData as TrackingGpsData

/**
 * One point of a video's recorded route, as the map draws it.
 */
class GpsData(val latitude: Double?, val longitude: Double?, val time: Long?) {

    companion object {
        fun toPresentationModel(data: TrackingGpsData): GpsData =
            GpsData(data.latitude, data.longitude, data.time)
    }
}
