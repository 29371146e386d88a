/*
 * Shows a video full screen in a dialog and reports its end to a host listener. newInstance stores
 * the URL in the arguments. Once the view exists, onActivityCreated reads the URL and builds a
 * SimpleExoPlayerManager bound to the layout's video frame, time bar and progress bar. The player
 * then follows the lifecycle: it plays on resume, pauses on pause and is released on destroy.
 * Natural end, playback error, the skip button and the back key all lead to the same onVideoEnd
 * call, so the host sees a single kind of exit.
 */
package net.zenriria.cubi.clean.features.onboarding.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.google.android.exoplayer2.ui.PlayerControlView

import kotlin.jvm.JvmStatic

import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.clean.core.player.PlayerListener
import net.zenriria.cubi.clean.core.player.SimpleExoPlayerManager
import net.zenriria.cubi.clean.features.onboarding.viewmodel.FullScreenVideoViewModel
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse

class FullScreenVideoFragment : BaseDialogFullScreen(true) {

    /**
     * Stays null until initPlayerManager runs, and stays null if no context was attached then, so
     * the lifecycle calls below do nothing.
     */
    private var playerManager: SimpleExoPlayerManager? = null
    private lateinit var mVideoUrl: String
    private lateinit var mViewModel: FullScreenVideoViewModel

    /**
     * Set by the host before show; as a plain field it is not kept in the arguments, so a fragment
     * the system recreates starts with it null and end events are dropped.
     */
    var mEventListener: VideoEventListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_fullscreen_video, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(FullScreenVideoViewModel::class.java)
        requireView().findViewById<TextView>(R.id.btnSkip).setOnClickListener {
            onUserSkip()
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), theme)
        // Back key skips the video, once: the key's down and up both arrive here
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            return@OnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) onUserSkip()
                // Returning true for both actions keeps the dialog's own back handling from
                // running.
                true
            } else {
                false
            }
        })
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mVideoUrl = arguments?.getString(VIDEO_URL) ?: ""
        // The view exists by now, which initPlayerManager needs for its requireView lookups.
        initPlayerManager()
    }

    override fun onResume() {
        super.onResume()
        playerManager?.play()
    }

    override fun onPause() {
        super.onPause()
        playerManager?.pause()
    }

    override fun onDestroy() {
        playerManager?.release()
        super.onDestroy()
    }

    private fun initPlayerManager() {

        val mContext= context ?: return

        // The chained setters configure the manager, and initialize is called last, once
        // configuration is complete.
        playerManager = SimpleExoPlayerManager(
            mContext,
            requireView().findViewById<FrameLayout>(R.id.video_layout),
            mVideoUrl
        ).setCustomPlayerController(requireView().findViewById<PlayerControlView>(R.id.exo_timebar_always))
            .setProgressBar(requireView().findViewById<ProgressBar>(R.id.progressBar))
            .setVideoOrientation(GetListClosedEventResponse.CameraOrientation.PORTRAIT)
            .showTimeBarSrubber(false)
            .setPlayerListener(object : PlayerListener {

                override fun onVideoEnd() {
                    mEventListener?.onVideoEnd()
                }

                // A playback error ends the video as well
                override fun onError() {
                    mEventListener?.onVideoEnd()
                }
            })
        playerManager?.initialize()
    }

    /**
     * Stops and releases the player before notifying, so playback halts even if the host keeps the
     * dialog open.
     */
    private fun onUserSkip() {
        playerManager?.pause()
        playerManager?.release()
        mEventListener?.onVideoEnd()
    }

    companion object {
        private const val VIDEO_URL = "video_url"

        @JvmStatic
        fun newInstance(videoUrl: String): FullScreenVideoFragment {
            val fragment = FullScreenVideoFragment()
            val args = Bundle()
            args.putString(VIDEO_URL, videoUrl)
            fragment.arguments = args
            return fragment
        }
    }
}
