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
     * The page count follows the titles. addPosition inserts an empty title with its fragment, so
     * later fragments stay in line with their titles.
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
        listTitle.add(position, "")
    }

    fun clear() {
        listFragment.clear()
        listTitle.clear()
    }
}
