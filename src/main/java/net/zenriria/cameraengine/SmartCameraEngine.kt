/*
 * Wraps a framework CameraEngine so a SurfaceView preview can be driven by gestures and by the
 * recording and camera feature calls. Nothing reaches the camera until build creates the engine;
 * before that, and after release, most calls return false or do nothing. Touches on the surface go
 * to onTouch. A two-finger pinch steps the zoom. A single finger is classified by
 * SingleTouchEventHandler as a focus tap or a vertical exposure drag. The engine reports back
 * through engineObserver, which stores output paths and metadata. When onReadyRecord fires, those
 * paths are saved as a VideoEventScore and reported, or a live-status request is built and
 * reported instead.
 */
package net.zenriria.cameraengine

import android.graphics.PointF
import android.util.Size
import android.util.TypedValue
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.RelativeLayout

import framework.Engine.CameraEngine
import framework.Engine.EngineObserver
import framework.Engine.LiveStreamingData
import framework.Enum.DeviceOrientation
import framework.Enum.LensFacing
import framework.Enum.RecordState
import framework.Enum.TouchType
import framework.Util.MetaData

import java.util.ArrayList

import android.content.Context

import kotlin.math.abs
import kotlin.math.sqrt

import net.zenriria.cameraengine.features.BrightFocusListener
import net.zenriria.cameraengine.features.CameraEngineListener
import net.zenriria.cameraengine.features.ICameraFeature
import net.zenriria.cameraengine.features.IRecordingFeature
import net.zenriria.cameraengine.models.CameraFacing
import net.zenriria.cameraengine.models.CameraOrientation
import net.zenriria.cameraengine.models.PreviewResolution
import net.zenriria.cameraengine.models.RecorderState
import net.zenriria.cameraengine.models.RecordingMode
import net.zenriria.cameraengine.models.RecordingSpeed
import net.zenriria.cameraengine.models.VideoResolution
import net.zenriria.cameraengine.score.EventScoreCache
import net.zenriria.cubi.data.database.model.VideoEventScore
import net.zenriria.cubi.data.database.repository.VideoEventScoreRepository
import net.zenriria.cubi.data.networking.video.model.request.live.Stream
import net.zenriria.cubi.data.networking.video.model.request.live.UpdateLiveStatusRequest
import net.zenriria.cubi.data.networking.video.model.request.live.VideoMetadata

import timber.log.Timber

/**
 * Implements both feature interfaces over a single engine instance and registers itself as the
 * touch listener of the surface it is given.
 */
