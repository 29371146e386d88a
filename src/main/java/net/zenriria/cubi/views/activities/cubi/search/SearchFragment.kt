/*
 * Drives the search screen, which has a text field with clear and cancel buttons above a tab strip
 * bound to a pager. setupView wires the button and field listeners first and then builds the
 * pager. Every handler reaches widgets through view!!, so each assumes the fragment's view still
 * exists when it runs. The clear button is visible only while the field holds text, and the cancel
 * button only while the field has focus.
 */
package net.zenriria.cubi.views.activities.cubi.search

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import kotlinx.android.synthetic.main.fragment_search.view.*
import net.zenriria.cubi.R
import net.zenriria.cubi.aws.PAGES
import net.zenriria.cubi.base.BaseFragment
import net.zenriria.cubi.base.ViewPagerAdapter
import net.zenriria.cubi.utils.common.FuncUtils
import net.zenriria.cubi.views.activities.cubi.search.place.SearchPlaceFragment

class SearchFragment : BaseFragment() {

    private lateinit var viewModel: SearchViewModel

    override fun getTAG(): String {
        return SearchFragment::class.java.simpleName
    }

    override fun setLayout(): Int {
        return R.layout.fragment_search
    }

    override fun getPageName(): PAGES {
        return PAGES.NONE
    }

    private fun registerViewModel() {

    }

    override fun setupView(view: View?) {
        addEvent()
        initViewPager()
    }

    private fun loadData() {

    }

    private fun getData() {

    }

    private fun addEvent() {
        view!!.btnClear.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                view!!.etSearch.setText("")
            }
        })

        // Focus decides the cancel button: gaining focus shows it, and losing focus, including the
        // clearFocus call in the cancel handler, hides it with GONE.
        view!!.etSearch.setOnFocusChangeListener(object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                when(hasFocus) {
                    true -> {
                        view!!.btnCancel.visibility = View.VISIBLE
                    }



                    else -> {
                        view!!.btnCancel.visibility = View.GONE
                    }
                }
            }
        })

        // This listener rereads the field rather than using s. An empty field, such as after
        // either button sets an empty string, hides the clear button, and any length of one or
        // more shows it.
        view!!.etSearch.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

                when(view!!.etSearch.text.toString().length) {
                    0 -> {
                        view!!.btnClear.visibility = View.GONE
                    }

                    else -> {
                        view!!.btnClear.visibility = View.VISIBLE
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
             }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Emptying the text hides the clear button. Clearing focus makes the focus listener hide
        // this button. Focus then moves to the tab strip so the field does not take it back, and
        // the keyboard is closed.
        view!!.btnCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                view!!.etSearch.setText("")
                view!!.etSearch.clearFocus()
                view!!.tabTitle.requestFocus()
                FuncUtils.hideKeyboard(activity as Activity)
            }
        })
    }

    /**
     * Only one page, the place search, is registered. setupWithViewPager builds its tabs from the
     * pager's adapter titles, so the adapter is attached before that call.
     */
    private fun initViewPager()  {
        val adapter = ViewPagerAdapter(childFragmentManager)
        adapter.addFragment(SearchPlaceFragment(), getString(R.string.search_view_tab_place_title))
        view!!.pagerContent.adapter = adapter
        view!!.tabTitle.setupWithViewPager(view!!.pagerContent)
        view!!.tabTitle.setSelectedTabIndicatorColor(Color.parseColor("#000000"))
    }
}
