/*
 * Base class for the camera recording modes. It binds the recording screen's views, installs a
 * listener on the SmartCameraEngine, and drives one recording from start to finish. The call order
 * is initView, then startRecording; the engine calls onRecordStart, which starts the timers and
 * trackers; pause and resume may follow; onRecordComplete then stores the metadata, inserts a
 * RecordInfo and queues the upload. The shared flags mIsRecording, mIsPause and mIsProcessing,
 * together with the progress bar's visibility, decide which taps are acted on. Subclasses supply
 * the abstract hooks that set up their mode, store data and show the pause or recording controls.
 */
package net.zenriria.cubi.views.activities.videorecording.mode

import android.Manifest
import android.app.Activity
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Size
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import framework.Engine.LiveStreamingData
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import net.zenriria.cameraengine.SmartCameraEngine
import net.zenriria.cameraengine.features.CameraEngineListener
import net.zenriria.cameraengine.models.CameraFacing
import net.zenriria.cameraengine.models.CameraOrientation
import net.zenriria.cameraengine.models.RecorderState
import net.zenriria.cameraengine.models.RecordingSpeed
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.clean.core.util.updatePhotoGallery
import net.zenriria.cubi.core.service.ProcessVideoQueues
import net.zenriria.cubi.data.database.model.RecordInfo
import net.zenriria.cubi.data.database.repository.VideoUploadDBRepository
import net.zenriria.cubi.data.networking.preferences.UserPreferences
import net.zenriria.cubi.data.networking.user.model.configurations.DistanceUnitType
import net.zenriria.cubi.data.networking.video.model.request.controller.DetectionObject
import net.zenriria.cubi.data.networking.video.model.request.controller.UpdateVideoDocumentRequest
import net.zenriria.cubi.data.networking.video.model.request.live.UpdateLiveStatusRequest
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse
import net.zenriria.cubi.ui.CircleProgressbar
import net.zenriria.cubi.utils.common.FuncUtils
import net.zenriria.cubi.utils.common.TimerHandler
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags
import net.zenriria.cubi.views.activities.videorecording.IVideoModeCallback
import net.zenriria.cubi.views.activities.videorecording.VideoRecordingActivity
import net.zenriria.cubi.views.activities.videorecording.pojo.CameraPosition
import net.zenriria.cubi.views.activities.videorecording.pojo.CameraScale
import net.zenriria.cubi.views.activities.videorecording.service.GpsTracking
import net.zenriria.cubi.views.activities.videorecording.service.IGpsDistance
import net.zenriria.cubi.views.activities.videorecording.service.SensorTracking
import net.zenriria.cubi.views.activities.videorecording.service.TimerDetectHandler
import timber.log.Timber

abstract class AbsCameraMode : IGpsDistance {

    /**
     * Set from initView's rotate argument. Used to rotate the icons, and in startRecording to tell
     * landscape left (90) from landscape right (270).
     */
    protected var mRotation: Int = 0 // screen rotation in degrees

    protected lateinit var ivCamera: ImageView
    protected lateinit var ivCameraEventAnimation: LottieAnimationView
    protected lateinit var ivSleepZz: ImageView
    protected var ivEnd: ImageView? = null
    protected var cpbDuring: CircleProgressbar? = null

    private var btSlow: Button? = null
    private var btNormal: Button? = null
    private var btFast: Button? = null

    protected lateinit var ivState: ImageView
    private lateinit var tvDuration: TextView
    private lateinit var tvDistance: TextView

    private var ivStateLandscape90: ImageView? = null
    private lateinit var tvDurationLandscape90: TextView
    private lateinit var tvDistanceLandscape90: TextView

    var tvCurrentMode: TextView? = null
    private var ivSwitchCamera: ImageView? = null
    private var ivFlash: ImageView? = null

    var tvTime: TextView? = null
    private var displayUnitMile: Boolean = false

    private var containerShareToast: LinearLayout? = null
    private var containerShareToastLandscape90: LinearLayout? = null
    private var mOrientationRecording: Int = Configuration.ORIENTATION_PORTRAIT

    var progressBar: ProgressBar? = null

    var mMode: VideoTags? = null
    var mIsVideoAnalysis: Boolean = false
    open var mActivity: Activity? = null
    private var mView: View? = null
    var mVideoName: String? = null
    var mMetadataName: String? = null
    private var mVideoUploadDBRepository: VideoUploadDBRepository? = null

    private var mIsRecording = false
    private var mIsPause = false
    /**
     * Wall-clock end of an event in epoch milliseconds, compared with System.currentTimeMillis in
     * startTimer; 0 or less turns the automatic stop off.
     */
    var mTimeEndEvent: Long = 0
    var cameraOrientation: CameraOrientation? = null
    private var mTimer: Timer? = null
    private var mTimerDetect: Timer? = null
    private var mBackgroundThread: HandlerThread? = null
    private var mVideoRootPath: String? = null
    var mGpsTracking: GpsTracking? = null
    var mSensorTracking: SensorTracking? = null
    protected var mTimerDetectHandler: TimerDetectHandler? = null

    var mCurrentEvent: GetEventListResponse.Event? = null

