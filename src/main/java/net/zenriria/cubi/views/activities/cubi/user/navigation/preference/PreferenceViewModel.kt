/*
 * Keeps the user's preference settings and exposes them as LiveData. getData first publishes the
 * configuration stored in shared preferences, then starts a remote fetch whose result replaces it
 * when it completes. changeData writes one changed value into the stored configuration and sends
 * that same change to the remote update, whose result is published again. Remote errors are
 * ignored, so the last published configuration stays in place.
 */
package net.zenriria.cubi.views.activities.cubi.user.navigation.preference

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.configurations.GetUserConfigsCase
import net.zenriria.cubi.data.domain.user.configurations.UpdateUserConfigCase
import net.zenriria.cubi.data.networking.user.model.configurations.UserConfigurations
import net.zenriria.cubi.data.networking.user.model.responsebody.configurations.UserConfigResponseType
import net.zenriria.cubi.views.activities.cubi.user.navigation.preference.model.PreferenceChanged

class PreferenceViewModel(val app: CubiApplication) :
        BaseViewModel(app) {
    private val configCase: GetUserConfigsCase by lazy { GetUserConfigsCase(app.userRepository) }
    private val updateConfigCase: UpdateUserConfigCase by lazy { UpdateUserConfigCase(app.userRepository) }
    private val _dataChanged = MutableLiveData<PreferenceChanged>()

    private val _dataConfig = MutableLiveData<UserConfigurations>()

    val dataChanged: LiveData<PreferenceChanged>
        get() = _dataChanged
    val dataList: LiveData<UserConfigurations>
        get() = _dataConfig

    fun getData() {
        fetchDataLocal()
        // The local value is set synchronously before the remote call, so observers see the stored
        // settings at once and are overwritten only when the remote result arrives.
        fetchDataRemote()
    }

    private fun fetchDataLocal() {
        val data = getDataLocal()
        _dataConfig.value = data
    }

    private fun fetchDataRemote() {
        configCase.execute {
            onComplete {
                _dataConfig.value = it
            }
            onError {  }
        }
    }

    private fun getDataLocal(): UserConfigurations {
        return app.sharedPreference.getUserConfigurations()
    }

    private fun saveDataLocal(data: UserConfigurations) {
        app.sharedPreference.setUserConfigurations(data)
    }

    fun changeData(type: UserConfigResponseType, value: Any) {
        val data = getDataLocal()
        // The loaded object is changed in place and then saved whole, so the other stored settings
        // are kept unchanged.
        data.setValue(type, value)

        saveDataLocal(data)
        saveDataRemote(type, value)
    }

    private fun saveDataRemote(type: UserConfigResponseType, value: Any) {
        // The one lazily created use case is reused for every change, so setParams must run before
        // each execute to carry the current type and value.
        updateConfigCase.setParams(type, value)
        updateConfigCase.execute {
            onComplete {
                _dataConfig.value = it
            }
            onError {  }
        }
    }
}