class SmartCameraEngine(
    private val context: Context,
    private val brightFocusListener: BrightFocusListener,
    private var containerScreen: RelativeLayout,
    private var surfaceView: SurfaceView
) :
    IRecordingFeature, ICameraFeature,
    View.OnTouchListener {

    private var engineUtil: CameraEngine.Util? = null

    /**
     * Created together with cameraEngine in rebuildCamera; onTouch returns before using it while
     * the engine is null.
     */
    private var touchEventHandler: SingleTouchEventHandler? = null

    /**
     * Stays null until build runs rebuildCamera, and becomes null again after release; the public
     * methods check it before acting.
     */
    private var cameraEngine: CameraEngine? = null

    /**
     * Toggled between BACK and FRONT by switchCameraFacing; cameraFacing is derived from its
     * value.
     */
    private var lensFacing: LensFacing = LensFacing.BACK

    /**
     * Only stored and returned through videoResolution; setVideoResolution replaces it with the
     * size exactly as given.
     */
    private var videoSize: Size = Size(VideoResolution.FULL_HD.width, VideoResolution.FULL_HD.height)

    private var previewSize: Size =
        Size(PreviewResolution.FULL_HD.width, PreviewResolution.FULL_HD.height)

    /**
     * Updated from the engine's onChangeOrientation callback; it decides whether gestures measure
     * the x or the y axis.
     */
    override var orientation: CameraOrientation = CameraOrientation.PORTRAIT
        private set

    private var recordingSpeed: RecordingSpeed = RecordingSpeed.NORMAL

    /**
     * PREVIEW after rebuildCamera, RECORDING on start or resume, PAUSED on pause, and UNKNOWN
     * again after stop.
     */
    private var recorderState: RecorderState = RecorderState.UNKNOWN

    /**
     * Set only by the engine's onCheckFlashSupport callback; touchFlash refuses to toggle while it
     * is false.
     */
    private var hasFlash: Boolean = false

    /**
     * Reset to false whenever the engine is rebuilt or the lens is switched.
     */
    override var isFlashOn: Boolean = false
        private set

    private var isRecording: Boolean = false

    private var isPaused: Boolean = false

    private var allowZoom: Boolean = true

    private var allowFocus: Boolean = true

    /**
     * Exposure drags are ignored while this is false; a focus tap turns it on, and
     * enableCameraBrightness(false) or autoFocus turns it off.
     */
    private var allowBrightness: Boolean = false

    private var isDragEventConsumed: Boolean = false

    /**
     * Becomes true on the first onReadyLensSwitch callback and is not reset here; until then, drag
     * steps and resetBrightness leave the exposure untouched.
     */
    private var isCaptureSessionReady: Boolean = false

    private var cursorPointTouch: Int = 1

    /**
     * Accumulated exposure offset in steps of 0.1. It is kept near the range of plus or minus
     * BRIGHTNESS_LIMIT and reported to the brightness UI.
     */
    private var brightness: Double = 0.0

    /**
     * Count of pinch steps; it never goes below 0 and is mapped to an engine zoom value in
     * updateCameraZoom.
     */
    private var zoomLevel: Float = 0f

    /**
     * Finger distance from the previous two-finger event. A value of 0 means there is no previous
     * sample, so the first event of a pinch only records the distance.
     */
    private var fingerSpacing: Float = 0f

    /**
     * downTime of the last ACTION_DOWN, used to work out how long a focus tap was held.
     */
    private var timeElapsed: Long = 0

    /**
     * Offset captured on ACTION_DOWN (view position minus the raw coordinate), so raw + pointTouch
     * later gives the drag distance from the touch-down point.
     */
    private var pointTouch: Float = 0f

    /**
     * The currentPoint at which the last brightness step fired. It is reset to 0 on touch-down and
     * after a focus tap.
     */
    private var previousPoint: Float = 0f

    private var currentPoint: Float = 0f

    private var currentDirection: Int = 0

    /**
     * A distance of 4 mm converted to pixels for this display; a drag must move further than this
     * since the last step before the brightness changes again.
     */
    private val minimumPixelUpdateBrightness: Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 4f, context.resources.displayMetrics)

    /**
     * Changed only while not recording, through changeRecordingMode.
     */
    private var recordingMode: RecordingMode = RecordingMode.TRAVEL

    private var cameraEngineListener: CameraEngineListener? = null

    private val videoEventScoreRepository = VideoEventScoreRepository(context)

    /**
     * The next three paths keep the latest values delivered by the observer callbacks, and
     * onReadyRecord consumes them when a recording is ready.
     */
    private var scorePath: String = ""

    private var bestResolutionPath: String = ""

    private var detectionObjectPath: String = ""

    /**
     * When non-empty, the next onReadyRecord is treated as the end of a live session; startLive
     * sets it and onReadyRecord clears it.
     */
    private var liveVideoUUID: String = ""

    /**
     * Latest metadata from onMetadataCreated, mapped into the live-status request.
     */
    private var liveMetadata: MetaData? = null

    init {
        // Routes surface touches to onTouch, which returns false (not consumed) until the engine
        // exists.
        surfaceView.setOnTouchListener { view, motionEvent -> onTouch(view, motionEvent) }
    }

    /**
     * Maps the framework MetaData fields one-to-one onto the network VideoMetadata, and converts
     * each stream into a Stream of width, height and uploaded chunk count. Null metadata gives a
     * request with an empty liveMetadata list; otherwise the list has exactly one element.
     */
    private fun toUpdateLiveRequest(
        liveVideoUUID: String,
        liveMetadata: MetaData?
    ): UpdateLiveStatusRequest {
        val videoMetadata = if (liveMetadata != null) {
            Timber.d("LIVE METADATA before mapping $liveMetadata")
            VideoMetadata(
                totalDuration = liveMetadata.total_duration,
                rotation = liveMetadata.rotation,
                videoEncode = liveMetadata.video_enc,
                audioEncode = liveMetadata.audio_enc,
                orientation = liveMetadata.orientation,
                chunkDuration = liveMetadata.chunk_duration,
                streams = liveMetadata.streams.map {
                    Stream(it.width, it.height, it.num_uploaded_chunks)
                },
                bandwidthUpload = liveMetadata.bandwidth_upload
            ).also {
                Timber.d("LIVE METADATA after mapping $it")
            }
        } else {
            Timber.d("LIVE METADATA no metadata")
            null
        }

        return UpdateLiveStatusRequest(
            videoUuid = liveVideoUUID,
            liveMetadata = videoMetadata?.let { listOf(it) } ?: emptyList()
        )
    }

    /**
     * Pairs the stored score path with the chosen video path and persists the pair through the
     * repository. It runs on the standard branch of onReadyRecord, so it uses whichever paths the
     * callbacks stored most recently.
     */
    private fun insertVideoScore() {
        Timber.d("From onCompleteScoreFile() - Insert new event score: $bestResolutionPath --> score path: $scorePath")
        val videoEventScore = VideoEventScore()
        videoEventScore.scorePath = scorePath
        videoEventScore.videoPath = bestResolutionPath
        videoEventScoreRepository.insert(videoEventScore)
    }


    /**
     * Passed to the CameraEngine constructor in rebuildCamera. Each callback updates local state
     * and forwards to cameraEngineListener when one is set; with no listener, the forwarding is
     * skipped.
     */
    private val engineObserver = object : EngineObserver{
        override fun onCompleteVODFile(output: ArrayList<String>) {
            Timber.d("V0D FILE $output")
            // Keeps one path out of the per-resolution outputs, using the preference order in
            // getBestResolutionPath.
            bestResolutionPath = getBestResolutionPath(output)
        }

        override fun onCompleteScoreFile(scorePath: String) {
            Timber.d("SCORE file $scorePath")
            // The qualified name is needed because the parameter has the same name as the field.
            this@SmartCameraEngine.scorePath = scorePath
        }

        override fun onCompleteLabelFile(labelPath: String) {
            Timber.d("LABEL file $labelPath")
            this@SmartCameraEngine.detectionObjectPath = labelPath
        }

        override fun onCompleteLiveUpload() {
            Timber.d("onCompleteLiveUpload")
        }

        override fun onCheckFlashSupport(flash: Boolean) {
            this@SmartCameraEngine.hasFlash = flash

            cameraEngineListener?.onGetFlashSupport(flash)
        }

        override fun onChangeOrientation(orientation: DeviceOrientation?) {
            Timber.d("onChangeOrientation: $orientation")
            // A null orientation is ignored, so the previous orientation stays in effect.
            orientation?.let {
                this@SmartCameraEngine.orientation = CameraOrientation.from(it)
            }

        }

        override fun onRecordStart() {
            cameraEngineListener?.onRecordStart()
        }

        override fun onError() {
            cameraEngineListener?.onError(Exception("Error in Camera Engine"))
        }

        override fun onMetadataCreated(metada: MetaData?) {
            Timber.d("Metadata created $metada")
            liveMetadata = metada
        }

        // A pending live UUID selects the live report; otherwise the recording is treated as
        // standard, so its score row is stored and the best video path plus label path are
        // reported.
        override fun onReadyRecord() {
            if(liveVideoUUID.isNotEmpty()) {
                Timber.d("onReadyRecord LIVE")
                cameraEngineListener?.onCompleteLiveUpload(liveVideoUUID, toUpdateLiveRequest(liveVideoUUID, liveMetadata))
                // Cleared so the following recording falls into the standard branch unless
                // startLive is called again.
                liveVideoUUID = ""
            }
            else {
                Timber.d("onReadyRecord STANDARD")
                insertVideoScore()
                cameraEngineListener?.onRecordComplete(bestResolutionPath, detectionObjectPath)
            }
        }

        override fun onReadyLensSwitch() {
            // Marks the capture session usable from the first lens-switch-ready callback on; the
            // listener is notified every time.
            if (!isCaptureSessionReady) {
                isCaptureSessionReady = true
            }
            cameraEngineListener?.onReadyLensSwitch()
        }
    }

    /**
     * Returns false before build so that other handlers can receive the event; otherwise it always
     * consumes it. Two pointers drive the zoom. One pointer first records down-state on
     * ACTION_DOWN and then acts on the gesture type returned by the handler.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (cameraEngine == null)
            return false

        if (event.pointerCount == 2) {
            // zoom - pinch to zoom
            if (allowZoom) {
                updateCameraZoom(event)
            }
        } else if (event.pointerCount == 1) {
            if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                // Landscape orientations measure along x and all others along y. The stored offset
                // lets later events compute the drag distance relative to the touch-down point.
                val point: Float = when (orientation) {
                    CameraOrientation.LANDSCAPE_LEFT, CameraOrientation.LANDSCAPE_RIGHT -> {
                        v.x - event.rawX
                    }
                    else -> {
                        v.y - event.rawY
                    }
                }

                pointTouch = point
                cursorPointTouch = 1

                Timber.d("ACTION_DOWN: $pointTouch --> $orientation")

                // save time elapsed
                timeElapsed = event.downTime

                previousPoint = 0f
                currentDirection = 0

                isDragEventConsumed = false
            }

            // Classification runs after the down-state reset, so the handler sees the same
            // ACTION_DOWN and starts its own gesture.
            val touchtyle = touchEventHandler?.getTouchTypeFromTouchEvent(event, orientation)

            when(touchtyle) {
                // Reached only when touchEventHandler is null.
                null -> {

                }
                TouchType.EXPOSURECHANGE -> {
                    // Exposure drags need both the listener's permission and allowBrightness,
                    // which an earlier focus tap enables.
                    if (brightFocusListener.shouldEnableBrightnessAndFocus()) {
                        Timber.d("MotionEvent.ACTION_MOVE")
                        if (allowBrightness) {
                            Timber.d("MotionEvent.ACTION_MOVE - allowBrightness")

                            // support real brightness
                            currentPoint = when (orientation) {
                                CameraOrientation.LANDSCAPE_RIGHT -> {
                                    -(event.rawX + pointTouch)
                                }
                                CameraOrientation.LANDSCAPE_LEFT -> {
                                    event.rawX + pointTouch
                                }
                                else -> {
                                    event.rawY + pointTouch
                                }
                            }

                            // currentPoint gets lower - it means up: brightness should increase
                            if (previousPoint >= currentPoint) {
                                // check the difference
                                if (abs(previousPoint - currentPoint) > minimumPixelUpdateBrightness) {
                                    Timber.d("MotionEvent.ACTION_MOVE - updateCameraBrightness TRUE")
                                    previousPoint = currentPoint
                                    if (isCaptureSessionReady) {
                                        updateCameraBrightness(true)
                                    }
                                    isDragEventConsumed = true
                                }
                            } else if (previousPoint <= currentPoint) {
                                // check the difference
                                if (abs(previousPoint - currentPoint) > minimumPixelUpdateBrightness) {
                                    Timber.d("MotionEvent.ACTION_MOVE - updateCameraBrightness FALSE")
                                    previousPoint = currentPoint
                                    if (isCaptureSessionReady) {
                                        updateCameraBrightness(false)
                                    }
                                }
                            }

                            Timber.d("Move down: $currentPoint  --> cursorPointTouch: $cursorPointTouch")
                        }
                    }
                }
                // AREAFOCUS arrives on ACTION_UP after a press of at most 800 ms without vertical
                // drag; pressTime is only logged.
                TouchType.AREAFOCUS -> {
                    Timber.d("MotionEvent.ACTION_UP")
                    if (brightFocusListener.shouldEnableBrightnessAndFocus()) {
                        // check down time
                        val pressTime = event.eventTime - timeElapsed
                        Timber.d("MotionEvent.ACTION_UP - shouldEnableBrightnessAndFocus")
                        Timber.d("MotionEvent.ACTION_UP - Time press: $pressTime")
                        if (allowFocus) {
                            Timber.d("MotionEvent.ACTION_UP - updateCameraFocus ")
                            // Focuses at the view-local touch point, shows the focus and
                            // brightness UI, and enables brightness drags for later gestures.
                            updateCameraFocus(event.x, event.y)
                            brightFocusListener.onBrightnessShown(true)
                            brightFocusListener.onFocusShown(true)

                            // re-call UI
                            brightFocusListener.onFocusUpdateByUser(event.x, event.y)
                            allowBrightness = true
                        }
                        // Resets the drag reference so the next exposure drag is measured from 0.
                        currentDirection = 0
                        previousPoint = 0f
                    }
                }
                else -> {

                }
            }
        }
        return true
    }

    /**
     * Build an instance of camera engine
     *
     * @param cameraEngineListener
     */
    override fun build(cameraEngineListener: CameraEngineListener) {
        // Works only when no engine exists; a second call keeps the first listener, and
        // updateListener is the way to replace it.
        if (cameraEngine == null) {
            this.cameraEngineListener = cameraEngineListener
            rebuildCamera()
        }
    }

    override fun release() {
        // After this, build can create a fresh engine, since it checks only for null.
        cameraEngine?.stopEngine()
        cameraEngine = null
    }

    /**
     * Update listener for callbacks
     *
     * @param cameraEngineListener [CameraEngineListener]
     */
    override fun updateListener(cameraEngineListener: CameraEngineListener) {
        this.cameraEngineListener = cameraEngineListener
    }

    /**
     * Get current camera facing
     * @return [CameraFacing]
     */
    override val cameraFacing: CameraFacing get() {
        // Converts through the numeric value of the framework lens facing.
        return CameraFacing.from(lensFacing.value)
    }

    /**
     * Switch to front and back camera.
     *
     * @return Flag lens facing is switched or not.
     */
    override fun switchCameraFacing(): Boolean {
        // Returns false without an engine. Otherwise it flips the lens and clears the local flash,
        // zoom and brightness tracking. The brightness UI is reset to 0 and hidden, and drags stay
        // off until the next focus tap.
        if (cameraEngine == null)
            return false

        val switchLensFacing = if (lensFacing == LensFacing.BACK) LensFacing.FRONT else LensFacing.BACK
        lensFacing = switchLensFacing
        cameraEngine?.lensFacing(lensFacing)

        // reset camera features
        isFlashOn = false
        zoomLevel = 0f
        fingerSpacing = 0f
        brightness = 0.toDouble()

        // disable brightness and focus
        brightFocusListener.onBrightUpdateByUser(0.toDouble(), BRIGHTNESS_LIMIT)
        brightFocusListener.onBrightnessShown(false)
        enableCameraBrightness(false)
        return true
    }

    /**
     * Reset camera exposure level,reflect to UI
     */
    override fun resetBrightness() {
        // Skipped until the capture session is ready. Example: after three increase steps,
        // brightness is 0.3 and the engine was sent -0.1 three times. Here it is first sent 0.3,
        // then 0.0 once the offset is cleared, and the UI shows 0.
        if (isCaptureSessionReady) {
            cameraEngine?.exposure(brightness)
            brightness = 0.toDouble()
            cameraEngine?.exposure(brightness)
            brightFocusListener.onBrightUpdateByUser(brightness, BRIGHTNESS_LIMIT)
            brightFocusListener.onBrightnessShown(false)
        }
    }

    /**
     * Set camera preview screen resolution
     *
     * @param width Preview screen width.
     * @param height Preview screen height.
     */
    override fun setPreviewResolution(width: Int, height: Int) {
        previewSize = Size(width, height)
    }

    /**
     * Get current camera preview screen resolution
     *
     * @return [Size] current preview screen size
     */
    override val previewResolution: Size get() {
        return previewSize
    }

    /**
     * Set video recording resolution
     *
     * @param width Video recording width.
     * @param height Video recording height.
     */
    override fun setVideoResolution(width: Int, height: Int) {
        videoSize = Size(width, height)
    }

    /**
     * Get current video recording resolution
     *
     * @return [Size] current video recording size
     */
    override val videoResolution: Size get() {
        return videoSize
    }

    /**
     * Return camera has flash or not
     * @return Flag has flash feature or not
     */
    override fun hasFlash(): Boolean {
        return hasFlash
    }

    /**
     * Proceed switching flash on/off.
     *
     * @return Flag has flash feature or not.
     */
    override fun touchFlash(): Boolean {
        // Returns false without toggling when no flash was reported. Otherwise it flips the state,
        // sends it to the engine if one exists, and returns true.
        if (!hasFlash()) {
            return false
        }

        isFlashOn = !isFlashOn
        cameraEngine?.flash(isFlashOn)
        return true
    }

    /**
     * Lock or unlock camera focus.
     *
     * @param enable Lock or unlock focus.
     */
    override fun enableFocus(enable: Boolean) {
        this.allowFocus = enable
    }

    /**
     * Enable or disable brightness control.
     *
     * @param enable Show brightness control or not.
     */
    override fun enableCameraBrightness(enable: Boolean) {
        // Focus UI is hidden whichever value is passed.
        allowBrightness = enable
        brightFocusListener.onFocusShown(false)
    }

    override val isCameraBrightnessEnabled: Boolean get() {
        return allowBrightness
    }

    /**
     * Reset camera focus to auto.
     */
    override fun autoFocus() {
        // Turns off brightness drags and re-allows tap focus; nothing is sent to the engine here.
        if (cameraEngine != null) {
            Timber.d("Set camera focus is auto")
            enableCameraBrightness(false)
            allowFocus = true
        }
    }

    /**
     * Start camera recording video.
     *
     * @return Flag start recording video is successfully or not.
     */
    override fun startRecording(folder: String): Boolean {
        // Refuses when there is no engine or a recording is already running. The current speed is
        // re-sent after START so it applies to the new recording.
        if (cameraEngine == null) {
            return false
        }

        if (isRecording) {
            return false
        }

        cameraEngine?.record(RecordState.START,folder)
        Timber.d("startRecording - RECORDSPEED: ${RecordingSpeed.from(recordingSpeed)}")
        cameraEngine?.recordSpeed(RecordingSpeed.from(recordingSpeed))
        isRecording = true
        isPaused = false
        recorderState = RecorderState.RECORDING

        return true
    }

    /**
     * Stop camera recording video.
     *
     * @return Flag stop recording video is successfully or not.
     */
    override fun stopRecording(): Boolean {
        // Refuses unless recording. After STOP it restores the exposure and gesture defaults; the
        // finished files reach the listener later through onReadyRecord.
        if (cameraEngine == null) {
            return false
        }

        if (!isRecording) {
            return false
        }

        /* Stop mobile recording */
        cameraEngine?.record(RecordState.STOP)
        isRecording = false
        isPaused = false
        recorderState = RecorderState.UNKNOWN
        resetBrightness()
        autoFocus()

        return true
    }

    /**
     * Pause camera recording video.
     *
     * @return Flag pause recording video is successfully or not.
     */
    override fun pauseRecording(): Boolean {
        if (cameraEngine == null) {
            return false
        }

        // The second condition reduces to isPaused, so this refuses when not recording or already
        // paused.
        if (!isRecording || (isRecording && isPaused)) {
            return false
        }

        recorderState = RecorderState.PAUSED
        Timber.d("pauseRecording - RECORDSPEED: ${RecordingSpeed.from(recordingSpeed)}")
        cameraEngine?.record(RecordState.PAUSE)
        isPaused = true

        return true
    }

    /**
     * Hides the surface after stopping the engine preview; startPreview reverses both steps.
     */
    fun stopPreview() {
        cameraEngine?.stopPreview()
        surfaceView.visibility = View.INVISIBLE
    }

    /**
     * Resume camera recording video.
     *
     * @return Flag resume recording video is successfully or not.
     */
    override fun resumeRecording(): Boolean {
        if (cameraEngine == null) {
            return false
        }

        // Refuses unless recording and paused. The preview is restarted before RESUME, and the
        // speed is sent again afterwards.
        if (!isRecording || (isRecording && !isPaused)) {
            return false
        }

        isPaused = false
        recorderState = RecorderState.RECORDING
        startPreview()
        cameraEngine?.record(RecordState.RESUME)
        cameraEngine?.recordSpeed(RecordingSpeed.from(recordingSpeed))
        Timber.d("resumeRecording - RECORDSPEED: ${RecordingSpeed.from(recordingSpeed)}")
        return true
    }


    fun startPreview() {
        surfaceView.visibility = View.VISIBLE
        cameraEngine?.startPreview(surfaceView)
    }

    /**
     * Update camera speed.
     *
     * @param recordingSpeed new recording speed
     * @return Flag change recording speed is successfully or not.
     */
    override fun changeRecordingSpeed(recordingSpeed: RecordingSpeed): Boolean {
        // Allowed during recording as well; the new speed is stored and sent right away.
        if (cameraEngine == null) {
            return false
        }

        this.recordingSpeed = recordingSpeed
        Timber.d("changeRecordingSpeed - RECORDSPEED: ${RecordingSpeed.from(recordingSpeed)}")
        cameraEngine?.recordSpeed(RecordingSpeed.from(recordingSpeed))
        return true
    }

    /**
     * Get the recording speed the camera.
     *
     * @return current recording speed
     */
    override val currentSpeed: RecordingSpeed get() {
        return recordingSpeed
    }

    /**
     * Get the state of mobile camera.
     *
     * @return current camera state
     */
    override val recordState: RecorderState get() {
        return recorderState
    }

    /**
     * Change camera mode.
     *
     * @param recordingMode mode camera recording: [RecordingMode]
     */
    override fun changeRecordingMode(recordingMode: RecordingMode) {
        // Ignored while recording. Without an engine only the stored mode changes.
        if (!isRecording) {
            this.recordingMode = recordingMode
            cameraEngine?.mode(RecordingMode.from(recordingMode))
        }
    }

    /**
     * Get current camera mode.
     *
     * @return Current camera mode.
     */
    override val currentMode: RecordingMode get() {
        return recordingMode
    }

    /**
     * Get the latest event video and score path
     */
    override val lastEventScore: Pair<String, String?>? get() {
        // Reads the shared EventScoreCache, not the repository written by insertVideoScore.
        return EventScoreCache.lastVideoScore
    }

    /**
     * Clear event score list
     */
    override fun clearEventScoreList(): Boolean {
        // Always reports success once the cache has been cleared.
        EventScoreCache.clear()
        return true
    }

    /**
     * Get event score path
     */
    override fun getEventScorePath(videoPath: String): String? {
        return EventScoreCache.getVideoScorePath(videoPath = videoPath)
    }

    /**
     * Rebuild camera engine
     */
    private fun rebuildCamera() {
        // Does nothing while recording. Otherwise it creates the engine with the observer and a
        // fresh gesture handler, starts it on the surface, applies the stored speed, and enters
        // PREVIEW with the flash off.
        if (!isRecording) {
            cameraEngine = CameraEngine(context, containerScreen, engineObserver)
            engineUtil = CameraEngine.Util()
            touchEventHandler =
                SingleTouchEventHandler()
            cameraEngine?.startEngine(surfaceView)
            Timber.d("rebuildCamera - RECORDSPEED: ${RecordingSpeed.from(recordingSpeed)}")
            cameraEngine?.recordSpeed(RecordingSpeed.from(recordingSpeed))
            recorderState = RecorderState.PREVIEW
            isFlashOn = false
        }
    }

    /**
     * Update camera zoom.
     * Multi-touch event to zoom in/out image by pinch to zoom.
     *
     * @param event Motion event of pinch and drag.
     */
    private fun updateCameraZoom(event: MotionEvent) {
        // Each two-finger event compares the new finger distance with the previous one and moves
        // zoomLevel by at most one step. Zoom-in also requires the engine's current zoom level to
        // be 1300 or less.
        cameraEngine?.let {
            // Get the distance when the number of fingers is 2 in touch position
            val newFingerSpacing: Float = CameraEngine.Util.getFingerSpacing(event)
            if (fingerSpacing != 0f) {
                // zoom in only while the engine zoom level is not above 1300
                if (newFingerSpacing > fingerSpacing && it.currentZoomLevel <= 1300) {
                    // Zoom in
                    zoomLevel++
                    Timber.d("Zoom in")
                } else if (newFingerSpacing < fingerSpacing && zoomLevel > 0) {
                    // Zoom out
                    zoomLevel--
                    Timber.d("Zoom out")
                }
            }
            fingerSpacing = newFingerSpacing
            // The zoom value is sqrt(level) × 140 + level × 5; for example, level 1 gives 145,
            // level 4 gives 300 and level 0 gives 0. It is sent on every two-finger event,
            // including ones where the level did not change.
            val setZoomLevel: Float =
                (sqrt(zoomLevel.toDouble()) * 140).toFloat() + zoomLevel * 5
            it.zoom(setZoomLevel)
        }
    }

    /**
     * Update camera focus
     *
     * @param x
     * @param y
     */
    private fun updateCameraFocus(x: Float, y: Float) {
        // Uses view-local touch coordinates as the focus point.
        cameraEngine?.areaFocus(PointF(x, y))
        Timber.d("Manual focus at: ($x,$y)")
    }

    /**
     * This function is called to update camera brightness when users change the brightness value.
     * And report the update to onBrightUpdateByUser function.
     *
     * @param increase Flag increase or not.
     */
    private fun updateCameraBrightness(increase: Boolean) {
        // Each step moves brightness by 0.1 and sends an opposite-signed 0.1 to the engine. The
        // bound is checked before stepping, so the value may end one step past BRIGHTNESS_LIMIT.
        if (increase) {
            if (brightness < BRIGHTNESS_LIMIT) {
                brightness += 0.1
                cameraEngine?.exposure(-0.1)
                brightFocusListener.onBrightUpdateByUser(brightness, BRIGHTNESS_LIMIT)
                if (cameraEngine != null) {
                    val brightIso: Double = cameraEngine!!.currentExposureValue / brightness
                }
            }
        } else {
            if (brightness > -BRIGHTNESS_LIMIT) {
                brightness -= 0.1
                cameraEngine?.exposure(0.1)
                brightFocusListener.onBrightUpdateByUser(brightness, BRIGHTNESS_LIMIT)
                if (cameraEngine != null) {
                    val brightIso: Double =
                        cameraEngine!!.currentExposureValue / brightness
                }
            }
        }
        // Brightness and focus UI are shown even when the limit prevented a step.
        brightFocusListener.onBrightnessShown(true)
        brightFocusListener.onFocusShown(true)
    }

    /**
     * Get best resolution path for upload
     */
    private fun getBestResolutionPath(paths: ArrayList<String>): String {
        // Takes the first path containing 1080, then 720, then 480, and returns an empty string
        // when none match. The match is a substring search over the whole path; for example,
        // [a_720.mp4, a_1080.mp4] gives a_1080.mp4.
        val highResolution = paths.find { it.contains("1080") }
        val midResolution = paths.find { it.contains("720") }
        val smallResolution = paths.find { it.contains("480") }

        return highResolution ?: midResolution ?: smallResolution ?: ""
    }

    /**
     * Classifies one single-finger gesture. ACTION_DOWN resets the type to NOTHANDLE, and a move
     * beyond the axis threshold sets EXPOSURECHANGE until the next down. On ACTION_UP, a gesture
     * still unhandled becomes LOCKFOCUS if held longer than dT, otherwise AREAFOCUS. Every event
     * returns the current type, so a drag never ends as a focus tap.
     */
    class SingleTouchEventHandler {
        private var recentTouchType: TouchType = TouchType.NOTHANDLE
        private var startTouchTime: Long = 0
        private var endTouchTime: Long = 0
        private val dx = 100f
        private val dy = 100f
        /**
         * Milliseconds, compared with the difference between event times.
         */
        private val dT = 800
        private var prevX : Float = 0f
        private var prevY : Float = 0f

        fun getTouchTypeFromTouchEvent(
            event: MotionEvent,
            orientation: CameraOrientation
        ): TouchType {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    startTouchTime = event.eventTime
                    prevX = event.x
                    prevY  = event.y
                    recentTouchType = TouchType.NOTHANDLE
                }
                MotionEvent.ACTION_UP -> {
                    if (recentTouchType == TouchType.NOTHANDLE) {
                        endTouchTime = event.eventTime
                        recentTouchType = if ((endTouchTime - startTouchTime) > dT)
                            TouchType.LOCKFOCUS else TouchType.AREAFOCUS
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    // Portrait orientations test the y distance and landscape ones the x distance
                    // from the down point, in raw pixels. For example, in portrait a down at y 500
                    // and a move to y 620 gives 120 > 100, so the gesture becomes an exposure
                    // change.
                    if (((abs(event.y - prevY) > dy) && (orientation == CameraOrientation.PORTRAIT || orientation == CameraOrientation.PORTRAIT_UPSIDE_DOWN)) || ((abs(event.x - prevX) > dx) && (orientation == CameraOrientation.LANDSCAPE_LEFT || orientation == CameraOrientation.LANDSCAPE_RIGHT)) ) {
                        recentTouchType = TouchType.EXPOSURECHANGE
                    }

                }
            }
            return recentTouchType
        }

    }

    /**
     * The UUID is stored even without an engine, so the next onReadyRecord takes the live branch.
     */
    fun startLive(data: LiveStreamingData, path: String, liveVideoUUID: String){
        Timber.d("START LIVE - path: $path")
        this.liveVideoUUID = liveVideoUUID
        cameraEngine?.let { engine-> engine.live(true, data, path) }

    }

    fun stopLive() {
        cameraEngine?.live(false, null)
    }

    companion object {

        /**
         * Bounds brightness in both directions and is passed to the UI as the range.
         */
        private const val BRIGHTNESS_LIMIT = 1.1f

    }

}
