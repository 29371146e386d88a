/*
 * Shows a full-screen list of the user's friend groups, lets the user pick one, and reports the
 * pick through OnSelectGroupListener. On view creation it wires the buttons, subscribes to the
 * view model's LiveData and then requests the group and favorite lists. Each group list that
 * arrives goes to the adapter, the earlier choice is marked again, and member avatars are fetched
 * one group at a time. A queue of group UUIDs, a running row index and two flags are shared
 * between getListMemberImage and the avatar observer, which calls it again after every reply.
 * Selection is kept both in each item's isSelected flag and in the bound view holders.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import java.util.ArrayDeque
import java.util.Queue
import kotlinx.android.synthetic.main.fragment_select_group_friend.*
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.data.networking.group_friend.friend.model.responsebody.GetListFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListMemberAvatarResponse
import net.zenriria.cubi.ui.utils.WrapContentLinearLayoutManager
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group.dialog.CreateNewGroupFriendDialog
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.select_member.adapter.SelectGroupAdapter
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

class SelectGroupFriendFragment : BaseDialogFullScreen() , AppBarLayout.OnOffsetChangedListener{

    /**
     * The listener interface requires this method; offset changes arrive between onResume and
     * onPause but are ignored.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
    }

    var onSelectGroupListener : OnSelectGroupListener? = null
    /**
     * The caller may set this before the view is created. It is passed to the adapter and used to
     * mark the matching group again when a list arrives.
     */
    var groupSelected: GetListGroupFriendResponse.GroupFriendInfo? = null
    lateinit var groupAdapter : SelectGroupAdapter
    private lateinit var viewModel : SelectGroupFriendViewModel
    /**
     * Adapter index of the selected row, or -1 when nothing is selected.
     * findViewHolderForAdapterPosition(-1) finds no holder, so the first pick skips the unselect
     * step.
     */
    var lastGroupSelectedPosition : Int = -1
    var totalGroup = 0
    var totalFavoriteGroup = 0
    var checkedStateDrawable: Int? = null

    // Group UUIDs whose member avatars are still to be fetched, in list order
    var queueImageGroup : Queue<String> = ArrayDeque<String>()
    /**
     * Index of the row whose avatars were last requested. It is reset to -1 with each new list and
     * goes up by one per poll, so the first queued group maps to row 0 and the second to row 1.
     */
    var positionGettingImageOnGroup : Int = -1
    /**
     * True from sending an avatar request until the avatar observer receives its reply. While it
     * is true, no second request is started.
     */
    private var avatarRequestInFlight = false
    /**
     * Set when a new list arrives during a request. That reply belongs to the old row numbering,
     * so it is dropped instead of bound.
     */
    private var avatarReplyStale = false
    companion object {
        const val GROUP_SELECTED = "GROUP_SELECTED"
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_group_friend, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getData()
        addEvent()
        // The view model must exist before loadData sends requests. Its observers deliver only
        // once the fragment is started, which is after initListGroup has built the adapter.
        registerViewModel()
        loadData()
    }

    private fun loadData(){
        initListGroup()
        doGetListGroup()
        doGetListFavorite()
    }

    private fun addEvent(){
        btnAddGroup?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                showDialogAddGroup()
            }
        })
        layoutShareWith?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showDialogChooseMember()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        appbarLayout.addOnOffsetChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        appbarLayout.removeOnOffsetChangedListener(this)
    }

    private fun getData() {
    }

    private fun initListGroup(){
        groupAdapter = SelectGroupAdapter(context!!, groupSelected, checkedStateDrawable)
        groupAdapter.onGroupSelectedListener = object : SelectGroupAdapter.OnGroupSelectedListener{
            override fun onGroupSelected(groupInfo: GetListGroupFriendResponse.GroupFriendInfo, position: Int) {
                // The pick is stored and the listener is told before any row is repainted.
                groupSelected = groupInfo
                onSelectGroupListener?.onGroupSelected(groupSelected!!)
                if(lstGroup.findViewHolderForAdapterPosition(lastGroupSelectedPosition) is SelectGroupAdapter.ViewHolder){
                    groupAdapter.data[lastGroupSelectedPosition]?.isSelected = false
                    (lstGroup.findViewHolderForAdapterPosition(lastGroupSelectedPosition) as SelectGroupAdapter.ViewHolder).unselected()
                }

                // The data flag is set even when the row is off screen, so the scroll listener
                // below can repaint it later.
                groupAdapter.data[position]?.isSelected = true
                if(lstGroup.findViewHolderForPosition(position) is SelectGroupAdapter.ViewHolder){
                    (lstGroup.findViewHolderForPosition(position) as SelectGroupAdapter.ViewHolder).selected()
                }

                Log.d("****LastSelected", lastGroupSelectedPosition.toString())
                // Remembered so that the next pick or clearSelected can unselect this row.
                lastGroupSelectedPosition = position
                Log.d("****NewSelected", lastGroupSelectedPosition.toString())
            }
        }
        val layoutManager = WrapContentLinearLayoutManager(context!!)
        layoutManager.orientation = RecyclerView.VERTICAL
        lstGroup.adapter = groupAdapter
        lstGroup.layoutManager = layoutManager
        lstGroup.isDrawingCacheEnabled = true
        lstGroup.drawingCacheQuality =
                View.DRAWING_CACHE_QUALITY_HIGH
        lstGroup.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Re-sync the selection state of the visible rows after scrolling
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                // With an empty list both positions are -1, so the loop visits only -1 and finds
                // no holder.
                for(i in first..last){
                    if(lstGroup.findViewHolderForAdapterPosition(i) is SelectGroupAdapter.ViewHolder){
                        (lstGroup.findViewHolderForAdapterPosition(i) as SelectGroupAdapter.ViewHolder).notifySelected(groupAdapter.data[i]!!.isSelected)
                    }
                }
            }
        })
    }

    private fun registerViewModel() {
        val factory = SelectGroupFriendViewModel.Factory((activity!!.applicationContext as CubiApplication))
        viewModel = ViewModelProviders.of(this, factory).get(SelectGroupFriendViewModel::class.java)
        viewModel.postListGroup().observe(this, object : Observer<ArrayList<GetListGroupFriendResponse.GroupFriendInfo>>{
            override fun onChanged(t: ArrayList<GetListGroupFriendResponse.GroupFriendInfo>?) {
                t?.let { list->
                    totalGroup = list.size
                    // The header shows the sum of both totals; for example, 5 groups and 2
                    // favorites shows 7.
                    tvTotalGroups.text = (totalGroup + totalFavoriteGroup).toString()
                    // Items are matched by UUID rather than position, so the choice survives a
                    // reload that reorders the list. If several items match, the last index wins.
                    for ((index, item) in  list.withIndex()){
                        if(item.groupUUID == groupSelected?.groupUUID){
                            item.isSelected = true
                            lastGroupSelectedPosition = index
                        }
                    }
                    groupAdapter.addNewSource(list)
                    // The queue is rebuilt from the adapter's data after addNewSource, so queue
                    // order follows row indices.
                    queueImageGroup.clear()
                    for(item in groupAdapter.data){
                        queueImageGroup.add(item?.groupUUID)
                    }
                    positionGettingImageOnGroup = -1
                    // Only one avatar request runs at a time. If one is pending, its reply is
                    // marked stale and the observer for that reply restarts the chain on this new
                    // queue; otherwise the chain starts now.
                    if(avatarRequestInFlight){
                        avatarReplyStale = true
                    } else {
                        getListMemberImage()
                    }
                }
            }
        })

        viewModel.postReplyFromAPI().observe(this, object : Observer<ReplyFromAPI>{
            override fun onChanged(t: ReplyFromAPI?) {
                // Hides the spinner shown by doGetListFavorite. Any reply that is not complete
                // shows the global error toast.
                hideLoading()
                if(!t?.isComplete!!){
                    toast(getString(R.string.error_global))
                }
            }
        })

        viewModel.postListMemberAvatar().observe(this, object: Observer<ArrayList<GetListMemberAvatarResponse.GroupProfileImage>>{
            override fun onChanged(t: ArrayList<GetListMemberAvatarResponse.GroupProfileImage>?) {
                avatarRequestInFlight = false
                // A stale reply is discarded once. A fresh reply is bound only if the holder for
                // that row is attached at the moment; otherwise those avatars are not shown for
                // now.
                if(avatarReplyStale){
                    avatarReplyStale = false
                } else if(t != null && lstGroup.findViewHolderForAdapterPosition(positionGettingImageOnGroup) != null){
                    (lstGroup.findViewHolderForAdapterPosition(positionGettingImageOnGroup) as SelectGroupAdapter.ViewHolder).bindAvatar(t)
                }
                // The chain is always advanced, so the queue drains one reply at a time until it
                // is empty.
                getListMemberImage()
            }
        })
    }

    /**
     * Public reset for the host. getOrNull tolerates -1 or a position past a shorter list, and
     * groupSelected is cleared without calling the listener.
     */
    fun clearSelected(){
        if(lstGroup.findViewHolderForAdapterPosition(lastGroupSelectedPosition) is SelectGroupAdapter.ViewHolder){
            (lstGroup.findViewHolderForAdapterPosition(lastGroupSelectedPosition) as SelectGroupAdapter.ViewHolder).unselected()
        }
        groupAdapter.data.getOrNull(lastGroupSelectedPosition)?.isSelected = false
        groupSelected = null
        lastGroupSelectedPosition = -1
    }

    private fun doGetListFavorite() {
        // Only this request shows the spinner; the reply observer hides it.
        showLoading()
        viewModel.doGetListFavoriteGroup((activity!!.applicationContext as CubiApplication).sharedPreference.userUUID)
    }

    private fun doGetListGroup() {
        viewModel.doGetListGroup((activity!!.applicationContext as CubiApplication).sharedPreference.userUUID)
    }

    // Requests the member avatars of the next queued group; the avatar observer calls back here
    private fun getListMemberImage(){
        // An empty queue ends the chain. avatarRequestInFlight then stays false, so the next list
        // starts a new chain at once.
        if(queueImageGroup.isNotEmpty()){
            val groupUUID: String = queueImageGroup.poll()
            // This moves in step with poll, so the reply can be bound to the matching row.
            positionGettingImageOnGroup += 1
            val userUUID = CubiApplication.instance.sharedPreference.userUUID
            avatarRequestInFlight = true
            viewModel.doGetListMemberAvatar(userUUID, groupUUID)
        }
    }

    private fun showDialogAddGroup(){
        val createNewGroupFriendDialog = CreateNewGroupFriendDialog()
        createNewGroupFriendDialog.onDialogCreateGroupDismissListener = object : CreateNewGroupFriendDialog.OnDialogCreateGroupDismissListener{
            override fun onDismiss() {
                // Reloading both lists after the create dialog closes feeds the list observer,
                // which rebuilds the queue and restarts avatar loading.
                doGetListGroup()
                doGetListFavorite()
            }
        }
        createNewGroupFriendDialog.show(childFragmentManager.beginTransaction(), createNewGroupFriendDialog.tag)
    }

    private fun showDialogChooseMember(){
        val selectMemberFragment = SelectMemberFragment()
        val bundle = Bundle()
        // Nobody is selected yet when the picker opens from here.
        bundle.putSerializable("LIST_FRIEND_SELECTED", ArrayList<GetListFriendResponse.FriendInfo>())
        selectMemberFragment.arguments = bundle
        selectMemberFragment.show(childFragmentManager.beginTransaction(),selectMemberFragment.tag)
    }

    private fun showLoading() {
        layoutLoading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        layoutLoading.visibility = View.GONE
    }

    interface OnSelectGroupListener {
        fun onGroupSelected(groupSelected: GetListGroupFriendResponse.GroupFriendInfo)
    }
}
