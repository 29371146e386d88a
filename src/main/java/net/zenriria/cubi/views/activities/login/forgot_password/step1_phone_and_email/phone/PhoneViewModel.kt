/*
 * Backs the phone step of password recovery: doCreateConfirmation sends the country code, phone
 * number and confirmation type through CreateConfirmationCase, flagged as a forgot-password
 * request, and publishes the outcome through confirmationResponse. The screen observes that
 * LiveData, and findCountryCode looks up the first field of a comma-separated entry by its second
 * field.
 */
package net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.phone

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.register.CreateConfirmationCase
import net.zenriria.cubi.data.networking.user.model.responsebody.register.ConfirmationResponse

class PhoneViewModel(val mBaseApplication: CubiApplication) : BaseViewModel(mBaseApplication) {

    private val confirmationCase: CreateConfirmationCase =
        CreateConfirmationCase(mBaseApplication.userRepository)

    private val responseConfirm: MutableLiveData<ConfirmationResponse> =
        MutableLiveData()
    internal val confirmationResponse: LiveData<ConfirmationResponse>
        get() = responseConfirm

    /**
     * The third parameter is passed as an empty string, and setForgotPassword(true) is set before
     * execute so the request runs in forgot-password mode. A successful result reaches observers
     * only when it is non-null. An error is first sent through gotGlobalError and then posted as
     * null, so observers get a null they must handle.
     */
    internal fun doCreateConfirmation(isoAlpha2: String, phoneNumber: String, confirmationType: String) {
        Log.e(
            "CreateConfirmation",
            "isoAlpha2 $isoAlpha2" + "phoneNumber $phoneNumber" + "confirmationType $confirmationType"
        )

        confirmationCase.setParams(isoAlpha2, phoneNumber, "", confirmationType)
        confirmationCase.setForgotPassword(true)
        confirmationCase.execute {
            onComplete {

                if (it != null) {
                    responseConfirm.postValue(it)
                }
            }

            onError {
                gotGlobalError(it)
                responseConfirm.postValue(null)
            }
        }
    }


    /**
     * Each entry must hold a comma, or arrSplit[1] throws. For example, with codeIsIn "kr" and the
     * entry "82, KR", the trimmed "KR" matches ignoring case, so "82" is returned. An empty
     * codeIsIn or no match returns null.
     */
    fun findCountryCode(codeIsIn: String, arrContryCode: Array<String>): String? {
        if (codeIsIn.isEmpty()) {
            return null
        }
        for (contryCode in arrContryCode) {
            val arrSplit = contryCode.split(",")
            val countryCode = arrSplit[1]
            if (codeIsIn.equals(countryCode.trim(), ignoreCase = true)) {
                return arrSplit[0]
            }
        }
        return null
    }

}
