/*
 * Drives the verification step of a phone number change through two use cases that share the
 * application's user repository. doVerify sends the typed code and posts true to verifySuccessful
 * only when the reply status is 200, and false on any error. doResendSMS and doCreateConfirmation
 * send the country code and number through the confirmation case and post the reply, or null on
 * failure, to resendSMS. Results go out with postValue, so the callbacks may run on any thread,
 * and observers read them through the LiveData accessors.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog.tab3_verification

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.profile.phonenumber.ConfirmationUpdatePhoneNumberCase
import net.zenriria.cubi.data.domain.user.profile.phonenumber.VerifyUpdatePhoneNumberCase
import net.zenriria.cubi.data.networking.user.model.responsebody.ConfirmationUpdatePhoneResponse

class VerificationViewModel(application: CubiApplication) : BaseViewModel(application) {
    private val verifyCodeCase = VerifyUpdatePhoneNumberCase(application.userRepository)
    private val confirmationCase = ConfirmationUpdatePhoneNumberCase(application.userRepository)

    val verifySuccessful: MutableLiveData<Boolean> = MutableLiveData()
    internal fun verifySuccessful(): LiveData<Boolean> = verifySuccessful

    internal val resendSMS = MutableLiveData<ConfirmationUpdatePhoneResponse>()
    internal fun resendSMS(): LiveData<ConfirmationUpdatePhoneResponse> {
        return resendSMS
    }

    // The server checks the code against the number it sent it to.
    internal fun doVerify(confirmationCode: String) {
        Log.e("CreateConfirmation", "verifying confirmation code")
        verifyCodeCase.setParams(confirmationCode)
        verifyCodeCase.execute {
            // Any other status, such as 201 or 400, counts as a failed verification, the same as a
            // thrown error.
            onComplete { verifySuccessful.postValue(it.status == 200) }
            onError { verifySuccessful.postValue(false) }
        }
    }
    internal fun doResendSMS(isoAlpha2: String, phoneNumber: String) {
        Log.e("CreateConfirmation", "isoAlpha2 $isoAlpha2" + "phoneNumber $phoneNumber")
        doCreateConfirmation(isoAlpha2, phoneNumber, "PHONE")
    }
    internal fun doCreateConfirmation(isoAlpha2: String, phoneNumber: String, confirmationType: String) {
        Log.e("CreateConfirmation", "isoAlpha2 $isoAlpha2" + "phoneNumber $phoneNumber"+ "confirmationType $confirmationType")
        // Only the country code and number reach the use case, so the request carries no
        // confirmation type.
        confirmationCase.setParams(isoAlpha2, phoneNumber)
        confirmationCase.execute {
            onComplete { response ->
                resendSMS.postValue(response)
            }
            onError {
                // Observers of resendSMS must treat null as a failed send rather than as an empty
                // reply.
                resendSMS.postValue(null)
            }
        }
    }
}
