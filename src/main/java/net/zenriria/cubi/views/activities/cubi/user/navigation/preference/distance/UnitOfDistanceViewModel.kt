/*
 * Holds the user's configuration for a distance-unit screen in a LiveData, filled from shared
 * preferences and then from the user repository through two use cases. Reading shows the stored
 * local copy first and lets the remote result replace it when it completes. Changing the unit
 * writes the local copy first, then sends the same key and value remotely, and observers of data
 * only see the change once the remote update returns a configuration.
 */
package net.zenriria.cubi.views.activities.cubi.user.navigation.preference.distance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.configurations.GetUserConfigsCase
import net.zenriria.cubi.data.domain.user.configurations.UpdateUserConfigCase
import net.zenriria.cubi.data.networking.user.model.configurations.DistanceUnitType
import net.zenriria.cubi.data.networking.user.model.configurations.UserConfigurations
import net.zenriria.cubi.data.networking.user.model.responsebody.configurations.UserConfigResponseType

class UnitOfDistanceViewModel(val app: CubiApplication) : BaseViewModel(app) {

    private val getConfigCase by lazy { GetUserConfigsCase(app.userRepository) }
    private val updateConfigCase by lazy { UpdateUserConfigCase(app.userRepository) }

    private val _dataConfig = MutableLiveData<UserConfigurations>()
    val data: LiveData<UserConfigurations> = _dataConfig

    /**
     * Local data goes first so observers get a value at once, and a remote failure leaves that
     * local value in place.
     */
    fun getData_2() {
        fetchDataLocal()
        fetchDataRemote()
    }

    private fun fetchDataLocal() {
        val data = getDataLocal()
        _dataConfig.value = data
    }

    private fun fetchDataRemote() {
        getConfigCase.execute {
            onComplete {
                _dataConfig.value = it
            }
            onError {
            }
        }
    }

    private fun getDataLocal(): UserConfigurations {
        return app.sharedPreference.getUserConfigurations()
    }

    private fun saveDataLocal(data: UserConfigurations) {
        return app.sharedPreference.setUserConfigurations(data)
    }

    fun changeData(value : DistanceUnitType) {
        // Local
        val data = getDataLocal()
        // Changes the freshly read stored object under the distance-unit key before it is saved
        // back.
        data.setValue(UserConfigResponseType.DISTANCE_UNIT, value)
        saveDataLocal(data)
        // Remote
        saveDataRemote(UserConfigResponseType.DISTANCE_UNIT, value)
    }

    private fun saveDataRemote(type : UserConfigResponseType, value : Any) {
        updateConfigCase.apply {
            setParams(type, value)
        }.execute {
            onComplete {
                _dataConfig.value = it
            }
            onError {
            }
        }
    }

}
