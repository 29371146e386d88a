package net.zenriria.cubi.views.activities.cubi.user.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.friend_profile.FriendProfileDialogFragment

/**
 * The signed-in user's own profile, outside CubiActivity (where the user tab shows it). Showing it
 * shows the profile dialog for the user's own UUID.
 */
class MyProfileDialogFragment : DialogFragment() {

    override fun show(manager: FragmentManager, tag: String?) {
        val profile = FriendProfileDialogFragment()
        profile.userUUID = CubiApplication.instance.sharedPreference.userUUID
        profile.show(manager, tag)
    }
}