    /**
     * Seconds of unpaused recording. The timer thread increments it and getRecordInfo stores it as
     * the duration.
     */
    var mDurationRecord = 0
    /**
     * Largest distance reported since the timer started; onDistanceChanged only ever raises it.
     */
    private var mLastDistance = 0f
    private var mTimerHandler: TimerHandler? = null
    var mTimeStartRecord: Long = 0
    var mSmartCameraEngine: SmartCameraEngine? = null
    private var mCallback: IVideoModeCallback? = null

    /**
     * Main-looper handler that runs both the share-toast auto-hide and the progress ring runnable,
     * so both touch views on the UI thread.
     */
    private val toastHandler = Handler(Looper.getMainLooper())
    private var toastRunnable: Runnable? = null

    /**
     * Current ring progress, kept between 1 and 99 by cpbDuringRunnable.
     */
    private var currentDuring = 1
    /**
     * Milliseconds between ring steps. The ring wraps after 99 steps, which takes 59.4 s.
     */
    private val cpbDelayTime = 600

    /**
     * Gate that blocks camera taps while an action is in progress. It is volatile because delayed
     * handler callbacks clear it and click handlers read it.
     */
    @Volatile
    private var mIsProcessing: Boolean = false

    /**
     * Self-rescheduling tick that advances the ring by one every cpbDelayTime. onStarted and
     * onRecordResumed post it; pause and stop remove it.
     */
    private val cpbDuringRunnable = object : Runnable {
        override fun run() {
            toastHandler.postDelayed(this, cpbDelayTime.toLong())
            currentDuring++
            if (currentDuring > 99) {
                cpbDuring?.clearPaused()
                currentDuring = 1
            }
            cpbDuring?.progress = currentDuring
        }
    }

    /**
     * Entry point that must run before any other member that touches views. The view must be
     * non-null: otherwise the lateinit views stay unset and bindingEvent throws.
     */
    open fun initView(activity: Activity,
                      view: View,
                      smartCameraEngine: SmartCameraEngine?,
                      orientation: Int,
                      rotate: Int) {
        this.mActivity = activity
        this.mView = view
        this.mSmartCameraEngine = smartCameraEngine
        // Routes engine callbacks (start, complete, error, lens ready) to this mode.
        this.mSmartCameraEngine?.updateListener(mCameraEngineListener)
        this.mVideoUploadDBRepository = VideoUploadDBRepository(mActivity, selfUUID)
        this.mOrientationRecording = orientation
        this.mRotation = rotate

        // bindingView runs first because the later steps read the views it assigns.
        // initTimerDetectControl runs inside it, before initVariable.
        bindingView()
        initVariable()
        customViewByMode()
        bindingEvent()
    }

    abstract fun initVariable()

    open fun initSpeed(cameraSpeed: RecordingSpeed) {
        mSmartCameraEngine?.changeRecordingSpeed(cameraSpeed)

    }

    abstract fun customViewByMode()

    abstract fun initTimerDetectControl()

    /**
     * Looks up every widget in mView and creates the per-recording helpers: the TimerHandler bound
     * to both portrait and landscape text views, and the GPS and sensor trackers.
     */
    private fun bindingView() {
        mView?.apply {
            tvDuration = findViewById(R.id.tv_duration)
            ivState = findViewById(R.id.iv_state)
            tvDistance = findViewById(R.id.tv_distance)
            tvCurrentMode = findViewById(R.id.tv_current_mode)

            //view in landscape 90
            tvDurationLandscape90 = findViewById(R.id.tv_duration_landscape_90)
            ivStateLandscape90 = findViewById(R.id.iv_state_landscape_90)
            tvDistanceLandscape90 = findViewById(R.id.tv_distance_landscape_90)
            containerShareToastLandscape90 =
                    findViewById(io.n3n.cubicam.R.id.container_recording_share_toast_landscape_90)

            progressBar = findViewById(io.n3n.cubicam.R.id.progressBar)
            btSlow = findViewById(io.n3n.cubicam.R.id.bt_slow)
            btNormal = findViewById(io.n3n.cubicam.R.id.bt_normal)
            btFast = findViewById(io.n3n.cubicam.R.id.bt_fast)

            ivCamera = findViewById(R.id.iv_pause)
            ivCameraEventAnimation = findViewById(R.id.iv_pause_event)
            tvTime = findViewById(R.id.tv_time)
            ivSleepZz = findViewById(R.id.iv_sleep_zz)

            ivEnd = findViewById(R.id.iv_end)


            ivSwitchCamera = findViewById(R.id.iv_switch_camera_recording)
            ivFlash = findViewById(R.id.iv_flash_on_recording)
            cpbDuring = findViewById(R.id.pb_during)
            containerShareToast =
                    findViewById(io.n3n.cubicam.R.id.container_recording_share_toast)
            mTimerHandler = TimerHandler(mOrientationRecording,
                    tvDuration,
                    tvDistance,
                    tvDurationLandscape90,
                    tvDistanceLandscape90
            )

            initTimerDetectControl()
            // GpsTracking gets this object as its IGpsDistance, so distance updates arrive in
            // onDistanceChanged.
            mActivity?.let {
                mGpsTracking = GpsTracking(it, this@AbsCameraMode)
                mSensorTracking = SensorTracking(it)
            }

            initDefaultView()
        }
    }

