/*
 * Shows the place-search screen as a vertical list filled by SearchPlaceAdapter. setupView builds
 * the list, while the event and view-model hooks are left empty.
 */
package net.zenriria.cubi.views.activities.cubi.search.place

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.ui.utils.WrapContentLinearLayoutManager
import net.zenriria.cubi.views.activities.cubi.search.place.adapter.SearchPlaceAdapter

class SearchPlaceFragment : BaseFragment<SearchPlaceViewModel>() {

    private lateinit var adapter: SearchPlaceAdapter

    override fun getLayoutResource(): Int = R.layout.layout_search_place

    override fun getViewModelClass(): Class<SearchPlaceViewModel> = SearchPlaceViewModel::class.java

    override fun setupView(view: View) {
        initListPlace()
    }

    override fun setupEvent() {
    }

    override fun observeViewModel() {
    }

    /**
     * Must run only once the fragment is attached and its view is inflated, because context!! and
     * view!! throw otherwise. The adapter and the layout manager both go onto the same
     * lstSearchPlace list.
     */
    private fun initListPlace() {
        adapter = SearchPlaceAdapter(context!!)
        val layoutManager = WrapContentLinearLayoutManager(context!!)
        layoutManager.orientation = RecyclerView.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.lstSearchPlace).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.lstSearchPlace).layoutManager = layoutManager
    }
}
