/*
 * Email page of the forgot-password step. It sets the input up for email entry and enables the
 * next button only while the trimmed text passes isValidEmail. On click it asks the view model for
 * an EMAIL confirmation with a blank country and phone. When a response arrives, it copies the
 * email, code and UUID into the callback's temp data and then calls onClickNext. Errors are shown
 * as a toast only while the view is visible.
 */
package net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.email

import android.app.Activity
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer

import com.google.android.material.textfield.TextInputEditText

import kotlinx.android.synthetic.main.fragment_email.*

import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.data.networking.base.ErrorResponse
import net.zenriria.cubi.data.networking.user.model.responsebody.register.ConfirmationResponse
import net.zenriria.cubi.utils.common.FuncUtils
import net.zenriria.cubi.utils.common.KeyboardUtils
import net.zenriria.cubi.utils.extension.reObserve
import net.zenriria.cubi.views.activities.login.forgot_password.ForgotPasswordDialog
import net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.ForgotPasswordFragment

class EmailFragment(callback: ForgotPasswordFragment.Callback) : BaseFragment<EmailViewModel>() {
    private val forgotPasswordCallback: ForgotPasswordFragment.Callback = callback

    override fun setupView(view: View) {
        txtInput.inputType = InputType.TYPE_CLASS_TEXT
        txtInput.hint = getText(R.string.email_or_id)
        txtInput.background = resources.getDrawable(R.drawable.text_border_corner_1)

        txtInput.requestFocus()

        FuncUtils.showKeyboard(activity as Activity)
    }

    override fun setupEvent() {
        txtInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val txt = s.toString().trim()
                // This runs after each edit. Empty text fails the check, so the button stays
                // disabled and cancel is hidden.
                btnNext.isEnabled = viewModel.isValidEmail(txt)
                if (txt.isNotEmpty()) btnCancel.visibility = View.VISIBLE else btnCancel.visibility = View.GONE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
        btnNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Country code and phone are blank because this page confirms only by email, and
                // the trimmed input is sent as the email.
                viewModel.doCreateConfirmation("", "", txtInput.text.toString().trim(), "EMAIL")
            }
        })

        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                txtInput.setText("")
            }
        })
        // This requests the keyboard again after 200 ms, on top of the immediate request in
        // setupView.
        txtInput.postDelayed(object : Runnable {
            override fun run() {
                KeyboardUtils.showKeyBoard(txtInput)
            }
        }, 200)
    }

    override fun getViewModelClass(): Class<EmailViewModel> = EmailViewModel::class.java
    override fun observeViewModel() {
        viewModel.globalError().reObserve(this@EmailFragment, Observer<ErrorResponse> {
            if (it != null && isViewVisible()) toast(it.message,true)
        })
        viewModel.confirmationResponse.observe(this,Observer<ConfirmationResponse>{
            // The view model posts null on error, so this check keeps a failed request from
            // advancing the flow.
            if(it!= null)
            {
                // The temp data is filled before onClickNext, so the values are already in place
                // when the flow moves on.
                forgotPasswordCallback.getTempData().email = it.data.email
                forgotPasswordCallback.getTempData().confirmationCode = it.data.tempConfirmationCodeDoNotUseLater
                forgotPasswordCallback.getTempData().confirmationUUID = it.data.confirmationUUID
                forgotPasswordCallback.onClickNext(ForgotPasswordDialog.VerifyType.EMAIL)
            }
        })
    }

    override fun getLayoutResource(): Int = R.layout.fragment_email


}
