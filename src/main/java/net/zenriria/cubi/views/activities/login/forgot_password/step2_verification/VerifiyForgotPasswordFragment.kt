/*
 * Runs the code-entry step of password recovery for either a phone or an email target, using
 * shared temp data read through the ForgotPasswordCallback. The view is built in setupView, then
 * initView and setupEvent, while observeViewModel wires three LiveData sources. Typed codes, or
 * codes delivered over EventBus while the fragment is started, go to the view model with the
 * stored confirmationUUID. A true result opens the new-password tab and false shows the inline
 * error. A resend writes a fresh confirmationUUID and code back into the temp data, so later
 * verifications use the new UUID.
 */
package net.zenriria.cubi.views.activities.login.forgot_password.step2_verification

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.lifecycle.Observer

import com.google.android.material.textfield.TextInputEditText

import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.core.parent.activity.HostActivity
import net.zenriria.cubi.utils.common.KeyboardUtils
import net.zenriria.cubi.utils.common.StringUtils
import net.zenriria.cubi.utils.extension.reObserve
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.login.forgot_password.ForgotPasswordDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The callback and verifyType are taken through the constructor, so the fragment depends on
 * whoever creates it to supply both.
 */
class VerifiyForgotPasswordFragment(
    callback: ForgotPasswordDialog.ForgotPasswordCallback,
    verifyType: ForgotPasswordDialog.VerifyType
) : BaseFragment<VerifiyForgotPasswordViewMode>() {

    private var forgotPasswordCallback: ForgotPasswordDialog.ForgotPasswordCallback = callback
    private var verifyType: ForgotPasswordDialog.VerifyType = verifyType


    override fun getViewModelClass(): Class<VerifiyForgotPasswordViewMode> {
        return VerifiyForgotPasswordViewMode::class.java
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_certification
    }

    override fun observeViewModel() {

        setupLiveData()
    }

    override fun setupView(view: View) {
        Log.e("setupView", "VerifiyForgotPasswordFragment is called!!")
        val title = getString(R.string.sign_up_toolbar_title_verification)
        // The 2 passed with the title is the step index sent to the dialog's toolbar.
        forgotPasswordCallback.updateToolbar(title, 2)

        initView(view)
    }

    private fun initView(view: View) {
        if (verifyType == ForgotPasswordDialog.VerifyType.PHONE) {

            // The country code and the number without dial prefix are joined after a plus sign.
            // For example, "82" and "1012345678" give "+821012345678", which is then passed
            // through StringUtils.encodePhoneNumber before display.
            val phoneNumber = String.format(
                "+%s%s",
                forgotPasswordCallback.getTempData().countryCode,
                forgotPasswordCallback.getTempData().phoneWithoutDial
            )

            requireView().findViewById<TextView>(R.id.txtTitle).text =
                getString(R.string.certification_title, StringUtils.encodePhoneNumber(phoneNumber))
            requireView().findViewById<TextView>(R.id.txtResentSms).setText(R.string.resend_sms)
            requireView().findViewById<TextView>(R.id.txtChangeNumber)
                .setText(R.string.edit_phone_number)

        } else {

            requireView().findViewById<TextView>(R.id.txtTitle).text =
                getString(R.string.certification_title, forgotPasswordCallback.getTempData().email)
            requireView().findViewById<TextView>(R.id.txtResentSms)
                .setText(R.string.resend_an_email)
            requireView().findViewById<TextView>(R.id.txtChangeNumber).setText(R.string.edit_an_email)

        }

        // The length filter caps input at six characters, and the DigitsKeyListener accepts only 0
        // to 9, so the field holds at most six digits.
        requireView().findViewById<TextInputEditText>(R.id.txtInput).apply {
            filters = arrayOf(InputFilter.LengthFilter(6))
            setHint(R.string.authentication_code)
            inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            keyListener = DigitsKeyListener.getInstance("0123456789")
        }

        setupEvent()
    }

    /*register event bus*/
    override fun onStart() {
        super.onStart()
        // The fragment is registered only between onStart and onStop, so codes arriving while it
        // is stopped are not delivered here. The host activity is asked to start SMS user consent
        // each time the fragment starts.
        EventBus.getDefault().register(this)

        //sms auto
        (activity as? HostActivity)?.startSmsUserConsent()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /*We subscribe here then will be notify when code from sms come*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RxEvent.ValidationCode?) {
        // A null event or an empty code is ignored. Otherwise the code fills the input, and the
        // text watcher then updates the button and error state.
        if (event != null && event.code.isNotEmpty()) {
            requireView().findViewById<TextInputEditText>(R.id.txtInput).setText(event.code)
        }
    }

    /*Setup observers for live data (Result of API etc..)*/
    private fun setupLiveData() {

        // Server errors show as a toast only while the view is visible.
        viewModel.globalError().reObserve(this, Observer { response ->
            if (response != null && isViewVisible()) {
                toast(response.message, true)
            }
        })

        // A null result is skipped. True moves on to the new-password tab with the same
        // verifyType, and false marks the input as wrong.
        viewModel.verifySuccessful()
            .observe(this, Observer { isSuccess ->
                if (isSuccess != null) {
                    if (isSuccess) {
                        forgotPasswordCallback.openFragment(
                            ForgotPasswordDialog.TabType.TAB3_NEW_PASSWORD,
                            verifyType
                        )
                    } else {
                        showError()
                    }
                }
            })


        // A resend replaces the stored confirmationUUID and code, so the next
        // doVerifyForgotPassword call sends the new UUID.
        viewModel.resendSMS().observe(this@VerifiyForgotPasswordFragment, Observer {
            if (it != null) {
                forgotPasswordCallback.getTempData().confirmationCode =
                    it.data.tempConfirmationCodeDoNotUseLater
                forgotPasswordCallback.getTempData().confirmationUUID = it.data.confirmationUUID
                Log.e(
                    "CreateConfirmation",
                    "confirmationUUID = ${forgotPasswordCallback.getTempData().confirmationUUID}"
                )
            }
        })

    }

    override fun setupEvent() {
        requireView().findViewById<Button>(R.id.btnNext).setOnClickListener { doVerifyForgotPassword() }

        requireView().findViewById<TextInputEditText>(R.id.txtInput)
            .addTextChangedListener(object : TextWatcher {

                // Next is enabled only when the trimmed text is longer than 5 characters, which
                // with the six-character limit means a full code. The clear button shows while any
                // text remains.
                override fun afterTextChanged(edit: Editable) {
                    requireView().findViewById<Button>(R.id.btnNext).isEnabled =
                        edit.toString().trim().length > 5

                    if (edit.toString().trim().isNotEmpty())
                        requireView().findViewById<ImageButton>(R.id.btnCancel).visibility =
                            View.VISIBLE
                    else requireView().findViewById<ImageButton>(R.id.btnCancel).visibility =
                        View.GONE

                    // Any edit hides a previous wrong-code error.
                    hideError()
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }
            })

        requireView().findViewById<ImageButton>(R.id.btnCancel).setOnClickListener {
            requireView().findViewById<TextInputEditText>(R.id.txtInput).setText("")
            hideError()
        }

        requireView().findViewById<TextView>(R.id.txtChangeNumber).setOnClickListener {
            forgotPasswordCallback.openFragment(
                ForgotPasswordDialog.TabType.TAB1_PHONE_AND_EMAIL,
                verifyType
            )
        }

        // The resend action fires on ACTION_DOWN. It restarts SMS consent before asking for a new
        // code.
        requireView().findViewById<TextView>(R.id.txtResentSms)
            .setOnTouchListener { _, event ->

                if (event.action == MotionEvent.ACTION_DOWN) {
                    //sms auto
                    (activity as? HostActivity)?.startSmsUserConsent()

                    showDialogResendSMS()
                }
                // Returning true consumes every touch event on this view.
                return@setOnTouchListener true
            }

        // Sets the initial enabled state of Next from whatever text the field already holds.
        requireView().findViewById<Button>(R.id.btnNext).isEnabled =
            requireView().findViewById<TextInputEditText>(R.id.txtInput).text?.trim()
                .toString().length > 7

        requireView().findViewById<TextInputEditText>(R.id.txtInput).requestFocus()
        // The keyboard is shown 200 ms after focus is requested, rather than in the same pass as
        // the view setup.
        requireView().findViewById<TextInputEditText>(R.id.txtInput).postDelayed({
            KeyboardUtils.showKeyBoard(requireView().findViewById<TextInputEditText>(R.id.txtInput))
        }, 200)
    }

    private fun doVerifyForgotPassword() {
        val code = requireView().findViewById<TextInputEditText>(R.id.txtInput).text.toString()
        // An empty code sends no request. Otherwise the old error is cleared before verifying
        // against the stored confirmationUUID.
        if (code.isNotEmpty()) {
            hideError()
            viewModel.doVerifyForgotPassword(
                forgotPasswordCallback.getTempData().confirmationUUID,
                code
            )
        }
    }

    private fun showDialogResendSMS() {
        // For email, a new confirmation is created with the stored email and empty country and
        // phone fields. Phone resends use the stored country name and number.
        if (verifyType == ForgotPasswordDialog.VerifyType.EMAIL) {
            viewModel.doCreateConfirmation("", "", "EMAIL", forgotPasswordCallback.getTempData().email)
            return
        }
        viewModel.doResendSMS(
            forgotPasswordCallback.getTempData().countryName,
            forgotPasswordCallback.getTempData().phoneWithoutDial
        )
    }


    private fun hideError() {
        // Clears the error text and deselects the input layout only when the error is currently
        // visible.
        if (requireView().findViewById<TextView>(R.id.txtError) != null &&
            requireView().findViewById<TextView>(R.id.txtError).visibility == View.VISIBLE) {
                requireView().findViewById<TextView>(R.id.txtError)?.visibility = View.GONE
                requireView().findViewById<View>(R.id.layoutCodeInput)?.isSelected = false
            }
    }

    private fun showError() {
        // Shows the error and marks the input layout as selected unless the error is already
        // visible. Each view is looked up again with a null-safe call.
        if (requireView().findViewById<TextView>(R.id.txtError) == null ||
            requireView().findViewById<TextView>(R.id.txtError).visibility != View.VISIBLE) {
                requireView().findViewById<TextView>(R.id.txtError)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.layoutCodeInput)?.isSelected = true
            }
    }


}
