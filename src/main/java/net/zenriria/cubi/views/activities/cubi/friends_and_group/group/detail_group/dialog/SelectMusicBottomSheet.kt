/*
 * Shows a bottom sheet that loads a list of event songs through SelectMusicViewModel, lets the
 * user preview songs with an ExoPlayer, and passes an accepted song to onTrackSelected before
 * closing. Setup order matters: the adapter must exist before the ViewModel observers are
 * registered, because the list observer writes into it. Pressing play releases the current player
 * and builds a new one. Once it reaches STATE_READY, a self-rescheduling loop pushes the elapsed
 * seconds into the row at positionIsPlaying. The fragment's onPause and onStop stop and release
 * the player.
 */
package net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.dialog

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.bottom_sheet_select_music.*

import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.core.service.NetworkReceiver
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListEventSongResponse.EventSong
import net.zenriria.cubi.ui.utils.WrapContentLinearLayoutManager
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.detail_group.adapter.SelectMusicAdapter
import net.zenriria.cubi.views.activities.cubi.home.comment.model.ReplyFromAPI

class SelectMusicBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set by the caller and measured in the same unit as EventSong.duration; a song is accepted
     * only when this value is more than three times the song's length.
     */
    var totalEventVideoDuration: Int = 0
    private lateinit var musicAdapter: SelectMusicAdapter
    private val BANDWIDTH_METER = DefaultBandwidthMeter()
    private val trackSelectionFactory = AdaptiveTrackSelection.Factory()
    private val trackSelector: TrackSelector = DefaultTrackSelector(trackSelectionFactory)
    /**
     * Replaced by a fresh instance on every playSong call, so it always refers to the latest
     * preview.
     */
    private lateinit var player: SimpleExoPlayer
    private lateinit var dataSourceFactory: DefaultDataSourceFactory
    private lateinit var mediaSource: MediaSource

    /**
     * Adapter position of the row being previewed, or -1 before any play; both the progress loop
     * and the end-of-song callback rely on it.
     */
    var positionIsPlaying: Int = -1


    private lateinit var viewModel: SelectMusicViewModel

    var onTrackSelected: OnTrackSelectedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_select_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Creating a player up front means onPause and onStop have an initialized instance to stop
        // even if no song was ever played.
        player = ExoPlayerFactory.newSimpleInstance(context)
        addEvent()
        // This runs before registerViewModel because the list observer calls musicAdapter, which
        // is lateinit until this point.
        initListMusic()
        registerViewModel()
        doGetListMusic()
    }

    private fun addEvent() {
        btnClose.setOnClickListener {
            dismiss()
        }
    }

    private fun registerViewModel() {
        val application = (requireActivity().application as CubiApplication)
        viewModel = ViewModelProviders.of(this, SelectMusicViewModel.Factory(application))
            .get(SelectMusicViewModel::class.java)

        viewModel.getListMusicLiveData.observe(this, Observer<ArrayList<EventSong>> {
            musicAdapter.addNewSource(it!!)
        })

        // The spinner is hidden on every reply. A toast appears only for an incomplete request
        // while the network is up, and it falls back to the generic error text when messageError
        // is empty.
        viewModel.postReplyFromAPI().observe(this, Observer<ReplyFromAPI>{
            pbLoading.visibility = View.GONE
            if (!it!!.isComplete && NetworkReceiver.getCurrentNetworkState()) {
                if(it.messageError.isEmpty())
                    Toast.makeText(context, getString(R.string.error_global), Toast.LENGTH_SHORT).show()
                else
                    Toast.makeText(context, it.messageError, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun doGetListMusic() {
        pbLoading.visibility = View.VISIBLE
        viewModel.doGetListEventSong()
    }

    private fun initListMusic() {
        musicAdapter = SelectMusicAdapter(requireContext())
        musicAdapter.onMusicSelectedList = object : SelectMusicAdapter.OnMusicSelectedListener {
            override fun onMusicSelected(music: EventSong) {
                // If totalEventVideoDuration is 90, a song of 29 is accepted (90 > 87), but a song
                // of 30 is rejected (90 > 90 fails), and the toast then shows 30.
                if (totalEventVideoDuration > 3 * music.duration!!) {
                    onTrackSelected?.onTrackSelected(music)
                    dismiss()
                } else {
                    Toast.makeText(
                        context,
                        getString(R.string.event_video_select_music_invalid_duration, totalEventVideoDuration / 3),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            // The player is only paused, not released, yet pressing play again still starts over,
            // because onPlayClick always builds a new player.
            override fun onPauseClick(position: Int, music: EventSong) {
                musicAdapter.notifyDataSetChanged()
                pauseMusic()
            }

            override fun onPlayClick(position: Int, music: EventSong) {
                positionIsPlaying = position
                // The old player is released before playSong creates the next one, so only one
                // preview is ever audible.
                stopMusic()
                musicAdapter.notifyDataSetChanged()
                playSong(music.url!!)
            }
        }
        val wrapContentLinearLayoutManager = WrapContentLinearLayoutManager(requireContext())
        lstMusic.adapter = musicAdapter
        lstMusic.layoutManager = wrapContentLinearLayoutManager

    }

    private fun playSong(url: String) {
        player = ExoPlayerFactory.newSimpleInstance(context)

        player.addListener(object : Player.EventListener {
            override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {}

            // STATE_READY starts the progress loop, and STATE_ENDED lets the adapter reset the row
            // at positionIsPlaying.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> {
                        updateProgressBar()
                    }
                    Player.STATE_ENDED -> {
                        musicAdapter.endSong(positionIsPlaying)
                    }
                    else -> {
                    }
                }
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
                Log.d("****playbackChange", "")
            }
        })
        val userAgent = Util.getUserAgent(context, resources.getString(R.string.app_name))
        dataSourceFactory = DefaultDataSourceFactory(context, userAgent, BANDWIDTH_METER)

        // The URL is read as a progressive file through the extractor source, with the bandwidth
        // meter passed to the data source.
        mediaSource = ExtractorMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(url))
        player.prepare(mediaSource)
        player.playWhenReady = true
    }

    /**
     * Runs only while the dialog is showing. It converts the player position from milliseconds to
     * whole seconds, so 2600 becomes 3, and updates the visible holder. A row that is off screen
     * yields null and is skipped.
     */
    private fun updateProgressBar() {
        val isShowing = dialog?.isShowing
        if (isShowing == true) {
            val currentPosition = player.currentPosition
            val sec = (currentPosition / 1000f).roundToInt()
            val item =
                lstMusic.findViewHolderForPosition(positionIsPlaying) as? SelectMusicAdapter.ViewHolder
            item?.updateProcess(sec)
            val state = player.playbackState
            // The loop keeps rescheduling itself until the player goes idle or ends, so stopping
            // the player ends it.
            if (state != Player.STATE_IDLE && state != Player.STATE_ENDED) {
                var delayTime = 1000L
                if (player.playWhenReady && state == Player.STATE_READY) {
                    // The delay is aligned to the next whole second: a position of 2600 gives a
                    // delay of 400, while 2850 gives 150, which the check below raises to 1150.
                    // When paused, the loop polls every 1000.
                    delayTime -= currentPosition % 1000

                    // If the next full second is less than 200ms away, wait for the one after it
                    if (delayTime < 200) {
                        delayTime += 1000
                    }
                }
                // A Handler created here posts back to this thread's looper, which is the main
                // thread since the loop starts from player callbacks.
                Handler().postDelayed({
                    updateProgressBar()
                }, delayTime)
            }
        }
    }

    private fun pauseMusic() {
        player.playWhenReady = false
    }

    private fun stopMusic() {
        player.stop()
        // After release the instance cannot play again; the next preview depends on playSong
        // creating a new player.
        player.release()
    }

    override fun onPause() {
        super.onPause()
        stopMusic()
    }

    override fun onStop() {
        super.onStop()
        stopMusic()
    }

    /**
     * Invoked once with the accepted song, just before the sheet dismisses itself.
     */
    interface OnTrackSelectedListener {
        fun onTrackSelected(music: EventSong)
    }
}
