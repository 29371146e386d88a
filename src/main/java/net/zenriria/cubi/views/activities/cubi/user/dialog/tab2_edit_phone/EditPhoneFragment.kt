/*
 * Runs the phone-number step of the profile editor: the user picks a dialling country, types
 * digits, and the view model is asked to create a confirmation. When that succeeds, the entered
 * values are written into the shared user object and the verify tab opens. The starting country
 * comes from the profile's isoAlpha2, or else from the mobile network, and is turned into a dial
 * code through a string-array lookup. The country picker is a full-screen dialog that builds a new
 * adapter from editProfileCallback.listCountry on each opening. setAdapter pushes a later list
 * into the most recently built adapter.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog.tab2_edit_phone

import android.app.Dialog
import android.content.Context
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.view.WindowManager
import android.graphics.drawable.Drawable

import java.util.Locale

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.fragment_edit_phone_number.view.*

import net.zenriria.cubi.R
import net.zenriria.cubi.adapter.ListCountryCodeAdapter
import net.zenriria.cubi.aws.ACTIONS
import net.zenriria.cubi.aws.AwsAnalytics
import net.zenriria.cubi.aws.PAGES
import net.zenriria.cubi.aws.PinpointEvent
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.data.networking.user.model.countrycode.Country
import net.zenriria.cubi.data.networking.user.model.infor.User
import net.zenriria.cubi.ui.utils.CenterLinearLayoutManager
import net.zenriria.cubi.ui.utils.DividerItemDecoration
import net.zenriria.cubi.utils.common.KeyboardUtils
import net.zenriria.cubi.views.activities.cubi.user.dialog.EditProfileDialog

/**
 * inputName is read only to pass it back on each openFragment call, so going back or forward
 * carries it along unchanged.
 */
