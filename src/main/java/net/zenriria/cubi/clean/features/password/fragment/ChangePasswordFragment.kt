/*
 * Drives a change-password screen made of three masked text fields, a save button and a spinner.
 * It forwards field values to ChangePasswordViewModel and draws what the view model publishes
 * back. onActivityCreated gets the view model, gives it two use cases built on the app's user
 * repository, and then wires text watchers, show/hide toggles, focus handlers and per-field clear
 * buttons before the save button. Each edit sends all three trimmed values to
 * viewModel.textChanged, whose enableSaveChanges output switches the save button, and saving calls
 * viewModel.changePassword, whose statusPassword output moves the screen between loading, one of
 * three error layouts and success. The selected state of each field's layout serves as its error
 * mark, and onStart and the success path send paired visit and exit analytics events timed from
 * timeStart.
 */
package net.zenriria.cubi.clean.features.password.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputEditText
import net.zenriria.cubi.R
import net.zenriria.cubi.aws.ACTIONS
import net.zenriria.cubi.aws.AwsAnalytics
import net.zenriria.cubi.aws.PAGES
import net.zenriria.cubi.aws.PinpointEvent
import net.zenriria.cubi.clean.core.parent.ParentFragment
import net.zenriria.cubi.clean.features.password.viewmodel.ChangePasswordViewModel
import net.zenriria.cubi.clean.features.password.viewmodel.PasswordState
import net.zenriria.cubi.data.domain.clean.features.user.ChangeCurrentPasswordCase
import net.zenriria.cubi.data.domain.clean.features.user.VerifyPasswordCase
import net.zenriria.cubi.utils.common.FuncUtils
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment

class ChangePasswordFragment : ParentFragment() {

    /**
     * Assigned in onActivityCreated; every listener, and setObservers, reads it, so any of them
     * running before that assignment would throw UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ChangePasswordViewModel
    /**
     * Wall-clock milliseconds stamped in each onStart; the success state subtracts it to report
     * time on the page, and it stays 0 until the first onStart.
     */
    private var timeStart: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager attaches the returned view to its
        // container itself.
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // survives a configuration change. Because onActivityCreated runs again after one,
        // initUseCases is called again with fresh use cases.
        viewModel = ViewModelProviders.of(this).get(ChangePasswordViewModel::class.java)
		viewModel.initUseCases(VerifyPasswordCase(cubiApp.userRepository), ChangeCurrentPasswordCase(cubiApp.userRepository))
		// The super call comes after the view model is set, so anything the parent's
		// onActivityCreated does with viewModel or setObservers finds it initialised.
		super.onActivityCreated(savedInstanceState)

