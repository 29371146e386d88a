/*
 * A full-screen dialog with two tabs in a view pager: a share-videos tab and a create-event tab
 * locked to one group. Both tabs report back through dialogCallback, which dismisses the dialog
 * and, only when an event was created, first notifies the listener set through
 * setOnDialogDismissCauseCreateGroupListener. The order of lifecycle steps matters: onCreate
 * installs the child fragment factory before super.onCreate, and the tabs are built in
 * onViewCreated, once the view and arguments exist.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.viewpager.widget.ViewPager

import kotlinx.android.synthetic.main.dialog_action_plus.view.*

import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.base.BaseFragment
import net.zenriria.cubi.base.ViewPagerAdapter
import net.zenriria.cubi.data.networking.video.model.responsebody.event.CreateEventResponse
import net.zenriria.cubi.utils.common.TabSelectedHelper
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog.share.TabShareAllVideosFragment
import net.zenriria.cubi.views.activities.videorecording.dialog.CreateEventDialogFragment

class ActionPlusDialog : BaseDialogFullScreen(), BaseFragment.OnFragmentInteractionListener {

    /**
     * Lets the tabs reach back into the dialog; closeDialog(true) marks that an event was created.
     */
    interface DialogCallback {
        fun getGroupUUID(): String
        fun closeDialog(causeCreated: Boolean)
    }

    /**
     * Stays null until setupTablayout reads the arguments, so getGroupUUID returns the text "null"
     * before then.
     */
    private var groupUUID: String? = null
    var adapter: ViewPagerAdapter? = null

    private var onDialogDismissCauseCreateGroupListener: OnDialogDismissCauseCreateGroupListener? = null

    private fun initView() {
        setupTablayout()
    }

    private var tabShareFragment: TabShareAllVideosFragment? = null
    private var tabCreateEventDialog: CreateEventDialogFragment? = null

    private fun setupTablayout() {
        // The key is TAG, the class's simple name "ActionPlusDialog", so the caller must store the
        // group UUID under that key.
        groupUUID = arguments?.getString(TAG)
        tabShareFragment = TabShareAllVideosFragment(dialogCallback)
        // The event tab gets its group and settings as plain properties, and allowChooseGroup =
        // false keeps it on this group.
        tabCreateEventDialog = CreateEventDialogFragment().apply {
            this.groupUUID = this@ActionPlusDialog.groupUUID
            this.allowChooseGroup = false
            this.setCallback(object: CreateEventDialogFragment.OnCallback {
                // Only a created event passes true; deleting or dismissing just closes the dialog
                // without notifying the listener.
                override fun onCreated(createEventResponse: CreateEventResponse.CreateEventResult) {
                    dialogCallback.closeDialog(true)
                }

                override fun onDeleted() {
                    dialogCallback.closeDialog(false)
                }

                override fun onDismiss() {
                    dialogCallback.closeDialog(false)
                }
            })
        }
        // The child fragment manager makes the tabs belong to this dialog. Insertion order fixes
        // the page indices: 0 is share, 1 is event.
        adapter = ViewPagerAdapter(childFragmentManager)
        adapter?.addFragment(tabShareFragment!!, getString(R.string.title_menu_all_videos))
        adapter?.addFragment(tabCreateEventDialog!!, getString(R.string.event))
        // The view is non-null here because setupTablayout runs only from onViewCreated.
        view!!.pager.adapter = adapter
        view!!.tab_layout.addOnTabSelectedListener(
            TabSelectedHelper(
                view!!.tab_layout,
                *arrayOf()
            )
        )
        // Tab labels come from the titles given to addFragment.
        view!!.tab_layout.setupWithViewPager(view!!.pager)
        view!!.pager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Moving to page 1 pauses the share tab's player. Returning to page 0 does not resume
            // it.
            override fun onPageSelected(position: Int) {
                when(position) {
                    1 -> {
                        tabShareFragment?.pausePlayer()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The share tab takes the callback in its constructor, so a tab that the system re-creates
        // is built here.
        childFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment = when (className) {
                TabShareAllVideosFragment::class.java.name -> TabShareAllVideosFragment(dialogCallback)
                else -> super.instantiate(classLoader, className)
            }
        }
        // Must come after the factory is set, because super.onCreate restores child fragments
        // through it.
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_action_plus, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onUpdateToolbarTitle(text: String?) {}
    override fun onFragmentInteraction(uri: Uri?) {}
    override fun navigateTo(direct: BaseFragment.OnFragmentInteractionListener.DirectTarget, params: Any?) {}
    override fun showBackButton(isShow: Boolean) {}

    /**
     * The object is created when the dialog is constructed, so onCreate's factory can already pass
     * it.
     */
    private val dialogCallback = object : DialogCallback {
        override fun getGroupUUID() = groupUUID.toString()
        override fun closeDialog(causeCreated: Boolean) {
            if(causeCreated)
                // The listener runs before dismiss, while the dialog is still attached.
                onDialogDismissCauseCreateGroupListener?.onDismiss()
            dismiss()
        }
    }

    /**
     * Also serves as the arguments key for the group UUID.
     */
    val TAG: String
        get() = this.javaClass.simpleName

    fun setOnDialogDismissCauseCreateGroupListener(value: OnDialogDismissCauseCreateGroupListener?) {
        this.onDialogDismissCauseCreateGroupListener = value
    }

    fun getOnDialogDismissCauseCreateGroupListener(): OnDialogDismissCauseCreateGroupListener? {
        return this.onDialogDismissCauseCreateGroupListener
    }

    interface OnDialogDismissCauseCreateGroupListener {
        fun onDismiss()
    }
}
