/*
 * Resets a forgotten password and then signs the user in with it, reporting the outcome through
 * changePasswordSuccessful. doChangePassword sends the confirmation UUID and new password, and on
 * success passes the response message and the same password to doLogin. A successful login calls
 * onLoginSuccess, which fetches user configurations and then posts an empty string. A failed step
 * leaves null or the login error message in the same LiveData instead.
 */
package net.zenriria.cubi.views.activities.login.forgot_password.step3_new_password

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.net.HttpURLConnection
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.domain.user.ChangePasswordCase
import net.zenriria.cubi.data.domain.user.LoginCase
import net.zenriria.cubi.data.domain.user.configurations.GetUserConfigsCase
import net.zenriria.cubi.utils.common.PlainConsumer
import net.zenriria.cubi.utils.common.ValidationUtils

class NewPasswordViewModel(val mBaseApplication: CubiApplication) : BaseViewModel(mBaseApplication) {
    private val changePasswordCase = ChangePasswordCase(mBaseApplication.userRepository)
    private var loginCase: LoginCase = LoginCase(mBaseApplication.userRepository)
    /**
     * Observers read null as failure, an empty string as full success, and any other text as a
     * login error message.
     */
    val changePasswordSuccessful: MutableLiveData<String> = MutableLiveData()

    /**
     * check password validation
     */
    internal fun doCheckPassword(pw: String): Boolean {
        val pwLength = pw.length
        // Length must lie between 8 and 20 inclusive, so "abc" (3) is rejected before any pattern
        // is tried.
        if (pwLength < 8 || pwLength > 20) {
            Log.e("PasswordViewModel", "pwLength = $pwLength")
            return false
        }

        val patterns = arrayOf(".*\\d.*", ".*[^a-zA-Z].*",
            ".*[\$&+,:;=?@#|'<>.-^*()%!].*")

        // Each pattern must match the whole string, and the first one that fails ends the check;
        // "abcdefgh" passes the length test but fails the first pattern, which needs a digit.
        for (regex in patterns) {
            if (!pw.matches(regex.toRegex())) {
                Log.e("PasswordViewModel", "regex = $regex")
                return false
            }
        }
        return true
    }

    fun isValidPassword(password: String): Boolean {
        return ValidationUtils.isValidPassword(password)
    }

    internal fun changeSuccessful(): LiveData<String> {
        return changePasswordSuccessful
    }

    internal fun doChangePassword(confirmationUUID: String, newPassword: String) {
        Log.e("CreateConfirmation", "confirmationUUID $confirmationUUID")
        // The arguments are set on the shared use case first, so execute runs with this
        // confirmation UUID and password.
        changePasswordCase.with(confirmationUUID, newPassword)
        changePasswordCase
            .execute { val useCase = this
                useCase.onComplete {
                    // Both 200 and 201 count as success, and the response message is taken as the
                    // email for the follow-up login.
                    if (it.status == HttpURLConnection.HTTP_OK || it.status == HttpURLConnection.HTTP_CREATED) {
                        doLogin(it.message, newPassword)
                    } else {
                        changePasswordSuccessful.value = null
                    }
                }

                useCase.onError {
                    Log.e(useCase.javaClass.simpleName, it.message ?: it.toString())
                    changePasswordSuccessful.value = null
                }
            }
    }

    fun doLogin(email: String, password: String) {
        loginCase.with(email, password)
            .execute { val useCase = this
                useCase.onComplete { response ->
                    if (response.isSuccess) {
                        // A no-op consumer is passed, so only the settings check ends up posting
                        // the result.
                        onLoginSuccess(object : PlainConsumer<Boolean> {
                            override fun accept(arg: Boolean) {}
                        })
                    } else {
                        // Posting the server message rather than null tells observers the reset
                        // worked but the login did not.
                        changePasswordSuccessful.postValue(response.message)
                        Toast.makeText(mBaseApplication as Context, response.message, Toast.LENGTH_LONG).show()
                    }
                }

                useCase.onError { error ->
                    changePasswordSuccessful.postValue(null)
                    Toast.makeText(mBaseApplication as Context, error.message, Toast.LENGTH_LONG).show()
                }
            }
    }

    internal fun onLoginSuccess(callback: PlainConsumer<Boolean>?) {
        // The callback fires before the configuration fetch starts, not after it.
        callback?.accept(true)
        doCheckSettings(object : PlainConsumer<Boolean> {
            override fun accept(arg: Boolean) {
                changePasswordSuccessful.postValue("")
            }
        })
    }

    /**
     * Silently check settings & configurations.
     */
    private fun doCheckSettings(callback: PlainConsumer<Boolean>) {
        GetUserConfigsCase(mBaseApplication.userRepository)
            .execute { val useCase = this
                // Success and error both call the callback, so a failed configuration fetch still
                // ends with the empty-string success signal.
                useCase.onComplete { callback.accept(true) }
                useCase.onError { callback.accept(true) }
            }
    }
}
