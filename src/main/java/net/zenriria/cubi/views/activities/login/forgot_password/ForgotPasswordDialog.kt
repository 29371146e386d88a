/*
 * A full-screen dialog that walks the user through a three-step password reset, showing one step
 * fragment at a time in fragment_container. Each step gets the same ForgotPasswordCallback,
 * through which it reads the shared UserTempData and the country list, sets the toolbar title and
 * step marks, moves to another step and closes the dialog. The dialog keeps currentTab and
 * verifyType so the toolbar back button can step backward. Countries come from
 * ForgotPasswordViewModel through LiveData into a list that the steps read. viewModel is set in
 * initView, so getCountryCode and doGetCountryCode work only after onViewCreated.
 */
package net.zenriria.cubi.views.activities.login.forgot_password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.dialog_forgot_password.*
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.base.mvvm.viewmodel.BaseViewModel
import net.zenriria.cubi.data.networking.user.model.countrycode.Country
import net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.ForgotPasswordFragment
import net.zenriria.cubi.views.activities.login.forgot_password.step2_verification.VerifiyForgotPasswordFragment
import net.zenriria.cubi.views.activities.login.forgot_password.step3_new_password.NewPasswordFragment

class ForgotPasswordDialog : BaseDialogFullScreen() {
    /**
     * Read again on each access from the runtime class, so a subclass would report its own name.
     */
    val TAG: String
        get() = this.javaClass.simpleName

    enum class VerifyType {
        EMAIL, PHONE
    }

    enum class TabType {
        TAB1_PHONE_AND_EMAIL, TAB2_VERIFICATION, TAB3_NEW_PASSWORD
    }

    interface ForgotPasswordCallback {
        fun updateToolbar(title: String, position: Int)
        fun getListCountry(): List<Country>
        fun openFragment(tab: TabType, verifyType: VerifyType)
        fun closeDialog(phone: String? = null, newPassword: String? = null)
        fun getTempData(): UserTempData
        fun doGetCountryCode()
    }

    interface ILoginCallback {
        fun onSuccess(phone: String, newPassword: String)
    }

