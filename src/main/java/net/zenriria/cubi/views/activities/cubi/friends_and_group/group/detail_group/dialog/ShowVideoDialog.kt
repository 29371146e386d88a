/*
 * Plays one video full screen inside this dialog and offers copy-link, report or delete actions
 * from a bottom sheet. An ExoLiveStreamingFactory builds the player on the first resume; pausing
 * stops playback and saves the position, and destroying the dialog releases the player. When the
 * dialog is dismissed, OnFullScreenDismissListener receives the current position so the caller can
 * continue from there. Reports go through ShowVideoDialogViewModel, whose result is observed from
 * onViewCreated and shown as a top snackbar. Deletion is handed to the listener instead of being
 * done here.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.core.livestream.ExoLiveStreamingFactory
import net.zenriria.cubi.core.livestream.task.IncreaseVideoViewTask
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse
import net.zenriria.cubi.pojo.VideoInfo
import net.zenriria.cubi.ui.CubiSheetDialog
import net.zenriria.cubi.utils.common.FuncUtils
import net.zenriria.cubi.utils.common.PlainConsumer
import net.zenriria.cubi.utils.extension.reObserve

class ShowVideoDialog : BaseDialogFullScreen(true) {

    /**
     * Assigned by the caller; onDestroy calls its destroyView only when a player was built.
     */
    var increaseVideoViewTask: IncreaseVideoViewTask? = null

    /**
     * Receives the playback position on dismiss and the delete request from the options sheet.
     */
    var onFullScreenDismissListener: OnFullScreenDismissListener? = null

    private var player: SimpleExoPlayer? = null
    var videoInfo: VideoInfo? = null
    var exoFactory: ExoLiveStreamingFactory? = null
    /**
     * Start position in milliseconds, applied once when the player is built; onPause also writes
     * the current position here.
     */
    var seekTo: Long = 0
    var mode: String = "EVENT"
    /**
     * The options sheet currently open, or null after the user picks an entry;
     * onConfigurationChanged re-shows it.
     */
    var dialogOption: CubiSheetDialog? = null
    var viewModel: ShowVideoDialogViewModel? = null

    companion object {
        @JvmStatic
        var TAG: String = "ShowVideoDialog"
            private set
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_show_video, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.btnClose).setOnClickListener {
            dismiss()
        }

        registerViewModel()
    }

    /**
     * The ViewModel is scoped to this dialog and needs the CubiApplication for its factory, so the
     * host activity must be attached. A true result shows the reported message, false shows the
     * already-reported message, and a null result shows nothing.
     */
    private fun registerViewModel() {
        viewModel = ViewModelProviders.of(
            this,
            ShowVideoDialogViewModel.Factory(activity!!.application as CubiApplication)
        ).get(ShowVideoDialogViewModel::class.java)
        viewModel?.postReportVideo()?.let {
            it.reObserve(this, Observer { result ->
                result?.let {
                    if (it) {
                        showTopSnack(
                            R.id.video_option_report, resources.getString(
                                R.string.live_viewing_reported
                            )
                        )
                    } else {
                        showTopSnack(
                            R.id.video_option_report, resources.getString(
                                R.string.msg_report_video_exist
                            )
                        )
                    }
                }
            })
        }
    }

    /**
     * The showing check reads a flag on CubiSheetDialog itself, not on dialogOption. Dismissing
     * and showing again recreates the sheet under the new configuration. If dialogOption is
     * already null, nothing is shown again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (CubiSheetDialog.isShowing) {
            dialogOption?.dismiss()
            dialogOption?.show(activity!!.supportFragmentManager, "CubiSheetDialog")
        }
    }

    private fun showButtonExitFullScreen(mRootView: View?) {
        val fmFullScreen =
            mRootView!!.findViewById<FrameLayout>(R.id.exo_exit_fullscreen_button)
        fmFullScreen.visibility = View.VISIBLE
        fmFullScreen.setOnClickListener {
            dismiss()
        }
    }

    private fun hideButtonOption(mRootView: View?) {
        val imBtnOption: ImageButton = mRootView?.findViewById(R.id.exo_options) as ImageButton
        imBtnOption.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // The video URL must be set before the dialog resumes, or this throws. The player is built
        // on the first resume and reused after that.
        if (player != null) {
            player?.playWhenReady = true
        } else {
            initializePlayerForEvent(videoInfo?.url!!)
        }
    }

    /**
     * The player is kept rather than released, so onResume only has to restart it.
     */
    override fun onPause() {
        super.onPause()
        if (player != null) {
            player?.playWhenReady = false
            seekTo = player?.currentPosition!!
        }
    }

    /**
     * If no player was ever built, the listener is not told about the dismissal at all.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (player != null) {
            onFullScreenDismissListener?.onDismiss(player?.currentPosition!!)
        }
    }

    /**
     * Clearing player here means a later resume or dismiss sees no player and skips its playback
     * work.
     */
    override fun onDestroy() {
        if (player != null) {
            increaseVideoViewTask?.destroyView()
            player?.playWhenReady = false
            player?.release()
            player = null
        }
        super.onDestroy()
    }

    /**
     * Sets up the factory with this layout's views, turns live-stream mode off, builds the player
     * with autoplay, and opens the factory's own fullscreen dialog. Closing that fullscreen dialog
     * dismisses this one as well. Of the callbacks, only the controller options click does
     * anything.
     */
    private fun initializePlayerForEvent(linkVideo: String) {
        val callback = object : ExoLiveStreamingFactory.InnerCallback {
            override fun play(url: String) {

            }

            override fun onShowLiveStreamFullScreenClick(position: Int) {
            }

            override fun onScrollToPosition(position: Int) {

            }

            override fun onVideoControllerOptionClick(position: Int, playerView: PlayerView?) {
                showVideoSheetOptions(videoInfo!!)
            }

        }
        exoFactory = ExoLiveStreamingFactory(context as Activity, callback)
        exoFactory?.apply {
            setRowParent(requireView().findViewById(R.id.layoutRoot))
            setLastVideoPosition(0)
            setOnLiveStream(false)
            initPlayerView(
                requireView().findViewById(R.id.video_layout),
                null,
                requireView().findViewById(R.id.progressBar),
                requireView().findViewById(R.id.exo_timebar_always),
                requireView().findViewById(R.id.iv_cover),
                linkVideo, "",
                videoInfo?.cameraOrientation
            )

            setVideoUUID(videoInfo?.videoUUID, videoInfo?.videoShareUUID)

            setAutoPlay(true)
            initializePlayer()
            openFullscreenDialog()
            setOnCloseFullScreenListener(object : ExoLiveStreamingFactory.OnCloseFullScreenListener {
                override fun onClose() {
                    dismiss()
                }
            })
        }
        // The player exists only after initializePlayer, so it is read and seeked after the apply
        // block.
        player = exoFactory?.getPlayer()
        player?.seekTo(seekTo)

        // Portrait is used unless the camera orientation is LANDSCAPE_LEFT or LANDSCAPE_RIGHT; a
        // null orientation also gives portrait.
        if (videoInfo?.cameraOrientation != GetListClosedEventResponse.CameraOrientation.LANDSCAPE_LEFT &&
            (videoInfo?.cameraOrientation != GetListClosedEventResponse.CameraOrientation.LANDSCAPE_RIGHT)
        ) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }


    /**
     * Turns the menu id picked in the sheet into an action; the copy-link entry is always enabled.
     */
    private fun showVideoSheetOptions(videoInfo: VideoInfo) {
        showVideoSheetOptions(
            videoInfo.userUUID, videoInfo.videoUUID,
            isVideoLocal = videoInfo.isLocalVideo,
            allowCopyLink = true, callBack = object :
                PlainConsumer<Int> {
                override fun accept(arg: Int) {
                    when (arg) {
                        R.id.video_option_delete -> deleteVideo(videoInfo)
                        R.id.video_option_copy -> copyLink(videoInfo)
                        R.id.video_option_report -> reportVideo(videoInfo)
                    }
                }
            }
        )
    }

    /**
     * The sheet always has copy, plus delete or report. For example, a non-local video whose
     * publisherId equals the stored userUUID gets copy and delete, while anyone else's video gets
     * copy and report.
     */
    private fun showVideoSheetOptions(
        publisherId: String = "", videoUUID: String = "",
        isVideoLocal: Boolean = false, allowCopyLink: Boolean = true, callBack: PlainConsumer<Int>?
    ) {
        // Guests have to log in before they can use the video options
        if (context != null) {
            if (CubiApplication.get(context!!).sharedPreference.jwtToken.isEmpty()) {
                CubiApplication.get(context!!)
                    .showLoginActivity(10, "", false)
                return
            }
        }

        // Covers the case where the guest check above was skipped because context was null.
        context ?: return

        val menuSheets = ArrayList<CubiSheetDialog.MenuSheet>()
        menuSheets.add(
            CubiSheetDialog.MenuSheet(
                R.id.video_option_copy,
                getString(R.string.copy_a_link), allowCopyLink, false
            )
        )

        if (isVideoLocal || publisherId == getLocalPref().userUUID) {
            menuSheets.add(
                CubiSheetDialog.MenuSheet(
                    R.id.video_option_delete,
                    getString(R.string.delete), true, true
                )
            )
        } else {
            menuSheets.add(
                CubiSheetDialog.MenuSheet(
                    R.id.video_option_report,
                    getString(R.string.report), true, true
                )
            )
        }

        dialogOption =
            CubiSheetDialog.newInstance(
                false,
                getString(R.string.video_options_title),
                menuSheets
            )
        // Delete is not sent to the callback directly; it opens a confirmation sheet first.
        // Clearing dialogOption after any pick stops onConfigurationChanged from re-showing a
        // sheet that was already used.
        dialogOption?.setSheetListener { sheetDialog, (menuId) ->
            when (menuId) {
                R.id.video_option_copy, R.id.video_option_report -> {
                    callBack?.accept(menuId)
                }
                R.id.video_option_delete -> showVideoSheetDelete(callBack)
            }
            sheetDialog.dismiss()
            dialogOption = null
        }
        dialogOption?.show(activity!!.supportFragmentManager, "CubiSheetDialog")
    }

    /**
     * Every choice is forwarded, including cancel. The callback's when has no branch for the
     * cancel id, so cancel only closes the sheet.
     */
    private fun showVideoSheetDelete(callBack: PlainConsumer<Int>?) {
        val menuSheets = ArrayList<CubiSheetDialog.MenuSheet>()
        menuSheets.add(
            CubiSheetDialog.MenuSheet(
                R.id.video_option_delete,
                getString(R.string.delete), true, true
            )
        )
        menuSheets.add(
            CubiSheetDialog.MenuSheet(
                R.id.video_option_cancel,
                getString(R.string.cancel), true, false
            )
        )

        val tmpDialog =
            CubiSheetDialog.newInstance(
                true,
                getString(R.string.video_option_delete_title),
                menuSheets
            )
        tmpDialog.setSheetListener { sheetDialog, (menuId) ->
            callBack?.accept(menuId)
            sheetDialog.dismiss()
        }
        tmpDialog.show(activity!!.supportFragmentManager, "CubiSheetDialog")
    }

    private fun copyLink(videoInfo: VideoInfo?) {
        val shareLink =
            if (videoInfo?.shareUrl != null) videoInfo.shareUrl else videoInfo?.url

        videoInfo?.let {
            // Only shareUrl is copied. When it is null nothing is copied and no snackbar appears.
            val shareUrl = it.shareUrl
            if (shareUrl != null && FuncUtils.setClipboard(context, shareUrl)) {
                val view = exoFactory?.getPlayerView()?.rootView
                // The snackbar is anchored to the root of the factory's player view and appears
                // only when the clipboard write reports success.
                showTopSnack(
                    view!!, R.id.video_option_copy, resources.getString(
                        R.string.copy_link_successfully
                    ), false
                )
            }
        }

    }

    /**
     * The caller does the actual deletion through onDeleteSelect; this side then closes the
     * factory's fullscreen dialog.
     */
    private fun deleteVideo(videoInfo: VideoInfo?) {
        onFullScreenDismissListener?.onDeleteSelect()
        exoFactory?.closeFullscreenDialog()
    }

    private fun reportVideo(videoInfo: VideoInfo) {
        // The outcome arrives later through the observer registered in registerViewModel.
        viewModel?.doReportVideo(videoInfo.videoUUID,videoInfo.videoShareUUID )
    }

    interface OnTutorialDismissListener {
        fun onTutorialEnd()
    }

    /**
     * onDismiss receives the player position in milliseconds; onDeleteSelect fires once the user
     * confirms delete.
     */
    interface OnFullScreenDismissListener {
        fun onDismiss(currentSeek: Long)
        fun onDeleteSelect()
    }
}
