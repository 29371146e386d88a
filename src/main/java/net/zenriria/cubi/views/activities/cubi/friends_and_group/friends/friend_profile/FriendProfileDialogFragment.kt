/*
 * Shows another user's profile full screen: the header, coin and follow counts, a follow button,
 * links to that user's follower and following lists, a full-screen avatar view, and an embedded
 * shared-video tab. onViewCreated sets up the click listeners and the view model observers. Each
 * onResume then asks the view model for the user and attaches the tab. Every profile result is
 * stored in data and redrawn by bindDataToUI. The follow click, the avatar tap and the follow
 * observers all read that cached user. The loading overlay is shown before each request and hidden
 * by whichever observer receives the reply.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.friends.friend_profile

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import de.hdodenhof.circleimageview.CircleImageView

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.core.service.NetworkReceiver
import net.zenriria.cubi.data.networking.user.model.infor.User
import net.zenriria.cubi.data.networking.user.model.responsebody.follower.FollowType
import net.zenriria.cubi.ui.CubiFollowTextView
import net.zenriria.cubi.ui.FollowNoBoldButton
import net.zenriria.cubi.utils.common.ImageHelper
import net.zenriria.cubi.utils.extension.reObserve
import net.zenriria.cubi.views.activities.cubi.CubiActivity
import net.zenriria.cubi.views.activities.cubi.user.dialog.full_screen_avatar.FullScreenAvatarDialog
import net.zenriria.cubi.views.activities.cubi.user.follow.UserFollowsFragment
import net.zenriria.cubi.views.activities.cubi.user.tab.shared.TabSharedVideo

class FriendProfileDialogFragment : BaseDialogFullScreen() {

    companion object {
        @JvmStatic
        val TAG = "FriendProfileDialogFragment"
        /**
         * Shared by every instance: set true in onViewCreated and false in onDismiss, so any
         * dialog's dismissal clears it.
         */
        var dialogIsShowing: Boolean = false
    }

    private lateinit var viewModel: FriendProfileDialogViewModel
    /**
     * A single tab instance per dialog, set up again and re-attached by loadData on every resume.
     */
    private val tabSharedVideo = TabSharedVideo()
    /**
     * The caller may set this before showing; if it is still empty, onViewCreated reads the
     * "userUUID" argument, and it stays "" when that is missing too.
     */
    var userUUID: String = ""
    /**
     * Latest user from postUserInfo; null until the first result, and while null the follow click
     * does nothing and the avatar tap only shows a toast.
     */
    private var data: User? = null

    /**
     * Called from onDismiss before the superclass handles the dismissal.
     */
    var onDialogDismiss: DialogInterface.OnDismissListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_friend_profile, container, false)
    }

    /**
     * Runs after onViewCreated, so viewModel is set by then, and each resume refetches the
     * profile.
     */
    override fun onResume() {
        super.onResume()
        loadData()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fall back to the argument when no UUID was set before showing
        if (userUUID.isEmpty())
            userUUID = arguments?.getString("userUUID") ?: ""
        Log.d("****UserUUID", userUUID)
        dialogIsShowing = true
        // Listeners only touch viewModel when clicked, so they can be attached before
        // registerViewModel creates it.
        addEvent()
        registerViewModel()
    }

    override fun onDismiss(dialog: DialogInterface) {
        dialogIsShowing = false
        onDialogDismiss?.onDismiss(dialog)
        super.onDismiss(dialog)
    }

    override fun onBackPressConsumed(): Boolean {
        // Inside CubiActivity this pops the back stack down to and including the entry named TAG;
        // in any other host the dialog is dismissed.
        when (activity as? CubiActivity) {
            null -> {
                dismiss()
            }
            else -> {
                fragmentManager?.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
        // The back press is reported as handled in both branches.
        return true
    }

    private fun addEvent() {
        requireView().findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            when (activity as? CubiActivity) {
                null -> {
                    dismiss()
                }
                else -> {
                    // commitAllowingStateLoss lets the removal go through even if the activity has
                    // already saved its state.
                    activity?.supportFragmentManager?.run {
                        beginTransaction()?.remove(this@FriendProfileDialogFragment)
                            ?.commitAllowingStateLoss()
                    }
                }
            }

        }

        // Opens this profile's followers in the activity's main_container; the next listener does
        // the same for FOLLOWING.
        requireView().findViewById<LinearLayout>(R.id.layoutFollow).setOnClickListener {
            UserFollowsFragment.newInstanceAndAdd(
                activity?.supportFragmentManager ?: throw NullPointerException(),
                R.id.main_container,
                userUUID,
                FollowType.FOLLOWER
            )
        }

        requireView().findViewById<LinearLayout>(R.id.layoutFollowing).setOnClickListener {
            UserFollowsFragment.newInstanceAndAdd(
                activity?.supportFragmentManager ?: throw NullPointerException(),
                R.id.main_container,
                userUUID,
                FollowType.FOLLOWING
            )
        }

        requireView().findViewById<FollowNoBoldButton>(R.id.btnFollow).setOnClickListener {
            // Uses the cached user's current isFollow; the reply arrives in the followUserData
            // observer, which hides the loading overlay.
            data?.also {
                showLoading()
                viewModel.doFollow(-1, it.userUUID, it.userUUID, it.isFollow)
            }
        }

        requireView().findViewById<FollowNoBoldButton>(R.id.btnFollow)
            .registerFollowChange(object : CubiFollowTextView.OnFollowMessageChangeListener {
                // The userUUID parameter shadows the field; the refetch keeps the follower counts
                // in step with the new state.
                override fun onFollowChanged(isFollow: Boolean, userUUID: String) {
                    // The user is refetched so the follower counts match the new state.
                    data?.setFollow(isFollow)
                    viewModel.doGetCubiUser(userUUID)
                }
            })

        requireView().findViewById<CircleImageView>(R.id.imgAvatar).setOnClickListener {
            // Taps are ignored while offline.
            if (NetworkReceiver.getCurrentNetworkState().not()) return@setOnClickListener
            showFullScreenAvatarDialog()
        }
    }

    private fun loadData() {
        showLoading()
        viewModel.doGetCubiUser(userUUID)

        // The tab is configured before it is attached, so it shows this user's videos as someone
        // else's profile.
        tabSharedVideo.isMyProfile = false
        tabSharedVideo.userUUID = userUUID
        tabSharedVideo.disablePublicType = true
        tabSharedVideo.callback = callBackFromTabShared()

        // Replacing with the same instance on each resume keeps a single tab in layoutVideoShared.
        this.childFragmentManager.beginTransaction()
            .replace(R.id.layoutVideoShared, tabSharedVideo).commitAllowingStateLoss()
    }

    private fun registerViewModel() {
        viewModel =
            ViewModelProviders.of(
                this,
                FriendProfileDialogViewModel.Factory(
                    activity!!.application as CubiApplication
                )
            )[FriendProfileDialogViewModel::class.java]

        viewModel.postReplyFromAPI().observe(this, Observer {
            hideLoading()
            if (it == null) throw NullPointerException()
            // Failed replies show the server message, or the generic error string when that
            // message is empty.
            if (it.isComplete.not()) {
                if (it.messageError.isEmpty()) {
                    toast(getString(R.string.error_global))
                } else
                    toast(it.messageError)
            }
        })

        // A null user clears the text fields through bindDataToUI and sets the tab's userName to
        // "".
        viewModel.postUserInfo().observe(this, Observer {
            data = it
            bindDataToUI(it)
            tabSharedVideo.userName = it?.username ?: ""
        })

        // After a follow reply the cached flag and the button are updated, and the user is fetched
        // again so the counts are redrawn from fresh data.
        viewModel.followUserData.reObserve(this, Observer { response ->
            response?.also {
                hideLoading()
                data?.also { user ->
                    user.setFollow(it.follow)
                    requireView().findViewById<FollowNoBoldButton>(R.id.btnFollow)
                        ?.setFollow(
                            user.isFollow,
                            user.userUUID,
                            true
                        )

                    viewModel.doGetCubiUser(user.userUUID)
                }
            }
        })

        viewModel.globalError().observe(this, Observer {
            it?.also {
                // Errors are only shown while the view is visible; otherwise the loading state is
                // left as it is.
                if (isViewVisible()) {
                    hideLoading()
                    toast(it.message, true)
                }
            }
        })
    }

    private fun bindDataToUI(data: User?) {
        ImageHelper.loadImage(
            context ?: throw NullPointerException(),
            requireView().findViewById<CircleImageView>(R.id.imgAvatar),
            data?.profileImageUrl, ImageHelper.PlaceHolderType.AVATAR
        )

        requireView().findViewById<TextView>(R.id.tvUserId)?.text = data?.username
        requireView().findViewById<TextView>(R.id.tvName)?.text = data?.name
        requireView().findViewById<TextView>(R.id.tvIntroduction)?.text = data?.description

        requireView().findViewById<FollowNoBoldButton>(R.id.btnFollow)
            ?.setFollow(data?.isFollow ?: false, data?.userUUID ?: "")
        // When data or countOfCoins is null, the chain gives null, whose toString is "null", so
        // the coin text is blanked; otherwise the value is truncated, e.g. 12.7 shows as "12".
        if (data?.countOfCoins?.toDouble()?.toInt().toString() == "null") {
            requireView().findViewById<TextView>(R.id.tvCoin)?.text = ""
        } else {
            requireView().findViewById<TextView>(R.id.tvCoin)?.text =
                data?.countOfCoins?.toDouble()?.toInt().toString()
        }
        requireView().findViewById<TextView>(R.id.tvFollow)?.text = data?.countOfFollowers
        requireView().findViewById<TextView>(R.id.tvFollowing)?.text = data?.countOfFollowings
    }

    private fun showLoading() {
        requireView().findViewById<View>(R.id.layoutLoading)?.isVisible = true
        // On the first load data is null, so the content is hidden; on later reloads the previous
        // profile stays visible under the spinner.
        requireView().findViewById<LinearLayout>(R.id.layoutContent).isGone = data == null
    }

    private fun hideLoading() {
        requireView().findViewById<View>(R.id.layoutLoading)?.isGone = true
        requireView().findViewById<LinearLayout>(R.id.layoutContent).isGone = false
    }

    private fun showFullScreenAvatarDialog() {
        // The full-screen view needs a non-empty image URL, so the user is told to wait until the
        // profile has loaded.
        if (data == null || data?.profileImageUrl.isNullOrEmpty()) {
            Toast.makeText(context, "Image is not ready.", Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = FullScreenAvatarDialog()
        dialog.linkAvatar =
            data?.profileImageUrl ?: throw NullPointerException()
        // Opened with allowUpdate off and attached to childFragmentManager.
        dialog.allowUpdate = false
        dialog.userName =
            data?.username ?: throw NullPointerException()
        dialog.show(childFragmentManager, dialog.tag)
    }

    private fun callBackFromTabShared(): TabSharedVideo.Callback {
        return object : TabSharedVideo.Callback {
            /**
             * When the tab asks to close, this dialog is dismissed only outside CubiActivity;
             * inside it the request is ignored.
             */
            override fun onDismiss() {
                if (activity !is CubiActivity) {
                    this@FriendProfileDialogFragment.dismiss()
                }
            }
        }
    }
}