    var callback: ILoginCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The steps take the callback in their constructors, so a step that the system re-creates
        // is built here. initView then starts the steps again from the first one.
        childFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment = when (className) {
                ForgotPasswordFragment::class.java.name -> ForgotPasswordFragment(forgotPasswordCallback)
                // On re-creation this reads the field's starting value, PHONE, because the dialog
                // instance is new.
                VerifiyForgotPasswordFragment::class.java.name -> VerifiyForgotPasswordFragment(forgotPasswordCallback, verifyType)
                NewPasswordFragment::class.java.name -> NewPasswordFragment(forgotPasswordCallback, verifyType)
                else -> super.instantiate(classLoader, className)
            }
        }
        // Comes after the factory is set because the child fragment manager restores saved steps
        // during super.onCreate, and those restored steps need the factory.
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_forgot_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        setupEvent()
    }

    /**
     * Holds the step fragment last committed to the container; it is replaced on every step
     * change.
     */
    private lateinit var baseFragment: BaseFragment<out BaseViewModel>

    private fun setupEvent() {
        toolbarBack.setOnClickListener {
            // Back from step 1 closes the dialog, and back from steps 2 or 3 goes one step down,
            // keeping the last verifyType.
            when (currentTab) {
                TabType.TAB1_PHONE_AND_EMAIL -> {
                    forgotPasswordCallback.closeDialog()
                }
                TabType.TAB2_VERIFICATION -> {
                    changeFragment(TabType.TAB1_PHONE_AND_EMAIL, verifyType)
                }
                TabType.TAB3_NEW_PASSWORD -> {
                    changeFragment(TabType.TAB2_VERIFICATION, verifyType)
                }
            }
        }
    }

    private lateinit var viewModel: ForgotPasswordViewModel
    private lateinit var forgotPasswordCallback: ForgotPasswordCallback

    /**
     * Runs at construction, before onCreate, so the factory and the steps can use the callback.
     * Its methods touch views and viewModel, so they work only once the view exists.
     */
    init {
        forgotPasswordCallback = dialogCallback()
    }

    private var countries: List<Country> = arrayListOf()

    private fun initView(view: View) {
        tvStep3Line.visibility = View.VISIBLE
        tvStep3.visibility = View.VISIBLE

        viewModel = ViewModelProviders.of(this, ForgotPasswordViewModel.Factory(activity!!.application as CubiApplication))
            .get(ForgotPasswordViewModel::class.java)
        // Bound to the dialog's lifecycle. A null value leaves the previous list in place, which
        // starts empty.
        viewModel.getListCountry().observe(this, Observer {
            if (it != null)
                countries = it
        })
        getCountryCode()
        // Step 1 is always committed here, replacing whatever the container holds, including a
        // restored step.
        baseFragment = ForgotPasswordFragment(forgotPasswordCallback)
        this.childFragmentManager.beginTransaction().replace(R.id.fragment_container, baseFragment).commit()
    }

    private var userTempData = UserTempData()

    /**
     * A single mutable instance is shared by all steps through getTempData, so values one step
     * writes are seen by later steps. Every field starts as an empty string.
     */
    data class UserTempData(
        var confirmationCode: String = "",
        var confirmationUUID: String = "",
        var countryName: String = "",
        var phoneWithoutDial: String = "",
        var countryCode: String = "",
        var newPhoneNumberWithDial: String = "",
        var phoneNumberWithDialFormat: String = "",
        var isoAlpha2: String = "",
        var email: String = ""
    )

    private fun dialogCallback(): ForgotPasswordCallback {
        return object : ForgotPasswordCallback {
            override fun getTempData(): UserTempData {
                return userTempData
            }

            /**
             * Position 1 selects only tvStep1. Position 2 adds tvStep2Line and tvStep2. Any other
             * value, 3 or even 0, selects all five. So position 2 leaves tvStep3 unselected.
             */
            override fun updateToolbar(title: String, position: Int) {
                toolbarTitle.text = title
                when (position) {
                    1 -> {
                        tvStep1.isSelected = true
                        tvStep2Line.isSelected = false
                        tvStep2.isSelected = false
                        tvStep3Line.isSelected = false
                        tvStep3.isSelected = false
                    }
                    2 -> {
                        tvStep1.isSelected = true
                        tvStep2Line.isSelected = true
                        tvStep2.isSelected = true
                        tvStep3Line.isSelected = false
                        tvStep3.isSelected = false
                    }
                    else -> {
                        tvStep1.isSelected = true
                        tvStep2Line.isSelected = true
                        tvStep2.isSelected = true
                        tvStep3Line.isSelected = true
                        tvStep3.isSelected = true
                    }
                }
            }

            override fun doGetCountryCode() {
                getCountryCode()
            }

            override fun getListCountry(): List<Country> {
                return countries
            }

            override fun openFragment(tab: TabType, verifyType: VerifyType) {
                changeFragment(tab, verifyType)
            }

            /**
             * phone and newPassword are not read, and callback.onSuccess is not called here; the
             * dialog is only dismissed.
             */
            override fun closeDialog(phone: String?, newPassword: String?) {
                // Close the forgot password dialog
                this@ForgotPasswordDialog.dismiss()
            }
        }
    }

    /**
     * Tracks the step on screen for the back button. It starts at step 1 to match initView.
     */
    private var currentTab: TabType = TabType.TAB1_PHONE_AND_EMAIL
    private var verifyType: VerifyType = VerifyType.PHONE

    /**
     * Stores tab and verifyType before building the fragment, so the back button and the factory
     * see the new values. Every call makes a fresh fragment, so data carries between steps only
     * through UserTempData.
     */
    private fun changeFragment(tab: TabType, verifyType: VerifyType) {
        currentTab = tab
        this.verifyType = verifyType
        baseFragment = when (tab) {
            TabType.TAB1_PHONE_AND_EMAIL -> {
                ForgotPasswordFragment(forgotPasswordCallback)
            }
            TabType.TAB2_VERIFICATION -> {
                VerifiyForgotPasswordFragment(forgotPasswordCallback, verifyType)
            }
            TabType.TAB3_NEW_PASSWORD -> {
                NewPasswordFragment(forgotPasswordCallback, verifyType)
            }
        }
        this.childFragmentManager.beginTransaction().replace(R.id.fragment_container, baseFragment).commit()
    }

    /**
     * The result is not returned. It arrives later through the LiveData observed in initView,
     * which updates countries.
     */
    private fun getCountryCode() {
        viewModel.doGetCountryCode()
    }
}
