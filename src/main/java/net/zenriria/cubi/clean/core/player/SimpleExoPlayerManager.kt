/*
 * Builds and drives an ExoPlayer for one video URL, shown inside a given FrameLayout. Callers set
 * options through the chained setters and then call initialize() once. initialize() adds a
 * PlayerView to the container, wires the controller, builds an HTTP-backed data source and picks a
 * media source by content type, then prepares playback. The inner event listener shows or hides
 * the progress bar as buffering starts and stops, and it forwards end and error events to the
 * PlayerListener. play, pause and release act through a nullable player, so they do nothing before
 * initialize() or after release().
 */
package net.zenriria.cubi.clean.core.player

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Util

import net.zenriria.cubi.R
import net.zenriria.cubi.core.livestream.SingleBandwidthMeter
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse
import net.zenriria.cubi.ui.exo.CustomDefaultTimeBar

class SimpleExoPlayerManager(val context: Context, private val playerContainer: FrameLayout, private val videoUrl: String) {
	private var autoPlay = false
	private lateinit var dataSourceFactory: DataSource.Factory
	private var player: SimpleExoPlayer? = null
	private var mediaSource: com.google.android.exoplayer2.source.MediaSource? = null
	/**
	 * Created with the manager but attached to playerContainer only in initialize().
	 */
	private var playerView = PlayerView(context)
	/**
	 * Assigned only by setCustomPlayerController, which must therefore run before initialize();
	 * otherwise setupControlView throws on the uninitialized property.
	 */
	private lateinit var controlView: PlayerControlView
	private lateinit var defaultTimeBar: CustomDefaultTimeBar
	/**
	 * Handed to Util.inferContentType as the override extension when the media source is built.
	 */
	private var extension: String = ""
	private var videoOrientation: GetListClosedEventResponse.CameraOrientation = GetListClosedEventResponse.CameraOrientation.PORTRAIT
	private var playerListener: PlayerListener? = null
	private var progressBar: ProgressBar? = null
	private var hasCustomController = false
	/**
	 * When true, setupControlView makes the time bar's scrubber visible.
	 */
	private var showSrubber = false

	fun setPlayerListener(playerListener: PlayerListener): SimpleExoPlayerManager {
		this.playerListener = playerListener
		return this
	}

	fun setProgressBar(progressBar: ProgressBar): SimpleExoPlayerManager {
		this.progressBar = progressBar
		return this
	}

	fun setCustomPlayerController(customController: PlayerControlView): SimpleExoPlayerManager {
		controlView = customController
		hasCustomController = true

		return this
	}

	fun setVideoOrientation(videoOrientation: GetListClosedEventResponse.CameraOrientation): SimpleExoPlayerManager {
		this.videoOrientation = videoOrientation

		return this
	}

	fun setAutoPlay(autoPlay: Boolean): SimpleExoPlayerManager {
		this.autoPlay = autoPlay

		return this
	}

	fun setVideoExtension(extension: String): SimpleExoPlayerManager {
		this.extension = extension

		return this
	}

	fun showTimeBarSrubber(showSrubber: Boolean): SimpleExoPlayerManager {
		this.showSrubber = showSrubber
		return this
	}

	/**
	 * All setters must be called before this, because their values are read once here.
	 * dataSourceFactory is built before buildMediaSource, which reads that lateinit field.
	 */
	fun initialize() {
		with(playerView) {
			controllerAutoShow = false
			resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
			requestFocus()
		}

		setupControlView()

		playerContainer.addView(playerView)

		// The progress bar is shown and raised above the player view so it is visible while the
		// first buffering happens; the controller is hidden only when a progress bar was supplied.
		progressBar?.apply {
			visibility = View.VISIBLE
			bringToFront()
			playerView.hideController()
		}

		dataSourceFactory = buildDataSourceFactory()

		player = ExoPlayerFactory.newSimpleInstance(context)
		// The listener is added before prepare() so the first buffering and ready states reach it.
		// It captures the PlayerListener set at this moment, so a later setPlayerListener call has
		// no effect.
		player?.addListener(PlayerEventListener(playerListener))

		playerView.player = player
		controlView.player = player

		val uri = Uri.parse(videoUrl)
		mediaSource = buildMediaSource(uri, extension)

		player?.prepare(mediaSource)
		// With autoPlay false, the player prepares and buffers but waits until play() is called.
		player?.playWhenReady = autoPlay
	}

