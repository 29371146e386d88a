/*
 * Builds the video options bottom sheets and the coloured top snackbars that subclasses share.
 * showVideoSheetOptions puts together a menu based on whether the viewer owns the video and on the
 * stop-share mode. Copy and report ids go straight to the caller's callback. Delete and stop-share
 * open a second confirmation sheet, which also reports its chosen id to the same callback. Delete,
 * stop-share and report first check for a stored JWT and open login instead when none is found.
 * showTopSnackMessage anchors the snackbar to a player's root view or, without one, to the
 * activity content. setObservers runs once the host activity is created.
 */
package net.zenriria.cubi.clean.core.parent

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.androidadvance.topsnackbar.TSnackbar
import com.google.android.exoplayer2.ui.PlayerView

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.HostFragment
import net.zenriria.cubi.ui.CubiSheetDialog
import net.zenriria.cubi.ui.CubiSheetDialog.MenuSheet
import net.zenriria.cubi.utils.cache.TypefaceHelper
import net.zenriria.cubi.utils.common.FuncUtils
import net.zenriria.cubi.utils.common.PlainConsumer
import net.zenriria.cubi.utils.enums.STOP_SHARE_MODE
import net.zenriria.cubi.views.activities.cubi.CubiActivity
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType

abstract class ParentFragment : HostFragment() {
    /**
     * Empty hook for subclasses to override, invoked from onActivityCreated after the super call
     * has finished.
     */
    open fun setObservers() {
        // Nothing to do here.
    }

