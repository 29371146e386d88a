/*
 * Uploads a new avatar by chaining three use cases, each started only from the previous one's
 * completion callback. The outcome is reported two ways: as a Boolean posted to a LiveData the
 * screen observes, and as an RxBus event. All three cases are built from the application's
 * userRepository, and Factory passes that application in when the view model is created.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog.full_screen_avatar

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.io.File
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.profile.GetAvatarUrlCase
import net.zenriria.cubi.data.domain.user.profile.NotifyAvatarChangeCase
import net.zenriria.cubi.data.domain.user.profile.PutAvatarToUrlCase
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent

class FullScreenAvatarViewModel(application: CubiApplication) : BaseViewModel(application) {
    /**
     * Kept mutable for internal writers; outside observers read it only through avatarStatus.
     */
    internal val updateAvatar = MutableLiveData<Boolean>()
    val avatarStatus: LiveData<Boolean>
        get() = updateAvatar

    private val avatarCase = GetAvatarUrlCase(application.userRepository)
    internal val putAvatarCase = PutAvatarToUrlCase(application.userRepository)
    internal val notifyAvatarChange = NotifyAvatarChangeCase(application.userRepository)

    // Gets an upload URL, puts the file there, then notifies the avatar change
    fun doGetAndUploadAvatar(file: File) {
        avatarCase.execute {
            onComplete ({
                // An empty upload URL ends the chain as a failure without calling gotGlobalError,
                // so the UI still receives false and a failed event.
                if (it.isNotEmpty()){
                    // setParams has to run before execute so the put case has both the target URL
                    // and the file.
                    putAvatarCase.setParams(it, file)
                    putAvatarCase.execute {
                        onComplete ({
                            Log.e("AvatarUrl" ,"response 2= " + it)
                            notifyAvatarChange.execute {
                                onComplete ({
                                    // The success event carries the result of the notify case,
                                    // while every failure path sends an empty string.
                                    RxBus.publish(RxEvent.EventUserResultUpdateAvatar(true,it))
                                    Log.e("AvatarUrl" ,"response 3= " + it)
                                    // postValue rather than direct assignment lets this run from
                                    // whatever thread the callback is invoked on.
                                    updateAvatar.postValue(true)
                                })
                                onError ({
                                    gotGlobalError(it)
                                    RxBus.publish(RxEvent.EventUserResultUpdateAvatar(false, ""))
                                    updateAvatar.postValue(false)
                                    Log.e("AvatarUrl" ,"error 3= " + it)
                                })
                            }
                        })
                        // A failure at any stage does the same three things: the global error
                        // handler, a failed RxBus event and a false status.
                        onError({
                            gotGlobalError(it)
                            RxBus.publish(RxEvent.EventUserResultUpdateAvatar(false, ""))
                            updateAvatar.postValue(false)
                            Log.e("AvatarUrl" ,"error 2= " + it)
                        })
                    }
                }
                else {
                    RxBus.publish(RxEvent.EventUserResultUpdateAvatar(false, ""))
                    updateAvatar.postValue(false)
                }
            })
            onError ({
                gotGlobalError(it)
                RxBus.publish(RxEvent.EventUserResultUpdateAvatar(false, ""))
                updateAvatar.postValue(false)
            })
        }
    }

    class Factory(private val mApplication: CubiApplication) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Unchecked cast: it returns a FullScreenAvatarViewModel whatever modelClass is
            // requested.
            return FullScreenAvatarViewModel(mApplication) as T
        }
    }
}
