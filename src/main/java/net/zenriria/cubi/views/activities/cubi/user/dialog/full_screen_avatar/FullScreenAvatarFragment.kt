/*
 * Shows one avatar full screen, from either a local file or a drawable plus URL, and passes user
 * actions up through onShowFullScreenAvatarCallBack. The owner sets the public fields before
 * adding the fragment. setupView uses them to pick the image source, and onActivityCreated starts
 * an upload when allowUpdate and shouldUpload are both set. While an upload runs, the back and
 * option buttons are locked and a spinner shows; the view model's avatarStatus then unlocks them
 * and calls onBackPress. A download-complete receiver is active only between onResume and onPause
 * and shows a top snackbar.
 */
package net.zenriria.cubi.views.activities.cubi.user.dialog.full_screen_avatar

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.androidadvance.topsnackbar.TSnackbar

import java.io.File

import kotlinx.android.synthetic.main.fragment_full_screen_avatar.view.*

import net.zenriria.cubi.R
import net.zenriria.cubi.aws.PAGES
import net.zenriria.cubi.base.BaseFragment
import net.zenriria.cubi.utils.cache.TypefaceHelper
import net.zenriria.cubi.utils.common.FuncUtils
import net.zenriria.cubi.utils.common.ImageHelper
import net.zenriria.cubi.utils.common.ScreenHelper
import net.zenriria.cubi.utils.extension.reObserve
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent

class FullScreenAvatarFragment : BaseFragment() {

    /**
     * Created in onCreate, so it exists before onActivityCreated can start an upload.
     */
    private lateinit var viewModel: FullScreenAvatarViewModel
    /**
     * When non-null, setupView loads this file and ignores avatar and linkAvatar.
     */
    var file: File? = null
    /**
     * When true, status_bar_space is resized to the status bar height.
     */
    var fillStatusBar: Boolean = false

    //for mode update avatar = true, mode see avatar = false
    var allowUpdate = true

    var avatar: Drawable? = null

    //only for local
    var shouldUpload = false

    var linkAvatar: String? = null

    override fun setLayout(): Int {
        return R.layout.fragment_full_screen_avatar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerViewModel()
    }

    private fun registerViewModel() {
        viewModel =
            ViewModelProviders.of(this, FullScreenAvatarViewModel.Factory(this.getCubiApp()))
                .get(FullScreenAvatarViewModel::class.java)

        // Errors that arrive while the view is not visible are dropped instead of toasted.
        viewModel.globalError().reObserve(this, Observer { t ->
            t?.let {
                if (!isViewVisible()) return@let
                toast(it.getMessage(), true)
            }
        })

        // Any non-null status ends the upload state and closes through the owner; in the dialog
        // that dismisses it.
        viewModel.avatarStatus.reObserve(this, Observer {
            it?.let {
                lockActionClick(false)
                showProgress(false)
                onShowFullScreenAvatarCallBack?.onBackPress()

            }
        })


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needs both flags set; uploadAvatar also does nothing unless file is non-null and has a
        // non-blank path.
        if (allowUpdate && shouldUpload) {
            uploadAvatar()
        }
    }

    override fun setupView(view: View) {
        if (fillStatusBar) {
            val param = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenHelper.it().getStatusHeight()
            )
            requireView().findViewById<Space>(R.id.status_bar_space).layoutParams = param
        }

        if (file == null) {
            // The drawable is set first as an immediate image, then the URL load follows with no
            // placeholder.
            if (avatar != null) {
                requireView().imgAvatar.setImageDrawable(avatar)
            }
            ImageHelper.loadImage(
                requireContext(), requireView().imgAvatar, linkAvatar,
                ImageHelper.PlaceHolderType.NONE
            )
        } else {
            // file was checked non-null just above; a local file gets the IMAGE placeholder while
            // it loads.
            ImageHelper.loadImage(requireContext(), requireView().imgAvatar, file!!, ImageHelper.PlaceHolderType.IMAGE)
        }

