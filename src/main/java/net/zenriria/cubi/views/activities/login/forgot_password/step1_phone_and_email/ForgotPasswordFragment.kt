/*
 * This is the first step of password recovery: a two-page pager with a phone page and an email
 * page, where swiping is turned off and only tab taps change the page. Pages talk to the hosting
 * dialog through a Callback that forwards temp data and country-list calls to
 * ForgotPasswordCallback and turns Next into opening the verification tab. The guide text above
 * the pager follows the selected page. The selected index is kept in currentTab and reapplied
 * whenever the view is rebuilt.
 */
package net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.data.networking.user.model.countrycode.Country
import net.zenriria.cubi.ui.DisableSwipeViewPager
import net.zenriria.cubi.utils.common.TabSelectedHelper
import net.zenriria.cubi.views.activities.login.forgot_password.ForgotPasswordDialog
import net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.adapter.PhoneAndEmailAdapter
import net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.email.EmailFragment
import net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.phone.PhoneFragment

class ForgotPasswordFragment(private var forgotPasswordCallback: ForgotPasswordDialog.ForgotPasswordCallback) : BaseFragment<ForgotPasswordViewModel>()
{
    /**
     * Both indexes match the page order in listTabs: 0 is the phone page and 1 is the email page.
     */
    var TAB_PHONE = 0
        private set
    val TAB_EMAIL = 1
    /**
     * This is a field of the fragment instance, so it survives view rebuilds, and tabLayout
     * reselects it.
     */
    private var currentTab = TAB_PHONE

    override fun onCreate(savedInstanceState: Bundle?)
    {
        // The pages take the callback in their constructors, so a page that the system re-creates
        // is built here.
        childFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment = when (className) {
                PhoneFragment::class.java.name -> PhoneFragment(callback())
                EmailFragment::class.java.name -> EmailFragment(callback())
                else -> super.instantiate(classLoader, className)
            }
        }
        // This runs after the factory is set because super.onCreate restores saved child pages,
        // and those need the callback-taking constructors.
        super.onCreate(savedInstanceState)
    }

    override fun getViewModelClass(): Class<ForgotPasswordViewModel>
    {
        return ForgotPasswordViewModel::class.java
    }

    override fun getLayoutResource(): Int
    {
        return R.layout.fragment_forgot_password
    }

    override fun setupView(view: View)
    {
        Log.e("setupView", "ForgotPasswordFragment is called!!")
        // The first text assumes the phone page is showing. The lowercased tab label fills the
        // format argument.
        requireView().findViewById<TextView>(R.id.tvTextGuide).text = resources.getString(R.string.title_forgot_input_email_or_phone, getString(R.string.register_phone_number).toLowerCase())
        var title = getString(R.string.title_forgot_password)
        forgotPasswordCallback.updateToolbar(title, 1)
        tabLayout()
    }

    override fun setupEvent()
    {
    }

    override fun observeViewModel()
    {
    }

    private fun tabLayout() {
        val listTabs = arrayListOf<String>(getString(R.string.register_phone_number), getString(R.string.hint_email))
        // The adapter gets its own callback object. Every object that callback() returns forwards
        // to the same forgotPasswordCallback.
        val adapter = PhoneAndEmailAdapter(childFragmentManager, listTabs.size, listTabs, callback())
        requireView().findViewById<DisableSwipeViewPager>(R.id.viewPager).adapter = adapter
        requireView().findViewById<DisableSwipeViewPager>(R.id.viewPager).setPagingEnabled(false)
        requireView().findViewById<DisableSwipeViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                Log.e("TabLayout", "onPageScrolled = "+position)
            }

            override fun onPageSelected(position: Int) {
                Log.e("TabLayout", "onPageSelected = "+position)
                // Any position other than 0 is treated as the email page.
                if(position == TAB_PHONE) {
                    requireView().findViewById<TextView>(R.id.tvTextGuide).text = resources.getString(R.string.title_forgot_input_email_or_phone, getString(R.string.register_phone_number).toLowerCase())
                }else{
                    requireView().findViewById<TextView>(R.id.tvTextGuide).text = resources.getString(R.string.title_forgot_input_email_or_phone, getString(R.string.hint_email).toLowerCase())
                }
                currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                Log.e("TabLayout", "onPageScrollStateChanged = "+state)
            }

        })
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(
            TabSelectedHelper(requireView().findViewById(R.id.tabLayout),*arrayOf<View>(
        )))
        // This builds the tabs from the adapter's page titles and links taps to the pager.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        // This runs after the page listener is attached, so restoring page 1 fires onPageSelected
        // and updates the guide text. For page 0 the pager doesn't change, and the text set in
        // setupView already fits.
        requireView().findViewById<DisableSwipeViewPager>(R.id.viewPager).setCurrentItem(currentTab)
    }

    /**
     * A new adapter is built on each call. It reads the dialog's state when a page asks, not when
     * it is built.
     */
    private fun callback(): Callback{
        return object : Callback{
            override fun getTempData(): ForgotPasswordDialog.UserTempData {
                return forgotPasswordCallback.getTempData()
            }

            override fun doGetCountryCode() {
                forgotPasswordCallback.doGetCountryCode()
            }

            override fun getListCountry(): MutableList<Country> {
                // This returns a new mutable copy, so edits made by a page don't reach the
                // dialog's list.
                return forgotPasswordCallback.getListCountry().toMutableList()
            }

            override fun onClickNext(type: ForgotPasswordDialog.VerifyType) {
                // Next always goes to the verification tab, with the type the page chose.
                forgotPasswordCallback.openFragment(ForgotPasswordDialog.TabType.TAB2_VERIFICATION, type)
            }
        }
    }

    /**
     * The phone and email pages get this narrower contract instead of the dialog's full callback.
     */
    interface Callback{
        fun getTempData(): ForgotPasswordDialog.UserTempData
        fun doGetCountryCode()
        fun getListCountry(): MutableList<Country>
        fun onClickNext(type: ForgotPasswordDialog.VerifyType)
    }
}
