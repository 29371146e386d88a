package net.zenriria.cubi.views.activities.cubi.user.dialog.tab3_verification

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.profile.phonenumber.ConfirmationUpdatePhoneNumberCase
import net.zenriria.cubi.data.domain.user.register.VerifyCodeCase
import net.zenriria.cubi.data.networking.user.model.responsebody.ConfirmationUpdatePhoneResponse

class VerificationViewModel(application: CubiApplication) : BaseViewModel(application) {
    private val verifyCodeCase = VerifyCodeCase(application.userRepository)
    private val confirmationCase = ConfirmationUpdatePhoneNumberCase(application.userRepository)

    val verifySuccessful: MutableLiveData<Boolean> = MutableLiveData()
    internal fun verifySuccessful(): LiveData<Boolean> = verifySuccessful

    internal val resendSMS = MutableLiveData<ConfirmationUpdatePhoneResponse>()
    internal fun resendSMS(): LiveData<ConfirmationUpdatePhoneResponse> {
        return resendSMS
    }

    internal fun doVerify(confirmationCode: String, hiddenConfirmationCode: String) {
        Log.e("CreateConfirmation", "verifying confirmation code")
        if(confirmationCode == hiddenConfirmationCode){
            verifySuccessful.value = true
        } else {
            verifySuccessful.value = false
        }
    }
    internal fun doResendSMS(isoAlpha2: String, phoneNumber: String) {
        Log.e("CreateConfirmation", "isoAlpha2 $isoAlpha2" + "phoneNumber $phoneNumber")
        doCreateConfirmation(isoAlpha2, phoneNumber, "PHONE")
    }
    internal fun doCreateConfirmation(isoAlpha2: String, phoneNumber: String, confirmationType: String) {
        Log.e("CreateConfirmation", "isoAlpha2 $isoAlpha2" + "phoneNumber $phoneNumber"+ "confirmationType $confirmationType")
        confirmationCase.setParams(isoAlpha2, phoneNumber)
        confirmationCase.execute {
            onComplete { response ->
                resendSMS.postValue(response)
            }
            onError {
                resendSMS.postValue(null)
            }
        }
    }
}
