/*
 * Fetches the signed-in user for EditProfileActivity and exposes it as read-only LiveData.
 * doGetCubiUser runs GetCubiUserCase with the stored user UUID and the repository, but only when a
 * JWT token is stored. It posts the user on success and null on failure.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog.tab1_edit_profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.GetCubiUserCase
import net.zenriria.cubi.data.networking.user.model.infor.User

class EditProfileActivityViewModel(var mApplication: CubiApplication) : BaseViewModel(mApplication) {
    private val userData: MutableLiveData<User?>
    val userLiveData: LiveData<User?>
        get() = userData

    init {
        userData = MutableLiveData()
    }

    fun doGetCubiUser() {
        // With an empty token nothing is posted, so observers receive no value at all.
        if (mApplication.sharedPreference.jwtToken.isNotEmpty()) {
            // user uuid string
            // user repository
            GetCubiUserCase(mApplication.sharedPreference.userUUID, mApplication.userRepository)
                .execute {
                    // called when the operation is succeed
                    onComplete { data ->
                        userData.postValue(data)
                    }
                    // called when the operation is failed
                    onError {
                        // postValue may be called from any thread, so these callbacks need not run
                        // on the main thread.
                        userData.postValue(null)
                    }
                }
        }
    }
}
