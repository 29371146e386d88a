/*
 * Shows a group page and a friends page in a tab pager, each either the real list or a
 * contacts-import page, plus an add-friend overlay. setupView wires the overlay clicks, then
 * passes a first-open preference and the argument flags to initViewPager, which builds the adapter
 * once and later only refreshes it. The static startIndex, shared by all instances, picks the
 * starting page and is reset to 0 after each use.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import net.zenriria.cubi.R
import net.zenriria.cubi.aws.PAGES
import net.zenriria.cubi.base.BaseFragment
import net.zenriria.cubi.base.ViewPagerAdapter
import net.zenriria.cubi.clean.features.friends.fragment.ImportContactsFragment
import net.zenriria.cubi.clean.features.group.fragment.TabFriendsAndGroupFragment
import net.zenriria.cubi.ui.NonSwipeableViewPager
import net.zenriria.cubi.utils.common.TabSelectedHelper
import net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.FriendsFragment
import net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.dialog.AddFriendWithPhoneNumberDialog
import net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.dialog.AddFriendWithUserIDDialog
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group.GroupFriendFragment

class FriendsAndGroupFragment : BaseFragment(), AddFriendWithPhoneNumberDialog.OnAddFriendCallBack {

    /**
     * Null means the pager has not been built yet; initViewPager fills it once and on later calls
     * only notifies it.
     */
    var adapter: ViewPagerAdapter? = null
    /**
     * Set only in the branch that shows the real friends page; onSuccess reads it, and reading a
     * lateinit before assignment throws.
     */
    lateinit var friendFragment: FriendsFragment

    override fun setLayout(): Int {
        return R.layout.fragment_friends_and_group
    }

    override fun setupView(view: View) {
        addEvent()
        checkHasImportContacts()
    }

    /**
     * Page choice, for example hasGroups true, hasFriends false, first open: page 0 is
     * GroupFriendFragment and page 1 an import page; when not first open, both real pages are used
     * whatever the flags.
     */
    private fun initViewPager(isFirstTimeOpen: Boolean, selectFriendsTab: Boolean) {
        val hasFriends = arguments?.getBoolean(HAS_FRIENDS, false) ?: false
        val hasGroups = arguments?.getBoolean(HAS_GROUPS, false) ?: false
        if (adapter == null) {
            adapter = ViewPagerAdapter(childFragmentManager)
            // One listener shared by every import page: start covers the screen with the blocking
            // view, finish hides it and replaces the activity's main_container content with
            // TabFriendsAndGroupFragment.
            val onFinishImportContactsListener = object : ImportContactsFragment.OnFinishImportContactsListener {
                override fun onStartImport() {
                    requireView().findViewById<FrameLayout>(R.id.blockingView).visibility = View.VISIBLE
                }

                override fun onFinishImport(success: Boolean) {
                    requireView().findViewById<FrameLayout>(R.id.blockingView).visibility = View.GONE
                    startIndex = 0
                    val tabSelected = requireView().findViewById<TabLayout>(R.id.tabTitleFriendsAndGroup).selectedTabPosition

                    // Position 1 is the friends page because it is always added second, so the new
                    // screen keeps the selected tab.
                    val tabFrag = TabFriendsAndGroupFragment.newInstance(tabSelected == 1)

                    activity?.run {
                        val ft = supportFragmentManager.beginTransaction()
                        // commitAllowingStateLoss runs the replacement even after state is saved,
                        // accepting that it may be lost on restore.
                        ft.replace(R.id.main_container, tabFrag).commitAllowingStateLoss()
                    }
                }
            }
            // With neither groups nor friends on first open, both tabs show the import page.
            if (!hasGroups && !hasFriends && isFirstTimeOpen) {
                adapter?.addFragment(ImportContactsFragment.newInstance(onFinishImportContactsListener), resources.getString(R.string.menu_group))
                adapter?.addFragment(ImportContactsFragment.newInstance(onFinishImportContactsListener), resources.getString(R.string.menu_friends))
            } else {
                if (hasGroups && !hasFriends && isFirstTimeOpen) {
                    adapter?.addFragment(GroupFriendFragment(), resources.getString(R.string.menu_group))
                    adapter?.addFragment(ImportContactsFragment.newInstance(onFinishImportContactsListener), resources.getString(R.string.menu_friends))
                } else {
                    // Reached when not first open or when friends already exist: real pages, and
                    // the friends page's add button opens the overlay.
                    friendFragment = FriendsFragment()
                    friendFragment.onAddFriendClickListener = object : FriendsFragment.OnAddFriendClickListener {
                        override fun onClick() {
                            showDialogAddFriend()
                        }
                    }

                    // Insertion order fixes tab positions: 0 is group, 1 is friends.
                    adapter?.addFragment(GroupFriendFragment(), resources.getString(R.string.menu_group))
                    adapter?.addFragment(friendFragment, resources.getString(R.string.menu_friends))
                }
            }

            requireView().findViewById<NonSwipeableViewPager>(R.id.pagerFriendsAndGroup).adapter = adapter
            requireView().findViewById<TabLayout>(R.id.tabTitleFriendsAndGroup).addOnTabSelectedListener(
                TabSelectedHelper(requireView().findViewById<TabLayout>(R.id.tabTitleFriendsAndGroup),
                    *arrayOf<View>(requireView().findViewById(R.id.splitleft),
                        requireView().findViewById(R.id.splitRight)
                    )
                )
            )
            requireView().findViewById<TabLayout>(R.id.tabTitleFriendsAndGroup).setupWithViewPager(requireView().findViewById<NonSwipeableViewPager>(R.id.pagerFriendsAndGroup))
            // Requesting the friends tab forces page 1; otherwise whatever value is left in the
            // shared startIndex is used.
            if (selectFriendsTab) {
                startIndex = 1
            }
            requireView().findViewById<NonSwipeableViewPager>(R.id.pagerFriendsAndGroup).currentItem = startIndex
            // Reset so the next build starts at page 0 unless startIndex is set again.
            startIndex = 0
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun addEvent() {

        requireView().findViewById<ImageButton>(R.id.btnClose).setOnClickListener {
            hideDialogAddFriend()
        }

        // Each tap makes a new dialog with this fragment as its callback, shown through the child
        // fragment manager; tag here resolves to the new dialog's own tag.
        requireView().findViewById<LinearLayout>(R.id.layoutAddWithAPhone).setOnClickListener {
            AddFriendWithPhoneNumberDialog().apply {
                callback = this@FriendsAndGroupFragment
                show(this@FriendsAndGroupFragment.childFragmentManager.beginTransaction(), tag)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.layoutAddWithUserId).setOnClickListener {
            AddFriendWithUserIDDialog().apply {
                callback = this@FriendsAndGroupFragment
                show(this@FriendsAndGroupFragment.childFragmentManager.beginTransaction(), tag)
            }
        }

        requireView().findViewById<View>(R.id.layoutDismissSpace).setOnClickListener {
            hideDialogAddFriend()
        }
    }


    private fun checkHasImportContacts() {
        val selectFriendsTab = arguments?.getBoolean(SELECT_FRIENDS_TAB, false) ?: false

        // Preference file and key share one name; this fragment only reads it, so a missing key
        // counts as first open. activity!! throws if the fragment is detached.
        val prefs = activity!!.getSharedPreferences("SHARE_PRE_FIRST_TIME_OPEN_FRIEND_TAB", Context.MODE_PRIVATE)
        val isFirstTimeOpen = prefs.getBoolean("SHARE_PRE_FIRST_TIME_OPEN_FRIEND_TAB", true)
        initViewPager(isFirstTimeOpen, selectFriendsTab)
    }

    /**
     * A successful add reloads the friends list, which needs friendFragment to be set, then hides
     * the overlay.
     */
    override fun onSuccess() {
        friendFragment.getListFriend()
        hideDialogAddFriend()
    }

    override fun onFail() {
        hideDialogAddFriend()
    }

    override fun getTAG() = FriendsAndGroupFragment::class.java.simpleName

    override fun getPageName(): PAGES {
        return PAGES.NONE
    }

    private fun showDialogAddFriend() {
        requireView().findViewById<View>(R.id.layoutAddNewFriend).visibility = View.VISIBLE
    }

    private fun hideDialogAddFriend() {
        requireView().findViewById<View>(R.id.layoutAddNewFriend).visibility = View.GONE
    }


    companion object {
        private const val HAS_FRIENDS = "has_friends"
        private const val HAS_GROUPS = "has_groups"
        private const val SELECT_FRIENDS_TAB = "selectFriendstab"
        /**
         * Public and shared by every instance; initViewPager reads it as the starting page and
         * resets it to 0 after use.
         */
        var startIndex = 0

        /**
         * Flags go in the arguments bundle, which Android restores with the fragment after
         * recreation; initViewPager and checkHasImportContacts read them with false defaults.
         */
        @JvmStatic
        fun newInstance(hasGroups: Boolean, hasFriends: Boolean, selectFriendsTab: Boolean): FriendsAndGroupFragment {
            return FriendsAndGroupFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(HAS_GROUPS, hasGroups)
                    putBoolean(HAS_FRIENDS, hasFriends)
                    putBoolean(SELECT_FRIENDS_TAB, selectFriendsTab)
                }
            }
        }
    }
}
