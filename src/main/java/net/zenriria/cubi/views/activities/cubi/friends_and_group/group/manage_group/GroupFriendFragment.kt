/*
 * Shows the user's groups and favorite groups in two RecyclerViews fed by GroupFriendViewModel
 * LiveData, and lets the user refresh, favorite, unfavorite, leave, create and open groups. A load
 * starts with getListGroup. The group-list observer fills the groups adapter and, when the list is
 * not empty, asks for favorites. The favorites observer then rebuilds queueImageGroup and starts a
 * chain that fetches member avatars one group at a time; each avatar reply binds rows and requests
 * the next group. Favorite toggles, exits, group creation and closing the detail screen all end by
 * calling getListGroup again, and setupView fixes the order: views and adapters, then observers,
 * then the first request.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group

import android.util.Log
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout

import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Queue

import kotlinx.android.synthetic.main.fragment_group_friend.*

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.aws.PAGES
import net.zenriria.cubi.base.BaseFragment
import net.zenriria.cubi.clean.core.util.AppBarStateChangeListener
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListMemberAvatarResponse
import net.zenriria.cubi.ui.utils.WrapContentLinearLayoutManager
import net.zenriria.cubi.utils.common.PlainConsumer
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.DetailGroupFriendFragment
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_setting_dialog.GroupSettingFragment
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group.adapter.DisplayListGroupAdapter
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group.dialog.CreateNewGroupFriendDialog

class GroupFriendFragment : BaseFragment(), View.OnClickListener {

    private lateinit var viewModel: GroupFriendViewModel
    /**
     * Read from shared preferences in setupView and sent with the list, favorite and exit
     * requests, so it must be set before getListGroup first runs.
     */
    private lateinit var userUUID: String

    private var groupsAdapter: DisplayListGroupAdapter? = null
    private var favoriteAdapter: DisplayListGroupAdapter? = null

    /**
     * Favorites rows that show the group whose avatars are in flight. A group can appear in both
     * lists, so the same reply is bound to these rows too. A fresh list is made for each request.
     */
    var positionGettingImageOnFavorite: ArrayList<Int> = ArrayList()
    /**
     * Groups-list index of the group whose avatars are in flight. It starts at -1 and goes up by
     * one per poll, matching the queue, which is built in groups-adapter order: for groups [A, B,
     * C], polling A, B and C gives 0, 1 and 2.
     */
    var positionGettingImageOnGroup: Int = -1

    /**
     * Row index of the last exit request, recorded before the leave sheet opens.
     */
    var positionExit = -1
    var exitFromFavorite = false

    /**
     * Group count from the last group-list reply; the header total shows totalGroup plus
     * totalFavoriteGroup.
     */
    var totalGroup: Int = 0
    var totalFavoriteGroup: Int = 0

    /**
     * The first showLoading call clears this, so the full-screen progress bar appears only for the
     * initial load.
     */
    private var firstTimeLoadData = true

    // store data for batching loading image
    var queueImageGroup: Queue<String> = ArrayDeque()

    // true while an avatar request is waiting for its reply
    private var isGettingMemberImage = false

    override fun getTAG(): String {
        return GroupFriendFragment::class.java.simpleName
    }

    override fun setLayout(): Int {
        return R.layout.fragment_group_friend
    }

    override fun getPageName(): PAGES {
        return PAGES.NONE
    }

    override fun setupView(view: View) {
        // The cast relies on the application class being CubiApplication; the UUID is read again
        // each time the view is created.
        this.userUUID = (activity!!.applicationContext as CubiApplication)
                .sharedPreference.userUUID

        // Adapters must exist before registerViewModel, whose observers feed them. viewModel must
        // also be assigned before getListGroup calls into it, or the lateinit access throws.
        initListGroup()
        initListFavorite()
        setFavouritesAppBarListener()
        registerViewModel()
        setupEvent()
        getListGroup()
        checkToShowDialogEventFromNotification()

    }

    private fun setupEvent() {

        // Pull-to-refresh reloads groups, which in turn reloads favorites and restarts avatar
        // loading.
        layoutRefreshGroup.setOnRefreshListener {
            getListGroup()
        }

        layoutFavorite.setOnClickListener(this)
        layoutGroup.setOnClickListener(this)
        btnAddGroup.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            layoutFavorite -> {
                toggleLayoutFavorite()
            }
            layoutGroup -> {
                toggleLayoutFriend()
            }
            btnAddGroup -> {
                showDialogAddGroup()
            }
        }
    }

    private fun initListFavorite() {
        favoriteAdapter =
                DisplayListGroupAdapter(context!!, true)
        favoriteAdapter?.onAvatarRequiredListener = object : DisplayListGroupAdapter.OnAvatarRequiredListener {
            override fun getAvatarListFromMemory(groupUUID: String): ArrayList<GetListMemberAvatarResponse.GroupProfileImage> {
                // Looks up in-memory avatars for a group by UUID; a missing key falls back to an
                // empty list, so the adapter always gets a non-null list.
                return viewModel.groupMapAvatar.get(groupUUID) as ArrayList<GetListMemberAvatarResponse.GroupProfileImage>? ?: ArrayList()
            }

        }
        favoriteAdapter?.onGroupFriendClickListener = object : DisplayListGroupAdapter.OnGroupFriendClickListener {
            override fun onGroupCLick(groupInfo: GetListGroupFriendResponse.GroupFriendInfo, position: Int) {
                loadFragmentDetailGroup(groupInfo = groupInfo)
            }

            override fun onExitGroupClick(groupUUID: String, position: Int) {
                exitFromFavorite = true
                doExitGroup(groupUUID, position)
            }

            override fun onMoveToFavoriteClick(groupUUID: String, position: Int, isInFavorite: Boolean) {
                // Rows in this list are already favorites, so the button always unfavorites,
                // whatever isInFavorite says.
                doUnfavoriteGroup(groupUUID)
            }

            // Closes other open swipes when a favorites row is swiped. Other swiped favorites rows
            // are reset, and their flag is cleared even without a visible holder. The swiped row
            // is then marked, and every swiped row in the groups list is cleared and reset.
            override fun onLayoutSwiped(position: Int) {
                //reset after swipe
                favoriteAdapter?.data?.forEachIndexed { index, groupFriendInfo ->
                    if (index != position && groupFriendInfo!!.isSwiping == true) {
                        (lstFavorite.findViewHolderForPosition(index) as? DisplayListGroupAdapter.ViewHolder)?.resetSwipe()
                        groupFriendInfo.isSwiping = false
                    }
                }

                //set isSwiping
                favoriteAdapter?.data?.run {
                    // Guards against a position beyond the current data, e.g. after a reload
                    // shrank the list.
                    if (position < this.size) {
                        this[position]?.isSwiping = true
                    }
                }

                groupsAdapter?.data?.forEachIndexed { index, groupFriendInfo ->
                    if (groupFriendInfo!!.isSwiping) {
                        groupFriendInfo.isSwiping = false
                        (lstGroup.findViewHolderForPosition(index) as? DisplayListGroupAdapter.ViewHolder)?.resetSwipe()
                    }
                }
            }
        }
        val linearLayoutManager = WrapContentLinearLayoutManager(context!!)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        lstFavorite.adapter = favoriteAdapter
        lstFavorite.layoutManager = linearLayoutManager
    }

    private fun initListGroup() {
        groupsAdapter =
                DisplayListGroupAdapter(context!!, false)
        groupsAdapter?.onAvatarRequiredListener = object : DisplayListGroupAdapter.OnAvatarRequiredListener {
            // Same in-memory avatar lookup as the favorites adapter, with the same empty-list
            // fallback.
            override fun getAvatarListFromMemory(groupUUID: String): ArrayList<GetListMemberAvatarResponse.GroupProfileImage> {
                return viewModel.groupMapAvatar.get(groupUUID) as ArrayList<GetListMemberAvatarResponse.GroupProfileImage>? ?: ArrayList()
            }

        }
        groupsAdapter?.onGroupFriendClickListener = object : DisplayListGroupAdapter.OnGroupFriendClickListener {
            override fun onGroupCLick(groupInfo: GetListGroupFriendResponse.GroupFriendInfo, position: Int) {
                loadFragmentDetailGroup(groupInfo = groupInfo)
            }

            override fun onExitGroupClick(groupUUID: String, position: Int) {
                exitFromFavorite = false
                doExitGroup(groupUUID, position)
            }

            override fun onMoveToFavoriteClick(groupUUID: String, position: Int, isInFavorite: Boolean) {
                // The row's current state picks the direction: favorites are removed, others are
                // added.
                if (isInFavorite) {
                    doUnfavoriteGroup(groupUUID)
                } else {
                    doFavoriteGroup(groupUUID)
                }

            }

            // Works like the favorites handler, except that a groups row's flag is cleared only
            // when its holder is visible, so off-screen swiped rows keep isSwiping set.
            override fun onLayoutSwiped(position: Int) {
                //reset after swipe
                groupsAdapter?.data?.forEachIndexed { index, groupFriendInfo ->
                    if (index != position && groupFriendInfo!!.isSwiping == true && lstGroup.findViewHolderForPosition(index) is DisplayListGroupAdapter.ViewHolder) {
                        (lstGroup.findViewHolderForPosition(index) as DisplayListGroupAdapter.ViewHolder).resetSwipe()
                        groupFriendInfo.isSwiping = false
                    }
                }

                //set isSwiping
                groupsAdapter?.data?.run {
                    if (position < this.size) {
                        this[position]?.isSwiping = true
                    }
                }

                favoriteAdapter?.data?.forEachIndexed { index, groupFriendInfo ->
                    if (groupFriendInfo!!.isSwiping) {
                        groupFriendInfo.isSwiping = false
                        (lstFavorite.findViewHolderForPosition(index) as? DisplayListGroupAdapter.ViewHolder)?.resetSwipe()
                    }
                }
            }

        }
        val linearLayoutManager = WrapContentLinearLayoutManager(context!!)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        lstGroup.adapter = groupsAdapter
        lstGroup.layoutManager = linearLayoutManager
        lstGroup.isDrawingCacheEnabled = true
        lstGroup.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        // With no favorites, pull-to-refresh is enabled only while the first groups row is fully
        // visible. If the list is scrolled so that row 2 is the first fully visible one, refresh
        // turns off.
        lstGroup.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if ((favoriteAdapter?.itemCount ?: 0) == 0) {
                    val index = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                     layoutRefreshGroup.isEnabled = index == 0
                }
            }
        })
    }

    private fun setFavouritesAppBarListener() {
        // Refresh is allowed only while the app bar is fully expanded; any other state disables
        // it.
        appBarStateChangeListener = object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                layoutRefreshGroup.isEnabled = state == AppBarStateChangeListener.State.EXPANDED
            }
        }
        appbarLayout.removeOnOffsetChangedListener(appBarStateChangeListener)
        appbarLayout.addOnOffsetChangedListener(appBarStateChangeListener)
    }

    private fun registerViewModel() {
        // The view model is scoped to this fragment, so it and its avatar map outlive view
        // recreation while the fragment lives.
        this.viewModel = ViewModelProviders.of(this, GroupFriendViewModel.Factory(this.activity!!.applicationContext as CubiApplication))
                .get(GroupFriendViewModel::class.java)
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again on the next setupView.
        this.viewModel
                .postListGroup()
                .observe(viewLifecycleOwner, Observer { it ->
                    layoutRefreshGroup.isRefreshing = false
                    // A null reply leaves both lists as they are; only the refresh indicator is
                    // stopped.
                    if (it != null) {
                        totalGroup = it.size ?: 0
                        tvTotalGroups.text = (totalGroup + totalFavoriteGroup).toString()

                        // An empty list is still given to the adapter to clear old rows. Favorites
                        // are not requested, so the avatar chain does not start for this load.
                        if (it.isEmpty()) {
                            groupsAdapter?.addNewSource(it)
                            showLayoutEmpty()
                        } else {
                            showLayoutOnlyGroup()
                            groupsAdapter?.addNewSource(it)
                            // Favorites are fetched only after groups arrive, because the
                            // favorites observer builds the avatar queue from the groups adapter
                            // data.
                            getListFavoriteGroup()
                        }
                    }
                })

        this.viewModel
                .postListFavoriteGroup()
                .observe(viewLifecycleOwner, Observer { it ->
                    layoutRefreshGroup.isRefreshing = false
                    if (it != null) {
                        favoriteAdapter?.addNewSource(it)
                        if (it.isNotEmpty()) {
                            showLayoutGroupAndFavorite()
                        }
                    }
                    // The queue is rebuilt from scratch on every favorites reply, with the
                    // position state reset to match, so a reload restarts avatar loading from the
                    // first group.
                    queueImageGroup.clear()
                    groupsAdapter?.data?.forEach { info ->
                        queueImageGroup.add(info?.groupUUID)
                    }
                    // Resetting to -1 also means a reply still pending from the old queue fails
                    // the index check in the avatar observer and skips the groups-list bind.
                    positionGettingImageOnGroup = -1
                    positionGettingImageOnFavorite = ArrayList()
                    // A reply still pending continues the chain from the rebuilt queue.
                    if (!isGettingMemberImage) {
                        getListMemberImage()
                    }
                })

        // A completed toggle moves a group between the lists, so everything is reloaded.
        this.viewModel.postToggleFavoriteGroup().observe(viewLifecycleOwner, Observer { isComplete ->
            if (isComplete!!) {
                getListGroup()
            }
        })

        this.viewModel
                .postReplyFromAPI()
                .observe(viewLifecycleOwner, Observer { reply ->
                    this.hideLoading()
                    layoutRefreshGroup.isRefreshing = false
                    // A failed API reply shows a generic error toast; this observer also ends the
                    // loading and refresh indicators for every reply.
                    if (reply?.isComplete!!.not()) {
                        toast(getString(R.string.error_global))
                    }
                })


        this.viewModel
                .postCreateGroup()
                .observe(viewLifecycleOwner, Observer {
                    // Any create reply triggers a reload, whatever its value.
                    getListGroup()
                })

        this.viewModel
                .postExitGroup()
                .observe(viewLifecycleOwner, Observer { it ->
                    if (it!!) {
                        // Only a successful exit reloads; a false reply leaves the lists
                        // unchanged.
                        getListGroup()
                    }
                })

        // Binds the reply to the groups row at positionGettingImageOnGroup and to each favorites
        // row for the same group, skipping rows with no holder, then polls the next group.
        // Example: groups [A, B, C], favorites [C]. When C's reply comes, groups row 2 and
        // favorites row 0 are bound, and the empty queue ends the chain.
        this.viewModel.postListMemberAvatar().observe(viewLifecycleOwner, Observer { it ->
            var holder: DisplayListGroupAdapter.ViewHolder
            if (positionGettingImageOnGroup >= 0 && lstGroup.findViewHolderForAdapterPosition(positionGettingImageOnGroup) != null) {
                holder = lstGroup.findViewHolderForAdapterPosition(positionGettingImageOnGroup)
                        as DisplayListGroupAdapter.ViewHolder
                holder.bindAvatar(it!!)
            }

            positionGettingImageOnFavorite.forEach { position ->
                if (lstFavorite.findViewHolderForAdapterPosition(position) != null) {
                    Log.d(this.javaClass.simpleName, "Binding avatar $positionGettingImageOnFavorite")
                    holder = lstFavorite.findViewHolderForAdapterPosition(position)
                            as DisplayListGroupAdapter.ViewHolder
                    holder.bindAvatar(it!!)
                } else {
                    Log.d(this.javaClass.simpleName, "Binding favorite avatar failed $positionGettingImageOnFavorite")
                }
            }
            // Continues the chain; a request is only sent from here or when no request is in
            // flight, which keeps one avatar request outstanding at a time.
            getListMemberImage()
        })
    }

    private fun getListFavoriteGroup() {
        this.showLoading()
        this.viewModel.doGetListFavoriteGroup(userUUID)
    }

    private fun getListGroup() {
        this.showLoading()
        this.viewModel.doGetListGroup(userUUID)
    }

    /**
     * The exit request is sent only if the user picks the option with id video_option_delete in
     * the leave sheet; any other choice does nothing.
     */
    private fun doExitGroup(groupUUID: String, position: Int) {
        this.positionExit = position
        this.showGroupSheetLeave(position, false,PlainConsumer{
            if (it == R.id.video_option_delete) {
                this.showLoading()
                this.viewModel.doExitGroup(userUUID, groupUUID)
            }
        })
    }

    private fun doUnfavoriteGroup(groupUUID: String) {
        this.showLoading()
        this.viewModel.doToggleFavorite(userUUID, groupUUID, false)
    }

    private fun doFavoriteGroup(groupUUID: String) {
        this.showLoading()
        this.viewModel.doToggleFavorite(userUUID, groupUUID, true)
    }

    /**
     * Takes the next group UUID, records which favorites rows show it and advances the groups-list
     * index, then asks the view model for that group's avatars. The reply observer calls back
     * here. With an empty queue it only clears isGettingMemberImage, which ends the chain.
     */
    private fun getListMemberImage() {
        if (queueImageGroup.isNotEmpty()) {
            val groupUUID = queueImageGroup.poll()
            positionGettingImageOnFavorite = ArrayList()
            favoriteAdapter?.data?.forEachIndexed { index, it ->
                if (it?.groupUUID == groupUUID) {
                    Log.d(this.javaClass.simpleName, "positionGettingImageOnFavorite $positionGettingImageOnFavorite")
                    positionGettingImageOnFavorite.add(index)
                }
            }
            ++positionGettingImageOnGroup
            isGettingMemberImage = true
            // Uses the UUID from the application instance rather than the userUUID field.
            this.viewModel.doGetListMemberAvatar(CubiApplication.instance.sharedPreference.userUUID, groupUUID)
        } else {
            isGettingMemberImage = false
        }
    }

    private fun showLoading() {
        if (firstTimeLoadData) {
            pbLoading.visibility = View.VISIBLE
        }
        firstTimeLoadData = false
    }

    private fun hideLoading() {
        // Called for every API reply, so any finished request hides the first-load progress bar.
        pbLoading.visibility = View.GONE
    }

    /**
     * Collapses or expands the favorites list and flips its arrow icon to match;
     * toggleLayoutFriend does the same for the groups list.
     */
    private fun toggleLayoutFavorite() {
        if (lstFavorite.visibility == View.VISIBLE) {
            lstFavorite.visibility = View.GONE
            btnCollapseFavorite.setImageResource(R.drawable.ic_arrow_down)
        } else {
            lstFavorite.visibility = View.VISIBLE
            btnCollapseFavorite.setImageResource(R.drawable.ic_arrow_up)
        }
    }

    private fun toggleLayoutFriend() {
        if (lstGroup.visibility == View.VISIBLE) {
            lstGroup.visibility = View.GONE
            btnCollapseGroup.setImageResource(R.drawable.ic_arrow_down)
        } else {
            lstGroup.visibility = View.VISIBLE
            btnCollapseGroup.setImageResource(R.drawable.ic_arrow_up)
        }
    }

    /**
     * Groups only: both section headers and the favorites list are hidden, since there is nothing
     * to split.
     */
    private fun showLayoutOnlyGroup() {
        lstGroup.visibility = View.VISIBLE
        layoutDisplayListGroup.visibility = View.VISIBLE
        layoutFavorite.visibility = View.GONE
        lstFavorite.visibility = View.GONE
        layoutGroup.visibility = View.GONE
        layoutEmpty.visibility = View.GONE
    }

    private fun showLayoutGroupAndFavorite() {
        lstGroup.visibility = View.VISIBLE
        layoutDisplayListGroup.visibility = View.VISIBLE
        layoutFavorite.visibility = View.VISIBLE
        lstFavorite.visibility = View.VISIBLE
        layoutGroup.visibility = View.VISIBLE
        layoutEmpty.visibility = View.GONE
    }

    /**
     * The groups list stays visible, now empty, next to the empty-state layout.
     */
    private fun showLayoutEmpty() {
        lstGroup.visibility = View.VISIBLE
        layoutDisplayListGroup.visibility = View.VISIBLE
        layoutFavorite.visibility = View.GONE
        lstFavorite.visibility = View.GONE
        layoutGroup.visibility = View.GONE
        layoutEmpty.visibility = View.VISIBLE
    }
    
    private fun showDialogAddGroup() {
        val createGroupDialog = CreateNewGroupFriendDialog()
        createGroupDialog.onDialogCreateGroupDismissListener = object : CreateNewGroupFriendDialog.OnDialogCreateGroupDismissListener {
            override fun onDismiss() {
                // Closing the create dialog always reloads, whether or not a group was created.
                getListGroup()
            }
        }
        createGroupDialog.callFromManageGroup = true
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state; the transaction is then not kept if the state is restored.
        activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.main_container,createGroupDialog)?.commitAllowingStateLoss()
    }


    /**
     * Opens the detail screen in main_container with either the full groupInfo from a row tap or
     * only a groupUUID from a notification.
     */
    private fun loadFragmentDetailGroup(groupUUID: String? = "",groupInfo: GetListGroupFriendResponse.GroupFriendInfo? = null
    ) {
        val detailGroup = DetailGroupFriendFragment()
        detailGroup.onDialogDismiss = object : DetailGroupFriendFragment.OnDetailGroupDismissListener {
            override fun onDismiss(isUpdated: Boolean) {
                // The list is reloaded only when the detail screen reports a change.
                if (isUpdated) {
                    getListGroup()
                }
            }
        }

        detailGroup.onLeaveGroupListener = object : GroupSettingFragment.OnLeaveGroupListener {
            override fun onLeave() {
                getListGroup()
            }

        }
        detailGroup.groupInfo = groupInfo
        // groupUUID defaults to an empty string, so a row tap assigns that as well.
        if (groupUUID != null) {
            detailGroup.groupUUID = groupUUID
        }
        activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.main_container,detailGroup)?.commitAllowingStateLoss()
    }

    private fun checkToShowDialogEventFromNotification() {
        // Runs on every setupView; an extra that is null or has been emptied does nothing.
        if (activity!!.intent != null) {
            if (!activity!!.intent.getStringExtra("groupUUID").isNullOrEmpty()) {
                loadFragmentDetailGroup(activity!!.intent?.getStringExtra("groupUUID")!!)
                // consume the extra so the detail screen opens only once
                activity!!.intent.putExtra("groupUUID", "")
            }
        }
    }       
}
