/*
 * Runs the phone-number step of a forgot-password flow: the user picks a country from a
 * full-screen dialog list and types a number, then the view model is asked to create a phone
 * confirmation. On setup, getDefaultCountryCode picks the starting country from saved temp data,
 * then the network country, then the locale. The picker callback, the Next button and the response
 * observer all share the chosen country in mCountry, mCountryName and mCountryCode. When
 * confirmationResponse emits, the response and the current input are copied into the callback's
 * temp data and the flow moves on. Global errors show inline until the text changes or Next is
 * pressed.
 */
package net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.phone

import android.app.Dialog
import android.content.Context
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.layout_phone_number.*

import net.zenriria.cubi.R
import net.zenriria.cubi.adapter.ListCountryCodeAdapter
import net.zenriria.cubi.aws.ACTIONS
import net.zenriria.cubi.aws.AwsAnalytics
import net.zenriria.cubi.aws.PAGES
import net.zenriria.cubi.aws.PinpointEvent
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.data.networking.user.model.countrycode.Country
import net.zenriria.cubi.ui.utils.CenterLinearLayoutManager
import net.zenriria.cubi.ui.utils.DividerItemDecoration
import net.zenriria.cubi.utils.common.FuncUtils
import net.zenriria.cubi.utils.common.KeyboardUtils
import net.zenriria.cubi.utils.extension.reObserve
import net.zenriria.cubi.views.activities.login.forgot_password.ForgotPasswordDialog
import net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.ForgotPasswordFragment

import java.util.Locale

/**
 * The callback supplies the shared temp data and the cached country list, and receives the
 * next-step signal, so results are written into getTempData() rather than kept here.
 */
