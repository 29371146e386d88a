/*
 * Contract for uploading an array of GpsData points, answered by an RxJava Single carrying a
 * CreateGpsTrackingResponse.
 */
package net.zenriria.cubi.data.domain.tracking

import io.reactivex.Single

import net.zenriria.cubi.data.networking.tracking.model.request.GpsData
import net.zenriria.cubi.data.networking.tracking.model.response.CreateGpsTrackingResponse

interface IGpsTrackingRepository {
    fun sendGpsTrackingData(data: Array<GpsData>): Single<CreateGpsTrackingResponse>
}
