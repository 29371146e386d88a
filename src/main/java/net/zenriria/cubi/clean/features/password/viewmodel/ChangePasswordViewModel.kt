/*
 * Drives a change-password form. textChanged turns the save button on or off from local
 * validation. changePassword verifies the current password and then changes it, reporting each
 * outcome as a PasswordState. initUseCases must be called before changePassword or onCleared,
 * since both use cases are lateinit. All updates use postValue, so they can come from any thread.
 */
package net.zenriria.cubi.clean.features.password.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import net.zenriria.cubi.data.domain.clean.features.user.ChangeCurrentPasswordCase
import net.zenriria.cubi.data.domain.clean.features.user.VerifyPasswordCase
import net.zenriria.cubi.utils.common.ValidationUtils

class ChangePasswordViewModel : ViewModel() {

    private lateinit var changeCurrentPasswordCase: ChangeCurrentPasswordCase
    private lateinit var verifyPasswordCase: VerifyPasswordCase
    private val _statusPassword = MutableLiveData<PasswordState>()
    val statusPassword: LiveData<PasswordState> get() = _statusPassword
    private val _enableSaveChanges = MutableLiveData<Boolean>()
    val enableSaveChanges: LiveData<Boolean> get() = _enableSaveChanges

    fun initUseCases(
        verifyPasswordCase: VerifyPasswordCase,
        changeCurrentPasswordCase: ChangeCurrentPasswordCase
    ) {
        this@ChangePasswordViewModel.changeCurrentPasswordCase = changeCurrentPasswordCase
        this@ChangePasswordViewModel.verifyPasswordCase = verifyPasswordCase
    }

    /**
     * Enables saving only when all three fields pass ValidationUtils.isValidPassword. Whether the
     * two new passwords match is checked only in changePassword.
     */
    fun textChanged(currentPassword: String, newPassword: String, reNewPassword: String) {
        _enableSaveChanges.postValue(
            isValidPassword(currentPassword) &&
                isValidPassword(newPassword) &&
                isValidPassword(reNewPassword)
        )
    }

    fun changePassword(currentPassword: String, newPassword: String, reNewPassword: String) {
        _statusPassword.postValue(PasswordState.Loading)
        verifyPasswordCase.with(currentPassword).execute {
            onComplete {
                // The new passwords are compared only after verification succeeds, so a mismatch
                // never reaches changeCurrentPasswordCase.
                if (newPassword == reNewPassword) {
                    changeCurrentPasswordCase.with(currentPassword, newPassword).execute {
                        onComplete {
                            _statusPassword.postValue(PasswordState.Success)
                        }
                        onError {
                            // Any failure of the change call is reported as a wrong current
                            // password, whatever caused it.
                            _statusPassword.postValue(PasswordState.ErrorCurrentPasswordWrong)
                        }
                    }
                } else {
                    _statusPassword.postValue(PasswordState.ErrorNotMatchPasswords)
                }
            }
            onError {
                // A failed verification is split by whether the new passwords match. Matching
                // gives ErrorCurrentPasswordWrong, and a mismatch gives ErrorIncorrectAllPassword.
                if (newPassword == reNewPassword)
                    _statusPassword.postValue(PasswordState.ErrorCurrentPasswordWrong)
                else _statusPassword.postValue(PasswordState.ErrorIncorrectAllPassword)
            }
        }
    }

    private fun isValidPassword(password: String) = ValidationUtils.isValidPassword(password)

    /**
     * Unsubscribes both use cases before the base cleanup. This throws if initUseCases was never
     * called.
     */
    override fun onCleared() {
        changeCurrentPasswordCase.unsubscribe()
        verifyPasswordCase.unsubscribe()
        super.onCleared()
    }
}