    /**
     * Refers to the options sheet only while it is open; the selection listener clears it after
     * dismissing, and each new call replaces it. The confirmation sheets are never stored here.
     */
    var dialogOptions: CubiSheetDialog? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setObservers()
    }

    fun showVideoSheetOptions(
        userUUID: String, shareType: ShareType,
        enableCopyLink: Boolean, stopShareMode: STOP_SHARE_MODE,
        callBack: PlainConsumer<Int>
    ) {
        // Shows nothing when the fragment is not attached to an activity.
        val context = activity ?: return
        // Ownership picks the menu: the owner gets delete and stop-share entries, anyone else gets
        // report.
        val isSelfUUID = userPref.userUUID == userUUID
        val menuSheets: ArrayList<MenuSheet> = ArrayList()
        // The copy entry is always first; enableCopyLink is passed through as its third MenuSheet
        // argument.
        menuSheets.add(
            MenuSheet(
                R.id.video_option_copy,
                getString(R.string.copy_a_link), enableCopyLink, false
            )
        )

        if (isSelfUUID) {
            // Example: an owner with SHOW_DELETE_AND_STOP_SHARE_BOTH sees copy, delete and
            // stop-share. With ONLY_STOP_SHARE and a shareType other than GROUP or PUBLIC, only
            // copy remains. Any other mode adds nothing.
            when (stopShareMode) {
                STOP_SHARE_MODE.ONLY_STOP_SHARE -> {
                    Log.d("StopSharing", shareType.name)
                    if (shareType == ShareType.GROUP || shareType == ShareType.PUBLIC) {
                        menuSheets.add(
                            MenuSheet(
                                R.id.video_option_delete_share,
                                getString(R.string.stop_a_sharing), true, true
                            )
                        )
                    }
                }
                STOP_SHARE_MODE.NOT_SHOW_STOP_SHARE -> {
                    menuSheets.add(
                        MenuSheet(
                            R.id.video_option_delete,
                            getString(R.string.delete), true, true
                        )
                    )
                }
                STOP_SHARE_MODE.SHOW_DELETE_AND_STOP_SHARE_BOTH -> {
                    menuSheets.add(
                        MenuSheet(
                            R.id.video_option_delete,
                            getString(R.string.delete), true, true
                        )
                    )
                    menuSheets.add(
                        MenuSheet(
                            R.id.video_option_delete_share,
                            getString(R.string.stop_a_sharing), true, true
                        )
                    )
                }
                else -> {
                }
            }
        } else {
            menuSheets.add(
                MenuSheet(
                    R.id.video_option_report,
                    getString(R.string.report), true, true
                )
            )
        }

        val title = getString(R.string.video_options_title)
        dialogOptions = CubiSheetDialog.newInstance(false, title, menuSheets)
        // The chosen MenuSheet is destructured, and its first component (bound as second) is the
        // selected item id that every branch below compares.
        dialogOptions?.setSheetListener { dialog, (second) ->
            when (second) {
                R.id.video_option_delete -> {
                    // Ask for login when no token is stored
                    if (CubiApplication.get(this@ParentFragment.context).sharedPreference.jwtToken.isEmpty()) {
                        CubiApplication.get(this@ParentFragment.context).showLoginActivity(10, "", false)
                    } else {
                        showVideoSheetDelete(callBack)
                    }
                }

                R.id.video_option_delete_share -> {
                    if (CubiApplication.get(this@ParentFragment.context).sharedPreference.jwtToken.isEmpty()) {
                        CubiApplication.get(this@ParentFragment.context).showLoginActivity(10, "", false)
                    } else {
                        showVideoSheetDeleteShare(callBack)
                    }
                }

                // Copy needs no login check and hands its id to callBack at once.
                R.id.video_option_copy -> callBack.accept(second)
                R.id.video_option_report -> {
                    if (CubiApplication.get(this@ParentFragment.context).sharedPreference.jwtToken.isEmpty()) {
                        CubiApplication.get(this@ParentFragment.context).showLoginActivity(10, "", false)
                    } else {
                        callBack.accept(second)
                    }
                }
            }
            // Runs after every branch, including the login one, so the options sheet is always
            // closed and forgotten.
            dialog.dismiss()
            dialogOptions = null
        }

        dialogOptions?.show(context.supportFragmentManager, "CubiSheetDialog")
    }

    /**
     * Confirmation sheet with the subtitle flag off.
     */
    private fun showVideoSheetDelete(callBack: PlainConsumer<Int>) {
        showVideoSheetDelete(false, callBack)
    }

    /**
     * Offers delete and cancel. Whichever is picked, its id goes to callBack, so callBack also
     * receives video_option_cancel when the user backs out.
     */
    private fun showVideoSheetDelete(isSubtitleShown: Boolean, callBack: PlainConsumer<Int>) {
        val context = activity ?: return
        val menuSheets: ArrayList<MenuSheet> = ArrayList()
        menuSheets.add(
            MenuSheet(
                R.id.video_option_delete,
                getString(R.string.delete), true, true
            )
        )
        menuSheets.add(
            MenuSheet(
                R.id.video_option_cancel,
                getString(R.string.cancel), true, false
            )
        )
        val title = getString(R.string.video_option_delete_title)
        val sheetDialog = CubiSheetDialog.newInstance(isSubtitleShown, title, menuSheets)

        // Unlike the options sheet, this dialog is not kept in dialogOptions; dismissing it is its
        // only cleanup.
        sheetDialog.setSheetListener { dialog, (second) ->
            callBack.accept(second)
            dialog.dismiss()
        }

        sheetDialog.show(context.supportFragmentManager, "CubiSheetDialog")
    }

    /**
     * Stop-share confirmation: the callBack gets video_option_delete_share on confirm or
     * video_option_cancel otherwise.
     */
    private fun showVideoSheetDeleteShare(callBack: PlainConsumer<Int>) {
        val context = activity ?: return
        val menuSheets: ArrayList<MenuSheet> = ArrayList()
        menuSheets.add(
            MenuSheet(
                R.id.video_option_delete_share,
                getString(R.string.stop), true, true
            )
        )
        menuSheets.add(
            MenuSheet(
                R.id.video_option_cancel,
                getString(R.string.cancel), true, false
            )
        )
        val title = getString(R.string.do_you_want_to_stop_it)
        val sheetDialog = CubiSheetDialog.newInstance(false, title, menuSheets)
        sheetDialog.setSheetListener { dialog, (second) ->
            callBack.accept(second)
            dialog.dismiss()
        }

        sheetDialog.show(context.supportFragmentManager, "CubiSheetDialog")
    }

    /**
     * Styles the message text: bold Noto Sans from TypefaceHelper, white, 14sp, filling the
     * snackbar view. Callers here ignore the returned view.
     */
    private fun applyTextTopSnack(snackbar: TSnackbar): TextView {
        val textView = snackbar.view.findViewById(R.id.snackbar_text) as TextView
        textView.setTypeface(TypefaceHelper.it().getNotosans(snackbar.view.context), Typeface.BOLD)
        textView.setTextColor(Color.WHITE)
        textView.textSize = 14f
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        textView.layoutParams = lp
        // Combined with MATCH_PARENT height, this puts the text at the bottom of the snackbar,
        // centred horizontally.
        textView.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        return textView
    }

    /**
     * Anchors on the activity content view and returns quietly when the fragment has no activity.
     */
    private fun showTopSnack(type: Int, message: String) {
        val activity = activity ?: return
        val topSnackBar =
            TSnackbar.make(activity.findViewById<View>(android.R.id.content), message, -1)
        topSnackBar.setActionTextColor(Color.WHITE)
        val minimumHeight = 60
        // A minimum height of 60dp is converted to pixels by FuncUtils using the activity.
        val minimumHeightInPX = FuncUtils.convertDpToPx(minimumHeight.toFloat(), activity)

        topSnackBar.view.minimumHeight = minimumHeightInPX
        val isDarkTheme: Boolean
        // The report id gets a red background with isDarkTheme false; every other type gets deep
        // sky blue with isDarkTheme true.
        if (type == R.id.video_option_report) {
            isDarkTheme = false
            topSnackBar.view.setBackgroundColor(resources.getColor(R.color.red))
        } else {
            isDarkTheme = true
            topSnackBar.view.setBackgroundColor(resources.getColor(R.color.deep_sky_blue))
        }

        applyTextTopSnack(topSnackBar)

        // Only a CubiActivity adjusts its status bar to match the snackbar colour.
        if (activity is CubiActivity) {
            activity.updateStatusBarWithToast(isDarkTheme)
        }
        topSnackBar.show()
    }

    /**
     * Overridable variant anchored on a given view; a null view shows nothing. If the view has no
     * android.R.id.content descendant, the view itself is the anchor.
     */
    protected open fun showTopSnack(view: View?, type: Int, message: String) {
        view?.let {
            val topSnackBar = TSnackbar.make(
                view.findViewById<View>(android.R.id.content) ?: view,
                message,
                -1
            )
            topSnackBar.setActionTextColor(Color.WHITE)
            val minimumHeight = 60
            val minimumHeightInPX = FuncUtils.convertDpToPx(minimumHeight.toFloat(), view.context)

            topSnackBar.view.minimumHeight = minimumHeightInPX
            val isDarkTheme: Boolean
            if (type == R.id.video_option_report) {
                isDarkTheme = false
                // The colour comes from the fragment's resources, not the view's, so the fragment
                // must still be attached even though the anchor is the passed view.
                topSnackBar.view.setBackgroundColor(resources.getColor(R.color.red))
            } else {
                isDarkTheme = true
                topSnackBar.view.setBackgroundColor(resources.getColor(R.color.deep_sky_blue))
            }

            applyTextTopSnack(topSnackBar)

            // A null activity just skips the status bar update; the snackbar is still shown.
            activity?.let {
                if (it is CubiActivity) {
                    it.updateStatusBarWithToast(isDarkTheme)
                }
            }

            topSnackBar.show()
        }
    }

    /**
     * With a player view, the snackbar is anchored on its root view; with null, it falls back to
     * the activity content view.
     */
    fun showTopSnackMessage(playerView: PlayerView?, type: Int, msg: String) {
        playerView?.let {
            showTopSnack(playerView.rootView, type, msg)
        } ?: kotlin.run {
            showTopSnack(type, msg)
        }
    }
}
