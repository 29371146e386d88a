/*
 * Hosts the group detail screen: the activity reads a group UUID from its launch intent and hands
 * it to a DetailGroupFriendFragment placed in the container view. It closes itself with a hold and
 * fade-out animation when that fragment reports an updated dismissal or the user leaves the group.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group

import android.content.Context
import android.content.Intent

import net.zenriria.cubi.R
import net.zenriria.cubi.core.parent.activity.BaseActivity
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.DetailGroupFriendFragment
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.group_action_setting_dialog.GroupSettingFragment

class GroupFriendActivity : BaseActivity() {

    companion object {
        private const val PARAM_GROUP_UUID = "group_uuid"

        /**
         * Builds the launch intent; the UUID may be null, in which case setupView falls back to an
         * empty string.
         */
        fun getIntent(context: Context, groupUUID: String?): Intent {
            return Intent(context, GroupFriendActivity::class.java).putExtra(PARAM_GROUP_UUID, groupUUID)
        }
    }

    override fun setLayout(): Int {
        return R.layout.activity_group_friend
    }

    override fun setupView() {
        val groupFragment = DetailGroupFriendFragment()
        groupFragment.groupUUID = intent?.extras?.getString(PARAM_GROUP_UUID) ?: ""

        groupFragment.onDialogDismiss = object : DetailGroupFriendFragment.OnDetailGroupDismissListener {
            // A dismissal without changes leaves the activity open; only isUpdated true closes it.
            override fun onDismiss(isUpdated: Boolean) {
                if (isUpdated) {
                    finish()
                    overridePendingTransition(R.anim.hold, R.anim.fade_out)
                }
            }
        }

        groupFragment.onLeaveGroupListener = object : GroupSettingFragment.OnLeaveGroupListener {
            override fun onLeave() {
                finish()
                overridePendingTransition(R.anim.hold, R.anim.fade_out)
            }
        }

        // The UUID and both listeners are set before this transaction, so they are already in
        // place when the fragment is attached.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, groupFragment)
                .commitAllowingStateLoss()

    }

    override fun setupEvent() {
    }

    override fun initInjector() {
    }


}