class EditPhoneFragment(
    var inputName: String,
    val editProfileCallback: EditProfileDialog.EditProfileCallback
) : BaseFragment<EditPhoneViewModel>() {

    private var user: User? = null

    /**
     * Selected country; its isoAlpha2 must be non-null for btnNext to send a request, and its dial
     * is saved as the user's countryCode.
     */
    var mCountry: Country? = null

    private var mCountryCode: String? = null
    /**
     * In both assignment paths this holds an ISO alpha-2 code such as "US" or a resource default,
     * not a display name; it is matched against list items to find the highlighted row.
     */
    var mCountryName: String? = null
    /**
     * Index of the selected country in countryList, kept between picker openings; it keeps its old
     * value when no list item matches.
     */
    var scrollPosition: Int = 0

    var countryList: List<Country>? = null
    private var countryCodeAdapter: ListCountryCodeAdapter? = null
    override fun getLayoutResource() = R.layout.fragment_edit_phone_number

    override fun getViewModelClass(): Class<EditPhoneViewModel> {
        return EditPhoneViewModel::class.java
    }

    override fun setupView(view: View) {
        requireView().tvStep1.isSelected = true
        requireView().toolbarTitle.text = getString(R.string.edit_phone_number)
        requireView().txtInput.hint = getString(R.string.register_phone_number)
        requireView().txtInput.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        // The key listener limits typed characters to the ASCII digits 0 to 9.
        requireView().txtInput.keyListener = DigitsKeyListener.getInstance("0123456789")
        requireView().txtInput.isEnabled = true
        getDefaultCountryCode()
    }

    // Country comes from the user's profile, otherwise from the mobile network.
    private fun getDefaultCountryCode() {
        user = editProfileCallback.userData

        // The locale country is only logged; the chosen code comes from the profile or the
        // network.
        val country = resources.configuration.locale.country

        // A null or blank profile code falls back to TelephonyManager.networkCountryIso; the
        // result is upper-cased with Locale.ROOT, so "us" becomes "US" whatever the device
        // language is.
        val countryCodeValue = user?.isoAlpha2?.trim().run {
            if (isNullOrEmpty()) {
                val activity = activity
                val tm = activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                tm.networkCountryIso
            } else {
                this
            }
        }.toString().toUpperCase(Locale.ROOT)


        // Looks the ISO code up in the CountryCodes array; null means no match was found.
        val code = viewModel.findCountryCode(
            countryCodeValue,
            resources.getStringArray(R.array.CountryCodes)
        )
        Log.e(
            "PhoneNumberFragment",
            "countryName = $country code = $code countryCodeValue = $countryCodeValue"
        )
        Log.e(
            "PhoneNumberFragment",
            "mCountryName isNullOrEmpty= ${mCountryName.isNullOrEmpty()}"
        )
        // On no match both the name and the dial come from string resources; otherwise the ISO
        // code itself serves as the name.
        if (code == null) {
            mCountryName = getString(R.string.country_name)
            mCountryCode = getString(R.string.country_code)
        } else {
            mCountryName = countryCodeValue
            mCountryCode = code
        }

        // A Country is built from the resolved values so that btnNext works before the picker is
        // ever opened.
        mCountry = Country()
        mCountry?.isoAlpha2 = mCountryName
        mCountry?.dial = mCountryCode
        countryList = editProfileCallback.listCountry
        requireView().btnCountryCode.text = "$mCountryName +$mCountryCode"

        // The stored number is split on "-" and the last part fills the field, so "1-5551234567"
        // gives "5551234567" and enables Next; a value without a dash, or no number at all, leaves
        // the field empty.
        val codes = user?.phoneNumber?.split("-")
        if (codes != null && codes.size == 1) return
        codes?.apply {
            requireView().txtInput.setText(codes[codes.size - 1])
            requireView().btnCancel.visibility =
                if (requireView().txtInput.text.toString().isNotEmpty()) View.VISIBLE else View.GONE
            requireView().btnNext.isEnabled = true
        }

    }

    override fun setupEvent() {
        // The result comes back through the observer set up in observeViewModel, not through this
        // click.
        requireView().btnNext.setOnClickListener {
            mCountry?.isoAlpha2?.let { isoAlpha2 ->
                viewModel.doCreateConfirmation(isoAlpha2, requireView().txtInput.text?.trim().toString())
            }

        }

        requireView().btnCancel.setOnClickListener {
            requireView().txtInput.setText("")
        }

        requireView().toolbarBack.setOnClickListener {
            editProfileCallback.openFragment(EditProfileDialog.TabType.TAB1_EDIT_PROFILE, inputName)
        }

        requireView().txtInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Next needs more than 7 non-space characters: 8 digits enable it, 7 do not.
                requireView().btnNext.isEnabled = s.toString().trim().length > 7
                if (s.toString().trim().isNotEmpty()) {
                    requireView().btnCancel.visibility = View.VISIBLE
                } else {
                    requireView().btnCancel.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        requireView().btnCountryCode.setOnClickListener {
            countryList = editProfileCallback.listCountry
            // With no list cached, the host is asked to fetch one, and the dialog still opens now
            // with a null list; setAdapter can fill it in later.
            if (countryList == null) {
                editProfileCallback.doGetCountryCode()
            } else {
                countryList?.let { list ->
                    list.firstOrNull { it.isoAlpha2 == mCountryName }?.let {
                        scrollPosition = list.indexOf(it)
                    }
                }
            }
            Log.e("CountryCode", "CountryCode = ${countryList?.size}")

            // Start time for the dwell time sent on exit or select; the milliseconds are divided
            // by 1000 as a Long before the * 1.0, so 2500 ms is reported as 2.0.
            val currentTime = System.currentTimeMillis()
            val dialog = Dialog(requireContext(), android.R.style.Theme_Translucent_NoTitleBar)
            dialog.setContentView(R.layout.fragment_country_code)
            dialog.findViewById<ImageButton>(io.n3n.cubicam.R.id.btnBack).setOnClickListener {
                AwsAnalytics.sendPinpoint(
                    context!!, PinpointEvent(
                        PAGES.SIGNUP_COUNTRY_CODE,
                        ACTIONS.EXIT,
                        (System.currentTimeMillis() - currentTime) / 1000 * 1.0
                    )
                )
                dialog.dismiss()
            }
            dialog.findViewById<TextView>(io.n3n.cubicam.R.id.txtToolbarTitle)
            val listRv = dialog.findViewById<RecyclerView>(R.id.rvCountryCode)
            val dividerDrawable: Drawable? =
                ContextCompat.getDrawable(context!!, R.drawable.divider_list_drawable)
            val linearLayoutManager = CenterLinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL, false
            )
            listRv.layoutManager = linearLayoutManager
            listRv.addItemDecoration(DividerItemDecoration(dividerDrawable))
            listRv.itemAnimator = DefaultItemAnimator()
            // A fresh adapter is stored in the field on each opening, so setAdapter only reaches
            // the latest dialog's list.
            countryCodeAdapter = ListCountryCodeAdapter(activity, countryList,
                object : ListCountryCodeAdapter.Callback {
                    // mCountryCode is left unchanged here; later code reads the dial from mCountry
                    // instead.
                    override fun onItemClick(country: Country, position: Int) {
                        this@EditPhoneFragment.scrollPosition = position
                        mCountry = country
                        val text = "${country.isoAlpha2} +${country.dial}"
                        mCountryName = country.isoAlpha2
                        requireView().btnCountryCode.text = text
                        AwsAnalytics.sendPinpoint(
                            context!!, PinpointEvent(
                                PAGES.SIGNUP_COUNTRY_CODE,
                                ACTIONS.SELECT,
                                (System.currentTimeMillis() - currentTime) / 1000 * 1.0
                            )
                        )
                        dialog.dismiss()
                    }
                })
            // The row is marked before the adapter is attached, and then the list scrolls to the
            // same position.
            countryCodeAdapter?.setSelectedItem(mCountryName, scrollPosition)
            listRv.adapter = countryCodeAdapter
            linearLayoutManager.scrollToPosition(scrollPosition)

            val wlp: WindowManager.LayoutParams = dialog.window!!.attributes
            wlp.gravity = Gravity.CENTER
            // Clears only the blur-behind bit and keeps every other window flag.
            wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
            dialog.window!!.attributes = wlp

            dialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            dialog.show()
        }

        // Applies the same more-than-7 rule to text already in the field, here by untrimmed
        // length.
        requireView().txtInput.text?.let {
            requireView().btnNext.isEnabled = it.length > 7

        }

        requireView().txtInput.requestFocus()
        // The keyboard is shown 200 ms after focus is requested instead of at once.
        requireView().txtInput.postDelayed({
            KeyboardUtils.showKeyBoard(requireView().txtInput)
        }, 200)
    }

    override fun observeViewModel() {

        // A null response is ignored. Otherwise the confirmation code, ISO code, trimmed digits
        // and dial are copied into the shared userData before the verify tab opens, so that step
        // reads them from there.
        viewModel.getConfirmationResponse().observe(this, Observer {
            if (it == null) return@Observer
            it?.let {
                editProfileCallback.userData.confirmationCode =
                    it.data.createPhoneNumberConfirmationResponse.tempConfirmationCodeDoNotUseLater
                editProfileCallback.userData.countryName = mCountryName
                editProfileCallback.userData.isoAlpha2 = mCountry?.isoAlpha2
                editProfileCallback.userData.phoneWithoutDial = requireView().txtInput.text?.trim().toString()
                editProfileCallback.userData.countryCode = mCountry?.dial.toString()
                Log.e("Verify", "code = ${editProfileCallback.userData.confirmationCode}")
                editProfileCallback.openFragment(EditProfileDialog.TabType.TAB3_EDIT_VERIFY, inputName)
            }

        })
    }

    /**
     * Has no effect until the picker has been opened once, because the adapter is created only on
     * a click.
     */
    fun setAdapter(newCountryList: List<Country>) {
        countryCodeAdapter?.update(newCountryList)
    }
}
