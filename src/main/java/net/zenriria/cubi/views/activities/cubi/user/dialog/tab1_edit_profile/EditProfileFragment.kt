/*
 * Edit-profile form shown as one tab of an edit-profile dialog: it fills its fields from the
 * callback's user data, checks the user ID and email as they are typed, and submits the form
 * through the view model. setupView loads the data first, then setupEvent wires the listeners and
 * sets the first Done state. The user ID watcher asks the view model whether a name exists, and
 * the observer in observeViewModel stores the answer in isUserIdTaken and recomputes Done.
 * inputName, oldAvatar and the callback's userData carry state between this tab and the phone and
 * avatar tabs.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog.tab1_edit_profile

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Observer

import java.io.File
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.fragment_edit_profile.*

import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.data.networking.user.model.infor.User
import net.zenriria.cubi.utils.common.ImageHelper
import net.zenriria.cubi.utils.common.StringUtils
import net.zenriria.cubi.utils.common.ValidationUtils
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.cubi.user.dialog.EditProfileDialog

/**
 * fromProfile only controls whether the back button is shown. inputName holds the typed user ID so
 * it survives a switch to another tab and back.
 */
class EditProfileFragment(
    var fromProfile: Boolean,
    var inputName: String,
    private val editProfileCallback: EditProfileDialog.EditProfileCallback
) : BaseFragment<EditProfileViewModel>() {
    /**
     * Public so the avatar tab can set it; when non-null it is shown on load and uploaded when
     * Done is pressed.
     */
    var newProfilePicture: File? = null
    private var user: User? = null
    /**
     * Username as loaded; if the field is typed back to this value, the existence check is
     * skipped.
     */
    private var curentUserId = ""
    /**
     * Set only by the existence observer and the unchanged-name path of the user ID watcher; while
     * true, Done stays disabled.
     */
    private var isUserIdTaken = false
    /**
     * Read first in setupView; if no activity is attached at that moment, 70 is cached for the
     * fragment's lifetime. Here it is only shown in the counter and does not limit input.
     */
    private val maxLength by lazy {
        activity?.resources?.getInteger(R.integer.profile_introduction_max_length) ?: 70
    }

    /**
     * Because it lives in the companion, every instance shares it and it outlives each fragment;
     * getDataFromFragment fills it only while it is empty, so the first loaded URL stays.
     */
    companion object {
        // Avatar restored when the edit is cancelled
        var oldAvatar: String? = ""
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_edit_profile
    }

    override fun getViewModelClass(): Class<EditProfileViewModel> {
        return EditProfileViewModel::class.java
    }

    override fun setupView(view: View) {
        // Runs before the counter is set, so the counter reflects the loaded introduction, e.g. 12
        // characters with a limit of 70 gives "12/70".
        getDataFromFragment()
        tvUserId.text = StringUtils.formatTextWithDotRed(tvUserId.context, R.string.user_id)
        tvPhoneNumber.text=StringUtils.formatTextWithDotRed(tvPhoneNumber.context, R.string.register_phone_number)
        tvToolbarMiddle.text = getString(R.string.user_management_edit_a_profile)
        tvToolbarRight.text = getString(R.string.action_done)
        tvCount.text =String.format("%d/$maxLength", etIntroduction.length())
        // Without the back button, Done is the only way out of this tab.
        if(!fromProfile){
            tvToolbarLeft.visibility = View.GONE
        }
    }

    override fun setupEvent() {
        // Returning false lets the touch continue to child views; it only hides the keyboard when
        // the background is tapped.
        rootEditProfile.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                baseApplication.currentActivity?.let { activity ->
                    hideKeyboard(view, activity)
                }
                return false
            }
        })
        layoutSubBody.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                baseApplication.currentActivity?.let { activity ->
                    hideKeyboard(view, activity)
                }
                return false
            }
        })
        tvToolbarLeft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Cancel writes the saved avatar back into the shared userData before closing, so
                // a picture picked in the avatar tab is not kept there.
                editProfileCallback.userData.profileImageUrl = oldAvatar
                editProfileCallback.closeDialog()

            }
        })
        tvToolbarRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                updateInfoUser()
            }
        })
        etPhoneNumber.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Passing inputName lets the other tab hand the typed ID back when it reopens this
                // one.
                editProfileCallback.openFragment(
                    EditProfileDialog.TabType.TAB2_EDIT_PHONE,
                    inputName
                )
            }
        })
        btnEdit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                editProfileCallback.openFragment(
                    EditProfileDialog.TabType.TAB2_EDIT_AVATAR,
                    inputName
                )
            }
        })
        // The read-only text stands in for the introduction field; a tap swaps them, focuses the
        // field, scrolls after layout via post, opens the keyboard and puts the cursor at the end.
        tvTempleIntroduction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                tvTempleIntroduction.visibility = View.GONE
                etIntroduction.visibility = View.VISIBLE
                etIntroduction.requestFocus()
                scrollViewIntroduction.post(Runnable { scrollViewIntroduction.fullScroll(View.FOCUS_DOWN) })
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm!!.showSoftInput(etIntroduction, InputMethodManager.SHOW_IMPLICIT)
                etIntroduction.setSelection(etIntroduction.text.length,etIntroduction.text.length)
            }
        })
        // Watchers are attached before the setText calls below, so those calls already run them.
        etUserID.addTextChangedListener(textWatcherUserID())
        etIntroduction.addTextChangedListener(textWatcherIntroduction())
        etEmail.addTextChangedListener(textWatcherEmail())
        etUserID.onFocusChangeListener = onFocusChange()
        etName.onFocusChangeListener = onFocusChange()
        etIntroduction.onFocusChangeListener = onFocusChange()
        etPhoneNumber.setOnFocusChangeListener(onFocusChange())
        etEmail.onFocusChangeListener = onFocusChange()
        btnDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // inputName is cleared as well, so a later tab switch does not bring the old ID
                // back.
                inputName = ""
                etUserID.setText("")
            }
        })
        btnDeleteEmail.bringToFront()
        btnDeleteEmail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                etEmail.setText("")
            }
        })
        btnDeleteIntroduction.bringToFront()
        btnDeleteIntroduction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                tvTempleIntroduction.setText("")
                etIntroduction.setText("")
            }
        })
        // Setting the same text again fires the user ID watcher once, which validates the loaded
        // ID and starts the existence check for it.
        val ID = etUserID
        ID?.setText(etUserID.text)
        // The email watcher only runs on changes, so the delete button's first visibility is set
        // here.
        if (etEmail.text.isNotEmpty()) {
            btnDeleteEmail.visibility = View.VISIBLE
        } else {
            btnDeleteEmail.visibility = View.GONE
        }
        checkEnableDoneBtn()
    }

    /**
     * Done path: if the ID passes ValidationUtils it starts the avatar upload, the code
     * verification and the profile update, in that order; otherwise it only shows the ID error.
     * Success is reported through getProfileStatus.
     */
    private fun updateInfoUser() {
        val isValid = ValidationUtils.isValidUserName(etUserID.text.toString())
        if (isValid) {
            // newProfilePicture is set only when a new picture was picked.
            newProfilePicture?.let { file ->
                if (!file.absolutePath.isNullOrBlank()) {
                    viewModel.doGetAvatar(file)
                    // Other subscribers are told that an avatar update was requested.
                    RxBus.publish(RxEvent.EventUserRequestUpdateAvatar(true))
                }
            }
            // A confirmation code left in userData by the phone tab is sent for verification
            // before the profile update.
            editProfileCallback.userData.confirmedCode?.let {
                if (!it.isNullOrEmpty()) {viewModel.doVerify(it) }
            }
            val userAuthId = baseApplication.getSharedPreference().userUUID
            val introduction = etIntroduction.text.toString().trim()
            val email = etEmail.text.toString().trim()
            val name = etName.text.toString().trim()
            val username = etUserID.text.toString().trim()
             // All text values are trimmed before sending; the UUID comes from shared preferences.
             viewModel.doUpdateProfile(userAuthId, introduction, email, name, username)
        } else {
            showTextError(true)
        }
    }
    private fun checkEnableDoneBtn(){
        // Example: ID "abc" valid and not taken, phone present, email empty gives Done enabled;
        // email "a@" fails isValidEmail and disables it.
        val isValidUserId = if (etUserID.text.isNotEmpty()) viewModel.isValidUserName(etUserID.text.toString()) else false
        var isAddedPhone = etPhoneNumber.text.isNotEmpty()
        val email = etEmail.text.toString().trim()
        val isValidEmail = email.isEmpty() || viewModel.isValidEmail(email)
        // Done needs a non-empty, valid, untaken user ID, a non-empty phone number and no invalid
        // email.
        tvToolbarRight.isEnabled = isValidUserId && isAddedPhone && isValidEmail && !isUserIdTaken
    }
    override fun observeViewModel() {
        // On success the username field text is saved to preferences and the dialog is told
        // through onUpdate.
        viewModel.getProfileStatus().observe(this, Observer<Boolean> { isOk ->
            run {
                if (isOk == true) {
                    baseApplication.getSharedPreference()?.username = etUserID?.text.toString()
                    editProfileCallback.onUpdate()
                }
            }
        })
        viewModel.getExistUser().observe(this, Observer<Boolean> { exist ->
            run {
                // A null answer counts as not taken.
                isUserIdTaken = exist == true
                if (exist == true) {
                    showTextError(true)
                    checkEnableDoneBtn()
                } else {
                    showTextError(false)
                    checkEnableDoneBtn()
                }
            }
        })
    }
    /**
     * Fills the form from userData. An avatar file picked earlier is shown; otherwise
     * profileImageUrl is loaded as a local file path. When user data exists, the URL is loaded
     * again at the end.
     */
    private fun getDataFromFragment() {
        user = editProfileCallback.userData

        newProfilePicture?.let {
            Log.e(TAG, "Load from local: ${newProfilePicture?.path}")
            ImageHelper.loadImage(
                this.context!!,
                civAvatar,
                it,
                ImageHelper.PlaceHolderType.AVATAR
            )
        }
        user?.let {
            if (newProfilePicture == null) {
                Log.e(TAG, "Load from local 2: ${it.profileImageUrl}")
                it.profileImageUrl?.let {
                    val file = File(it)
                    Log.e(TAG, "Load from local 2: ${file.path}")
                    ImageHelper.loadImage(
                        this.context!!,
                        civAvatar,
                        file,
                        ImageHelper.PlaceHolderType.AVATAR
                    )
                }
            }
            curentUserId = it.username as String
            // A typed ID kept from another tab wins over the stored username.
            if (inputName.length > 0) {
                etUserID.setText(inputName)
            } else {
                // A stored username made only of ten or more digits, e.g. "0901234567", is shown
                // blank, so Done stays disabled until a new ID is typed; "user123" is shown as is.
                if (Pattern.compile("^[0-9]{10,}").matcher(it.username).matches()) {
                    etUserID.setText("")
                } else {
                    etUserID.setText(it.username)
                }
            }
            etName.setText(it.name)
            tvTempleIntroduction.setText(it.description)
            etIntroduction.setText(it.description)
            // A pending new number with dial code is shown instead of the saved number.
            var phoneNumber = if (it.newPhoneNumberWithDial == null) {
                 it.phoneNumber
            } else {
                it.newPhoneNumberWithDial
            }
            etPhoneNumber.setText(phoneNumber)
            etEmail.setText(it.email)
            // Only an empty saved avatar is replaced; a null one stays null because isEmpty then
            // yields null.
            if (oldAvatar?.isEmpty() == true) {
                oldAvatar = user?.profileImageUrl
            }
            ImageHelper.loadImage(
                this.context!!,
                civAvatar,
                user?.profileImageUrl,
                ImageHelper.PlaceHolderType.AVATAR
            )
        }
        val number = etPhoneNumber.text.toString()
        // An empty phone number shows the unverified label and warning icon.
        if (number.trim().isEmpty()) {
            tvUnverify.visibility = View.VISIBLE
            btnWarning.visibility = View.VISIBLE
        } else {
            tvUnverify.visibility = View.GONE
            btnWarning.visibility = View.GONE
        }
    }
    private fun textWatcherUserID(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            /**
             * Uppercase input is replaced with lowercase, e.g. "Abc" becomes "abc" with the cursor
             * at 3. The setText call fires this watcher again, and that pass finds no uppercase,
             * so it stops.
             */
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val current = etUserID.text.toString()
                if (hasUpperCase(current)) {
                    etUserID.setText(current.lowercase(Locale.getDefault()))
                    etUserID.setSelection(current.length);
                }
            }
            override fun afterTextChanged(p0: Editable?) {
                inputName = p0?.trim().toString()
                // Done is only rechecked here when the field is not empty; the checks below run
                // either way.
                btnDelete?.visibility = if (inputName.length == 0) View.GONE else {
                    checkEnableDoneBtn()
                    View.VISIBLE}
                // Typing back the original username clears any error and skips the server lookup.
                if (curentUserId == inputName) {
                    isUserIdTaken = false
                    showTextError(false)
                    checkEnableDoneBtn()
                    return
                }
                if (viewModel.isValidUserName(inputName)) {
                    // The existence check is asynchronous; its answer arrives through the
                    // getExistUser observer, which sets isUserIdTaken and Done again.
                    viewModel.doCheckExistUser(inputName)
                    showTextError(false)
                    checkEnableDoneBtn()
                }else{
                    checkEnableDoneBtn()
                    showTextError(true)
                }
            }
        }
    }
    private fun textWatcherIntroduction(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                // Counter example: 25 characters gives "25/70". The placeholder text is kept equal
                // to the field so the swap shows current text.
                tvCount.text = String.format("%d/$maxLength", p0?.length)
                tvTempleIntroduction.setText(etIntroduction.text.toString())
            }
        }
    }
    private fun textWatcherEmail(): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, start: Int, before: Int, count: Int) {
                // The delete button follows whether the trimmed input is empty.
                val input = p0.toString().trim()
                if (input.isNotEmpty()) {
                    btnDeleteEmail.visibility = View.VISIBLE
                } else {
                    btnDeleteEmail.visibility = View.GONE
                }
                // An invalid email switches Done off directly. A valid one falls back to
                // checkEnableDoneBtn.
                val isValidEmail = viewModel.isValidEmail(input)
                if (!isValidEmail) {
                    // Done is switched off straight away without the other checks; a valid email
                    // leaves the decision to checkEnableDoneBtn.
                    tvToolbarRight.isEnabled = isValidEmail
                }else{
                    checkEnableDoneBtn()
                }

            }

            override fun afterTextChanged(p0: Editable?) {
            }
        }
    }
    private fun onFocusChange(): View.OnFocusChangeListener {
        return object : View.OnFocusChangeListener {
            /**
             * Losing focus on any field hides the keyboard; for the introduction it also swaps the
             * field back to its read-only placeholder.
             */
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                activity?.let {
                    if (!hasFocus) {
                        hideSoftKeyboard(it)
                    }
                }
                if (v.id == io.n3n.cubicam.R.id.etIntroduction && !hasFocus) {
                    etIntroduction.visibility = View.GONE
                    tvTempleIntroduction.visibility = View.VISIBLE
                }
            }
        }
    }
    /**
     * Hides the keyboard through whichever view currently has focus in the activity, and does
     * nothing when none does.
     */
    private fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        activity.currentFocus?.let {
            inputMethodManager.hideSoftInputFromWindow(
                it.windowToken, 0
            )
        }
    }
    /**
     * Uses the given view's window token rather than the focused view.
     */
    fun hideKeyboard(view: View, activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * An empty msg keeps the error's previous text; the ID container's selected state follows the
     * error so its look can change with it.
     */
    fun showTextError(isShow: Boolean, msg: String = "") {
        if (isShow) {
            tvError.visibility = View.VISIBLE
            if (msg.isNotEmpty()) tvError.text = msg

        } else {
            tvError.visibility = View.GONE
        }
        layoutUserID?.isSelected = isShow
    }
    private fun hasUpperCase(data: String): Boolean {
        // True when lowercasing in the default locale changes the string, e.g. "aB" gives true and
        // "ab" gives false.
        return data != data.lowercase(Locale.getDefault())
    }
}
