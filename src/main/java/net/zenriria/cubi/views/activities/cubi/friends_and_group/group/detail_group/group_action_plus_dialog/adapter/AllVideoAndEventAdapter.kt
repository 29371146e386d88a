/*
 * A pager adapter that builds two pages on demand: page 0 is a share-videos fragment and page 1 is
 * a create-event fragment for the given group. Both pages route their results into the same
 * DialogCallback, so creating an event closes with true and every other outcome closes with false.
 * Returning POSITION_NONE makes every data-set change drop and rebuild the pages.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

import net.zenriria.cubi.data.networking.video.model.responsebody.event.CreateEventResponse
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog.ActionPlusDialog
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_plus_dialog.share.TabShareAllVideosFragment
import net.zenriria.cubi.views.activities.videorecording.dialog.CreateEventDialogFragment

/**
 * getCount returns mNumOfTabs, so any value above 2 makes getItem throw for the extra positions.
 */
class AllVideoAndEventAdapter(fm: FragmentManager, internal var mNumOfTabs: Int
                          , val groupUUID: String
                          , callback: ActionPlusDialog.DialogCallback
) : FragmentStatePagerAdapter(fm) {

    private val dialogCallback: ActionPlusDialog.DialogCallback = callback

    /**
     * Because of this, notifyDataSetChanged re-creates every page rather than reusing the existing
     * ones.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            // Each build of page 0 overwrites tabShareFragment with the new instance.
            0 -> TabShareAllVideosFragment(dialogCallback).apply {
              tabShareFragment = this
            }
            1 -> CreateEventDialogFragment().also { fragment ->
              val bundle = Bundle()
              // The group and the locked-group flag travel in the arguments bundle, which is kept
              // when the fragment is re-created.
              bundle.putString("GROUP_UUID", groupUUID)
              bundle.putBoolean("EVENT_ALLOW_CHOOSE_GROUP", false)
              fragment.arguments = bundle
              fragment.setCallback(object: CreateEventDialogFragment.OnCallback {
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
            else -> throw IndexOutOfBoundsException("page $position")
        }
    }

    override fun getCount(): Int {
        return mNumOfTabs
    }

  /**
   * Reading this before page 0 has been built throws UninitializedPropertyAccessException.
   */
  lateinit var tabShareFragment: TabShareAllVideosFragment

}
