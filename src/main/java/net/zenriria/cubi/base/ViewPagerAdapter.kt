package net.zenriria.cubi.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val listFragment = mutableListOf<Fragment>()
    private val listTitle = mutableListOf<String>()

    override fun getItem(position: Int): Fragment {
        return listFragment[position]
    }

    /**
     * The page count follows the titles. addPosition inserts only a fragment, so later fragments
     * no longer line up with their titles.
     */
    override fun getCount(): Int {
        return listTitle.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return listTitle[position]
    }

    fun addFragment(fragment: Fragment, title: String) {
        listFragment.add(fragment)
        listTitle.add(title)
    }

    fun replaceFragment(fragmentNew: Fragment, position: Int) {
        listFragment[position] = fragmentNew
    }

    fun addPosition(fragmentNew: Fragment, position: Int) {
        listFragment.add(position, fragmentNew)
    }

    fun clear() {
        listFragment.clear()
        listTitle.clear()
    }
}
