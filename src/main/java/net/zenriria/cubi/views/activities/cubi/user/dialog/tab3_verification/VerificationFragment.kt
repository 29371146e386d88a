/*
 * Runs the SMS-code step of the edit-profile dialog. The user types a six-digit code, or it is
 * filled in from an EventBus event, and Next passes it to the view model. On success the shared
 * user data takes the new phone number and the dialog returns to the profile tab. A failure shows
 * an inline error instead. A resend asks the view model for a fresh code and writes the returned
 * code into both the shared user data and this fragment. Event delivery is active only between
 * onStart and onStop.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog.tab3_verification

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.fragment_edit_verification.view.*
import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.core.parent.activity.HostActivity
import net.zenriria.cubi.data.networking.user.model.responsebody.ConfirmationUpdatePhoneResponse
import net.zenriria.cubi.utils.common.KeyboardUtils
import net.zenriria.cubi.utils.common.StringUtils
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.cubi.user.dialog.EditProfileDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * inputName is passed unchanged to every openFragment call, so the tab that opens next receives
 * the same value.
 */
class VerificationFragment(
    var inputName: String,
    private val editProfileCallback: EditProfileDialog.EditProfileCallback
) : BaseFragment<VerificationViewModel>() {

    /**
     * Taken from the shared user data when the fragment is built; the resend observer replaces it
     * so it stays equal to userData.confirmationCode.
     */
    private var confirmationCode = editProfileCallback.userData.confirmationCode
    private val countryName = editProfileCallback.userData.countryName
    private val countryCode = editProfileCallback.userData.countryCode
    /**
     * Used both for the masked title and as the number sent with a resend request.
     */
    private val newPhoneWithoutDial = editProfileCallback.userData.phoneWithoutDial

    override fun getLayoutResource() = R.layout.fragment_edit_verification

    override fun getViewModelClass() = VerificationViewModel::class.java

    override fun observeViewModel() {
        setupLiveData()
    }

    override fun setupView(view: View) {
        initView(view)
    }

    private fun initView(view: View) {
        getDataFromBundle()
        initTitle()
        requireView().tvStep1.isSelected = true
        requireView().tvStep2.isSelected = true
        requireView().tvStep2Line.isSelected = true
        requireView().toolbarTitle.text = getString(R.string.sign_up_toolbar_title_verification)
        requireView().txtInput.run {
            // With the length filter and digit-only key listener, the "> 5" checks below enable
            // Next only at exactly six digits.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
            setHint(R.string.authentication_code)
            keyListener = DigitsKeyListener.getInstance("0123456789")
        }
        setupEvent()
    }

    private fun initTitle() {
        // For example, countryCode 81 and phoneWithoutDial 9012 give "+819012", which
        // StringUtils.encodePhoneNumber formats for the title.
        val phoneNumber = "+${countryCode}${newPhoneWithoutDial}"
        requireView().txtTitle.text =
            getString(R.string.certification_title, StringUtils.encodePhoneNumber(phoneNumber))
    }

    private fun setupLiveData() {
        // A null value is ignored. False marks the input as failed, and that state stays until the
        // cancel button calls hideError.
        viewModel.verifySuccessful().observe(this, Observer {
            if (it == true) {
                editProfileCallback.userData.setNewPhoneNumberWithDial()
                editProfileCallback.openFragment(EditProfileDialog.TabType.TAB1_EDIT_PROFILE, inputName)
            } else if (it == false) {
                requireView().txtError.visibility = View.VISIBLE
                requireView().layoutCodeInput.isSelected = true
            }
        })

        // A null response leaves the stored code unchanged; otherwise the shared and local copies
        // receive the same returned code.
        viewModel.resendSMS().observe(this, Observer<ConfirmationUpdatePhoneResponse> {
            if (it != null) {
                editProfileCallback.userData.confirmationCode =
                    it.data.createPhoneNumberConfirmationResponse.tempConfirmationCodeDoNotUseLater
                confirmationCode =
                    it.data.createPhoneNumberConfirmationResponse.tempConfirmationCodeDoNotUseLater
                Timber.d("confirmationUUID = ${editProfileCallback.userData.confirmationUUID}")
            }
        })
    }


    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means onMessageEvent runs only while the
        // fragment is started. SMS consent starts only when the host is a HostActivity.
        EventBus.getDefault().register(this)
        (activity as? HostActivity)?.startSmsUserConsent()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        KeyboardUtils.hideKeyBoard(requireView().txtInput)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Delivered on the main thread because it writes to the view. The setText call fires
     * afterTextChanged, which enables Next for a six-digit code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(validationCode: RxEvent.ValidationCode?) {
        if (validationCode != null && validationCode.code.isNotEmpty()) {
            requireView().txtInput.setText(validationCode.code)
        }
    }

    override fun setupEvent() {
        requireView().btnNext.setOnClickListener {
            viewModel.doVerify(requireView().txtInput.text.toString().trim())
        }
        requireView().toolbarBack.setOnClickListener {
            editProfileCallback.openFragment(EditProfileDialog.TabType.TAB2_EDIT_PHONE, inputName)
        }
        requireView().txtInput.run {
            addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    // Runs on every edit, so typed, pasted, event-filled and cleared text all
                    // update Next and the cancel button the same way.
                    requireView().btnNext.isEnabled = s.toString().trim().length > 5
                    if (s.toString().trim().isNotEmpty()) {
                        requireView().btnCancel.visibility = View.VISIBLE
                    } else {
                        requireView().btnCancel.visibility = View.GONE
                    }
                }
            })
        }
        // Acts on ACTION_DOWN and returns true for every event, so the touch is consumed and no
        // click follows.
        requireView().txtChangeNumber.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                editProfileCallback.openFragment(EditProfileDialog.TabType.TAB2_EDIT_PHONE, inputName)
            }
            true
        }
        // Restarts SMS consent before requesting a new code, so the incoming message can again be
        // captured and posted as an event.
        requireView().txtResentSms.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                (activity as? HostActivity)?.startSmsUserConsent()
                showDialogResendSMS()
            }
            true
        }
        // Sets the initial Next state for text already in the field, because the watcher reacts
        // only to later changes.
        requireView().btnNext.isEnabled = requireView().txtInput.text.toString().trim().length > 5
        requireView().btnCancel.setOnClickListener {
            requireView().txtInput.setText("")
            hideError()
        }
        requireView().txtInput.requestFocus()
        // The keyboard is shown 200 ms after the focus request, from the view's message queue.
        requireView().txtInput.postDelayed({
            KeyboardUtils.showKeyBoard(requireView().txtInput)
        }, 200)
    }

    private fun showDialogResendSMS() {
        viewModel.doResendSMS(countryName, newPhoneWithoutDial)
    }


    private fun hideError() {
        // Does nothing unless the error is showing; otherwise it hides the error and clears the
        // input layout's failed state.
        if (requireView().txtError?.visibility == View.VISIBLE) {
            requireView().txtError?.visibility = View.GONE
            requireView().layoutCodeInput?.isSelected = false
        }
    }

    private fun getDataFromBundle() {
    }
}
