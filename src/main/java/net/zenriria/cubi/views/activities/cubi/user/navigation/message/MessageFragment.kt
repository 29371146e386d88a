/*
 * Shows the message screen: it sets the toolbar title, fills a vertical list of friend requests
 * through FriendRequestAdapter, and makes the back button swap UserInforFragment into
 * main_container. It overrides the BaseFragment hooks for layout, view model class, view setup,
 * events and observation. mAdapter is created in setupView before the scroll listener is attached,
 * so the listener only ever reads an initialized adapter.
 */
package net.zenriria.cubi.views.activities.cubi.user.navigation.message

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.zenriria.cubi.R
import net.zenriria.cubi.base.mvvm.fragment.BaseFragment
import net.zenriria.cubi.ui.utils.DividerItemDecoration
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment
import net.zenriria.cubi.views.activities.cubi.user.navigation.message.adapter.FriendRequestAdapter
import net.zenriria.cubi.views.activities.cubi.user.navigation.message.model.FriendRequestModel

class MessageFragment : BaseFragment<MessageViewModel>(){
    /**
     * Lateinit and assigned in setupView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: FriendRequestAdapter

    override fun getLayoutResource(): Int {
        return R.layout.fragment_message
    }

    override fun getViewModelClass(): Class<MessageViewModel> {
        return MessageViewModel::class.java
    }

    override fun setupView(view: View) {
        // requireView throws IllegalStateException when the fragment has no view, so this must run
        // after the view exists.
        requireView().findViewById<TextView>(R.id.txtToolbarTitle)
            .apply {
                text = getString(R.string.title_menu_message)
            }

        mAdapter = FriendRequestAdapter(
            requireContext(),
            glide
        )

        requireView().findViewById<RecyclerView>(R.id.rvFriendRequest).apply {
            val layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = RecyclerView.VERTICAL
            }
            // The scroll listener casts to LinearLayoutManager, so changing this manager type
            // would make that cast fail.
            setLayoutManager(layoutManager)

            val itemDecorator = DividerItemDecoration(ContextCompat.getDrawable(requireContext(), R.drawable.divider_drawable))
            this.addItemDecoration(itemDecorator)

            itemAnimator = DefaultItemAnimator()

            adapter = mAdapter
            // Added after the adapter is set, so the listener sees the adapter's counts from its
            // first callback.
            addOnScrollListener(mListener)

        }

        // Each call appends one row and notifies an insertion at the new last index, so the third
        // call inserts at position 2.
        mAdapter.updateData(FriendRequestModel("vatar url", "Alex 1", "uuid123"))
        mAdapter.updateData(FriendRequestModel("vatar url", "Alex 2", "uuid123"))
        mAdapter.updateData(FriendRequestModel("vatar url", "Alex 3", "uuid123"))
    }

    override fun setupEvent() {
        // Replaces the container content without addToBackStack, so no back stack entry is
        // recorded for this screen.
        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            fragmentManager!!.beginTransaction()
                .replace(R.id.main_container, UserInforFragment()).commit()
        }
    }

    override fun observeViewModel() {

    }

    private val mListener = object: RecyclerView.OnScrollListener() {

        // Runs only when the scroll state changes (idle, dragging, settling), not on every
        // scrolled pixel.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            val visibleItemCount = layoutManager.childCount
            val totalItemCount= layoutManager.itemCount
            // Gives RecyclerView.NO_POSITION (-1) when no row is fully visible, which lowers the
            // sum checked below.
            val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()

            // Scrolled to the end of the list
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                mAdapter.itemCount
            }
        }

    }

}
