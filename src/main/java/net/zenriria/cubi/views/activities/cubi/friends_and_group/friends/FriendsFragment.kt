/*
 * Shows the signed-in user's friends in a pull-to-refresh list and handles deleting friends
 * through FriendsViewModel. setupView reads the user UUID from shared preferences, registers
 * LiveData observers, wires the click and refresh events, builds the adapter and then requests the
 * first page. The observers update the list rows, the total-count label, the empty layout and the
 * loading indicators. A successful favorite toggle or contact import reloads the whole list.
 * Deletion records the row position in positionDelete so that the delete observer knows which row
 * to remove.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.friends

import android.content.Context
import android.telephony.TelephonyManager
import android.view.View

import java.util.Locale

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.baoyz.widget.PullRefreshLayout

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_friends.*

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.aws.PAGES
import net.zenriria.cubi.base.BaseFragment
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse
import net.zenriria.cubi.ui.utils.WrapContentLinearLayoutManager
import net.zenriria.cubi.utils.common.PlainConsumer
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.adapter.DisplayListFriendAdapter

class FriendsFragment : BaseFragment(), View.OnClickListener {

    private lateinit var viewModel: FriendsViewModel
    private lateinit var userUUID: String
    /**
     * Paging state. getListFriend resets it to page 0 before each full reload.
     */
    var currentPage = 0
    var totalPages = 0
    private var friendsAdapter: DisplayListFriendAdapter? = null
    var isLoadingMore = false
    /**
     * Only the first showLoading call shows the progress bar. Later reloads rely on the
     * pull-refresh spinner instead.
     */
    private var firstTimeLoadData = true
    var totalFriends = 0
    var totalFavoriteFriend = 0
    /**
     * Stays -1 until a delete sheet is opened. doDeleteFriend sets it and the delete observer
     * reads it.
     */
    var positionDelete = -1

    var onAddFriendClickListener: OnAddFriendClickListener? = null


    companion object {

        const val PERMISSION_REQUEST_CONTACT = 1089

        @JvmStatic
        fun newInstance(listener: OnAddFriendClickListener) = FriendsFragment().apply {
            this.onAddFriendClickListener = listener
        }
    }

    /**
     * The order matters: userUUID and the lateinit viewModel must both be assigned before
     * getListFriend runs, or it throws.
     */
    override fun setupView(view: View?) {
        userUUID = (activity!!.applicationContext as CubiApplication).getSharedPreference().userUUID
        registerViewModel()
        setupEvent()
        initListFriend()
        getListFriend()
        getIsoAlpha2()
    }

    override fun getTAG(): String {
        return FriendsFragment::class.java.simpleName
    }

    override fun getPageName(): PAGES {
        return PAGES.NONE
    }

    private fun setupEvent() {
        layoutRefreshFriend.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getListFriend()
            }
        })

        layoutRefreshFriend.isNestedScrollingEnabled = true

        btnAddFriend.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only the add-friend button is handled here. The host receives the action through
        // onAddFriendClickListener.
        if (v == btnAddFriend) {
            showDialogAddFriend()
        }
    }

    private fun initListFriend() {
        friendsAdapter = DisplayListFriendAdapter(context!!)
        friendsAdapter?.onFriendClickListener = object : DisplayListFriendAdapter.OnFriendClickListener {
            override fun onFriendClick(friendInfo: GetListFriendResponse.FriendInfo, position: Int) {
                if (!friendInfo.friendUserUUID.isNullOrEmpty()){
                    RxBus.publish(RxEvent.EventUserUUIDClick(friendInfo.friendUserUUID))
                }
            }

            override fun onDeleteClick(position: Int, friendUUID: String) {
                doDeleteFriend(position, friendUUID)
            }

            override fun onLayoutSwiped(position: Int) {
                // Close every other row that is still swiped open
                friendsAdapter?.data?.forEachIndexed{ index, friendInfo ->
                    if (index != position && friendInfo?.isSwiping!!){
                        // Only rows with a bound view holder are reset and have their flag
                        // cleared. Rows without one keep isSwiping true, so a later swipe retries
                        // them.
                        if (lstFriend.findViewHolderForPosition(index) is DisplayListFriendAdapter.ViewHolder){
                            (lstFriend.findViewHolderForPosition(index) as DisplayListFriendAdapter.ViewHolder).resetSwipe()
                            friendInfo?.isSwiping = false
                        }
                    }
                }

                // Marks the newly swiped row so that the next swipe on another row closes it.
                friendsAdapter?.data!!.get(position)!!.isSwiping = true
            }

            override fun onMoveToFavoriteClick(position: Int, friendUUID: String) {
            }

        }

        val layoutManager = WrapContentLinearLayoutManager(context!!)
        layoutManager.orientation = RecyclerView.VERTICAL
        lstFriend.adapter = friendsAdapter
        lstFriend.layoutManager = layoutManager

    }

    private fun registerViewModel() {
        viewModel = ViewModelProviders.of(
            this,
            FriendsViewModel.Factory((activity!!.applicationContext as CubiApplication))
        ).get(FriendsViewModel::class.java)

        // Each list result also stops the pull-refresh spinner, whether or not it is empty.
        viewModel.postListFriend().observe(viewLifecycleOwner, Observer {
            layoutRefreshFriend.isRefreshing = false
            // An empty result shows the empty layout and replaces the adapter's current rows with
            // the empty list.
            if (it.isEmpty()){
                showLayoutEmpty()
                tvTotalFriends.text = "0"
                friendsAdapter?.addNewSource(it)
            } else {
                hideLayoutEmpty()
                // The count shown is the size of the returned list, so a result of 37 friends
                // displays "37".
                tvTotalFriends.text = it.size.toString()
                friendsAdapter?.addNewSource(it)
            }
        })

        viewModel.postDeleteFriend()
            .observe(viewLifecycleOwner, Observer {
                if (it){
                    showTopSnack(R.id.video_option_delete, getString(R.string.delete_successfully_message))
                    // Removes the row recorded in positionDelete. The count label is decremented
                    // by parsing its own text, so "5" becomes "4".
                    friendsAdapter?.removeItemAtPosition(positionDelete)
                    tvTotalFriends.text = (tvTotalFriends.text.toString().toInt() - 1).toString()
                    if (friendsAdapter?.data?.isEmpty() == true){
                        showLayoutEmpty()
                    } else {
                        hideLayoutEmpty()
                    }
                } else {
                    toast(getString(R.string.fm_delete_friend_fail))
                }
            })

        // Every API reply hides both loading indicators. A failed reply toasts its messageError,
        // or the generic error text when that message is empty.
        viewModel.postReplyFromAPI().observe(viewLifecycleOwner, Observer { reply ->
            hideLoading()
            layoutRefreshFriend.isRefreshing = false
            if (!reply.isComplete){
                if (reply.messageError.isEmpty()){
                    toast(getString(R.string.error_global))
                } else {
                    toast(reply.messageError)
                }
            }
        })

        // A successful favorite toggle refetches the whole list from page 0 instead of updating a
        // single row.
        viewModel.postToggleFavorite().observe(viewLifecycleOwner, Observer {
            if (it){
                getListFriend()
            }
        })

        viewModel.postAddFriendFromContact().observe(viewLifecycleOwner, Observer {
            if (it){
                getListFriend()
            }
        })
    }
    
    /**
     * Resets paging and asks for page 0 with a page size of 100. The result arrives through the
     * postListFriend observer.
     */
    fun getListFriend(){
        showLoading()
        currentPage = 0
        totalPages = 0
        isLoadingMore = false
        viewModel.doGetListFriend(userUUID, currentPage, 100)
    }

    /**
     * Adds a loading row and scrolls to it, then requests the next page with the same page size.
     */
    private fun loadMoreFriends(){
        friendsAdapter?.addItemLoading()
        lstFriend.scrollToPosition(friendsAdapter!!.getItemCount() - 1)

        currentPage++
        viewModel.doGetListFriend(userUUID, currentPage, 100)
    }

    private fun doDeleteFriend(position: Int, friendUUID: String){
        // The position is stored before the sheet appears, so it still holds this row if the sheet
        // is dismissed. Only the delete option sends the request.
        positionDelete = position
        showVideoSheetDelete(position, false, object : PlainConsumer<Int> {
            override fun accept(option: Int) {
                when(option){
                    R.id.video_option_delete -> {
                        showLoading()
                        viewModel.doDeleteFriend(userUUID, friendUUID)
                    }
                }
            }
        })
    }

    private fun showLoading(){
        if (firstTimeLoadData){
            pbLoading.visibility = View.VISIBLE
        }
        // The flag is cleared on the first call even when the bar was already hidden.
        firstTimeLoadData = false
    }

    private fun hideLoading(){
        pbLoading.visibility = View.GONE
    }

    private fun showLayoutEmpty(){
        layoutEmpty.visibility = View.VISIBLE
    }

    private fun hideLayoutEmpty(){
        layoutEmpty.visibility = View.GONE
    }

    private fun showDialogAddFriend(){
        onAddFriendClickListener?.onClick()
    }

    private fun getIsoAlpha2(){
        val manager = activity!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val countryCodeValue = manager.networkCountryIso
        // Locale.ROOT keeps the upper-casing independent of the device language. The result is
        // stored in shared preferences as isoAlpha2.
        CubiApplication.instance.getSharedPreference().isoAlpha2 = countryCodeValue.toUpperCase(Locale.ROOT)
    }

    /**
     * Implemented by the host and passed in through newInstance, so the host can open its
     * add-friend flow.
     */
    interface OnAddFriendClickListener{
        fun onClick()
    }

    /**
     * The views accessed through synthetic properties, such as lstFriend and layoutRefreshFriend,
     * come from this layout.
     */
    override fun setLayout(): Int = R.layout.fragment_friends
}
