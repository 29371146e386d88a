/*
 * Sends an array of GPS samples to the route-tracking endpoint and returns the server reply as an
 * RxJava Single. The token given at construction selects the Retrofit instance, and the Service
 * proxy is created from it once.
 */
package net.zenriria.cubi.data.networking.tracking.api

import io.reactivex.Single
import net.zenriria.cubi.data.networking.retrofit.RetrofitService
import net.zenriria.cubi.data.networking.tracking.model.request.GpsData
import net.zenriria.cubi.data.networking.tracking.model.response.CreateGpsTrackingResponse
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

class GpsTrackingService(val token: String) {
    private var retrofit: Retrofit = RetrofitService.getRetrofitWithToken(token)
    private var service: Service

    init {
        // Retrofit generates the Service implementation here; the request goes out only when the
        // returned Single is subscribed.
        service = retrofit.create(Service::class.java)
    }

    fun sendGpsTrackingData(data: Array<GpsData>): Single<CreateGpsTrackingResponse> {
        return service.postGpsTracking(data)
    }

    interface Service {
        @Headers("Content-Type: application/json",
            "Accept-Language: vi|en|kr")
        @POST("/api/v1.1/tracking-service/my-route")
        fun postGpsTracking(@Body requestBody: Array<GpsData>): Single<CreateGpsTrackingResponse>
    }
}
