/*
 * Supplies a page typed on SearchHashTagViewModel that shows the fragment_search_hash_tag layout.
 * It creates its view itself in onCreateView and also reports the same layout through
 * getLayoutResource. Its observe, view setup and event hooks do nothing.
 */
package net.zenriria.cubi.views.activities.cubi.search.hash_tag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment

class SearchHashTagFragment : BaseFragment<SearchHashTagViewModel>() {
    /**
     * attachToRoot is false because the returned view is added to the container by the fragment
     * system, not here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_hash_tag, container, false)
    }

    override fun getViewModelClass(): Class<SearchHashTagViewModel> {
        return SearchHashTagViewModel::class.java
    }
    override fun getLayoutResource(): Int {
        return R.layout.fragment_search_hash_tag
    }

    override fun observeViewModel() {

    }

    override fun setupView(view: View) {

    }

    override fun setupEvent() {

    }
}