        requireView().btnBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onShowFullScreenAvatarCallBack?.onBackPress()
            }
        })
        requireView().btnOption.setOnClickListener { showProfileAvatarOption() }

    }

    private fun showProfileAvatarOption() {
        val edit = OptionFullScreenAvatarBottomSheet()

        // Only change and save are forwarded from the sheet to the owner; its back and upload
        // calls do nothing.
        edit.onChangeAvatarClickListener = object : OnShowFullScreenAvatarCallBack {
            override fun onChangeClick() {
                onShowFullScreenAvatarCallBack?.onChangeClick()
            }

            override fun onSaveClick() {
                onShowFullScreenAvatarCallBack?.onSaveClick()
            }

            override fun onBackPress() {
            }

            override fun onUploadDone() {
            }
        }

        // Copied onto the sheet, which receives the same update/view mode as this fragment.
        edit.allowUpdate = allowUpdate
        edit.show(childFragmentManager.beginTransaction(), edit.tag)
    }

    override fun getTAG(): String? = FullScreenAvatarFragment::class.java.simpleName

    override fun getPageName(): PAGES {
        return PAGES.NONE
    }

    /**
     * Reacts to every download-complete broadcast while resumed, without checking which download
     * finished.
     */
    internal var onDowloadCompleted: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context, intent: Intent) {
            showMessageDownloadSuccess(getString(R.string.download_successfully))
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered here and unregistered in onPause, so the receiver only runs while the
        // fragment is in the foreground.
        activity?.registerReceiver(onDowloadCompleted, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun onPause() {
        super.onPause()
        activity?.unregisterReceiver(onDowloadCompleted)
    }

    private fun showMessageDownloadSuccess(message: String) {
        val snackbar = TSnackbar
            .make(requireView().imgAvatar, message, TSnackbar.LENGTH_SHORT)
        snackbar.setActionTextColor(Color.WHITE)

        val snackbarView = snackbar.view
        // Gives the snackbar a minimum height of 60dp, converted to pixels for this context.
        snackbarView.minimumHeight = FuncUtils.convertDpToPx(60f, context)

        snackbar.view.setBackgroundColor(resources.getColor(R.color.deep_sky_blue))
        // Finds the library's own text view by its id so its font, color, size and gravity can be
        // changed.
        val textView = snackbar.view.findViewById<View>(com.androidadvance.topsnackbar.R.id.snackbar_text) as TextView
        textView.setTypeface(TypefaceHelper.it().getNotosans(snackbar.view.context), Typeface.BOLD)
        textView.setTextColor(Color.WHITE)
        textView.textSize = 14f
        textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        textView.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        snackbar.show()
    }


    private fun uploadAvatar() {
        file?.let {
            if (it.absolutePath.isNotBlank()) {
                // Buttons lock and the spinner shows before the request starts; only an
                // avatarStatus emission undoes this.
                lockActionClick(true)
                showProgress(true)
                viewModel.doGetAndUploadAvatar(it)
                // Published right after the upload is started, not when it finishes.
                RxBus.publish(RxEvent.EventUserRequestUpdateAvatar(true))
            }
        }
    }


    /**
     * GONE rather than INVISIBLE, so the hidden spinner takes up no space.
     */
    private fun showProgress(enable: Boolean) {
        val progress: ProgressBar = requireView().progress_circular
        progress.visibility = when (enable) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    /**
     * Changes only clickability; the buttons stay visible while locked.
     */
    private fun lockActionClick(lock: Boolean) {
        requireView().btnBack.isClickable = !lock
        requireView().btnOption.isClickable = !lock
    }

    /**
     * Set by the owner before the fragment is added; when it is null, button presses and upload
     * completion have no effect.
     */
    var onShowFullScreenAvatarCallBack: OnShowFullScreenAvatarCallBack? = null

    interface OnShowFullScreenAvatarCallBack {

        fun onChangeClick()
        fun onSaveClick()
        fun onBackPress()
        fun onUploadDone()

    }

}
