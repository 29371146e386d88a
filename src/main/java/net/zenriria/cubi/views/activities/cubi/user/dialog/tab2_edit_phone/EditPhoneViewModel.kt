/*
 * Starts a phone-number update through a confirmation use case and publishes the server's response
 * as LiveData. On failure it publishes null and shows a toast with the error message. It also
 * offers a lookup that finds a numeric calling code from "number,code" strings.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog.tab2_edit_phone

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.profile.phonenumber.ConfirmationUpdatePhoneNumberCase
import net.zenriria.cubi.data.networking.user.model.responsebody.ConfirmationUpdatePhoneResponse

class EditPhoneViewModel(application: CubiApplication) : BaseViewModel(application) {

    private val confirmationCase: ConfirmationUpdatePhoneNumberCase =
        ConfirmationUpdatePhoneNumberCase(application.userRepository)

    /**
     * Holds the latest response, and holds null after a failure, so observers must handle a null
     * value.
     */
    private var responseConfirm = MutableLiveData<ConfirmationUpdatePhoneResponse>()
    internal fun getConfirmationResponse(): LiveData<ConfirmationUpdatePhoneResponse> = responseConfirm

    internal fun doCreateConfirmation(isoAlpha2: String, phoneNumber: String){
        Log.e("CreateConfirmation","isoAlpha2 " + isoAlpha2 +"phoneNumber " + phoneNumber )

        // The parameters must be set before execute, because the use case reads them from its own
        // state.
        confirmationCase.setParams(isoAlpha2,phoneNumber)
        confirmationCase.execute {
            onComplete {
                // postValue can be called from any thread, and the value reaches observers on the
                // main thread.
                responseConfirm.postValue(it)
            }
            onError {
                responseConfirm.postValue(null)
                Toast.makeText(getApplication(), "Error : ${it.localizedMessage}", Toast.LENGTH_SHORT).show()

            }
        }
    }



    /**
     * Scans the entries in order and returns the first part of the first entry whose second part,
     * trimmed, matches codeIsIn ignoring case. It returns null when nothing matches. Example: the
     * entry "1, US" with codeIsIn "us" gives "1".
     */
    fun findCountryCode(codeIsIn: String, arrContryCode: Array<String>): String? {
        val it = arrContryCode
        var NumCode: String? = null
        for (code in it) {

            // Each entry must contain a comma, or reading index 1 throws.
            val cutStrByComma = code.split(",")

            if (codeIsIn.equals(cutStrByComma[1].trim(),true)) {
                NumCode = cutStrByComma[0]

                break
            }
        }
        return NumCode
    }


}
