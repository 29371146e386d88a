/*
 * Process-wide repository that forwards GPS uploads to a GpsTrackingService built with the user's
 * JWT token. getInstance reads the token from UserPreferences only when it creates the instance.
 * destroy clears the instance, so the next getInstance builds a new one with whatever token is
 * stored at that time.
 */
package net.zenriria.cubi.data.networking.tracking.repository

import android.content.Context
import io.reactivex.Single
import net.zenriria.cubi.data.domain.tracking.IGpsTrackingRepository
import net.zenriria.cubi.data.networking.preferences.UserPreferences
import net.zenriria.cubi.data.networking.tracking.api.GpsTrackingService
import net.zenriria.cubi.data.networking.tracking.model.request.GpsData
import net.zenriria.cubi.data.networking.tracking.model.response.CreateGpsTrackingResponse

class GpsTrackingRepository(val token: String) : IGpsTrackingRepository {

    private val service: GpsTrackingService = GpsTrackingService(token)

    override fun sendGpsTrackingData(data: Array<GpsData>):
            Single<CreateGpsTrackingResponse> {
        return service.sendGpsTrackingData(data)
    }

    companion object {
        private var repository: GpsTrackingRepository? = null
        private lateinit var userPreferences: UserPreferences

        /**
         * Synchronized so that concurrent first calls create a single instance; later calls ignore
         * the context and return the cached one.
         */
        @Synchronized
        fun getInstance(context: Context): GpsTrackingRepository {
            if (repository == null) {
                userPreferences = UserPreferences.getInstance(context)
                repository = GpsTrackingRepository(userPreferences.jwtToken)
            }
            return repository!!
        }

        fun destroy() {
            GpsTrackingRepository.repository = null
        }
    }
}
