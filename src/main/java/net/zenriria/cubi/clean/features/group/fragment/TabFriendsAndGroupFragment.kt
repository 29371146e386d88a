/*
 * Hosts the friends-and-group screen and fills it with a FriendsAndGroupFragment chosen from the
 * user's group and friend status. When the view is created, it obtains
 * TabFriendsAndGroupViewModel, passes it a HasGroupAndFriendsCase, observes hasGroupAndFriends and
 * then requests the friend list for the stored user UUID. Each status emitted by the view model
 * replaces the child content, using the status flags and the SELECT_FRIEND_TAB argument. Between
 * onResume and onPause the fragment is registered with NetworkReceiver and shows a toast whenever
 * the network is unavailable.
 */
package net.zenriria.cubi.clean.features.group.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.aws.PAGES
import net.zenriria.cubi.base.BaseFragment
import net.zenriria.cubi.clean.features.group.viewmodel.TabFriendsAndGroupViewModel
import net.zenriria.cubi.core.service.NetworkReceiver
import net.zenriria.cubi.data.domain.clean.features.group.HasGroupAndFriendsCase
import net.zenriria.cubi.data.domain.clean.features.group.model.GroupsAndFriendsStatus
import net.zenriria.cubi.views.activities.cubi.friends_and_group.FriendsAndGroupFragment

class TabFriendsAndGroupFragment : BaseFragment(), NetworkReceiver.NetworkStateReceiverListener {
    companion object {
        const val SELECT_FRIEND_TAB = "select_friend_tab"
        var networkAvailable = true

        @JvmStatic
        fun newInstance(selectFriendTab: Boolean): TabFriendsAndGroupFragment {
            val fragment = TabFriendsAndGroupFragment()
            val bundle = Bundle()
            bundle.putBoolean(SELECT_FRIEND_TAB, selectFriendTab)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var mViewModel: TabFriendsAndGroupViewModel

    override fun getTAG(): String = TabFriendsAndGroupFragment::class.java.simpleName

    override fun getPageName(): PAGES = PAGES.NONE

    override fun setLayout(): Int {
        return R.layout.fragment_tab_friends_and_group
    }

    /**
     * Inflates the same layout that setLayout returns, without attaching it to container.
     * layoutMainContent inside this layout receives the child fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tab_friends_and_group, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Checks the current state once on resume, so the user is warned even if no change
        // callback arrives after registering.
        if (!NetworkReceiver.getCurrentNetworkState()) {
            Toast.makeText(context, getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show()
        }
        NetworkReceiver.registerNetworkListener(this)
    }

    override fun networkAvailable(isWifiConnected: Boolean) {
    }

    override fun networkUnavailable() {
        Toast.makeText(context, getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show()
    }

    override fun onPause() {
        // Unregistering here pairs with the registration in onResume, so the listener is held only
        // while the fragment is resumed.
        NetworkReceiver.unregisterNetworkListener(this)
        super.onPause()
    }

    override fun setupView(view: View?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(TabFriendsAndGroupViewModel::class.java)
        // The use case must be set before getFriendList is called below.
        mViewModel.initUseCases(HasGroupAndFriendsCase(
            cubiApp.friendRepository,
            cubiApp.groupFriendRepository))
        // activity!! throws if the fragment is detached, and the application context is cast to
        // CubiApplication to read the stored UUID.
        val userUUID = activity!!.applicationContext.let {
            it as CubiApplication
        }.sharedPreference.userUUID
        setObservers()
        mViewModel.getFriendList(userUUID)

    }

    private fun setObservers() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed. Every emission
        // builds and swaps in a new child fragment.
        mViewModel.hasGroupAndFriends.observe(viewLifecycleOwner, Observer { groupsAndFriendsStatus ->
            loadFragmentManageFriendAndGroup(groupsAndFriendsStatus)
        })
    }

    private fun loadFragmentManageFriendAndGroup(groupsAndFriendsStatus: GroupsAndFriendsStatus?) {
        // Missing arguments or a missing key both give false.
        val enableTabFriend = if (arguments != null) arguments!!.getBoolean(SELECT_FRIEND_TAB, false) else false
        // A null status counts as having no groups and no friends. For example, a null status with
        // the friend tab selected gives newInstance(false, false, true).
        val hasGroup = groupsAndFriendsStatus?.hasGroups ?: false
        val hasFriend = groupsAndFriendsStatus?.hasFriends ?: false
        val manageFriendAndGroupFragment = FriendsAndGroupFragment.newInstance(
            hasGroup,
            hasFriend, enableTabFriend)
        // commitAllowingStateLoss lets the replace go ahead even after the state has been saved,
        // but then the change may not survive restoration.
        childFragmentManager.beginTransaction().replace(R.id.layoutMainContent,
            manageFriendAndGroupFragment).commitAllowingStateLoss()
    }
}
