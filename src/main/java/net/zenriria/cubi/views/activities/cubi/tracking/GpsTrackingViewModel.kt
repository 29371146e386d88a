/*
 * Turns stored Gps records into GpsData request objects and sends them through
 * SendGpsTrackingCase. The outcome reaches observers as a Boolean. Callers subscribe through
 * observeSendStatus and then call doSendGpsTrackingData. Each call leads to true or false being
 * posted once the use case reports completion or an error.
 */
package net.zenriria.cubi.views.activities.cubi.tracking

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.database.model.Gps
import net.zenriria.cubi.data.domain.tracking.IGpsTrackingRepository
import net.zenriria.cubi.data.domain.tracking.SendGpsTrackingCase
import net.zenriria.cubi.data.networking.tracking.model.request.GpsData
import net.zenriria.cubi.data.networking.tracking.repository.GpsTrackingRepository
import net.zenriria.cubi.utils.common.JsonUntils

class GpsTrackingViewModel(mBaseApplication: CubiApplication): BaseViewModel(mBaseApplication) {

    private val sendGpsTrackingCase: SendGpsTrackingCase = SendGpsTrackingCase(GpsTrackingRepository.getInstance(mBaseApplication) as IGpsTrackingRepository)

    private var sendStatus: MutableLiveData<Boolean> = MutableLiveData()

    fun observeSendStatus(): LiveData<Boolean> {
        return sendStatus
    }

    /**
     * Fields are copied record by record, so the list order is kept. An empty list still produces
     * an empty array that is logged and sent.
     */
    fun doSendGpsTrackingData(gpsList: List<Gps>) {
        var gpsDataList: MutableList<GpsData>  = mutableListOf()
        for (gps in gpsList) {
            val gpsData = GpsData()
            gpsData.altitude = gps.altitude
            gpsData.course = gps.course
            gpsData.fixAge = gps.fixAge
            gpsData.hdop = gps.hdop
            gpsData.latitude = gps.latitude
            gpsData.longitude = gps.longitude
            gpsData.speed = gps.speed
            gpsData.time = gps.time

            gpsDataList.add(gpsData)
        }

        val gpsDataArray = gpsDataList.toTypedArray()
        Log.e("GpsTrackingViewModel", "Send gps tracking data to server: ${JsonUntils.getJsonFromObject(gpsDataArray)}")
        // The batch is set on the single use-case instance before execute, and the same instance
        // is reused on every call.
        sendGpsTrackingCase.with(gpsDataArray)
        sendGpsTrackingCase.execute { val useCase = this
            useCase.onComplete {response ->
                Log.i("GpsTrackingViewModel", "send status: ${response.status}")
                when (response.status) {
                    // Only status 200 counts as success, so a 201 or 204 reply posts false.
                    // postValue can be called from any thread and hands the value to the main
                    // thread.
                    200 -> sendStatus.postValue(true)
                    else -> sendStatus.postValue(false)
                }
            }

            useCase.onError { throwable ->
                Log.e("GpsTrackingViewModel", throwable.message, throwable)
                // A thrown error is reported in the same way as a non-200 reply, so observers
                // cannot tell the two apart.
                sendStatus.postValue(false)
            }
        }
    }
}