class PhoneFragment(private val forgotPasswordCallback: ForgotPasswordFragment.Callback) :
    BaseFragment<PhoneViewModel>() {
    override fun getLayoutResource(): Int = R.layout.layout_phone_number
    override fun getViewModelClass(): Class<PhoneViewModel> = PhoneViewModel::class.java
    /**
     * mCountryName holds the ISO alpha-2 code, mCountryCode the dial code, and mCountry the
     * country whose isoAlpha2 is sent when Next is pressed.
     */
    private var mCountryCode: String? = null
    private var mCountryName: String? = null
    private var mCountry: Country? = null
    private var user: ForgotPasswordDialog.UserTempData? = null
    /**
     * Index in countryList of the selected country, used to preselect and scroll the picker; it
     * keeps its old value when no match is found.
     */
    private var scrollPosition = 0
    private var countryList: List<Country>? = null
    private var countryCodeAdapter: ListCountryCodeAdapter? = null

    /**
     * Numeric input, focus and the keyboard are set first, then getDefaultCountryCode fills the
     * country button, so the views must already be inflated.
     */
    override fun setupView(view: View) {
        layoutCodeInput?.background =
            ContextCompat.getDrawable(layoutCodeInput.context, R.drawable.layout_border_error_not_round)
        txtInput.inputType = InputType.TYPE_CLASS_NUMBER
        txtInput.hint = getString(R.string.register_phone_number)
        txtInput.requestFocus()
        FuncUtils.showKeyboard(activity)
        getDefaultCountryCode()
    }

    override fun setupEvent() {
        btnNext.setOnClickListener {
            // Nothing is sent while no country ISO code is set; the request carries the trimmed
            // number and the "PHONE" type, and its result arrives through confirmationResponse.
            mCountry?.isoAlpha2?.let { countryCode ->
                hideError()
                viewModel.doCreateConfirmation(
                    countryCode,
                    txtInput.text?.trim().toString(),
                    "PHONE"
                )
            }
        }
        btnCancel.setOnClickListener {
            txtInput.setText("")
        }
        txtInput.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Any non-blank text enables Next and shows the clear button, for example " 1"
                // enables it and "   " disables it, while the setup check in getDefaultCountryCode
                // needs more than 7 characters.
                val enable = s.toString().trim().length > 0
                btnNext.isEnabled = enable
                if (enable) {
                    btnCancel.visibility = View.VISIBLE
                } else {
                    btnCancel.visibility = View.GONE
                }
                hideError()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        btnCountryCode.setOnClickListener {
            // The list is read again on every open; when it is still null a fetch is requested and
            // the dialog opens anyway with that null list.
            countryList = forgotPasswordCallback.getListCountry()

            if (countryList == null) {
                forgotPasswordCallback.doGetCountryCode()
            } else {
                countryList?.let { list ->
                    list.find {
                        // The match is by ISO code; for example, if mCountryName is "JP" and it
                        // sits at index 3, the picker opens scrolled to row 3.
                        it.isoAlpha2 == mCountryName
                    }?.let { c ->
                        scrollPosition = list.indexOf(c)
                    }
                }
            }
            Log.e("CountryCode", "CountryCode = " + countryList?.size)
            // Start time for the analytics dwell value: the elapsed milliseconds use Long division
            // before the multiply, so 2500 ms becomes 2 and then 2.0 seconds.
            val currentTimeStamp = System.currentTimeMillis()
            val dialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
            dialog.setContentView(R.layout.fragment_country_code)
            dialog.findViewById<ImageButton>(io.n3n.cubicam.R.id.btnBack).setOnClickListener { v ->
                AwsAnalytics.sendPinpoint(
                    context!!,
                    PinpointEvent(
                        PAGES.SIGNUP_COUNTRY_CODE,
                        ACTIONS.EXIT,
                        (System.currentTimeMillis() - currentTimeStamp) / 1000 * 1.0
                    )
                )

                dialog.dismiss()
            }
            val tvTitle = dialog.findViewById<TextView>(io.n3n.cubicam.R.id.txtToolbarTitle)
            val listView = dialog.findViewById<RecyclerView>(R.id.rvCountryCode)
            val divider =
                ContextCompat.getDrawable(context!!, R.drawable.divider_list_drawable)
            val layoutManager =
                CenterLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            listView.layoutManager = layoutManager
            listView.addItemDecoration(DividerItemDecoration(divider))
            listView.itemAnimator = DefaultItemAnimator()
            countryCodeAdapter =
                ListCountryCodeAdapter(
                    activity,
                    countryList,
                    object :
                        ListCountryCodeAdapter.Callback {
                        // Selecting a row updates all three country fields, relabels the button as
                        // ISO code, space, plus sign and dial code (for example "JP +81"), stores
                        // the dial code in temp data and closes the dialog.
                        override fun onItemClick(country: Country, position: Int) {
                            scrollPosition = position
                            mCountry = country
                            val rs = country.isoAlpha2 + " " + "+" + country.dial
                            mCountryName = country.isoAlpha2
                            mCountryCode = country.dial
                            btnCountryCode.text = rs
                            AwsAnalytics.sendPinpoint(
                                context!!,
                                PinpointEvent(
                                    PAGES.SIGNUP_COUNTRY_CODE,
                                    ACTIONS.SELECT,
                                    (System.currentTimeMillis() - currentTimeStamp) / 1000 * 1.0
                                )
                            )
                            forgotPasswordCallback.getTempData().countryCode = country.dial
                            dialog.dismiss()
                        }
                    })
            // The selection is marked before the adapter is attached, then the list scrolls to it.
            countryCodeAdapter?.setSelectedItem(mCountryName, scrollPosition)
            listView.adapter = countryCodeAdapter
            layoutManager.scrollToPosition(scrollPosition)
            val ww = dialog.window!!
            val wl = ww.attributes
            wl.gravity = Gravity.CENTER
            // Only the blur-behind bit is cleared; all other window flags are kept.
            wl.flags = wl.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
            ww.attributes = wl
            ww.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            dialog.show()
        }

        // The keyboard is requested again after 200 ms, in addition to the showKeyboard call made
        // in setupView.
        txtInput.postDelayed({
            KeyboardUtils.showKeyBoard(txtInput)
        }, 200)
    }

    override fun observeViewModel() {
        viewModel.globalError().reObserve(this) {
            // Errors show only while the view is visible; showError ignores a new message while an
            // error is already showing.
            if (it != null && isViewVisible()) {
                it.message?.let { msg ->
                    showError(msg)
                }
            }
        }

        // Temp data is filled from the response and the current input before onClickNext runs, so
        // the next step reads complete values. When the name or ISO code is null, toString()
        // stores the text "null".
        viewModel.confirmationResponse.observe(this) { response ->
            if (response != null) {
                forgotPasswordCallback.getTempData().confirmationCode =
                    response.data.tempConfirmationCodeDoNotUseLater

                forgotPasswordCallback.getTempData().confirmationUUID =
                    response.data.confirmationUUID

                forgotPasswordCallback.getTempData().phoneNumberWithDialFormat =
                    response.data.phoneNumber

                forgotPasswordCallback.getTempData().countryName = mCountryName.toString()
                forgotPasswordCallback.getTempData().isoAlpha2 = mCountry?.isoAlpha2.toString()
                forgotPasswordCallback.getTempData().phoneWithoutDial =
                    txtInput.text?.trim().toString()
                forgotPasswordCallback.getTempData().countryCode =
                    mCountryCode?.trim()?.toString() ?: ""
                forgotPasswordCallback.onClickNext(ForgotPasswordDialog.VerifyType.PHONE)
            }
        }
    }

    /**
     * Order of sources: the saved isoAlpha2 if it is not blank, otherwise the network country ISO.
     * The chosen value is upper-cased and looked up in R.array.CountryCodes. For example, an empty
     * saved value and a network value of "us" give "US"; if that lookup returns null, the locale
     * country (for example "GB") is looked up instead.
     */
    private fun getDefaultCountryCode() {
        user = forgotPasswordCallback.getTempData()
        val countryName = resources.configuration.locale.country
        val countryCodeValue = if (!user?.isoAlpha2?.trim()?.toString().isNullOrEmpty()) {
            user?.isoAlpha2
        } else {
            val tm = activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.networkCountryIso
        }.toString().toUpperCase(Locale.ROOT)
        val stringArrayResource = resources.getStringArray(R.array.CountryCodes)
        val code = viewModel.findCountryCode(countryCodeValue, stringArrayResource)
        Log.e(
            "PhoneNumberFragment",
            "countryName = $countryName code = $code countryCodeValue = $countryCodeValue"
        )

        if (code == null) {
            mCountryName = countryName
            mCountryCode = viewModel.findCountryCode(countryName, stringArrayResource)
        } else {
            mCountryName = countryCodeValue
            mCountryCode = code
        }
        // A new Country is built from the chosen ISO code and lookup result, so Next works before
        // the picker is ever opened.
        mCountry = Country()
        mCountry?.isoAlpha2 = mCountryName
        mCountry?.dial = code
        countryList = forgotPasswordCallback.getListCountry()
        btnCountryCode.text = mCountryName + " " + "+" + mCountryCode

        // Enables Next only when the text already present is longer than 7 characters.
        btnNext.isEnabled = txtInput.text?.trim().toString().length > 7
    }

    /**
     * The hide and show helpers are guarded by txtError's visibility, so repeated calls do
     * nothing. The selected state of the input layout and the country button follows the error
     * state.
     */
    private fun hideError() {
        txtError?.let {
            if (it.visibility == View.VISIBLE) {
                txtError?.visibility = View.GONE
                layoutCodeInput?.isSelected = false
                btnCountryCode?.isSelected = false
            }
        }
    }

    private fun showError(msg: String){
        txtError?.let {
            if (it.visibility != View.VISIBLE) {
                txtError?.text = msg
                txtError?.visibility = View.VISIBLE
                layoutCodeInput?.isSelected = true
                btnCountryCode?.isSelected = true
            }
        }
    }
}
