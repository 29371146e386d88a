/*
 * Shows a user's avatar full screen and lets the user swap between viewing it and picking a new
 * one, hosting one child fragment at a time in layoutContent. When its view is created it shows a
 * viewer with the caller's drawable and URL. The viewer's change action swaps in the editor, and a
 * file picked there swaps a viewer back in that uploads it. Save queues a DownloadManager request
 * for linkAvatar. Back or upload completion calls onDismissListener before dismissing, and the
 * public fields must be set before the view is created because fragments read them when built.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog.full_screen_avatar

import android.app.DownloadManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.io.File

import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.data.networking.user.model.countrycode.Country
import net.zenriria.cubi.data.networking.user.model.infor.User
import net.zenriria.cubi.utils.common.DateTimeUtils
import net.zenriria.cubi.views.activities.cubi.user.dialog.EditProfileDialog
import net.zenriria.cubi.views.activities.cubi.user.dialog.tab2_edit_avatar.EditAvatarFragment

class FullScreenAvatarDialog : BaseDialogFullScreen(true) {

    /**
     * Called just before dismiss(), on back and also after an upload finishes.
     */
    var onDismissListener: OnDismissListener? = null

    /**
     * Prefix of the saved file name, read at save time rather than when the view is created.
     */
    var userName = ""

    //url of the avatar to show and download
    var linkAvatar = ""

    /**
     * Handed to the viewer as an immediate image while linkAvatar loads, and handed back again
     * when the editor returns by name.
     */
    var avatar: Drawable? = null

    /**
     * Copied to every viewer; a viewer uploads only when this and shouldUpload are both true.
     */
    var allowUpdate = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_fullscreen_avatar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Leaves fileURL and shouldUpload at their defaults, so the first screen never uploads.
        showFragmentShowAvatar(avatar, linkAvatar)
    }


    //fileURL != null with shouldUpload = true uploads the picked local file
    private fun showFragmentShowAvatar(
        avatar: Drawable? = null, linkAvatar: String? = null,
        fileURL: File? = null, shouldUpload: Boolean = false
    ) {
        // A new viewer is built on each call, and replace() throws away whatever fragment was
        // showing before.
        val fragment = FullScreenAvatarFragment()
        fragment.avatar = avatar
        fragment.file = fileURL
        fragment.linkAvatar = linkAvatar
        fragment.onShowFullScreenAvatarCallBack = object : FullScreenAvatarFragment.OnShowFullScreenAvatarCallBack {
            override fun onChangeClick() {
                showFragmentUpdateAvatar()
            }

            override fun onSaveClick() {
                // The pattern gives a 15-character timestamp joined straight onto userName with no
                // separator; an empty userName leaves only the timestamp.
                doDownloadAvatar(userName + DateTimeUtils.getString("yyyyMMdd_HHmmss", System.currentTimeMillis()))
            }

            override fun onBackPress() {
                onDismissListener?.onDismiss()
                dismiss()
            }

            override fun onUploadDone() {
                // Upload completion leaves through the same notify-then-dismiss path as back.
                onBackPress()
            }

        }
        fragment.allowUpdate = allowUpdate
        fragment.shouldUpload = shouldUpload
        // Passes the dialog's fillStatusBar on so the viewer can size its status-bar spacer.
        fragment.fillStatusBar = fillStatusBar
        // commitAllowingStateLoss lets the swap happen even after state is saved, at the cost of
        // losing it if the state is restored.
        childFragmentManager.beginTransaction().replace(R.id.layoutContent, fragment).commitAllowingStateLoss()

    }

    private fun showFragmentUpdateAvatar() {
        // Only the two openFragment overloads do anything here; the other members are empty or
        // return empty data.
        val fragment = EditAvatarFragment(object : EditProfileDialog.EditProfileCallback {
            override fun doGetCountryCode() {

            }

            override fun onUpdate() {

            }

            override fun openFragment(tab: EditProfileDialog.TabType, profileUrl: File) {
                // The viewer gets only the picked file, with avatar and link left null, and
                // uploads it as soon as it is created.
                showFragmentShowAvatar(fileURL = profileUrl, shouldUpload = true)

            }

            override fun openFragment(tab: EditProfileDialog.TabType, inputName: String) {
                // Ignores inputName and shows the dialog's original avatar again, without
                // uploading.
                showFragmentShowAvatar(avatar = avatar, linkAvatar = linkAvatar)
            }

            // Builds a new empty User on every read.
            override val userData: User
                get() = User()

            override val listCountry: List<Country>
                get() = emptyList()

            override fun closeDialog() {

            }

        })
        childFragmentManager.beginTransaction().replace(R.id.layoutContent, fragment).commitAllowingStateLoss()
    }

    //saves to Pictures when that directory exists, otherwise to Downloads
    private fun doDownloadAvatar(title: String) {
        val downloadRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // Throws if the dialog is no longer attached to an activity.
        val manager = activity!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri: Uri = Uri.parse(linkAvatar)
        val request = DownloadManager.Request(uri)
        // The title and the saved file name both end in ".jpeg", whatever the URL actually serves.
        request.setTitle("$title.jpeg")
        request.setDescription("Download")
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        // Pictures is chosen only when it exists as a directory; otherwise the file goes to
        // Downloads.
        if (downloadRoot.exists() && downloadRoot.isDirectory) {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "$title.jpeg")
            manager.enqueue(request)
        } else {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "$title.jpeg")
            manager.enqueue(request)
        }

    }

    interface OnDismissListener {
        fun onDismiss()
    }
}