	private fun setupControlView() {
		// The PlayerView's own controls are turned off when a custom controller was supplied, so
		// only one set of controls is shown.
		playerView.useController = !hasCustomController
		// The controller layout must contain an exo_progress view of type CustomDefaultTimeBar; if
		// it is absent or of another type, the cast throws.
		defaultTimeBar = (controlView.findViewById<View>(R.id.exo_progress) as CustomDefaultTimeBar)
		controlView.setShowMultiWindowTimeBar(true)
		defaultTimeBar.setPaddingLeftAndRight(false)

		if (showSrubber) {
			defaultTimeBar.setSrubberVisibility(View.VISIBLE)
		}
	}

	private fun buildDataSourceFactory(): DataSource.Factory {
		return DefaultDataSourceFactory(
			context,
			buildHttpDataSourceFactory()
		)
	}

	private fun buildHttpDataSourceFactory(): HttpDataSource.Factory {
		// The shared meter's transfer listener is passed in so every HTTP transfer is reported to
		// it.
		val bandwidthMeter = SingleBandwidthMeter.getInstance() as BandwidthMeter
		return DefaultHttpDataSourceFactory(
			Util.getUserAgent(context, this.javaClass.simpleName),
			bandwidthMeter.transferListener
		)
	}

	private fun buildMediaSource(
		uri: Uri,
		overrideExtension: String
	): com.google.android.exoplayer2.source.MediaSource {
		// The override extension takes precedence over the URI path. For example, ".m3u8" gives
		// HLS, ".mpd" gives DASH, and ".mp4" gives TYPE_OTHER. Any other type, such as
		// SmoothStreaming, reaches the else branch and throws.
		return when (val type = Util.inferContentType(uri, overrideExtension)) {
			C.TYPE_DASH -> DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
			C.TYPE_HLS ->
				HlsMediaSource.Factory(dataSourceFactory).also { factory ->
					factory.setExtractorFactory(HlsExtractorFactory.DEFAULT)
				} .createMediaSource(uri)
			// Constant-bitrate seeking lets files without a seek index still be seeked. The TS
			// flag makes the extractor find access units itself.
			C.TYPE_OTHER ->
				ExtractorMediaSource.Factory(dataSourceFactory).also { factory ->
					factory.setExtractorsFactory(DefaultExtractorsFactory()
						.setConstantBitrateSeekingEnabled(true)
						.setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS)
					)
				}.createMediaSource(uri)

			else -> throw IllegalStateException("Unsupported type: $type")
		}
	}

	fun release() {
		player?.release()
		player = null
	}

	fun pause() {
		player?.playWhenReady = false
	}

	fun play() {
		player?.playWhenReady = true
	}

	/**
	 * It is inner so it can reach the outer progressBar.
	 */
	private inner class PlayerEventListener(val playerListener: PlayerListener?) :
		Player.EventListener {
		/**
		 * STATE_IDLE is not handled. STATE_ENDED reports the end whether or not playWhenReady is
		 * set.
		 */
		override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
			when (playbackState) {
				Player.STATE_BUFFERING -> {
					progressBar?.visibility = View.VISIBLE
				}
				Player.STATE_READY -> {
					progressBar?.visibility = View.GONE
				}
				Player.STATE_ENDED -> {
					playerListener?.onVideoEnd()
				}
			}
		}

		override fun onPlayerError(error: ExoPlaybackException) {
			// The progress bar is hidden so it does not keep spinning after playback has failed.
			progressBar?.visibility = View.GONE
			playerListener?.onError()
		}
	}
}
