/*
 * Reacts to TabLayout selection changes. The selected tab's label turns bold and the unselected
 * one normal. Among the views passed in, the one whose index equals the selected position is
 * hidden and the rest are shown.
 */
package net.zenriria.cubi.utils.common

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.tabs.TabLayout

import net.zenriria.cubi.utils.cache.TypefaceHelper

class TabSelectedHelper(
    private val tabLayout: TabLayout,
    vararg listSplit: View?
) : TabLayout.OnTabSelectedListener {

    var listSplit: Array<out View?>

    init {
        this.listSplit = listSplit
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        val tvTabAt = getTabTextView(tab.position)
        if (tvTabAt != null)
            TypefaceHelper.it().applyText(Typeface.BOLD, tvTabAt)

        var indexPos = 0
        listSplit.forEach {
            // Post-increment compares before advancing. With three views and tab 1 selected, view
            // 1 becomes INVISIBLE and views 0 and 2 VISIBLE. Null entries are skipped.
            if (indexPos++ == tab.position) {
                it?.visibility = View.INVISIBLE
            } else {
                it?.visibility = View.VISIBLE
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        val tvTabAt = getTabTextView(tab.position)
        if (tvTabAt != null)
            TypefaceHelper.it().applyText(Typeface.NORMAL, tvTabAt)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }

    /**
     * Expects the first child to be a ViewGroup of LinearLayout tabs whose second child is the
     * label; any other layout returns null and styling is skipped.
     */
    private fun getTabTextView(posAt: Int): TextView? {
        val layout = tabLayout as TabLayout
        val tab = (layout.getChildAt(0) as? ViewGroup)?.getChildAt(posAt) as? LinearLayout
        val tabTextView = tab?.getChildAt(1) as? TextView
        return tabTextView
    }
}
