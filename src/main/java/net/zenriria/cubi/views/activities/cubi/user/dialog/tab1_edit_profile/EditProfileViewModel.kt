/*
 * Backs the edit-profile screen by running user-profile use cases and turning their callbacks into
 * LiveData values and bus events. Each operation sets its parameters on a shared use-case
 * instance, then calls execute with onComplete and onError handlers. Those handlers post a Boolean
 * to a MutableLiveData field, and the profile and user-check results are read back through
 * LiveData getters. The avatar flow chains three use cases and publishes the outcome on RxBus.
 * Image loading runs in an AsyncTask, and the email and username checks are plain validation
 * helpers.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog.tab1_edit_profile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import android.util.Patterns
import android.widget.ImageView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.io.IOException
import java.net.URL

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.profile.CheckExistUserCase
import net.zenriria.cubi.data.domain.user.profile.GetAvatarUrlCase
import net.zenriria.cubi.data.domain.user.profile.NotifyAvatarChangeCase
import net.zenriria.cubi.data.domain.user.profile.PutAvatarToUrlCase
import net.zenriria.cubi.data.domain.user.profile.UpdateUserProfileCase
import net.zenriria.cubi.data.domain.user.profile.phonenumber.VerifyUpdatePhoneNumberCase
import net.zenriria.cubi.utils.common.ValidationUtils
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent

/**
 * Every use case is built once in init from the same user repository and reused, so each call must
 * set its parameters before execute or it runs with the previous call's values.
 */
class EditProfileViewModel(application: CubiApplication) : BaseViewModel(application) {

    private val updateProfileCase: UpdateUserProfileCase
    private val checkExitsUser: CheckExistUserCase
    /**
     * Written with postValue, so callbacks on any thread can set them; if several values are
     * posted before the main thread delivers them, observers may see only the last one.
     */
    internal var updateProfileStatus = MutableLiveData<Boolean>()
    internal var checkUserObserver = MutableLiveData<Boolean>()
    internal var updateAvatar = MutableLiveData<Boolean>()
    private val avatarCase: GetAvatarUrlCase
    internal val putAvatarCase: PutAvatarToUrlCase
    internal val notifyAvatarChange: NotifyAvatarChangeCase
    private val verifyCodeCase: VerifyUpdatePhoneNumberCase

    init {
        updateProfileCase = UpdateUserProfileCase(application.getUserRepository())
        checkExitsUser = CheckExistUserCase(application.getUserRepository())
        avatarCase = GetAvatarUrlCase(application.getUserRepository())
        putAvatarCase = PutAvatarToUrlCase(application.getUserRepository())
        notifyAvatarChange = NotifyAvatarChangeCase(application.getUserRepository())
        verifyCodeCase = VerifyUpdatePhoneNumberCase(application.getUserRepository())
    }

    /**
     * Returns the mutable field typed as LiveData, so observers cannot post to it through this
     * getter.
     */
    internal fun getProfileStatus(): LiveData<Boolean> {
        return updateProfileStatus
    }

    internal fun getExistUser(): LiveData<Boolean> {
        return checkUserObserver
    }

    /**
     * Observers get one Boolean whether the call completed with a non-200 status or failed with an
     * error, so the two failure kinds cannot be told apart from it.
     */
    internal fun doUpdateProfile(userUUID: String, description: String, email: String, name: String, userName: String) {
        updateProfileCase.with(userUUID, description, email, name, userName)
        updateProfileCase.execute {
            onComplete {
                // Status 200 posts true, and any other completed status posts false.
                if (it.status == 200)
                    updateProfileStatus.postValue(true)
                else
                    updateProfileStatus.postValue(false)
            }
            onError {
                Log.e("UpdateProfile", "Error : " + it.message)
                updateProfileStatus.postValue(false)
            }
        }
    }

    /**
     * Nothing is posted to LiveData here; the completion status and any error are only logged.
     */
    internal fun doVerify(confirmationCode: String) {
        verifyCodeCase.setParams(confirmationCode)
        verifyCodeCase.execute {
            onComplete {
                Log.e("CreateConfirmation", "confirmationCode " + confirmationCode + ", code " + it.status)
            }
            onError {
                // tagged with the use case's class name
                Log.e(this.javaClass.simpleName, it.message ?: it.toString())
            }
        }
    }