    /**
     * Resets the screen to its not-recording state and clears the recording and pause flags. The
     * distance labels start in kilometres and switch to miles if the user configuration asks for
     * miles.
     */
    private fun initDefaultView() {
        tvDuration.text = "00:00:00"
        tvDistance.text = "0km"

        containerShareToast?.visibility = View.GONE
        ivState.visibility = View.VISIBLE

        tvDurationLandscape90.text = "00:00:00"
        tvDistanceLandscape90.text = "0km"

        this.ivStateLandscape90?.visibility = View.VISIBLE
        setCameraControlToRecordingState()

        ivSleepZz.visibility = View.INVISIBLE
        ivEnd?.visibility = View.GONE
        cpbDuring?.progress = 0f
        cpbDuring?.rotation = this.mRotation.toFloat()
        ivEnd?.rotation = this.mRotation.toFloat()
        ivSwitchCamera?.rotation = this.mRotation.toFloat()
        ivFlash?.rotation = this.mRotation.toFloat()

        mSmartCameraEngine?.let {
            // isSelected means the flash is off: it is the inverse of isFlashOn.
            ivFlash?.isSelected = !it.isFlashOn
        }

        toggleToastShare(false)

        mIsPause = false
        mIsRecording = false

        displayUnitMile = false

        val userConfigurations = mActivity?.let {
            (it.application as CubiApplication).sharedPreference.getUserConfigurations()
        }
        // A missing configuration (no activity or null result) keeps the kilometre display.
        if (userConfigurations != null && userConfigurations.getDistanceUnit() == DistanceUnitType.UNIT_MILE) {
            displayUnitMile = true
            tvDistance.text = "0 mi"
            tvDistanceLandscape90.text = "0 mi"
        }
        mView?.findViewById<TextView>(R.id.tv_toast_share)?.run {
            setupToastRecord(
                    this,
                    CubiApplication.getInstance().sharedPreference.username
            )
        }

        mView?.findViewById<TextView>(R.id.tv_toast_share_landscape_90)?.run {
            setupToastRecord(
                    this,
                    CubiApplication.getInstance().sharedPreference.username
            )
        }

    }

    /**
     * Builds the share text from a string resource filled with the username and a coin count of 3.
     * It then makes the first match of the username black and bold, and the first match of "3"
     * blue and bold.
     */
    private fun setupToastRecord(tvToastRecord: TextView, username: String) {
        var context = tvToastRecord.context
        var coins = 3
        val coinShare = context.resources.getString(R.string.record_coin_share, username, coins.toString())
        val spannable = SpannableString(coinShare)

        val usernameStartIndex = coinShare.indexOf(username)
        if (usernameStartIndex != -1) {
            val usernameEndIndex = usernameStartIndex + username.length
            // With an empty username, indexOf returns 0 and the end index is also 0, so no span is
            // set.
            if (usernameStartIndex < usernameEndIndex) {
                spannable.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)),
                        usernameStartIndex,
                        usernameEndIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                spannable.setSpan(
                        StyleSpan(Typeface.BOLD),
                        usernameStartIndex,
                        usernameEndIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        val coinsStartIndex = coinShare.indexOf(coins.toString())
        if (coinsStartIndex != -1) {
            val coinsEndIndex = coinsStartIndex + coins.toString().length
            spannable.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.deep_sky_blue)),
                    coinsStartIndex,
                    coinsEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    coinsStartIndex,
                    coinsEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvToastRecord.text = spannable
    }

    /**
     * Wires all taps. Each camera action is ignored while the progress bar shows or mIsProcessing
     * is set.
     */
    private fun bindingEvent() {
        // Tapping any duration or distance label shows the share toast for 3 s.
        tvDuration.setOnClickListener {
            toggleToastShare(true)
        }
        tvDistance.setOnClickListener {
            toggleToastShare(true)
        }
        tvDurationLandscape90.setOnClickListener {
            toggleToastShare(true)
        }
        tvDistanceLandscape90.setOnClickListener {
            toggleToastShare(true)
        }
        ivCamera.setOnClickListener { clickIconCamera() }
        ivCameraEventAnimation.setOnClickListener { clickIconCamera() }
        ivEnd?.setOnClickListener {
            Timber.d("Click end video")
            // Stopping is allowed only while recording. The visible progress bar then blocks
            // further taps until onStopped hides it; the engine reports the result through
            // onRecordComplete.
            if (progressBar?.visibility != View.VISIBLE && mIsRecording) {
                Timber.d("..... end video")
                progressBar?.visibility = View.VISIBLE
                mSmartCameraEngine?.stopRecording()
            }
        }

        ivFlash?.setOnClickListener {
            if (progressBar?.visibility != View.VISIBLE && !mIsProcessing) {
                updateProcessState(true)
                mSmartCameraEngine?.let {
                    // The icon is updated only when touchFlash reports success.
                    if (it.touchFlash()) {
                        ivFlash?.isSelected = !it.isFlashOn
                    }
                }
                updateProcessState(false)
            }
        }

        ivSwitchCamera?.setOnClickListener {
            if (progressBar?.visibility != View.VISIBLE && !mIsProcessing) {
                updateProcessState(true)
                // The button stays disabled until the engine calls onReadyLensSwitch.
                // mIsProcessing is cleared 3 s later by the no-argument overload.
                ivSwitchCamera?.isEnabled = false
                mSmartCameraEngine?.switchCameraFacing()
                updateProcessState()
            }
        }

    }