        // requireView has a view to return here because onCreateView has already returned the
        // inflated layout; later listener calls also rely on the view still existing when they
        // fire.
        val txtTitle: TextView = requireView().findViewById(R.id.txtToolbarTitle)
        val btnBack: ImageButton = requireView().findViewById(R.id.btnBack)
        txtTitle.text = getText(R.string.title_menu_change_password)
        btnBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Replaces this screen with a new UserInforFragment built with no argument, unlike
                // the success path's newInstance(true). No addToBackStack is used, and a null
                // fragmentManager skips the transaction silently.
                fragmentManager?.beginTransaction()?.replace(R.id.main_container, UserInforFragment())?.commit()
            }
        })

        // Each of these setup calls registers listeners once on views that already exist, and none
        // depends on another, so their order does not matter.
        textControl()
        toggleControl()
        focusControl()
        cleanTextInputControl()

        val btnSave: Button = requireView().findViewById(R.id.saveChangesBtn)

        btnSave.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Fields are looked up at click time and their text is trimmed, so "  abc " is
                // sent as "abc"; judging the values is left entirely to the view model.
                val currentPassword: TextInputEditText = requireView().findViewById(R.id.currentPassword)
                val newPassword: TextInputEditText = requireView().findViewById(R.id.newPassword)
                val reTypePassword: TextInputEditText = requireView().findViewById(R.id.reTypePassword)
                viewModel.changePassword(currentPassword.text.toString().trim(), newPassword.text.toString().trim(), reTypePassword.text.toString().trim())
            }

        })
    }

    override fun onStart() {
        // onStart runs each time the fragment becomes visible again, so timeStart is reset and a
        // fresh VISIT event is sent each time; a null activity skips only the event.
        timeStart = System.currentTimeMillis()
        activity?.let {
            AwsAnalytics.sendPinpoint(
                it,
                PinpointEvent(
                    PAGES.CHANGE_PASSWORD_PAGE, ACTIONS.VISIT
                )
            )
        }

        super.onStart()
    }

    /**
     * Both observers use the fragment as lifecycle owner, so they receive values only while it is
     * started and are dropped when it is destroyed.
     */
    override fun setObservers() {
        viewModel.enableSaveChanges.observe(this, object : Observer<Boolean>{
            override fun onChanged(isEnable: Boolean?) {
                val btnSave: Button = requireView().findViewById(R.id.saveChangesBtn)
                // Mirrors the view model's flag onto the button. The error states and the clear
                // buttons also disable it by hand, and whichever write happens last decides the
                // button.
                btnSave.isEnabled = isEnable!!
            }
        })

        viewModel.statusPassword.observe(this, object : Observer<PasswordState>{
            override fun onChanged(passwordState: PasswordState?) {
                // A null state returns without touching the screen; each non-null state is handled
                // by exactly one branch below.
                when (passwordState ?: return){
                    is PasswordState.Success -> {
                        // Every finished state hides the spinner and restores the button label
                        // that the Loading state blanked.
                        val progressCircular: ProgressBar =
                            requireView().findViewById(R.id.progressCircular)
                        progressCircular.visibility = View.GONE
                        val btnSave: Button = requireView().findViewById(R.id.saveChangesBtn)
                        btnSave.text = getText(R.string.change_password_save_change)
                        FuncUtils.hideKeyboard(activity)
						activity?.let {
							// The Long division truncates before the Double conversion, so 2500 ms
							// on screen becomes 2 and then 2.0 seconds, and any stay under one
							// second is reported as 0.0.
							AwsAnalytics.sendPinpoint(
								it,
								PinpointEvent(
									PAGES.CHANGE_PASSWORD_PAGE,
									ACTIONS.EXIT,
									(System.currentTimeMillis() - timeStart) / 1000 * 1.0
								)
							)
						}
						// Success leaves the screen by replacing it with
						// UserInforFragment.newInstance(true), after the exit event above has been
						// sent.
						fragmentManager?.beginTransaction()?.replace(R.id.main_container, UserInforFragment.newInstance(true))?.commit()
                    }
                    is PasswordState.ErrorCurrentPasswordWrong -> {
                        val progressCircular: ProgressBar =
                            requireView().findViewById(R.id.progressCircular)
                        progressCircular.visibility = View.GONE
                        val btnSave: Button = requireView().findViewById(R.id.saveChangesBtn)
                        btnSave.text = getText(R.string.change_password_save_change)
                        val currentPassword: TextInputEditText = requireView().findViewById(R.id.currentPassword)
                        // Setting empty text fires the current-password watcher at once: its empty
                        // branch hides that field's toggle and clear button and calls textChanged.
                        // That branch leaves layouts and messages alone, so the error mark set
                        // below remains until the user types again.
                        currentPassword.setText("")
                        val currentPasswordLayout: RelativeLayout = requireView().findViewById(R.id.currentPasswordLayout)
                        // Only the current-password layout is marked; the other two are cleared in
                        // case an earlier error had marked them.
                        currentPasswordLayout.isSelected = true
                        val newPasswordLayout: RelativeLayout = requireView().findViewById(R.id.newPasswordLayout)
                        val reTypePasswordLayout: RelativeLayout = requireView().findViewById(R.id.reTypePasswordLayout)
                        newPasswordLayout.isSelected = false
                        reTypePasswordLayout.isSelected = false
                        // In each error state exactly one of the three error messages is visible
                        // and the other two are hidden.
                        val errorCurrentPassword: TextView = requireView().findViewById(R.id.errorCurrentPassword)
                        errorCurrentPassword.visibility = View.VISIBLE
                        val errorNotMatchPasswords: TextView = requireView().findViewById(R.id.errorNotMatchPasswords)
                        errorNotMatchPasswords.visibility = View.GONE
                        val errorIncorrectPassword: TextView = requireView().findViewById(R.id.errorIncorrectPasswords)
                        errorIncorrectPassword.visibility = View.GONE

                        val currentPasswordToggle: ToggleButton = requireView().findViewById(R.id.currentPasswordToggle)
                        // The watcher fired by the setText above has already hidden this toggle;
                        // this line sets it again directly.
                        currentPasswordToggle.visibility = View.GONE
                        // Disabled by hand as well, so the button is off whatever
                        // enableSaveChanges last held.
                        btnSave.isEnabled = false
                    }
                    is PasswordState.ErrorNotMatchPasswords -> {
                        // A mismatch keeps the current password and empties only the new and
                        // retyped fields.
                        val progressCircular: ProgressBar =
                            requireView().findViewById(R.id.progressCircular)
                        progressCircular.visibility = View.GONE
                        val btnSave: Button = requireView().findViewById(R.id.saveChangesBtn)
                        btnSave.text = getText(R.string.change_password_save_change)

                        val newPassword: TextInputEditText = requireView().findViewById(R.id.newPassword)
                        val reTypePassword: TextInputEditText = requireView().findViewById(R.id.reTypePassword)
                        newPassword.setText("")
                        reTypePassword.setText("")

                        val currentPasswordLayout: RelativeLayout = requireView().findViewById(R.id.currentPasswordLayout)
                        currentPasswordLayout.isSelected = false
                        val newPasswordLayout: RelativeLayout = requireView().findViewById(R.id.newPasswordLayout)
                        val reTypePasswordLayout: RelativeLayout = requireView().findViewById(R.id.reTypePasswordLayout)
                        // Both new-password fields get the error mark while the current-password
                        // layout is cleared.
                        newPasswordLayout.isSelected = true
                        reTypePasswordLayout.isSelected = true

                        val errorCurrentPassword: TextView = requireView().findViewById(R.id.errorCurrentPassword)
                        errorCurrentPassword.visibility = View.GONE
                        val errorNotMatchPasswords: TextView = requireView().findViewById(R.id.errorNotMatchPasswords)
                        errorNotMatchPasswords.visibility = View.VISIBLE
                        val errorIncorrectPassword: TextView = requireView().findViewById(R.id.errorIncorrectPasswords)
                        errorIncorrectPassword.visibility = View.GONE

                        // The current-password toggle is left as it was because that field keeps
                        // its text.
                        val newPasswordToggle: ToggleButton = requireView().findViewById(R.id.newPasswordToggle)
                        newPasswordToggle.visibility = View.GONE
                        val reTypePasswordToggle: ToggleButton = requireView().findViewById(R.id.retypeToggle)
                        reTypePasswordToggle.visibility = View.GONE
                        btnSave.isEnabled = false
                    }
                    is PasswordState.ErrorIncorrectAllPassword -> {
                        val progressCircular: ProgressBar =
                            requireView().findViewById(R.id.progressCircular)
                        progressCircular.visibility = View.GONE
                        val btnSave: Button = requireView().findViewById(R.id.saveChangesBtn)
                        btnSave.text = getText(R.string.change_password_save_change)

                        // This state empties all three fields, and each setText fires its
                        // watcher's empty branch and a textChanged call.
                        val currentPassword: TextInputEditText = requireView().findViewById(R.id.currentPassword)
                        val newPassword: TextInputEditText = requireView().findViewById(R.id.newPassword)
                        val reTypePassword: TextInputEditText = requireView().findViewById(R.id.reTypePassword)
                        currentPassword.setText("")
                        newPassword.setText("")
                        reTypePassword.setText("")

                        // All three layouts are marked, and only the all-fields message is shown
                        // below.
                        val currentPasswordLayout: RelativeLayout = requireView().findViewById(R.id.currentPasswordLayout)
                        currentPasswordLayout.isSelected = true
                        val newPasswordLayout: RelativeLayout = requireView().findViewById(R.id.newPasswordLayout)
                        val reTypePasswordLayout: RelativeLayout = requireView().findViewById(R.id.reTypePasswordLayout)
                        newPasswordLayout.isSelected = true
                        reTypePasswordLayout.isSelected = true

                        val errorCurrentPassword: TextView = requireView().findViewById(R.id.errorCurrentPassword)
                        errorCurrentPassword.visibility = View.GONE
                        val errorNotMatchPasswords: TextView = requireView().findViewById(R.id.errorNotMatchPasswords)
                        errorNotMatchPasswords.visibility = View.GONE
                        val errorIncorrectPassword: TextView = requireView().findViewById(R.id.errorIncorrectPasswords)
                        errorIncorrectPassword.visibility = View.VISIBLE

                        val currentPasswordToggle: ToggleButton = requireView().findViewById(R.id.currentPasswordToggle)
                        currentPasswordToggle.visibility = View.GONE
                        val newPasswordToggle: ToggleButton = requireView().findViewById(R.id.newPasswordToggle)
                        newPasswordToggle.visibility = View.GONE
                        val reTypePasswordToggle: ToggleButton = requireView().findViewById(R.id.retypeToggle)
                        reTypePasswordToggle.visibility = View.GONE
                        btnSave.isEnabled = false
                    }

                    is PasswordState.Loading -> {
                        // Loading shows the spinner and blanks the button label; the button's
                        // enabled state is left as it was.
                        val progressCircular: ProgressBar =
                            requireView().findViewById(R.id.progressCircular)
                        progressCircular.visibility = View.VISIBLE
                        val btnSave: Button = requireView().findViewById(R.id.saveChangesBtn)
                        btnSave.text = ""
                    }
                }
            }
        })
    }

    /**
     * Installs one watcher per field. Each shows or hides that field's toggle and clear button,
     * clears error marks on non-empty input, and then reports the whole form through textChanged.
     */
    private fun textControl(){
        val currentPassword: TextInputEditText = requireView().findViewById(R.id.currentPassword)
        val newPassword: TextInputEditText = requireView().findViewById(R.id.newPassword)
        val reTypePassword: TextInputEditText = requireView().findViewById(R.id.reTypePassword)

        currentPassword.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // This check is not trimmed, so a field holding only spaces shows its toggle and
                // clear button, while changeFocus trims and would hide the clear button for the
                // same text.
                if (s.toString().isNotEmpty()){
                    val currentPasswordToggle: ToggleButton = requireView().findViewById(R.id.currentPasswordToggle)
                    currentPasswordToggle.visibility = View.VISIBLE
                    val currentPasswordCancel: ImageButton = requireView().findViewById(R.id.currentPasswordCancel)
                    currentPasswordCancel.visibility = View.VISIBLE

                    val currentPasswordLayout: RelativeLayout = requireView().findViewById(R.id.currentPasswordLayout)
                    // Typing here clears only the current-password mark and message; an all-fields
                    // message stays visible until one of the other two fields is edited or
                    // cleared.
                    currentPasswordLayout.isSelected = false

                    val errorCurrentPassword: TextView = requireView().findViewById(R.id.errorCurrentPassword)
                    errorCurrentPassword.visibility = View.GONE

                    textChanged()
                }
                else{
                    // Emptying a field hides its controls but leaves its error mark and message as
                    // they were.
                    val currentPasswordToggle: ToggleButton = requireView().findViewById(R.id.currentPasswordToggle)
                    currentPasswordToggle.visibility = View.GONE
                    val currentPasswordCancel: ImageButton = requireView().findViewById(R.id.currentPasswordCancel)
                    currentPasswordCancel.visibility = View.GONE

                    textChanged()
                }
            }

            // Empty because TextWatcher requires all three methods; only afterTextChanged is used.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // The new-password watcher hides both the mismatch and the all-fields messages on input
        // but clears only its own layout mark.
        newPassword.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()){
                    val newPasswordToggle: ToggleButton = requireView().findViewById(R.id.newPasswordToggle)
                    newPasswordToggle.visibility = View.VISIBLE
                    val newPasswordCancel: ImageButton  = requireView().findViewById(R.id.newPasswordCancel)
                    newPasswordCancel.visibility = View.VISIBLE

                    val newPasswordLayout: RelativeLayout = requireView().findViewById(R.id.newPasswordLayout)
                    newPasswordLayout.isSelected = false
                    val errorNotMatchPasswords: TextView = requireView().findViewById(R.id.errorNotMatchPasswords)
                    errorNotMatchPasswords.visibility = View.GONE
                    val errorIncorrectPassword: TextView = requireView().findViewById(R.id.errorIncorrectPasswords)
                    errorIncorrectPassword.visibility = View.GONE

                    textChanged()
                }
                else{
                    val newPasswordToggle: ToggleButton = requireView().findViewById(R.id.newPasswordToggle)
                    newPasswordToggle.visibility = View.GONE
                    val newPasswordCancel: ImageButton  = requireView().findViewById(R.id.newPasswordCancel)
                    newPasswordCancel.visibility = View.GONE

                    textChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // Same pattern as the new-password watcher: on input it hides both shared messages and
        // unmarks only the retype layout.
        reTypePassword.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()){
                    val retypeToggle: ToggleButton = requireView().findViewById(R.id.retypeToggle)
                    retypeToggle.visibility = View.VISIBLE
                    val retypeCancel: ImageButton  = requireView().findViewById(R.id.reTypePasswordCancel)
                    retypeCancel.visibility = View.VISIBLE

                    val reTypePasswordLayout: RelativeLayout = requireView().findViewById(R.id.reTypePasswordLayout)
                    reTypePasswordLayout.isSelected = false

                    val errorNotMatchPasswords: TextView = requireView().findViewById(R.id.errorNotMatchPasswords)
                    errorNotMatchPasswords.visibility = View.GONE

                    val errorIncorrectPasswords: TextView = requireView().findViewById(R.id.errorIncorrectPasswords)
                    errorIncorrectPasswords.visibility = View.GONE

                    textChanged()
                }
                else{
                    val retypeToggle: ToggleButton = requireView().findViewById(R.id.retypeToggle)
                    retypeToggle.visibility = View.GONE
                    val retypeCancel: ImageButton  = requireView().findViewById(R.id.reTypePasswordCancel)
                    retypeCancel.visibility = View.GONE

                    textChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * Sends all three trimmed values on every edit, emptying included, so the view model always
     * judges the whole form, not just the field that changed.
     */
    private fun textChanged(){
        val currentPassword: TextInputEditText = requireView().findViewById(R.id.currentPassword)
        val newPassword: TextInputEditText = requireView().findViewById(R.id.newPassword)
        val reTypePassword: TextInputEditText = requireView().findViewById(R.id.reTypePassword)
        viewModel.textChanged(
            currentPassword.text.toString().trim(),
            newPassword.text.toString().trim(),
            reTypePassword.text.toString().trim()
        )
    }

    /**
     * Connects each field's ToggleButton to changeToggle together with that field's own input and
     * clear button.
     */
    private fun toggleControl(){
        val currentPasswordToggle: ToggleButton = requireView().findViewById(R.id.currentPasswordToggle)

        currentPasswordToggle.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                val currentPassword: TextInputEditText = requireView().findViewById(R.id.currentPassword)
                val currentPasswordCancel: ImageButton = requireView().findViewById(R.id.currentPasswordCancel)
                changeToggle(currentPassword, currentPasswordCancel, isChecked)
            }
        })

        val newPasswordToggle: ToggleButton = requireView().findViewById(R.id.newPasswordToggle)

        newPasswordToggle.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                val newPassword: TextInputEditText = requireView().findViewById(R.id.newPassword)
                val newPasswordCancel: ImageButton = requireView().findViewById(R.id.newPasswordCancel)
                changeToggle(newPassword, newPasswordCancel, isChecked)
            }
        })

        val reTypePasswordToggle: ToggleButton = requireView().findViewById(R.id.retypeToggle)

        reTypePasswordToggle.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                val reTypePassword: TextInputEditText = requireView().findViewById(R.id.reTypePassword)
                val reTypePasswordCancel: ImageButton = requireView().findViewById(R.id.reTypePasswordCancel)
                changeToggle(reTypePassword, reTypePasswordCancel, isChecked)
            }
        })
    }

    /**
     * Switches one field between masked and plain text, keeping the cursor at the end and the
     * clear button's visibility unchanged.
     */
    private fun changeToggle(inputText: TextInputEditText, cancelButton: View, isChecked: Boolean){
        // Read before the swap and written back afterwards, so showing or hiding the text never
        // changes whether the clear button is visible.
        val visibility = cancelButton.visibility

        if(isChecked) {
            // A null transformation shows the raw text; an unchecked toggle restores the shared
            // PasswordTransformationMethod instance, which masks it.
            inputText.transformationMethod = null
        }
        else{
            inputText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Moves the cursor to the end of the text, because swapping the transformation method can
        // reset the selection.
        inputText.setSelection(inputText.length())
        cancelButton.visibility = visibility
    }

    /**
     * Connects each field's focus changes to changeFocus. Each handler looks its field up again by
     * id rather than using the view passed in.
     */
    private fun focusControl(){
        val currentPassword: TextInputEditText = requireView().findViewById(R.id.currentPassword)

        currentPassword.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                val currentInputText: TextInputEditText = requireView().findViewById(R.id.currentPassword)
                val currentCancel: ImageButton = requireView().findViewById(R.id.currentPasswordCancel)
                changeFocus(
                    hasFocus,
                    currentInputText,
                    currentCancel
                )
            }
        })

        val newPassword: TextInputEditText = requireView().findViewById(R.id.newPassword)

        newPassword.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                val currentInputText: TextInputEditText = requireView().findViewById(R.id.newPassword)
                val currentCancel: ImageButton = requireView().findViewById(R.id.newPasswordCancel)
                changeFocus(
                    hasFocus,
                    currentInputText,
                    currentCancel
                )
            }
        })

        val reTypePassword: TextInputEditText = requireView().findViewById(R.id.reTypePassword)

        reTypePassword.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                val currentInputText: TextInputEditText = requireView().findViewById(R.id.reTypePassword)
                val currentCancel: ImageButton = requireView().findViewById(R.id.reTypePasswordCancel)
                changeFocus(
                    hasFocus,
                    currentInputText,
                    currentCancel
                )
            }
        })
    }

    /**
     * Losing focus always hides the clear button. Gaining focus shows it only if the trimmed text
     * is non-empty, so "ab" shows it while "   " leaves it as it was.
     */
    private fun changeFocus(isFocus: Boolean, inputText: TextInputEditText, cancelButton: View){
        if(isFocus) {
            if (inputText.text.toString().trim().isNotEmpty()) {
                cancelButton.visibility = View.VISIBLE
            }
        }
        else{
            cancelButton.visibility = View.GONE
        }
    }

    /**
     * Connects each clear button. A click empties its field, disables save, hides the related
     * messages and unmarks the related layouts.
     */
    private fun cleanTextInputControl(){
        val currentPasswordCancel: ImageButton = requireView().findViewById(R.id.currentPasswordCancel)
        currentPasswordCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val currentPassword: TextInputEditText = requireView().findViewById(R.id.currentPassword)
                // Emptying the field fires its watcher's empty branch, which hides the toggle and
                // this clear button and sends the new values through textChanged before the button
                // is disabled below.
                currentPassword.setText("")
                val btnSave: Button = requireView().findViewById(R.id.saveChangesBtn)
                // Disabled by hand whatever the view model last published; a later
                // enableSaveChanges value can enable it again.
                btnSave.isEnabled = false

                val errorCurrentPassword: TextView = requireView().findViewById(R.id.errorCurrentPassword)
                errorCurrentPassword.visibility = View.GONE
                // The all-fields message is hidden here, but the new and retype layouts keep any
                // error mark set by that state.
                val errorIncorrectPasswords: TextView = requireView().findViewById(R.id.errorIncorrectPasswords)
                errorIncorrectPasswords.visibility = View.GONE

                val currentPasswordLayout: RelativeLayout = requireView().findViewById(R.id.currentPasswordLayout)
                currentPasswordLayout.isSelected = false
            }
        })

        val newPasswordCancel: ImageButton = requireView().findViewById(R.id.newPasswordCancel)
        newPasswordCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val newPassword: TextInputEditText = requireView().findViewById(R.id.newPassword)
                // Same sequence as the current-password clear: the watcher hides the controls and
                // reports the form, then save is disabled.
                newPassword.setText("")
                val btnSave: Button = requireView().findViewById(R.id.saveChangesBtn)
                btnSave.isEnabled = false

                val errorNotMatchPasswords: TextView = requireView().findViewById(R.id.errorNotMatchPasswords)
                errorNotMatchPasswords.visibility = View.GONE
                val errorIncorrectPasswords: TextView = requireView().findViewById(R.id.errorIncorrectPasswords)
                errorIncorrectPasswords.visibility = View.GONE

                // Only the new-password layout is unmarked; a retype mark from an earlier error
                // stays.
                val newPasswordLayout: RelativeLayout = requireView().findViewById(R.id.newPasswordLayout)
                newPasswordLayout.isSelected = false

            }
        })

        val reTypePasswordCancel: ImageButton = requireView().findViewById(R.id.reTypePasswordCancel)
        reTypePasswordCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val reTypePassword: TextInputEditText = requireView().findViewById(R.id.reTypePassword)
                // The retyped field is emptied and the watcher reports the form before save is
                // disabled.
                reTypePassword.setText("")
                val btnSave: Button = requireView().findViewById(R.id.saveChangesBtn)
                btnSave.isEnabled = false

                val errorNotMatchPasswords: TextView = requireView().findViewById(R.id.errorNotMatchPasswords)
                errorNotMatchPasswords.visibility = View.GONE
                val errorIncorrectPasswords: TextView = requireView().findViewById(R.id.errorIncorrectPasswords)
                errorIncorrectPasswords.visibility = View.GONE

                val reTypePasswordLayout: RelativeLayout = requireView().findViewById(R.id.reTypePasswordLayout)
                reTypePasswordLayout.isSelected = false

                // Unlike the new-password clear, this one also unmarks the other new-password
                // layout, so a mismatch mark leaves both fields at once.
                val newPasswordLayout: RelativeLayout = requireView().findViewById(R.id.newPasswordLayout)
                newPasswordLayout.isSelected = false
            }
        })
    }
}
