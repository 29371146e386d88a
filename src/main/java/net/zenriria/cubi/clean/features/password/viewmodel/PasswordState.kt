/*
 * Outcomes that ChangePasswordViewModel posts through statusPassword: Loading, Success, or one of
 * three errors.
 */
package net.zenriria.cubi.clean.features.password.viewmodel

sealed class PasswordState {
    object Success : PasswordState()
    object Loading : PasswordState()
    object ErrorCurrentPasswordWrong : PasswordState()
    object ErrorNotMatchPasswords : PasswordState()
    object ErrorIncorrectAllPassword : PasswordState()
}
