/*
 * Third step of the forgot-password dialog: the user types a new password, and the fragment sends
 * it to NewPasswordViewModel.doChangePassword along with the confirmation UUID kept from earlier
 * steps. setupView sets the toolbar, wires the listeners through setupEvent, lifts the progress
 * spinner above other views and opens the keyboard. While the request runs, the spinner shows and
 * the Next button has no label. The changeSuccessful observer restores the label and, on an
 * empty-string result, finishes the login activity with RESULT_OK and closes the dialog.
 */
package net.zenriria.cubi.views.activities.login.forgot_password.step3_new_password

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.ToggleButton
import androidx.core.view.ViewCompat
import com.google.android.material.textfield.TextInputEditText
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.utils.common.KeyboardUtils
import net.zenriria.cubi.views.activities.login.CubiLoginActivity
import net.zenriria.cubi.views.activities.login.forgot_password.ForgotPasswordDialog

class NewPasswordFragment(callback: ForgotPasswordDialog.ForgotPasswordCallback, verifyType: ForgotPasswordDialog.VerifyType) : BaseFragment<NewPasswordViewModel>() {
    override fun getViewModelClass(): Class<NewPasswordViewModel> {
        return NewPasswordViewModel::class.java
    }
    override fun getLayoutResource(): Int {
        return R.layout.fragment_password
    }
    /**
     * The dialog callback supplies the toolbar update, the temp data holding confirmationUUID, and
     * closeDialog.
     */
    private var forgotPasswordCallback = callback


    override fun setupView(view: View) {
        val fName: String = getString(R.string.title_set_new_password)
        // Step number 3 is passed along with the localized title for the toolbar.
        forgotPasswordCallback.updateToolbar(fName, 3)
        setupEvent()

        requireView().findViewById<ProgressBar>(R.id.progressCircular).bringToFront()
        // The spinner is raised to elevation 100 so it draws above sibling views in the same
        // parent, including elevated ones such as the button.
        ViewCompat.setTranslationZ(requireView().findViewById<ProgressBar>(R.id.progressCircular), 100.toFloat())

        // This runs after setupEvent, so it replaces the enabled state set there: Next starts
        // enabled only when the pre-filled, untrimmed text is longer than 8 characters (9
        // characters enable it, 8 do not).
        requireView().findViewById<TextInputEditText>(R.id.txtNewPassword).text?.let{
            requireView().findViewById<Button>(R.id.btnNext).isEnabled = it.length > 8
        }

        requireView().findViewById<TextInputEditText>(R.id.txtNewPassword).requestFocus()
        // The keyboard is shown 200 ms later, so the request comes after the focus request and the
        // view's attachment.
        requireView().findViewById<TextInputEditText>(R.id.txtNewPassword).postDelayed({
            KeyboardUtils.showKeyBoard(requireView().findViewById<TextInputEditText>(R.id.txtNewPassword))
        }, 200L)
    }

    override fun setupEvent() {
        requireView().findViewById<Button>(R.id.btnNext).setOnClickListener {
            // The password is trimmed before it is validated and sent, so "  abc123456  " is
            // checked and sent as "abc123456".
            val password = requireView().findViewById<TextInputEditText>(R.id.txtNewPassword).text.toString().trim()
            if(viewModel.isValidPassword(password)){
                requireView().findViewById<ProgressBar>(R.id.progressCircular).visibility = View.VISIBLE
                // Clearing the label leaves only the spinner showing on the button; the observer
                // puts a label back.
                requireView().findViewById<Button>(R.id.btnNext).text =""
                viewModel.doChangePassword(forgotPasswordCallback.getTempData().confirmationUUID, password)
            }
        }

        requireView().findViewById<TextInputEditText>(R.id.txtNewPassword).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The clear button shows only when the text has non-blank content.
                if(s.toString().trim().isNotEmpty()){
                    requireView().findViewById<ImageButton>(R.id.btnNewCancelPw).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<ImageButton>(R.id.btnNewCancelPw).visibility = View.GONE
                }
                // Unlike the click handler, this check runs on the untrimmed text, so surrounding
                // spaces count here.
                requireView().findViewById<Button>(R.id.btnNext).isEnabled = viewModel.isValidPassword(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
            }
        })

        // When checked, the password shows as plain text; when unchecked, it is masked again.
        requireView().findViewById<ToggleButton>(R.id.imgNewPasswordToggle).setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                requireView().findViewById<TextInputEditText>(R.id.txtNewPassword).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
            }else{
                requireView().findViewById<TextInputEditText>(R.id.txtNewPassword).transformationMethod =
                        PasswordTransformationMethod.getInstance()
            }
        }

        requireView().findViewById<ImageButton>(R.id.btnNewCancelPw).setOnClickListener {
            requireView().findViewById<TextInputEditText>(R.id.txtNewPassword).setText("")
        }

        // The button is enabled when the trimmed text has at least 8 characters.
        requireView().findViewById<Button>(R.id.btnNext).isEnabled = "${requireView().findViewById<TextInputEditText>(R.id.txtNewPassword).text?.trim()}".length > 7
    }

    override fun observeViewModel() {
        // Both outcomes hide the spinner and relabel the button, so after a non-empty result the
        // user can edit and submit again.
        viewModel.changeSuccessful().observe(this) {
            requireView().findViewById<ProgressBar>(R.id.progressCircular).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btnNext).text = getString(R.string.login)
            // Only "" (logged in with the new password) ends the flow; otherwise the user stays on
            // this step with the spinner hidden.
            if (it == "") {
                // Nothing happens if the fragment has no context. The cast assumes the
                // application's current activity is CubiLoginActivity.
                context?.let { context ->
                    val currentActivity = CubiApplication.get(context).currentActivity as CubiLoginActivity
                    // Login
                    currentActivity.setResult(Activity.RESULT_OK, currentActivity.intent)
                    currentActivity.finish()
                    forgotPasswordCallback.closeDialog()
                }
            }
        }
    }
}
