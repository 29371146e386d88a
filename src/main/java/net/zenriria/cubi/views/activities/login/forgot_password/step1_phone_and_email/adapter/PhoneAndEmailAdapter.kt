/*
 * Supplies the two pages of the forgot-password pager: position 0 builds a PhoneFragment and
 * position 1 an EmailFragment, and both get the same callback so either page can report to the
 * enclosing flow.
 */
package net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

import net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.ForgotPasswordFragment
import net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.email.EmailFragment
import net.zenriria.cubi.views.activities.login.forgot_password.step1_phone_and_email.phone.PhoneFragment

class PhoneAndEmailAdapter(
    fm: FragmentManager,
    internal var mNumOfTabs: Int,
    val listTitle: MutableList<String>,
    callback: ForgotPasswordFragment.Callback
) : FragmentStatePagerAdapter(fm) {
    private val forgotPasswordCallback: ForgotPasswordFragment.Callback = callback

    /**
     * A fresh fragment is built on each call, and positions past 1 throw, so mNumOfTabs must not
     * exceed 2.
     */
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> return PhoneFragment(forgotPasswordCallback)

            1 -> return EmailFragment(forgotPasswordCallback)

            else -> throw IndexOutOfBoundsException("No tab at $position")
        }
    }

    override fun getCount(): Int {
        return mNumOfTabs
    }

    /**
     * listTitle needs at least getCount entries, or this lookup throws.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return listTitle.get(position)
    }

    /**
     * POSITION_NONE marks every page as gone on notifyDataSetChanged, so all pages are rebuilt.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }


}
