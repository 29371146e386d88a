/*
 * Backs the forgot-password code step: it checks an entered code against a confirmation UUID and
 * can request a fresh SMS code, reporting each outcome through its own LiveData. Both flows set
 * parameters on a use case with setParams and then call execute, whose onComplete and onError
 * blocks turn the result into a value for the view to observe. A verification that completes or
 * fails yields true or false; a resend posts the response, or null on error.
 */
package net.zenriria.cubi.views.activities.login.forgot_password.step2_verification

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.VerifyChangePasswordCase
import net.zenriria.cubi.data.domain.user.register.CreateConfirmationCase
import net.zenriria.cubi.data.networking.user.model.responsebody.register.ConfirmationResponse

class VerifiyForgotPasswordViewMode(application: CubiApplication) : BaseViewModel(application) {
    private val verifyChangePasswordCase = VerifyChangePasswordCase(application.userRepository)
    private val confirmationCase = CreateConfirmationCase(application.userRepository)
    /**
     * Public and mutable, although verifySuccessful() hands out the same object as read-only
     * LiveData.
     */
    val verifySuccessful = MutableLiveData<Boolean>()
    private val resendSMS = MutableLiveData<ConfirmationResponse>()

    internal fun verifySuccessful(): LiveData<Boolean> = verifySuccessful

    internal fun resendSMS(): LiveData<ConfirmationResponse> = resendSMS

    internal fun doVerifyForgotPassword(confirmationUUID: String, confirmationCode: String){
        Log.e("CreateConfirmation","confirmationUUID ${confirmationUUID}")
        // The parameters must be set before execute, since execute runs with the use case's
        // current parameters. The results are written with value, so these callbacks must run on
        // the main thread.
        verifyChangePasswordCase.setParams(confirmationUUID, confirmationCode)
        verifyChangePasswordCase.execute {
            onComplete {
                // Only status 200 with a valid code counts as verified; anything else, or an error
                // below, gives false.
                if(it.status == 200 && it.isSuccess){
                    verifySuccessful.value = true
                }else{
                    verifySuccessful.value = false
                }
            }
            onError {
                verifySuccessful.value = false
            }
        }
    }


    internal fun doResendSMS(isoAlpha2: String, phoneNumber: String){
        Log.e("CreateConfirmation","isoAlpha2 ${isoAlpha2}" + "phoneNumber ${phoneNumber}")
        // A resend is a new confirmation of type PHONE, with email left at its default empty
        // value.
        doCreateConfirmation(isoAlpha2, phoneNumber, "PHONE")
    }

    internal fun doCreateConfirmation(isoAlpha2: String, phoneNumber: String, confirmationType: String, email: String = ""){
        Log.e("CreateConfirmation","isoAlpha2 ${isoAlpha2}" + "phoneNumber ${phoneNumber}" + "confirmationType ${confirmationType}")
        confirmationCase.setParams(isoAlpha2, phoneNumber, email, confirmationType)
        // Marks the request as part of the forgot-password flow before execute runs.
        confirmationCase.setForgotPassword(true)
        confirmationCase.execute {
            onComplete {
                // postValue lets this callback run off the main thread; observers receive the
                // latest value on the main thread.
                resendSMS.postValue(it)
            }
            // On failure, observers get null first, and the error is then passed to
            // gotGlobalError.
            onError { error ->
                resendSMS.postValue(null)
                gotGlobalError(error)
            }
        }
    }
}
