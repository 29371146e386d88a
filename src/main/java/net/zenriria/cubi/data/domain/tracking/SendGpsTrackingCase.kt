/*
 * Wraps the GPS upload as a use case. Callers store the point array with with, which returns this
 * so the call can chain. buildUseCase then passes the array to the repository and returns the
 * repository's Single unchanged.
 */
package net.zenriria.cubi.data.domain.tracking

import io.reactivex.Single

import net.zenriria.cubi.data.domain.core.usecase.SingleUseCase
import net.zenriria.cubi.data.networking.tracking.model.request.GpsData
import net.zenriria.cubi.data.networking.tracking.model.response.CreateGpsTrackingResponse

class SendGpsTrackingCase(private val repository: IGpsTrackingRepository) :
    SingleUseCase<CreateGpsTrackingResponse>() {
    /**
     * This is lateinit, so buildUseCase throws UninitializedPropertyAccessException if with has
     * not run first.
     */
    private lateinit var data: Array<GpsData>

    fun with(data: Array<GpsData>): SendGpsTrackingCase {
        this.apply {
            this.data = data
        }
        return this
    }

    override fun buildUseCase(): Single<CreateGpsTrackingResponse> {
        return repository.sendGpsTrackingData(data)
    }
}
