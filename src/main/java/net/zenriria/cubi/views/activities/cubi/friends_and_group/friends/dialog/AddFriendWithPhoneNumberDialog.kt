/*
 * A full-screen dialog where the user enters a name and a phone number, picks a dialing region and
 * asks the view model to add that contact as a friend. On view creation it wires the listeners,
 * subscribes to three view model results and fills the region label from the network or locale.
 * The region label is shared state: the region lookup and the picker write it as "ISO +dial", and
 * the add action parses the ISO part back out of it. The country list is fetched only on the first
 * region tap, and its observer opens the picker once the list arrives. Outcomes go to the optional
 * callback.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import java.util.Locale

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.dialog_add_friend_with_phone_number.*

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.adapter.ListCountryCodeAdapter
import net.zenriria.cubi.aws.ACTIONS
import net.zenriria.cubi.aws.AwsAnalytics
import net.zenriria.cubi.aws.PAGES
import net.zenriria.cubi.aws.PinpointEvent
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.AddFriendFromContactResponse
import net.zenriria.cubi.data.networking.user.model.countrycode.Country
import net.zenriria.cubi.ui.utils.CenterLinearLayoutManager
import net.zenriria.cubi.ui.utils.DividerItemDecoration
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

class AddFriendWithPhoneNumberDialog : BaseDialogFullScreen() {
    private lateinit var viewModel: AddFriendViewModel
    /**
     * Stays null until the first non-empty list arrives; after that it is kept and later emissions
     * are ignored.
     */
    private var countryList: List<Country>? = null
    /**
     * Index of the row to highlight and scroll to; stays 0 when no ISO matches, so the list opens
     * at the top.
     */
    private var scrollPosition: Int = 0
    private var mCountry: Country? = null
    /**
     * ISO used to find and mark the selected row: the locale country at first, then the ISO the
     * user picked.
     */
    private var mCountryName: String = ""

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before getDefaultRegion, which calls findCountryCode on the lateinit viewModel
        // and would throw if it were not yet assigned.
        registerViewModel()
        addEvent()
        getDefaultRegion()
        // The counter starts at "0" because the name field is empty when the view is created.
        tvSizeName.text = getString(R.string.format_count_length_textview, "0", maxLength)
    }

    private fun addEvent() {
        tvCancel.setOnClickListener { dismiss() }
        tvAdd.setOnClickListener { doAddNewFriend() }
        tvRegion.setOnClickListener { getRegionCode() }
        etName.addTextChangedListener(object :TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Both watchers check the same rule, so typing in either field updates the button:
                // the name must be non-blank and the phone must be longer than 7 characters, so
                // "1234567" keeps it disabled and "12345678" enables it.
                tvAdd.isEnabled = s.toString().trim().isNotEmpty()
                        && etPhoneNumber.text.toString().length > 7
                // The counter shows the raw length, so spaces count.
                tvSizeName.text = getString(R.string.format_count_length_textview, "" + s.length, maxLength)
            }
        })
        etPhoneNumber.addTextChangedListener(object :TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                tvAdd.isEnabled = s.toString().trim().length > 7 && etName.text.toString().trim().isNotEmpty()
            }
        })
    }

    private fun registerViewModel() {
        val application = activity!!.applicationContext as CubiApplication
        viewModel = ViewModelProviders.of(this, AddFriendViewModel.Factory(application))[AddFriendViewModel::class.java]

        /*load country codes*/
        viewModel.postListCountryCode().observe(this, Observer<List<Country>?> {
            // Only the first non-empty list is stored and opens the picker; a null or empty result
            // leaves countryList null, so the next tap fetches again.
            if (countryList.isNullOrEmpty() && !it.isNullOrEmpty()) {
                countryList = it
                showDialogChooseRegion()
            }
        })

        viewModel.postAddFriendByPhoneNumber().observe(this, Observer<AddFriendFromContactResponse.Data?> {
            // Null data counts as a failure; on success the host is told first and then this
            // dialog closes.
            if (it != null) {
                callback?.onSuccess()
                dismiss()
            } else {
                callback?.onFail()
            }
        })

        viewModel.postReplyFromAPI().observe(this, Observer<ReplyFromAPI?> {
            // Every reply, including null, hides the loading overlay that doAddNewFriend showed.
            hideLoading()
        })
    }

    private fun getDefaultRegion() {
        mCountry = Country()
        // Without an activity the whole lookup is skipped, leaving mCountry as a blank Country and
        // the region label unchanged.
        if (activity != null) {
            val countryName = activity!!.resources.configuration.locale.country  /*get region by language selected from app*/
            val tm = activity!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager   /* get region by current network*/
            // The ISO code comes from the current network, or from the locale country when the
            // network gives none, and is upper-cased. The locale country also preselects a row.
            val countryCodeValue = (if (tm.networkCountryIso.isNullOrEmpty()) countryName else tm.networkCountryIso).toUpperCase(Locale.ROOT)
            val regionCodes = resources.getStringArray(R.array.CountryCodes)
            // The ISO is matched against the CountryCodes string array to get the dial code shown
            // after the "+".
            val regionCode = viewModel.findCountryCode(countryCodeValue, regionCodes)
            Log.e("PhoneNumberFragment", "countryName = $countryName code = $regionCode countryCodeValue = $countryCodeValue")
            mCountry?.apply {
                dial = regionCode
                isoAlpha2 = countryCodeValue
            }
            // Writes the same "ISO +dial" shape that doAddNewFriend splits, for example "US +1".
            tvRegion.text = "$countryCodeValue +$regionCode"
            mCountryName = countryName
        }
    }

    private fun getRegionCode() {
        // The list is loaded lazily; the observer in registerViewModel opens the picker when it
        // arrives.
        if (countryList.isNullOrEmpty()) {
            viewModel.doGetListCountryCode()
        } else {
            showDialogChooseRegion()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showDialogChooseRegion() {
        // Linear search for the row whose ISO equals mCountryName; if none matches, scrollPosition
        // keeps its previous value.
        for (country in countryList!!) {
            if (country.isoAlpha2 == mCountryName) {
                scrollPosition = countryList!!.indexOf(country)
                break
            }
        }
        Log.e("CountryCode", "CountryCode = ${countryList!!.size}")
        // Used to report whole seconds spent in the picker; the Long division truncates before the
        // conversion to Double, so 2500 ms gives 2.0.
        val timeStartOpen = System.currentTimeMillis()
        val dialog = Dialog(context!!, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.setContentView(R.layout.fragment_country_code)
        dialog.findViewById<ImageButton>(io.n3n.cubicam.R.id.btnBack).setOnClickListener {
            AwsAnalytics.sendPinpoint(context!!, PinpointEvent(PAGES.SIGNUP_COUNTRY_CODE, ACTIONS.EXIT,
                    (System.currentTimeMillis() - timeStartOpen) / 1000 * 1.0))
            dialog.dismiss()
        }
        val tvTitle = dialog.findViewById<TextView>(io.n3n.cubicam.R.id.txtToolbarTitle)
        val rvCountry = dialog.findViewById<RecyclerView>(R.id.rvCountryCode)
        val dividerItemDecoration = DividerItemDecoration(ContextCompat.getDrawable(context!!, R.drawable.divider_list_drawable))
        val layoutManager = CenterLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvCountry.layoutManager = layoutManager
        rvCountry.addItemDecoration(dividerItemDecoration)
        rvCountry.itemAnimator = DefaultItemAnimator()

        val adapter = ListCountryCodeAdapter(activity, countryList, object : ListCountryCodeAdapter.Callback {
            override fun onItemClick(country: Country, position: Int) {
                // A pick updates the stored position and ISO, so the next opening highlights that
                // row and scrolls to it.
                scrollPosition = position
                mCountry = country
                val contryName = "${country.isoAlpha2} +${country.dial}"
                mCountryName = country.isoAlpha2
                tvRegion.text = contryName
                AwsAnalytics.sendPinpoint(context!!, PinpointEvent(PAGES.SIGNUP_COUNTRY_CODE, ACTIONS.SELECT,
                        (System.currentTimeMillis() - timeStartOpen) / 1000 * 1.0))
                dialog.dismiss()
            }
        })

        adapter.setSelectedItem(mCountryName, scrollPosition)
        rvCountry.adapter = adapter
        layoutManager.scrollToPosition(scrollPosition)

        val window = dialog.window!!
        val lp = window.attributes
        lp.gravity = Gravity.CENTER
        // ANDing with the inverted mask clears only the blur flag and leaves every other window
        // flag as it was.
        lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
        window.attributes = lp
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        dialog.show()

        AwsAnalytics.sendPinpoint(context!!, PinpointEvent(PAGES.SIGNUP_COUNTRY_CODE, ACTIONS.VISIT))
    }

    private fun doAddNewFriend() {
        // The label is split on "+": "US +1" gives ["US ", "1"], and trimming the first part gives
        // "US". The ISO is sent, not the dial code.
        val regionCode = tvRegion.text.toString().split("+")
        val mRegionCode = regionCode[0].trim()
        showLoading()
        // The requesting user's id is read from the app's shared preferences.
        val userId = (activity!!.applicationContext as CubiApplication).sharedPreference.userUUID
        val phone_numbers = etPhoneNumber.text.toString()
        viewModel.doAddFriendByPhoneNumber(userId, phone_numbers, etName.text.toString(), "", mRegionCode)
    }

    private fun showLoading() {
        layoutLoading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        layoutLoading.visibility = View.GONE
    }

    interface OnAddFriendCallBack {
        fun onSuccess()
        fun onFail()
    }

    /**
     * Set by the host before showing; while it is null, both results are dropped by the safe
     * calls.
     */
    var callback: OnAddFriendCallBack? = null

    /**
     * Used only as the upper figure in the counter text.
     */
    private val maxLength = "30"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The synthetic view properties such as tvAdd and etName resolve against this inflated
        // view, so they can be used only from onViewCreated onward.
        return inflater.inflate(R.layout.dialog_add_friend_with_phone_number, container, false)
    }
}
