/*
 * This is the view model type for the step-one fragment. It adds no members to BaseViewModel.
 */
package net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel

class ForgotPasswordViewModel(mBaseApplication: CubiApplication) : BaseViewModel(mBaseApplication) {
}
