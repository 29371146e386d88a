/*
 * Shows the create-event tab of the group action dialog. BaseFragment takes the layout from
 * setLayout and passes the inflated view to setupView. That builds the tab's view model from the
 * application and wires the cancel text to close the dialog through the callback given at
 * construction.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog.create_event

import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.aws.PAGES
import net.zenriria.cubi.base.BaseFragment
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog.ActionPlusDialog

class TabCreateEventFragment(callback: ActionPlusDialog.DialogCallback) : BaseFragment() {

    private val dialogCallback = callback

    private var viewModel: TabCreateEventViewModel? = null

    override fun getTAG(): String {
        return javaClass.simpleName
    }

    override fun getPageName(): PAGES {
        return PAGES.NONE
    }

    override fun setLayout(): Int {
        return R.layout.layout_recording_event_create
    }

    override fun setupView(view: View?) {
        if (view != null) {
            initView(view)
        }
    }

    private fun initView(view : View){
        // The view model is scoped to this fragment. Its factory needs the CubiApplication, so an
        // activity must be attached by now or activity!! throws.
        viewModel =
            ViewModelProviders.of(this, TabCreateEventViewModel.Factory(activity!!.applicationContext as CubiApplication))
                .get(TabCreateEventViewModel::class.java)
        this.view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Clicking cancel passes false to closeDialog on the callback the fragment was built
            // with.
            dialogCallback.closeDialog(false)
        }
    }
}