    /**
     * Toggles pause and resume on the camera icon. On success, onRecordPaused or onRecordResumed
     * takes over clearing the processing gate; on failure the gate is cleared here after its usual
     * delay.
     */
    fun clickIconCamera() {
        if (progressBar?.visibility != View.VISIBLE && !mIsProcessing && mIsRecording) {
            updateProcessState(true)
            if (mIsRecording) {
                if (!mIsPause) {
                    if (mSmartCameraEngine?.pauseRecording() == true) {
                        onRecordPaused(true)
                    } else {
                        updateProcessState(false)
                    }
                } else {
                    if (mSmartCameraEngine?.resumeRecording() == true) {
                        onRecordResumed(true)
                    } else {
                        updateProcessState(false)
                    }
                }
            }
        }
    }

    /**
     * Asks the engine for a new speed and restyles the buttons only when the engine accepts it.
     * The progress bar is shown while the call runs.
     */
    fun changeFps(cameraSpeed: RecordingSpeed) {
        mSmartCameraEngine?.let {
            if (!mIsProcessing) {
                Timber.d("changeFps: %s", cameraSpeed)
                updateProcessState(true)
                progressBar?.visibility = View.VISIBLE

                val changeFpsResult = it.changeRecordingSpeed(cameraSpeed)

                if (changeFpsResult) changeButtonUI(cameraSpeed)

                updateProcessState(false)
                progressBar?.visibility = View.GONE
            }
        }

    }

    /**
     * Resets all three speed buttons to inactive, then makes the chosen one active. A speed other
     * than SLOW, NORMAL or FAST leaves all three inactive.
     */
    private fun changeButtonUI(cameraSpeed: RecordingSpeed) {
        mActivity?.let { activity ->
            activity.runOnUiThread {
                Timber.d("changeButtonUI: %s", cameraSpeed)
                btSlow?.setTextColor(activity.resources.getColor(R.color.white))
                btSlow?.setBackgroundResource(R.drawable.button_record_speed_slow_inactive)
                btSlow?.setTypeface(null, Typeface.NORMAL)

                btNormal?.setTextColor(activity.resources.getColor(R.color.white))
                btNormal?.setBackgroundResource(R.drawable.button_record_speed_normal_inactive)
                btNormal?.setTypeface(null, Typeface.NORMAL)

                btFast?.setTextColor(activity.resources.getColor(R.color.white))
                btFast?.setBackgroundResource(R.drawable.button_record_speed_fast_inactive)
                btFast?.setTypeface(null, Typeface.NORMAL)

                when (cameraSpeed) {
                    RecordingSpeed.SLOW -> {
                        btSlow?.setTypeface(null, Typeface.BOLD)
                        btSlow?.setTextColor(activity.resources.getColor(R.color.black))
                        btSlow?.setBackgroundResource(R.drawable.button_record_speed_slow_active)
                    }
                    RecordingSpeed.NORMAL -> {
                        btNormal?.setTypeface(null, Typeface.BOLD)
                        btNormal?.setTextColor(activity.resources.getColor(R.color.black))
                        btNormal?.setBackgroundResource(R.drawable.button_record_speed_normal_active)
                    }
                    RecordingSpeed.FAST -> {
                        btFast?.setTypeface(null, Typeface.BOLD)
                        btFast?.setTextColor(activity.resources.getColor(R.color.black))
                        btFast?.setBackgroundResource(R.drawable.button_record_speed_fast_active)
                    }
                    else -> {
                    }
                }
            }
        }

    }

