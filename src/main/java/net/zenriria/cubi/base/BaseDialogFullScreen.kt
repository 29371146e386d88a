/*
 * Base for full-screen dialog fragments. The style is picked once in onCreate from fillStatusBar,
 * and onStart stretches the window to the whole screen. A network listener is registered in
 * onResume and removed in onPause, so offline notices appear only while the dialog is resumed. The
 * soft keyboard is shown when the dialog appears and hidden when it is cancelled or dismissed.
 * Subclasses get toast and top-snackbar helpers that also adjust the host activity's status bar,
 * and they get access to the app's preferences.
 */
package net.zenriria.cubi.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import com.androidadvance.topsnackbar.TSnackbar
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.core.service.NetworkReceiver
import net.zenriria.cubi.data.networking.preferences.UserPreferences
import net.zenriria.cubi.utils.cache.TypefaceHelper
import net.zenriria.cubi.utils.common.FuncUtils
import net.zenriria.cubi.views.activities.cubi.CubiActivity

abstract class BaseDialogFullScreen(
    val fillStatusBar: Boolean = false
) :
    DialogFragment(), NetworkReceiver.NetworkStateReceiverListener {

    /**
     * This base returns false and does not call it itself; subclasses override it to report
     * whether they handled a back press.
     */
    open fun onBackPressConsumed(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (fillStatusBar) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogFillStatusBarStyle)
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle)
        }
    }

    override fun onResume() {
        super.onResume()
        // If the device is offline on resume, a notice is shown once, before the listener is
        // registered.
        if (!NetworkReceiver.getCurrentNetworkState()) {
            Toast.makeText(
                context,
                getString(R.string.network_unavailable),
                Toast.LENGTH_SHORT
            ).show()
        }
        // Registration must stay paired with the unregister call in onPause, or the listener
        // outlives the visible dialog.
        NetworkReceiver.registerNetworkListener(this)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set to clickable for avoid click another view in behind fragment
        view.isClickable = true
    }

    override fun onPause() {
        NetworkReceiver.unregisterNetworkListener(this)
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // The dialog is null when the fragment is not shown as a dialog, and in that case no
        // window sizing happens.
        if (dialog != null) {
            // This is done in onStart because the dialog window exists by then, so both axes fill
            // the screen.
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        dialog.setOnCancelListener {
            dialog.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
        dialog.setOnDismissListener {
            dialog.window?.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
        return dialog
    }


    protected fun isViewVisible(): Boolean {
        return isVisible
    }

    protected fun toast(message: String?) {
        // Nothing is shown while offline; the two-argument overload checks the network again
        // before showing anything.
        if (NetworkReceiver.getCurrentNetworkState()) {
            toast(message, false)
        }
    }

    protected fun toast(message: String?, center: Boolean) {
        // A null message or an offline state shows nothing, and center only moves the toast to the
        // middle of the screen.
        if (NetworkReceiver.getCurrentNetworkState() && message != null) {
            val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0)
            }
            toast.show()
        }
    }

    /**
     * No action is taken when the network comes back; only loss of the network is reported.
     */
    override fun networkAvailable(isWifiConnected: Boolean) {
    }

    override fun networkUnavailable() {
        // The context is null once the fragment is detached, and getString would throw then, so
        // the notice is skipped.
        if (context != null) {
            Toast.makeText(
                context,
                getString(R.string.network_unavailable),
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    /**
     * Anchors to the activity's content view. The report type gives a red bar and passes false to
     * the activity's status-bar update; any other type gives deep sky blue and passes true.
     */
    protected fun showTopSnack(type: Int, message: String) {
        if (activity != null) {
            val snackbar =
                TSnackbar.make(activity!!.findViewById(android.R.id.content), message, TSnackbar.LENGTH_SHORT)
            snackbar.setActionTextColor(Color.WHITE)
            val snackbarView = snackbar.view
            // The height is at least 60dp, converted to pixels for the current activity.
            snackbarView.minimumHeight = FuncUtils.convertDpToPx(60f, activity!!)

            var lastStatusBar = true
            // Example: type equal to R.id.video_option_report gives red and lastStatusBar false;
            // type 0 gives blue and true.
            if (type == R.id.video_option_report) {
                snackbar.view.setBackgroundColor(resources.getColor(R.color.red))
                lastStatusBar = false
            } else {
                snackbar.view.setBackgroundColor(resources.getColor(R.color.deep_sky_blue))
            }
            val textView = snackbar.view.findViewById(R.id.snackbar_text) as TextView
            // This relies on the context being present because the activity was non-null just
            // above.
            textView.typeface = ResourcesCompat.getFont(context!!, R.font.notosans_bold)
            textView.setTextColor(Color.WHITE)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            textView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            textView.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            if (activity is CubiActivity) {
                (activity as CubiActivity).updateStatusBarWithToast(lastStatusBar)
            }

            snackbar.show()
        }
    }

    /**
     * Same as the other overload, but anchored to the given view and using the font from
     * TypefaceHelper with bold style.
     */
    protected fun showTopSnack(anchorView: View, type: Int, message: String, fillStatusBar: Boolean = true) {
        if (activity != null) {
            val snackbar = TSnackbar.make(anchorView, message, TSnackbar.LENGTH_SHORT)
            snackbar.setActionTextColor(Color.WHITE)
            val snackbarView = snackbar.view
            snackbarView.minimumHeight = FuncUtils.convertDpToPx(60f, activity!!)

            var lastStatusBar = true
            if (type == R.id.video_option_report) {
                snackbar.view.setBackgroundColor(resources.getColor(R.color.red))
                lastStatusBar = false
            } else {
                snackbar.view.setBackgroundColor(resources.getColor(R.color.deep_sky_blue))
            }
            val textView = snackbar.view.findViewById(R.id.snackbar_text) as TextView
            TypefaceHelper.it().getNotosans(snackbar.view.context).also { textView.setTypeface(it, Typeface.BOLD) }

            textView.setTextColor(Color.WHITE)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            textView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            textView.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            if (activity is CubiActivity) {
                (activity as CubiActivity).updateStatusBarWithToast(lastStatusBar)
            }

            snackbar.show()
        }
    }

    /***
     * Shared preference
     */
    protected fun getLocalPref(): UserPreferences {
        return CubiApplication.instance.sharedPreference
    }

    /**
     * Adds the fullscreen flag to the dialog window now and clears it 2000 ms later. The dialog is
     * read again when the delay ends, so nothing is cleared if it is gone by then.
     */
    fun updateStatusBarWithToast(isSuccess: Boolean) {
        //status bar
        dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // A Handler built without a looper binds to the calling thread's looper, so this must run
        // on a thread that has one.
        Handler().postDelayed({
            dialog?.window
                ?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }, 2000)
    }

}
