/*
 * Shows a full-screen profile-editing dialog that swaps child fragments for profile, phone, avatar
 * and verification into one container, keeping no back stack. Each child navigates, closes the
 * dialog and reads data through the one EditProfileCallback the dialog gives it. The dialog
 * reports the outcome to its host through UpdateCallback. The country list is fetched by
 * EditProfileDialogViewModel when the view is created or when a child asks for it. The list is
 * cached in countries and pushed into the phone fragment when that fragment is showing.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import java.io.File
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.networking.user.model.countrycode.Country
import net.zenriria.cubi.data.networking.user.model.infor.User
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab1_edit_profile.EditProfileFragment
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab2_edit_avatar.EditAvatarFragment
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab2_edit_phone.EditPhoneFragment
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab3_verification.VerificationFragment

/**
 * fromProfile is passed unchanged to every EditProfileFragment this dialog creates, and
 * updateProfileCallback receives the update, cancel and user-data calls.
 */
class EditProfileDialog(var fromProfile: Boolean, private val updateProfileCallback : UpdateCallback): BaseDialogFullScreen() {

    val TAG: String
        get() = this.javaClass.simpleName

    private lateinit var viewModel: EditProfileDialogViewModel
    /**
     * Set when a picture file comes back through the File overload of openFragment, and cleared by
     * closeDialog.
     */
    var newAvatar: File? = null
    /**
     * Holds the fragment last placed by initView or by the String overload of openFragment; the
     * country observer checks it to decide whether to refresh the phone list.
     */
    private lateinit var baseFragment: BaseFragment<out BaseViewModel>
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_edit_profile, container, false)
    }
    /**
     * Built once when the dialog is constructed and shared by every child fragment.
     */
    private var editProfileCallback = dialogCallback()
    /**
     * Starts empty and is replaced by each non-null list the view model posts; a null posted after
     * an error leaves the last list in place.
     */
    private var countries: List<Country> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        viewModel = ViewModelProviders.of(this, EditProfileDialogViewModel.Factory(activity!!.application as CubiApplication))
                .get(EditProfileDialogViewModel::class.java)
        // LiveData delivers only once this dialog's lifecycle is started, which happens after
        // baseFragment is assigned below.
        viewModel.getListCountry().observe(this, Observer { listcountry: List<Country>? ->
            listcountry?.let {
                countries = it
                if(baseFragment is EditPhoneFragment) {
                    (baseFragment as EditPhoneFragment).setAdapter(countries)
                }
            }
        })

        // Get country code
        getCountryCode();

        baseFragment = EditProfileFragment(fromProfile,"", editProfileCallback)

        childFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, baseFragment)
                .commit()

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This avatar field lives in EditProfileFragment's companion and is shared across
        // instances, so it is reset here to keep it from carrying over into the next opening of
        // the dialog.
        EditProfileFragment.oldAvatar = ""
    }
    private fun dialogCallback(): EditProfileCallback {
        return object : EditProfileCallback{
            override fun onUpdate() {
                dismiss()
                updateProfileCallback.onUpdate()
            }

            override fun closeDialog() {
                newAvatar = null
                dismiss()
                updateProfileCallback.onCancel()
            }

            /**
             * The non-null assertion throws if the host returns no user, so the host must have one
             * before any child reads it.
             */
            override val userData: User
                get() = updateProfileCallback.getUserData()!!

            override fun openFragment(tab: TabType, inputName: String) {

                // Each replace drops the previous fragment without a back stack entry; the avatar
                // tab ignores inputName.
                baseFragment = when (tab){
                    TabType.TAB1_EDIT_PROFILE -> {
                        EditProfileFragment(fromProfile,inputName,editProfileCallback)
                    }
                    TabType.TAB2_EDIT_PHONE -> {
                        EditPhoneFragment(inputName, editProfileCallback)
                    }
                    TabType.TAB3_EDIT_VERIFY -> {
                        VerificationFragment(inputName, editProfileCallback)
                    }
                    TabType.TAB2_EDIT_AVATAR -> {
                        EditAvatarFragment(editProfileCallback)
                    }
                }
                childFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, baseFragment)
                    .commit()
            }

            /**
             * The tab argument is never read: a picked picture always returns to the profile tab,
             * and the file is stored both in the new fragment and in newAvatar.
             */
            override fun openFragment(tab: TabType, profileUrl: File) {
                var dialog = EditProfileFragment(fromProfile,"", editProfileCallback)
                dialog.newProfilePicture = profileUrl
                newAvatar = profileUrl
                childFragmentManager
                    .beginTransaction()
                    .replace(R.id.fragment_container, dialog)
                    .commit()
            }

            override fun doGetCountryCode() {
                getCountryCode()
            }

            override val listCountry: List<Country>?
                get() = countries

        }
    }

    private fun getCountryCode() {
        viewModel.doGetCountryCode();
    }

    enum class TabType{
        TAB1_EDIT_PROFILE,
        TAB2_EDIT_PHONE,
        TAB2_EDIT_AVATAR,
        TAB3_EDIT_VERIFY
    }

    interface EditProfileCallback{
        fun openFragment(tab: TabType, inputName: String)
        fun openFragment(tab: TabType,  profileUrl: File)
        fun closeDialog()
        val userData: User
        fun onUpdate()
        fun doGetCountryCode()
        val listCountry: List<Country>?
    }

    interface UpdateCallback{
        fun onUpdate()
        fun getUserData(): User?
        fun onCancel()
    }
}
