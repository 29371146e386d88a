/*
 * Supplies a page bound to SearchPersonViewModel and the fragment_search_person layout, handing
 * both to BaseFragment through the class and resource getters. Its observe, view setup and event
 * hooks are all empty.
 */
package net.zenriria.cubi.views.activities.cubi.search.person

import android.view.View
import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment

class SearchPersonFragment : BaseFragment<SearchPersonViewModel>() {

    override fun getViewModelClass(): Class<SearchPersonViewModel> {
        return SearchPersonViewModel::class.java
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_search_person
    }

    override fun observeViewModel() {

    }

    override fun setupView(view: View) {
    }

    override fun setupEvent() {

    }
    
}
