/*
 * Handles the email page's request. doCreateConfirmation logs its inputs, sets the params and the
 * forgot-password flag on CreateConfirmationCase, and runs it. A non-null result is posted to
 * responseConfirm, which the fragment reads through the read-only confirmationResponse. On error,
 * the failure goes to the global error stream and null is posted.
 */
package net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.email

import android.text.TextUtils
import android.util.Log
import android.util.Patterns

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.register.CreateConfirmationCase
import net.zenriria.cubi.data.networking.user.model.responsebody.register.ConfirmationResponse

class EmailViewModel(mBaseApplication: CubiApplication) : BaseViewModel(mBaseApplication) {
    private val confirmationCase : CreateConfirmationCase = CreateConfirmationCase(mBaseApplication.userRepository)
    private var responseConfirm: MutableLiveData<ConfirmationResponse> = MutableLiveData()

    internal val confirmationResponse: LiveData<ConfirmationResponse>
        get() = responseConfirm
    internal fun doCreateConfirmation(
        isoAlpha2: String,
        phoneNumber: String,
        email:String,
        confirmationType: String
        )
    {
        Log.e("CreateConfirmation","isoAlpha2 $isoAlpha2" +
                "phoneNumber $phoneNumber" +
                " email $email" +
                "confirmationType $confirmationType")
        confirmationCase.setParams(isoAlpha2, phoneNumber,email, confirmationType)
        // The flag is set on every call, before execute, so each request runs as a forgot-password
        // confirmation.
        confirmationCase.setForgotPassword(true)
        confirmationCase.execute{
            onComplete {
                it?.let { responseConfirm.postValue(it) }
            }
            onError {
                gotGlobalError(it)
                responseConfirm.postValue(null)
            }
        }
    }

    fun isValidEmail(target: String): Boolean {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }
}