    /**
     * Stops the trackers, the timers and the analysis thread; the engine and the ring runnable are
     * left running.
     * Errors are logged, not rethrown.
     */
    private fun release() {
        try {
            mIsRecording = false
            mGpsTracking?.let {
                if (it.isRunning) {
                    it.stop()
                }
            }
            mSensorTracking?.let {
                if (it.isRunning) {
                    it.stop()
                }
            }
            stopTimer()
            // quitSafely lets messages already queued on the analysis thread finish before it
            // stops.
            mBackgroundThread?.quitSafely()
            mBackgroundThread = null
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    abstract fun storeVideoAndData(videoPath: String?, detectionObjectPath: String)

    /**
     * Writes the recording's metadata JSON into mVideoRootPath under mMetadataName. If that file
     * already exists, nothing is written and the gallery is not refreshed. Any exception is logged
     * and passed to the callback's onError.
     */
    protected open fun saveMetadataFile(
            mode: String?,
            title: String?,
            description: String?,
            timeStart: Long?,
            duration: Long?,
            gpsSensorData: List<UpdateVideoDocumentRequest.GpsSensorDatum>,
            accelerometerSensorData: List<UpdateVideoDocumentRequest.AccelerometerSensorDatum>?,
            gyroscopeSensorData: List<UpdateVideoDocumentRequest.GyroscopeSensorDatum>?,
            videoPath: String?,
            detectionObjectPath: String
    ) {
        try {
            val jsonFileVideoInfo = File(mVideoRootPath, mMetadataName)

            if (!jsonFileVideoInfo.exists()) {
                val videoDocumentInfo = UpdateVideoDocumentRequest()
                videoDocumentInfo.mode = mode
                videoDocumentInfo.title = title
                videoDocumentInfo.description = description
                videoDocumentInfo.recordingStartedAt = timeStart
                videoDocumentInfo.hashTags = null
                videoDocumentInfo.detectionObjects = getDetectionObjectList(detectionObjectPath)
                videoDocumentInfo.gpsSensorData = gpsSensorData
                videoDocumentInfo.accelerometerSensorData = accelerometerSensorData
                videoDocumentInfo.gyroscopeSensorData = gyroscopeSensorData
                videoDocumentInfo.eventAnalysisData = null
                // Uses the largest distance seen during the recording, not a value derived from
                // gpsSensorData.
                videoDocumentInfo.distance = mLastDistance * 1.0
                // The location name comes from reverse geocoding the first GPS sample only. With
                // no samples, location is left unset.
                if (gpsSensorData.isNotEmpty()) {
                    videoDocumentInfo.location = FuncUtils.getReverseGeocode(
                            mActivity,
                            gpsSensorData[0].latitude,
                            gpsSensorData[0].longitude
                    )
                }
                videoDocumentInfo.cameraOrientation = cameraOrientation?.name
                // The let runs even when the engine is null; a null facing falls to the else
                // branch and is recorded as FRONT.
                videoDocumentInfo.cameraPosition = mSmartCameraEngine?.cameraFacing.let {
                    when (it) {
                        CameraFacing.BACK -> CameraPosition.BACK
                        else -> CameraPosition.FRONT
                    }
                }.name

                // cameraScale is set only when the engine reports a resolution.
                mSmartCameraEngine?.videoResolution?.let {
                    val cameraScale = CameraScale.fromValue(it.width, it.height)
                    videoDocumentInfo.cameraScale = cameraScale.name
                    Timber.d(
                            "Position: ${mSmartCameraEngine?.cameraFacing} " +
                                    "\n Size(w:h): ${it.width}:${it.height} " +
                                    "\n Scale: ${cameraScale.name} " +
                                    "\n Orientation: ${cameraOrientation?.name}"
                    )
                }

                // The video is always described as a single segment numbered 1. Its byte size is 0
                // when the file at videoPath does not exist.
                val videoSegment = videoDocumentInfo.VideoSegment()
                videoSegment.status = "UPLOADING_DONE"
                File(videoPath).let {
                    videoSegment.duration = duration
                    videoSegment.videoSegmentNo = 1
                    videoSegment.bytes = if (it.exists()) it.length() else 0L
                }
                videoDocumentInfo.videoSegments = mutableListOf(videoSegment)

                FuncUtils.writeJson2File(videoDocumentInfo, jsonFileVideoInfo.absolutePath)

                mActivity?.let {
                    if (UserPreferences.getInstance(it).getUserConfigurations().isVideoSaveGallery) {
                        it.updatePhotoGallery()
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
            mCallback?.onError(e.message)
        }
    }

    /**
     * Returns a one-element list parsed from the JSON at detectionPath. It returns null when the
     * path is empty or reading fails, and the failure is only logged.
     */
    private fun getDetectionObjectList(detectionPath: String): List<DetectionObject>? {
        try {
            if (detectionPath.isNotEmpty()) {
                val obj =
                        FuncUtils.readJsonFromFile(detectionPath, DetectionObject::class.java)
                Timber.d("detection path: $detectionPath")
                Timber.d("detection object: $obj")
                return listOf(obj)
            } else {
                Timber.d("detection object path is empty")
            }
        } catch (e: Exception) {
            Timber.e("detection object error: ${e.message}")
        }
        return null
    }

    protected abstract fun previewSizeChosen(size: Size?, cameraRotation: Int)

    /**
     * Starts a one-second fixed-rate task on a Timer thread and resets the duration and distance
     * first. It does nothing without a TimerHandler or when not recording.
     */
    private fun startTimer() {
        val timerHandler = mTimerHandler ?: return

        if (mIsRecording) {
            if (mTimer == null) mTimer = Timer()
            mDurationRecord = 0
            mLastDistance = 0f
            mTimer?.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {

                    // Paused seconds are not counted. Each counted second is sent to the
                    // TimerHandler as message 1 with the new total.
                    if (!mIsPause) {
                        mDurationRecord++
                        val message = timerHandler.obtainMessage(1, mDurationRecord)
                        message?.sendToTarget()
                    }

                    // In EVENT mode the recording stops by itself once the event's end time has
                    // passed. The stop call is posted to the UI thread because this code runs on
                    // the Timer thread.
                    if (mMode == VideoTags.EVENT && mTimeEndEvent > 0) {
                        if (System.currentTimeMillis() > mTimeEndEvent && mIsRecording) {
                            mActivity?.runOnUiThread {
                                progressBar?.visibility = View.VISIBLE
                                mSmartCameraEngine?.stopRecording()
                            }
                        }
                    }

                }
            }, 0, 1000)

        }
    }

    /**
     * A cancelled Timer cannot schedule again, so the fields are nulled to make startTimer create
     * a new one.
     */
    private fun stopTimer() {
        mTimer?.cancel()
        mTimer = null
        mTimerDetect?.cancel()
        mTimerDetect = null
    }

    private fun startUploadVideo(recordInfoId: Long) {
        ProcessVideoQueues.add2Queue(recordInfoId, false)
    }

    open fun setCallback(callback: IVideoModeCallback) {
        mCallback = callback
    }

    /**
     * Any previous analysis thread is quit before a new one replaces it, so only one runs at a
     * time.
     */
    private fun startBackgroundThread() {
        mBackgroundThread?.quitSafely()
        mBackgroundThread = HandlerThread("AbsCameraMode").also { it.start() }
    }

    /**
     * Builds the RecordInfo on the calling thread, then inserts it on a background thread. The
     * upload is queued on the main thread with the new row id.
     */
    private fun saveAndUploadVideo(
            videoName: String,
            metadataFileName: String,
            description: String,
            videoPathName: String
    ) {
        // insert data info DB and start upload it
        object : AsyncTask<RecordInfo, Void, Long?>() {
            override fun doInBackground(vararg params: RecordInfo): Long? {
                return mVideoUploadDBRepository?.insert(params[0])
            }

            override fun onPostExecute(id: Long?) {
                super.onPostExecute(id)
                // Without an id, no upload is queued and the callback's onStopped is not called.
                if (id == null) {
                    return
                }
                startUploadVideo(id)
                mSmartCameraEngine?.let {
                    mCallback?.onStopped(it.currentSpeed)
                }
            }
        }.execute(
                getRecordInfo(
                        videoName,
                        metadataFileName,
                        description,
                        videoPathName
                )
        )
    }

    /**
     * Fills a RecordInfo from the current mode state. For a video at a/b/v.mp4, the metadata path
     * is a/<metadataFileName>, and the thumbnails are a/<videoName>.jpeg and
     * a/<videoName>_MINI.jpeg.
     */
    private fun getRecordInfo(
            videoName: String,
            metadataFileName: String,
            descriptionParam: String,
            videoPathName: String
    ): RecordInfo {
        val videoFile = File(videoPathName)
        val storePath = videoFile.parentFile

        val tmp = RecordInfo()
        // The record's name comes from mVideoName. The videoName parameter is used only for the
        // thumbnail file names.
        tmp.videoName = mVideoName
        tmp.storePath = FuncUtils.getApplicationPath()

        tmp.videoPaths = listOf(videoPathName)
        tmp.metadataPath = File(storePath.parentFile, metadataFileName).absolutePath
        tmp.title = mMode?.name
        tmp.description = descriptionParam
        tmp.mode = mMode?.name
        tmp.timeDuration = (mDurationRecord * 1L)
        tmp.timeStartRecording = mTimeStartRecord
        tmp.regionId = mActivity?.let {
            UserPreferences.getInstance(it).regionId
        } ?: ""
        tmp.isVideoStabilization = mActivity?.let {
            UserPreferences.getInstance(it).getUserConfigurations().isVideoStabilization
        } ?: false
        tmp.distance = mLastDistance.toDouble()
        tmp.userUUID = mActivity?.let {
            UserPreferences.getInstance(it).userUUID
        } ?: ""
        tmp.other1 = cameraOrientation?.name

        tmp.thumbnailPath = File(storePath.parent, "$videoName.jpeg").absolutePath
        tmp.miniThumbnailPath = File(storePath.parent, "${videoName}_MINI.jpeg").absolutePath

        // add eventUUID
        if (null != mCurrentEvent && mMode == VideoTags.EVENT) {
            tmp.eventUUID = mCurrentEvent!!.eventUUID
            tmp.groupUUID = mCurrentEvent!!.groupUUID
            mCurrentEvent = null
        }

        // Copies a non-empty location from the metadata JSON at metadataPath. A missing or
        // unreadable file leaves videoLocation unset.
        try {
            val info = FuncUtils.readJsonFromFile(
                    tmp.metadataPath,
                    UpdateVideoDocumentRequest::class.java
            )
            info.location?.takeIf { it.length > 0 }?.let {
                tmp.videoLocation = it
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return tmp
    }

    /**
     * Accepts only increases. A report of 1.2 after 1.5 is dropped, and the label is updated only
     * while recording. With mile display the value goes out as message 3, otherwise as message 2.
     */
    override fun onDistanceChanged(lastDistance: Float) {
        Timber.d("Change distance: %s", mLastDistance)
        if (lastDistance > mLastDistance) {
            mLastDistance = lastDistance
            if (mTimerHandler != null && mIsRecording) {
                if (displayUnitMile) {
                    val msg: Message =
                            mTimerHandler!!.obtainMessage(3, mLastDistance)
                    msg.sendToTarget()
                } else {
                    val msg: Message =
                            mTimerHandler!!.obtainMessage(2, mLastDistance)
                    msg.sendToTarget()
                }
            }
        }
    }

    /**
     * Shared failure path: reports the message, clears the ring marks, stops trackers and timers,
     * and opens the processing gate at once rather than after a delay.
     */
    fun onError(msg: String?) {
        mCallback?.onError(msg)
        cpbDuring?.clearPaused()
        release()
        mIsProcessing = false
    }

    abstract fun recordStarting()

    /**
     * Picks the orientation tag and names the output, then hands a relative path to the engine.
     * Nothing happens when no engine is set.
     */
    open fun startRecording(orientation: Int, recordingSpeed: RecordingSpeed) {
        mSmartCameraEngine?.also {
            mOrientationRecording = orientation
            // A landscape configuration maps to LANDSCAPE_LEFT for rotation 90 and to
            // LANDSCAPE_RIGHT for 270; any other rotation is tagged PORTRAIT.
            cameraOrientation = when (orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    when (mRotation) {
                        90 -> CameraOrientation.LANDSCAPE_LEFT
                        270 -> CameraOrientation.LANDSCAPE_RIGHT
                        else -> CameraOrientation.PORTRAIT
                    }
                }
                else -> CameraOrientation.PORTRAIT
            }
            progressBar?.visibility = View.VISIBLE

            recordStarting()
            mIsPause = false
            // Built after recordStarting(), so a video name set in that hook is used here.
            mVideoRootPath =
                    File(FuncUtils.getApplicationPath(), mVideoName).absolutePath

            it.changeRecordingSpeed(recordingSpeed)

            // Relative path of the form "<application dir name>/<video name>"; for example "D/V"
            // when the application directory is named D and the video V.
            val recordingPath = "${File(FuncUtils.getApplicationPath()).name}/${File(
                mVideoRootPath).name}"
            it.startRecording(recordingPath)
        }
    }

    /**
     * Called by the engine listener once recording has begun. It sets mIsRecording before
     * startTimer, because startTimer schedules nothing while that flag is false.
     */
    fun onStarted() {
        if (mIsVideoAnalysis) {
            startBackgroundThread()
        }

        mIsRecording = true
        mTimeStartRecord = System.currentTimeMillis()
        startTimer()

        mGpsTracking?.also {
            // mActivity must be a VideoRecordingActivity here. GPS starts only if both location
            // permissions are granted, but sensors always start.
            if ((mActivity as VideoRecordingActivity).hasPermissionsGranted(
                            arrayOf(
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            )
                    )
            ) {
                it.start()
            }
        }
        mSensorTracking?.start()
        mActivity?.runOnUiThread {
            progressBar?.visibility = View.GONE
            updateProcessState(false)
        }
        // The ring starts one step delay after recording begins.
        toastHandler.postDelayed(cpbDuringRunnable, cpbDelayTime.toLong())
    }

    /**
     * Called when the engine finishes a file. mIsRecording is cleared first, so the timer's event
     * stop and distance updates stop reacting.
     */
    fun onStopped(videoPath: String?, detectionObjectPath: String) {
        mIsRecording = false

        // The subclass stores its data before release() stops the trackers and timers.
        storeVideoAndData(videoPath, detectionObjectPath)

        release()
        saveAndUploadVideo(mVideoName ?: "",
                mMetadataName ?: "",
                "Record video with mode " + mMode?.name,
                videoPath ?: "")

        // reset cpb to 0
        toastHandler.removeCallbacks(cpbDuringRunnable)
        cpbDuring?.clearPaused()
        cpbDuring?.visibility = View.VISIBLE

        mActivity?.runOnUiThread {
            progressBar?.visibility = View.GONE
            updateProcessState(false)
        }
    }

    /**
     * Marks the pause and tells the detect handler with message 3. In modes without pause support,
     * the ring is hidden instead of the end button being shown. A pause the user asked for then
     * clicks end once the processing delay ends, which turns that pause into a stop.
     */
    private fun onRecordPaused(pausedByUser: Boolean = false) {
        mIsPause = true
        mTimerDetectHandler?.obtainMessage(3)?.sendToTarget()
        pauseRecord()
        mActivity?.runOnUiThread {
            if (supportPause()) {
                ivEnd?.visibility = View.VISIBLE
                progressBar?.visibility = View.GONE
            } else {
                cpbDuring?.visibility = View.INVISIBLE
            }
            setCameraControlToPauseState()
            this.ivStateLandscape90?.visibility = View.GONE
            updateProcessState(false) {
                if (!supportPause() && pausedByUser) {
                    ivEnd?.performClick()
                }
            }
        }
        toastHandler.removeCallbacks(cpbDuringRunnable)
        cpbDuring?.addPaused()
    }

    /**
     * Clears the pause and tells the detect handler with message 2. In modes without pause
     * support, a resume not started by the user clicks end after the processing delay.
     */
    private fun onRecordResumed(resumedByUser: Boolean = false) {
        mIsPause = false
        resumeRecord()
        if (!supportPause() && resumedByUser)
            setCameraControlToRecordingState()
        mTimerDetectHandler?.obtainMessage(2)?.sendToTarget()
        mActivity?.runOnUiThread {
            ivEnd?.visibility = View.INVISIBLE
            if (supportPause()) {
                progressBar?.visibility = View.GONE
            }
            this.ivStateLandscape90?.visibility = View.VISIBLE
            updateProcessState(false) {
                if (!resumedByUser && !supportPause()) {
                    // The end button's handler ignores taps while the progress bar is visible, so
                    // the bar is hidden before the click.
                    progressBar?.visibility = View.GONE
                    ivEnd?.performClick()
                }
            }
        }
        toastHandler.postDelayed(cpbDuringRunnable, cpbDelayTime.toLong())
    }

    abstract fun pauseRecord()
    abstract fun resumeRecord()
    /**
     * Setting the gate takes effect at once; clearing it waits 1280 ms, then runs onProcessingEnd.
     * Handler() binds to the calling thread's Looper, so this must be called on a thread that has
     * one.
     */
    private fun updateProcessState(isProcessing: Boolean, onProcessingEnd: (() -> Unit)? = null) {
        if (isProcessing) {
            mIsProcessing = true
        } else {
            Handler().postDelayed({
                mIsProcessing = false
                onProcessingEnd?.invoke()
            }, 1280L)
        }
    }

    /**
     * Longer 3000 ms release, used after a camera switch.
     */
    private fun updateProcessState() {
        Handler().postDelayed({
            mIsProcessing = false
        }, 3000L)
    }

    /**
     * Hiding cancels any pending auto-hide and hides the portrait container. Showing picks the
     * container for the recording orientation and restarts its 3 s auto-hide, so repeated taps
     * extend it.
     */
    private fun toggleToastShare(visible: Boolean) {
        if (!visible) {
            toastRunnable?.let { toastHandler.removeCallbacks(it) }
            containerShareToast?.visibility = View.GONE
        } else {
            if (mOrientationRecording == Configuration.ORIENTATION_PORTRAIT) {
                containerShareToast?.visibility = View.VISIBLE
            } else {
                containerShareToastLandscape90?.visibility = View.VISIBLE
            }
            toastRunnable?.let { toastHandler.removeCallbacks(it) }
            val runnable = Runnable {
                if (mOrientationRecording == Configuration.ORIENTATION_PORTRAIT) {
                    containerShareToast?.visibility = View.GONE
                } else {
                    containerShareToastLandscape90?.visibility = View.GONE
                }
            }
            toastRunnable = runnable
            toastHandler.postDelayed(
                    runnable,
                    3000L
            )
        }
    }

    open fun stopPreview() {
        mSmartCameraEngine?.stopPreview()
    }

    abstract fun setCameraControlToRecordingState()
    abstract fun setCameraControlToPauseState()

    abstract fun supportPause(): Boolean

    open fun setEvent(event: GetEventListResponse.Event?) {
        this.mCurrentEvent = event
    }

    /**
     * Pause requested from outside the on-screen button. It acts only while the engine reports
     * RECORDING, and a null result from the engine counts as failure. pausedByUser stays false, so
     * no automatic end follows.
     */
    open fun pauseRecording() {
        mSmartCameraEngine?.let {
            if (it.recordState == RecorderState.RECORDING) {
                Timber.d("pauseRecording")
                val pauseRecording = it.pauseRecording()
                if (pauseRecording ?: false) {
                    this.mIsPause = true
                    this.onRecordPaused()
                }
            }
        }
    }

    /**
     * Resume requested from outside. It acts only while the engine reports PAUSED and passes
     * resumedByUser as false; in modes without pause support, that leads to the automatic end
     * click.
     */
    open fun resumeRecording() {
        mSmartCameraEngine?.let {
            if (it.recordState == RecorderState.PAUSED) {
                if (it.resumeRecording()) {
                    Timber.d("resumeRecording")
                    this.onRecordResumed()
                }
            }
        }
    }

    /**
     * Turns engine callbacks into this class's lifecycle calls: record start to onStarted,
     * completion to onStopped, errors to onError plus a long toast.
     */
    private val mCameraEngineListener = object : CameraEngineListener {
        override fun onGetFlashSupport(hasFlashSupport: Boolean) {
            // Without flash support the icon is shown in its off state.
            if (!hasFlashSupport) {
                ivFlash?.isSelected = true
            }
        }

        override fun onRecordComplete(videoFile: String, detectionObjectPath: String) {
            onStopped(videoFile, detectionObjectPath)
        }

        override fun onRecordStart() {
            onStarted()
        }

        override fun onError(e: Exception) {
            this@AbsCameraMode.onError(e.message)
            Timber.e(e)
            Toast.makeText(mActivity, e.message, Toast.LENGTH_LONG).show()
        }

        override fun onReadyLensSwitch() {
            mActivity?.runOnUiThread {
                ivSwitchCamera?.isEnabled = true
            }

        }

        override fun onCompleteLiveUpload(
                videoPathName: String,
                metadata: UpdateLiveStatusRequest?
        ) {
            // nothing to do here
        }
    }

    /**
     * Names the live video after the concrete class and the current time, as
     * <SimpleClassName>_yyyyMMdd_HHmmss, with metadata Metadata_<name>.json. It passes the same
     * relative path form as startRecording. The given engine replaces mSmartCameraEngine without
     * installing the listener.
     */
    open fun startLive(smartCameraEngine: SmartCameraEngine, data: LiveStreamingData, liveVideoUUID: String) {
        mSmartCameraEngine = smartCameraEngine
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        val currentDateAndTime = sdf.format(Date())
        mVideoName = "${javaClass.simpleName}_$currentDateAndTime"
        mMetadataName = "Metadata_$mVideoName.json"

        mVideoRootPath = File(FuncUtils.getApplicationPath(), mVideoName).absolutePath

        mSmartCameraEngine?.startLive(data, "${File(FuncUtils.getApplicationPath()).name}/${File(
            mVideoRootPath).name}", liveVideoUUID)
    }

    open fun stopLive() {
        mSmartCameraEngine?.stopLive()
    }

    /**
     * Read from shared preferences on every access; used when initView creates the upload
     * repository.
     */
    private val selfUUID: String
        get() = CubiApplication.getInstance().sharedPreference.userUUID
}
