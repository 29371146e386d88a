/*
 * Loads one video's GPS route through a use case and exposes it as LiveData. It posts an error
 * when loading fails or returns fewer than two points, and it unsubscribes the use case when
 * cleared.
 */
package net.zenriria.cubi.clean.features.videomap.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import net.zenriria.cubi.data.domain.clean.features.video.GetVideoGpsDataCase
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.GpsData

class VideoMapDetailViewModel : ViewModel() {
    val route: LiveData<List<GpsData>> get() = _route
    private val _route = MutableLiveData<List<GpsData>>()

    val error: LiveData<Error> get() = _error
    private val _error = MutableLiveData<Error>()

    private lateinit var videoGpsDataCase: GetVideoGpsDataCase

    /**
     * Must run before getGpsData and onCleared; both read this lateinit field, which throws if it
     * was never set.
     */
    fun initUseCases(videoGpsDataCase: GetVideoGpsDataCase) {
        this.videoGpsDataCase = videoGpsDataCase
    }

    fun getGpsData(videoUuid: String) {
        videoGpsDataCase.with(videoUuid).execute { val useCase = this
            useCase.onComplete {
                // A route needs at least two points
                if (it.size > 1)
                    // For example, three points become three presentation GpsData items, while one
                    // point or an empty list posts GPS_DATA_ERROR instead.
                    _route.value = it.map { GpsData.toPresentationModel(it) }
                else
                    _error.value = Error.GPS_DATA_ERROR
            }

            useCase.onError {
                _error.value = Error.GPS_DATA_ERROR
            }
        }
    }

    override fun onCleared() {
        videoGpsDataCase.unsubscribe()
        super.onCleared()
    }

    enum class Error {
        GPS_DATA_ERROR
    }
}