    /**
     * Each item must contain a comma, and the trimmed second part is compared with codeIsIn as
     * given. For ["A, 1", "B,2"] and codeIsIn "1", the first item's second part " 1" trims to "1"
     * and matches, so "A" is returned. The first match wins, and null is returned when nothing
     * matches.
     */
    fun findCountryCode(codeIsIn: String, arrContryCode: Array<String>): String? {
        for (item in arrContryCode) {
            val phoneCode = item.split(",")
            val phoneCode2 = phoneCode[1]
            if (phoneCode2.trim() != codeIsIn) {
                continue
            } else {
                return phoneCode[0]
            }
        }
        return null
    }

    /**
     * The use case's Boolean is posted unchanged, and an error also posts false, so false means
     * either "not found" or "failed".
     */
    fun doCheckExistUser(username: String) {
        checkExitsUser.setParams(username)
        checkExitsUser.execute {
            onComplete {
                checkUserObserver.postValue(it)
            }
            onError {
                checkUserObserver.postValue(false)
            }
        }
    }

    fun isValidUserName(userName: String): Boolean {
        return ValidationUtils.isValidUserName(userName)
    }

    /**
     * The file is used only by the upload step. Each of the four failure points publishes a false
     * event with an empty url and posts false. Only a fully successful chain publishes true
     * together with the url returned by the last step.
     */
    internal fun doGetAvatar(file: File) {
        // fetch the upload url, upload the file there, then notify the server of the change
        avatarCase.execute {
            onComplete {
                // An empty upload url stops the chain here and counts as a failure.
                if (it.isNotEmpty()) {
                    Log.e("AvatarUrl", "response 1= " + it)
                    putAvatarCase.setParams(it, file)
                    putAvatarCase.execute {
                        onComplete {
                            Log.e("AvatarUrl", "response 2= " + it)
                            notifyAvatarChange.execute {
                                // The url published here comes from the notify step, not from the
                                // upload url fetched first.
                                onComplete { newUrl ->
                                    RxBus.publish(RxEvent.EventUserResultUpdateAvatar(true, newUrl))
                                    Log.e("AvatarUrl", "response 3= " + newUrl)
                                    updateAvatar.postValue(true)
                                }
                                onError {
                                    RxBus.publish(RxEvent.EventUserResultUpdateAvatar(false, ""))
                                    updateAvatar.postValue(false)
                                    Log.e("AvatarUrl", "error 3= " + it)
                                }
                            }
                        }
                        onError {
                            RxBus.publish(RxEvent.EventUserResultUpdateAvatar(false, ""))
                            updateAvatar.postValue(false)
                            Log.e("AvatarUrl", "error 2= " + it)
                        }
                    }
                } else {
                    RxBus.publish(RxEvent.EventUserResultUpdateAvatar(false, ""))
                    updateAvatar.postValue(false)
                }
            }
            onError {
                RxBus.publish(RxEvent.EventUserResultUpdateAvatar(false, ""))
                updateAvatar.postValue(false)
            }
        }

    }

    /**
     * A new task is created on every call because an AsyncTask instance can run only once.
     */
    fun startDownloadImage(url: String, view: CircleImageView) {
        DownloadImage(view).execute(url)
    }

    private class DownloadImage(var view: ImageView) : AsyncTask<String, Unit, Bitmap>() {
        /**
         * Runs off the main thread; params[0] is the first url passed to execute.
         */
        override fun doInBackground(vararg params: String?): Bitmap? {
            Log.e("DownloadImage", "doInBackground")
            return try {
                // use closes the stream even when decoding fails, and decodeStream returns null
                // for data it cannot decode. Only IOException is caught, which includes a
                // malformed url.
                URL(params[0]).openConnection().inputStream.use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                Log.e("DownloadImage", "Error : " + e.message)
                null
            }
        }

        /**
         * Runs on the main thread, so the view can be updated here; a null bitmap from a failed
         * download is passed to the view as is.
         */
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            view.setImageBitmap(result)
            Log.e("DownloadImage", "onPostExecute")
        }
    }

    fun isValidEmail(target: String): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }
}
