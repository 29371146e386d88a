/*
 * Runs the camera screen, which records in daily, travel or event mode or streams live, and shows
 * or hides its panels from the chosen mode, the device orientation, the recording state and the
 * network and GPS state. onCreate wires the view model to its use cases. Once the recording
 * permissions are granted, setupView builds the SmartCameraEngine, the click listeners and the
 * LiveData observers, and onResume and onPause then start and stop the preview. A record tap or a
 * volume-up press picks an AbsCameraMode object and hands it the engine. For live, the view
 * model's liveState moves from Loading to Created, which starts the stream, a one-second timer and
 * GPS distance tracking. Shared fields such as isRecording, currentMode, mCurrentOrientation and
 * mCurrentDegrees drive most layout methods, so updateUI is called again after any of them
 * changes.
 */
package net.zenriria.cubi.views.activities.videorecording

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.location.Location
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.baoyz.widget.PullRefreshLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.location.LocationServices
import com.yarolegovich.discretescrollview.DiscreteScrollView

import de.hdodenhof.circleimageview.CircleImageView

import framework.Engine.LiveStreamingData

import io.reactivex.disposables.Disposable

import java.io.File
import java.util.Timer
import java.util.TimerTask

import net.zenriria.cameraengine.SmartCameraEngine
import net.zenriria.cameraengine.models.CameraFacing
import net.zenriria.cameraengine.models.RecordingMode
import net.zenriria.cameraengine.models.RecordingSpeed
import net.zenriria.cubi.CubiApplication
import net.zenriria.cubi.R
import net.zenriria.cubi.clean.features.onboarding.fragment.OnboardingFragment
import net.zenriria.cubi.clean.features.onboarding.fragment.OnboardingType
import net.zenriria.cubi.core.service.GPSBroadcastReceiver
import net.zenriria.cubi.core.service.NetworkReceiver
import net.zenriria.cubi.data.database.repository.EventStoreDBRepository
import net.zenriria.cubi.data.domain.clean.features.events.AddEventsStoredCase
import net.zenriria.cubi.data.domain.clean.features.events.DeleteEventStoredCase
import net.zenriria.cubi.data.domain.clean.features.events.GetEventStoredCase
import net.zenriria.cubi.data.domain.clean.features.video.GetLastVideoPathCase
import net.zenriria.cubi.data.domain.user.aws.GetCognitoIdentityCase
import net.zenriria.cubi.data.domain.video.controller.GetLiveStreamViewerCase
import net.zenriria.cubi.data.domain.video.event.GetEventListCase
import net.zenriria.cubi.data.domain.video.live.CreateLiveBroadcastCase
import net.zenriria.cubi.data.domain.video.live.UpdateLiveBroadcastStatusCase
import net.zenriria.cubi.data.networking.group_friend.group.model.responsebody.GetListGroupFriendResponse
import net.zenriria.cubi.data.networking.preferences.UserPreferences
import net.zenriria.cubi.data.networking.user.model.configurations.DistanceUnitType
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetEventListResponse
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse
import net.zenriria.cubi.data.networking.video.repository.LiveVideoRepository
import net.zenriria.cubi.ui.SimpleOrientationListener
import net.zenriria.cubi.utils.common.FuncUtils
import net.zenriria.cubi.utils.common.JsonUntils
import net.zenriria.cubi.utils.common.TimerHandler
import net.zenriria.cubi.utils.glide.GlideApp
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.cubi.friends_and_group.group.manage_group.GroupFriendActivity
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.GroupFilter
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.VideoTags
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment
import net.zenriria.cubi.views.activities.videorecording.adapter.CameraSmoothModeAdapter
import net.zenriria.cubi.views.activities.videorecording.adapter.EventSelectionAdapter
import net.zenriria.cubi.views.activities.videorecording.dialog.DialogOpenSetting
import net.zenriria.cubi.views.activities.videorecording.mode.AbsCameraMode
import net.zenriria.cubi.views.activities.videorecording.mode.daily.DailyMode
import net.zenriria.cubi.views.activities.videorecording.mode.event.EventMode
import net.zenriria.cubi.views.activities.videorecording.mode.general.TravelMode
import net.zenriria.cubi.views.activities.videorecording.mode.live.BottomSheetEndLive
import net.zenriria.cubi.views.activities.videorecording.mode.live.BottomSheetEndLiveView
import net.zenriria.cubi.views.activities.videorecording.mode.live.LiveMode
import net.zenriria.cubi.views.activities.videorecording.pojo.MessageEvent
import net.zenriria.cubi.views.activities.videorecording.service.GpsTracking
import net.zenriria.cubi.views.activities.videorecording.service.IGpsDistance

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Helper objects built below, such as VideoRecordingCameraListener, VideoModeCallback,
 * BrightFocusCallback and the click listeners, receive this activity instance, so fields that are
 * not private may also be read or set through them.
 */
class VideoRecordingActivity : AppCompatActivity() {

    lateinit var viewModel: VideoRecordingViewModel
    /**
     * Set by the mode carousel listener in setupCameraSmoothAdapter. It chooses the branch in
     * clickRecordButton, the engine's RecordingMode in updateUI and which middle panels are shown.
     */
    var currentMode: VideoTags = VideoTags.DAILY
    /**
     * Null until setupSmartCamera runs, and replaced (after releasing the old one) each time it
     * runs again, so every use goes through a safe call.
     */
    var smartCameraEngine: SmartCameraEngine? = null
    /**
     * Drives the selected state of the flash icons. updateBottomHeader sets it to the inverse of
     * the engine's isFlashOn, so a selected icon means the flash is off.
     */
    var isFlashSelected = true
    /**
     * Becomes true in clickRecordButton or on LiveState.Created, and false again in the two error
     * handlers. While it is true, updateUI does nothing, and the back key and volume-up key act on
     * the running recording instead of starting one.
     */
    var isRecording = false
    var eventSelectionAdapter: EventSelectionAdapter? = null
    private var mOrientationListener: SimpleOrientationListener? = null
    /**
     * Rotation the orientation listener last acted on. It is forced to 0 in portrait, and
     * rotateLayoutLandscape only repositions panels for the values 90 and 270.
     */
    private var mCurrentDegrees = 0
    /**
     * Holds the last liveState value, or Loading set directly by startLiveBroadcast.
     * onErrorLoading sets it back to null. Volume-up will not start a recording while it is
     * Loading.
     */
    private var currentLiveState: LiveState? = null
    /**
     * Counts calls to requestPermission. The third call shows the settings dialog and resets the
     * count to 0.
     */
    private var idxRequest = 0

    /**
     * Chosen by the slow, normal and fast buttons and passed to the mode's changeFps and
     * startRecording. Choosing event recording resets it to NORMAL.
     */
    var mCurrentSpeed = RecordingSpeed.NORMAL

    /**
     * mCurrentOrientation follows the device as reported by the orientation listener.
     * currentRecordingOrientation is a snapshot taken when a recording or live stream starts, so
     * the end prompt and the share toast keep the layout the recording began in.
     */
    var mCurrentOrientation = Configuration.ORIENTATION_PORTRAIT
    var currentRecordingOrientation = Configuration.ORIENTATION_PORTRAIT

    var mNetworkReceiver: NetworkReceiver = NetworkReceiver()
    /**
     * Posts the delayed hide of the share toast. toastRunnable keeps the single pending hide, so
     * showing the toast again cancels the previous timeout before it starts a new one.
     */
    private val toastHandler = Handler(Looper.getMainLooper())
    private var toastRunnable: Runnable? = null

    /**
     * Lets onResume call setupView only if it has not run yet, for example when permissions were
     * granted on the system settings screen.
     */
    private var isSetupDone = false

    /**
     * Created without a looper, these handlers bind to the thread that builds the activity, which
     * is the main thread. All three are cleared in onDestroy. mEnableEndButtonHandler posts the
     * delayed enabling of the End buttons.
     */
    val brightnessTargetHandler = Handler()
    val mFocusTargetHandler = Handler()
    private val mEnableEndButtonHandler = Handler()

    @Volatile
    var isUIProcessing = false
    var absCameraMode: AbsCameraMode? = null
    /**
     * Passed to the engine in setupSmartCamera and again through updateListener at the end of
     * setupEvent.
     */
    val cameraEngineListener = VideoRecordingCameraListener(this)

    var bottomSheetDialog: BottomSheetEndLive? = null
    private val videoModeCallback = VideoModeCallback(this)
    /**
     * Registered in onStart and removed in onStop. Both callbacks forward to
     * showHideLayoutWithNetworkState, and the Wi-Fi flag is not used.
     */
    private val networkCallback = object : NetworkReceiver.NetworkStateReceiverListener {
        override fun networkAvailable(isWifiConnected: Boolean) {
            showHideLayoutWithNetworkState(true)
        }

        override fun networkUnavailable() {
            showHideLayoutWithNetworkState(false)
        }
    }
    var currentGroupSelected: GetListGroupFriendResponse.GroupFriendInfo? = null
    private val brightFocusCallback = BrightFocusCallback(this)
    private var mTimerHandler: TimerHandler? = null
    private var gpsTracking: GpsTracking? = null
    var isClearData: Boolean = false
    /**
     * Registered in onStart and removed in onStop. It changes the GPS banner only before a
     * recording starts and only in TRAVEL or DAILY mode, showing the banner when GPS goes off and
     * hiding it when GPS comes back.
     */
    private val gpsStateCallback = object : GPSBroadcastReceiver.GPSStateReceiverListener {
        override fun gpsUnavailable() {
            if (!isRecording && (currentMode == VideoTags.TRAVEL || currentMode == VideoTags.DAILY)) {
                showLayoutTravelMode(true)
            }
        }

        override fun gpsAvailable() {
            if (!isRecording && (currentMode == VideoTags.TRAVEL || currentMode == VideoTags.DAILY)) {
                showLayoutTravelMode(false)
            }
        }
    }
    /**
     * mTimer ticks once a second during a live stream, and mElapsedTime counts those ticks in
     * seconds. stopTimer resets both.
     */
    private var mTimer: Timer? = null
    private var mElapsedTime = 0
    /**
     * Set in setupObservers from the "group.timeline.join.event" intent extra, otherwise null.
     */
    var eventWillJoin: GetEventListResponse.Event? = null
    var isEventJoining = false
    /**
     * Chosen when a live stream is created from the user's distance unit. It decides whether
     * distance updates go to TimerHandler as message 3 or message 2.
     */
    private var displayUnitMile = false
    /**
     * Non-null while subscribed to the app-background event. registerRxBus checks it so there is
     * at most one subscription.
     */
    private var onGoingOutApp: Disposable? = null
    var isWillEndLiveStreaming = false
    /**
     * Besides reacting to event rows, onEventSelected and onEventUnselected are reused as general
     * switches that enable or dim the record button in every mode, for example from the network
     * handler.
     */
    private val onEventCallback = object : EventSelectionAdapter.OnCallback {
        override fun onEventUnselected() {
            Timber.d("onEventUnselected")
            findViewById<ImageView>(R.id.iv_camera).apply {
                isEnabled = false
            }
            findViewById<ImageView>(R.id.iv_camera).setImageResource(R.drawable.ic_btn_record_dimmed)
        }

        override fun onEventSelected() {
            Timber.d("onEventSelected")
            findViewById<ImageView>(R.id.iv_camera).apply {
                isEnabled = true
            }
            findViewById<ImageView>(R.id.iv_camera).setImageResource(R.drawable.ic_btn_record_start)
        }

        override fun onEventClick(event: GetEventListResponse.Event) {
            // Opens the group screen of the clicked event's group with a scene transition, then
            // swaps in the hold and fade-in animations.
            val options = ActivityOptions.makeSceneTransitionAnimation(this@VideoRecordingActivity)
            startActivity(
                GroupFriendActivity.getIntent(
                    this@VideoRecordingActivity,
                    event?.groupUUID
                ), options.toBundle()
            )
            overridePendingTransition(R.anim.hold, R.anim.fade_in)
        }

        // When the event list reaches its end, the view model is asked for the event list again.
        override fun onEndScrolled(position: Int) {
            viewModel.doGetEventList()
        }
    }

    /**
     * Called after super.onCreate but before setContentView, because requestWindowFeature throws
     * if it is called after the content has been set. The window ends up fullscreen with a
     * transparent status bar.
     */
    private fun setupWindows() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The landscape end prompt takes its callback in the constructor, so a prompt that the
        // system re-creates is built here, with End off.
        supportFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment =
                if (className == BottomSheetEndLiveView::class.java.name) BottomSheetEndLiveView(false, LandscapeEndLiveCallback(this@VideoRecordingActivity))
                else super.instantiate(classLoader, className)
        }
        // The factory has to be assigned before super.onCreate, because fragments saved in
        // savedInstanceState are re-created during that call.
        super.onCreate(savedInstanceState)
        setupWindows()
        setContentView(R.layout.activity_video_recording)
        // The view model is kept across re-creation by ViewModelProviders, but init is called with
        // fresh use cases on every onCreate. Each event-store use case gets its own
        // EventStoreDBRepository.
        viewModel = ViewModelProviders.of(this).get(VideoRecordingViewModel::class.java)
        viewModel.init(
            getEventListCase = GetEventListCase(
                CubiApplication.get(this).getEventVideoRepository()
            ),
            getLastVideoPathCase = GetLastVideoPathCase(
                CubiApplication.get(this).getVideoControllerRepository()
            ),
            getCognitoIdentityCase = GetCognitoIdentityCase(CubiApplication.get(this).getUserRepository()),
            updateLiveBroadcastStatusCase = UpdateLiveBroadcastStatusCase(
                LiveVideoRepository.getInstance(application)
            ),
            createLiveBroadcastCase = CreateLiveBroadcastCase(
                LiveVideoRepository.getInstance(application)
            ),
            getLiveStreamViewerCase = GetLiveStreamViewerCase(
                CubiApplication.get(this).getVideoControllerRepository(),
                ""
            ),
            getEventStoredCase = GetEventStoredCase(
                eventStoreDBRepository = EventStoreDBRepository(applicationContext)
            ),
            deleteEventStoredCase = DeleteEventStoredCase(
                eventStoreDBRepository = EventStoreDBRepository(applicationContext)
            ),
            addEventsStoredCase = AddEventsStoredCase(
                eventStoreDBRepository = EventStoreDBRepository(applicationContext)
            )
        )
        // Without permissions, setupView is put off until onRequestPermissionsResult or onResume
        // finds them granted. The onboarding fragment is shown only when permissions are already
        // held, and the preference decides whether it appears at all.
        val isShowOnboard = UserPreferences.getInstance(applicationContext).showOnBoardingCamera
        if (!hasPermission()) {
            requestPermission()
        } else {
            if (isShowOnboard) {
                OnboardingFragment.newInstance(OnboardingType.FROM_RECORD).show(supportFragmentManager, null)
            }
            setupView()
        }
    }

    /**
     * Everything registered here is removed again in onStop, so the listeners stay active only
     * while the screen is visible.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        GPSBroadcastReceiver.registerGpsListener(gpsStateCallback)
        registerOrientationChanged()
        // From Android N on, this broadcast reaches only receivers registered at runtime, so the
        // receiver is registered here and unregistered under the same check in onStop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            registerReceiver(
                mNetworkReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
        NetworkReceiver.registerNetworkListener(networkCallback)
    }

    /**
     * setupView is retried for the case where permissions were granted while the screen was away.
     * The preview is restarted on every resume, and a recording paused in onPause is resumed.
     */
    override fun onResume() {
        super.onResume()
        if (!isSetupDone && hasPermission()) {
            setupView()
        }
        startCameraPreview()
    }

    /**
     * Pairs with onResume. A running recording is paused before the preview stops, while the
     * engine itself is kept and released only in onDestroy or when setupSmartCamera replaces it.
     */
    override fun onPause() {
        smartCameraEngine?.let { cameraEngine ->
            absCameraMode?.let {
                if(isRecording)it.pauseRecording()
                it.stopPreview()
            }
        }
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        NetworkReceiver.unregisterNetworkListener(networkCallback)
        GPSBroadcastReceiver.unregisterGpsListener(gpsStateCallback)
        unregisterOrientationChanged()
        // The receiver is only registered from Android N on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            unregisterReceiver(mNetworkReceiver)
        }
        // Pending focus-target posts are dropped when the screen stops. The brightness and
        // End-button handlers are cleared only in onDestroy.
        mFocusTargetHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Releases the camera, drops every pending handler post and the RxBus subscription, and resets
     * the recording orientation to portrait.
     */
    override fun onDestroy() {
        smartCameraEngine?.release()
        brightnessTargetHandler.removeCallbacksAndMessages(null)
        mFocusTargetHandler.removeCallbacksAndMessages(null)
        mEnableEndButtonHandler.removeCallbacksAndMessages(null)
        unregisterRxBus()
        currentRecordingOrientation = Configuration.ORIENTATION_PORTRAIT
        super.onDestroy()
    }

    /**
     * While recording, back never leaves the screen. In live mode it opens the end prompt, and in
     * other modes it asks the engine to stop recording. When idle it finishes with RESULT_OK.
     */
    override fun onBackPressed() {
        if (isRecording) {
            if (currentMode == VideoTags.LIVE) {
                showEndLiveBroadcast()
            } else {
                smartCameraEngine?.stopRecording()
            }
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * REQUEST_CUBI_PERMISSIONS returns from the app-details settings screen opened by the dialog
     * in requestPermission, and asks again if anything is still missing. REQ_GPS_CODE returns from
     * the location settings opened by requestGps, and shows the GPS banner only if GPS is still
     * off in TRAVEL or DAILY mode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CUBI_PERMISSIONS ->
                if (!hasPermission()) {
                    requestPermissions(
                        RECORDING_PERMISSIONS,
                        REQUEST_CUBI_PERMISSIONS
                    )
                }
            REQ_GPS_CODE -> {
                if (currentMode == VideoTags.TRAVEL || currentMode == VideoTags.DAILY) {
                    showLayoutTravelMode(!GPSBroadcastReceiver.getCurrentGpsState())
                } else {
                    showLayoutTravelMode(false)
                }
            }
        }
    }

    /**
     * If everything was granted, setupView runs here, followed by the preview start that onResume
     * would otherwise do. A refusal goes back through requestPermission, which counts toward the
     * settings dialog.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CUBI_PERMISSIONS -> {
                if (hasPermission()) {
                    setupView()
                    startCameraPreview()
                } else {
                    requestPermission()
                }
            }
        }
    }

    /**
     * Only logs the new configuration as JSON. The layout changes for rotation come from the
     * orientation listener instead.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        Timber.d("onConfigurationChanged: %s", JsonUntils.getJsonFromObject(newConfig))
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Volume-up acts as a shutter key and returns true, so the system volume does not change.
     * While recording, it opens the live end prompt or passes the press to the mode's
     * clickIconCamera. When idle, it starts a recording unless a live broadcast is still loading.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when {
            keyCode == KeyEvent.KEYCODE_VOLUME_UP -> {
                if (isRecording) {
                    if (currentMode == VideoTags.LIVE) {
                        showEndLiveBroadcast()
                    } else {
                        absCameraMode?.clickIconCamera()
                    }
                } else if (currentLiveState !is LiveState.Loading) {
                    clickRecordButton()
                }
                true
            }
            else -> {
                super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * The toast is shown from the calling thread, while the state reset is posted to the UI
     * thread. showHideWithLiveMode(false) rebuilds the camera engine and refreshes the idle
     * layout.
     */
    fun onErrorLoading(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        runOnUiThread {
            currentLiveState = null
            isRecording = false
            showHideWithLiveMode(false)
        }
    }

    /**
     * Same reset as onErrorLoading without a toast, and it also clears the flash selection and its
     * icon.
     */
    fun onErrorLiveStreaming() {
        runOnUiThread {
            isRecording = false
            isFlashSelected = false
            findViewById<ImageView>(R.id.iv_flash_on).isSelected = false
            showHideWithLiveMode(false)
        }
    }

    /**
     * The order matters: the engine is built before setupEvent, so the updateListener call at the
     * end of setupEvent reaches it, and the views exist before the observers start touching them.
     * isSetupDone is set before any view work, so a run that throws is not retried. The activity
     * finishes with RESULT_OK instead.
     */
    private fun setupView() {
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            isSetupDone = true

            // The window is fullscreen with a transparent status bar, so the root layout is padded
            // down by the status bar height.
            findViewById<ConstraintLayout>(R.id.video_record_layout).setPadding(0, getStatusBarHeight(), 0, 0)
            findViewById<ConstraintLayout>(R.id.video_record_layout).invalidate()
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            findViewById<SurfaceView>(R.id.surfaceView).apply{
                visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.iv_flash_on).isSelected = isFlashSelected
            setupCameraSmoothAdapter()
            setupSmartCamera()
            setupEvent()
            setupViewLandscape90()
            setupEventLandscape90()
            updateBottomHeader()
            setupObservers()
            viewModel.getLastVideo()
        } catch (e: Exception) {
            Timber.e(e)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Fills the horizontal mode carousel from CameraSmoothModeAdapter and builds the vertical
     * event list with its custom divider. The carousel's item-changed listener is what sets
     * currentMode.
     */
    private fun setupCameraSmoothAdapter() {
        findViewById<DiscreteScrollView>(R.id.rcv_camera_mode).setSlideOnFling(true)
        val cameraSmoothModeAdapter = CameraSmoothModeAdapter(this)
        findViewById<DiscreteScrollView>(R.id.rcv_camera_mode).adapter = cameraSmoothModeAdapter
        findViewById<DiscreteScrollView>(R.id.rcv_camera_mode).addScrollStateChangeListener(
            CameraSmoothScrollListener()
        )

        findViewById<DiscreteScrollView>(R.id.rcv_camera_mode).addOnItemChangedListener(object :
            DiscreteScrollView.OnItemChangedListener<CameraSmoothModeAdapter.ViewHolder> {
            override fun onCurrentItemChanged(
                viewHolder: CameraSmoothModeAdapter.ViewHolder?,
                position: Int
            ) {
                // Reads the GroupFilter at the new position. For example, scrolling from DAILY to
                // EVENT changes currentMode, so brightness is reset and autofocus runs. Both
                // labels then show the filter's fullName, and updateUI switches the engine to
                // RecordingMode.EVENT and shows the event panel. Re-selecting the same mode skips
                // the brightness and focus reset.
                viewHolder?.let {
                    val tempCurrentMode = currentMode
                    currentMode = (cameraSmoothModeAdapter.dataList[position] as GroupFilter).videoTags
                    val currentSelect = (cameraSmoothModeAdapter.dataList[position] as GroupFilter).fullName
                    if (tempCurrentMode != currentMode) {
                        smartCameraEngine?.resetBrightness()
                        smartCameraEngine?.autoFocus()
                    }
                    viewHolder.show()
                    findViewById<TextView>(R.id.tv_camera_mode_selected).text = currentSelect
                    findViewById<TextView>(R.id.tv_camera_mode_selected_landscape_90).text = currentSelect
                    updateUI()
                }
            }
        })

        // Snapping between modes animates over 100 ms.
        findViewById<DiscreteScrollView>(R.id.rcv_camera_mode).setItemTransitionTimeMillis(100)

        eventSelectionAdapter = EventSelectionAdapter(this, onEventCallback)
        findViewById<RecyclerView>(R.id.rcv_event_selection).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rcv_event_selection).itemAnimator = DefaultItemAnimator()
        val eventDecoration =
            DividerItemDecoration(this@VideoRecordingActivity, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(
            this@VideoRecordingActivity,
            R.drawable.divider_event_recycler
        )
        drawable?.let {
            eventDecoration.setDrawable(it)
        }
        findViewById<RecyclerView>(R.id.rcv_event_selection).addItemDecoration(eventDecoration)
        findViewById<RecyclerView>(R.id.rcv_event_selection).adapter = eventSelectionAdapter
    }

    /**
     * Giving these overlay containers a click listener makes them clickable, so touches on them
     * are consumed there instead of reaching the views beneath.
     */
    private fun setupEvent() {
        findViewById<RelativeLayout>(R.id.container_gps_setting).setOnClickListener(
            NoOpClickListener
        )
        findViewById<RelativeLayout>(R.id.container_camera_top_portrait).setOnClickListener(
            NoOpClickListener
        )
        findViewById<RelativeLayout>(R.id.container_camera_controller).setOnClickListener(
            NoOpClickListener
        )
        findViewById<RelativeLayout>(R.id.container_live_status).setOnClickListener(
            NoOpClickListener
        )
        findViewById<RelativeLayout>(R.id.container_live_status_landscape).setOnClickListener(
            NoOpClickListener
        )
        findViewById<RelativeLayout>(R.id.container_camera_controller_live).setOnClickListener(
            NoOpClickListener
        )
        findViewById<LinearLayout>(R.id.container_camera_controller_live_landscape).setOnClickListener(
            NoOpClickListener
        )
        findViewById<RelativeLayout>(R.id.container_live_share).setOnClickListener(
            NoOpClickListener
        )
        findViewById<ImageView>(R.id.iv_camera).setOnClickListener {
            clickRecordButton()
        }
        findViewById<ImageView>(R.id.iv_switch_camera).setOnClickListener(
            SwitchCameraClickListener(this)
        )
        findViewById<ImageView>(R.id.iv_flash_on).setOnClickListener(
            FlashClickListener(this)
        )
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        // Tapping the last-video thumbnail leaves the camera, returning the extra
        // "camera.recording.result" = "mymenu" with RESULT_OK after setting
        // UserInforFragment.isBackable.
        findViewById<CircleImageView>(R.id.civ_last_thumbnail).apply {
            setOnClickListener(){
                UserInforFragment.isBackable = true
                val intent = Intent()
                intent.putExtra("camera.recording.result", "mymenu")
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        findViewById<TextView>(R.id.tvLocationSetting).setOnClickListener {
            requestGps()
        }
        findViewById<RelativeLayout>(R.id.crateEventView).setOnClickListener(
            CreateEventClickListener(this)
        )

        findViewById<RelativeLayout>(R.id.shareLiveContent).setOnClickListener(
            ShareTypeClickListener(this)
        )

        // A pull-to-refresh drops any joined event and dims the record button until an event is
        // chosen again. It keeps the spinner running and raises isClearData before asking the view
        // model to reload the event list.
        findViewById<PullRefreshLayout>(R.id.srl_events).setOnRefreshListener {
            isEventJoining = false
            onEventCallback.onEventUnselected()
            findViewById<PullRefreshLayout>(R.id.srl_events).setRefreshing(true)
            isClearData = true
            viewModel.doReloadEventList()
        }

        // LIVE MODE
        findViewById<ImageView>(R.id.iv_flash_on_live).apply {
            isSelected = isFlashSelected
        }
        findViewById<ImageView>(R.id.iv_flash_on_live_landscape).apply {
            isSelected = isFlashSelected
        }
        findViewById<TextView>(R.id.tv_end).setOnClickListener {
            showEndLiveBroadcast()
        }
        findViewById<TextView>(R.id.tv_end_landscape).setOnClickListener {
            showEndLiveBroadcast()
        }
        // Live-mode camera switch, portrait and landscape alike: the button is disabled, the
        // engine switches facing, and the flash state and icon are reset to selected, which here
        // means the flash is off.
        findViewById<ImageView>(R.id.iv_switch_camera_live).setOnClickListener {
            smartCameraEngine?.run {
                findViewById<ImageView>(R.id.iv_switch_camera_live).apply {
                    isEnabled = false
                }
                switchCameraFacing()
                isFlashSelected = true
                findViewById<ImageView>(R.id.iv_flash_on_live).apply {
                    isSelected = true
                }
            }
        }
        // touchFlash reports whether the flash toggled, and only then is the icon updated to the
        // inverse of isFlashOn.
        findViewById<ImageView>(R.id.iv_flash_on_live).setOnClickListener {
            smartCameraEngine?.run {
                if (touchFlash()) findViewById<ImageView>(R.id.iv_flash_on_live).apply {
                    isSelected = !isFlashOn
                }
            }
        }
        findViewById<ImageView>(R.id.iv_switch_camera_live_landscape).setOnClickListener {
            smartCameraEngine?.run {
                findViewById<ImageView>(R.id.iv_switch_camera_live_landscape).apply {
                    isEnabled = false
                }
                switchCameraFacing()
                isFlashSelected = true
                findViewById<ImageView>(R.id.iv_flash_on_live_landscape).apply {
                    isSelected = true
                }
            }
        }
        findViewById<ImageView>(R.id.iv_flash_on_live_landscape).setOnClickListener {
            smartCameraEngine?.run {
                if (touchFlash()) findViewById<ImageView>(R.id.iv_flash_on_live_landscape).apply {
                    isSelected = !isFlashOn
                }
            }
        }

        // Tapping the live status, distance or duration shows the share toast again for 3 seconds
        // through toggleToastShare.
        findViewById<LinearLayout>(R.id.layout_state).setOnClickListener {
            toggleToastShare(true)
        }
        findViewById<LinearLayout>(R.id.layout_state_landscape).setOnClickListener {
            toggleToastShare(true)
        }
        findViewById<RelativeLayout>(R.id.layout_distance).setOnClickListener {
            toggleToastShare(true)
        }
        findViewById<RelativeLayout>(R.id.layout_distance_landscape).setOnClickListener {
            toggleToastShare(true)
        }
        findViewById<TextView>(R.id.tv_duration_live).setOnClickListener {
            toggleToastShare(true)
        }
        findViewById<TextView>(R.id.tv_duration_live_landscape).setOnClickListener {
            toggleToastShare(true)
        }

        // A change is applied only when the speed actually differs. The slow button also checks
        // whether progressBar is visible and ignores the tap while it is.
        findViewById<Button>(R.id.bt_slow).setOnClickListener {
            var isProgressLoading = false
            findViewById<ProgressBar>(R.id.progressBar)?.let {
                isProgressLoading = it.visibility == View.VISIBLE
            }
            if (mCurrentSpeed != RecordingSpeed.SLOW && !isProgressLoading) {
                mCurrentSpeed = RecordingSpeed.SLOW
                absCameraMode?.changeFps(mCurrentSpeed)
                changeButtonUI()
            }
        }
        findViewById<Button>(R.id.bt_normal).setOnClickListener {
            if (mCurrentSpeed != RecordingSpeed.NORMAL) {
                mCurrentSpeed = RecordingSpeed.NORMAL
                absCameraMode?.changeFps(mCurrentSpeed)
                changeButtonUI()
            }
        }

        findViewById<Button>(R.id.bt_fast).setOnClickListener {
            if (mCurrentSpeed != RecordingSpeed.FAST) {
                mCurrentSpeed = RecordingSpeed.FAST
                absCameraMode?.changeFps(mCurrentSpeed)
                changeButtonUI()
            }
        }

        // setupSmartCamera runs just before this on the UI thread, and runOnUiThread executes at
        // once there, so the engine already exists when the listener is attached.
        smartCameraEngine?.updateListener(cameraEngineListener)
    }

    private fun setupObservers() {
        viewModel.eventsState.observe(this, EventsStateObserver(this))
        // A non-empty path that exists as a local file is set directly as a URI. Any other
        // non-empty path is loaded through Glide with full disk caching. Null and empty values are
        // ignored.
        viewModel.lastVideoThumbnail.observe(this, androidx.lifecycle.Observer<String> { path ->
            path?.let {
                if (it.isNotEmpty()) {
                    val file = File(it)
                    if (file.exists()) {
                        findViewById<CircleImageView>(R.id.civ_last_thumbnail).setImageURI(Uri.parse(it))
                    } else {
                        GlideApp.with(findViewById<CircleImageView>(R.id.civ_last_thumbnail).context)
                                .load(it)
                                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(findViewById<CircleImageView>(R.id.civ_last_thumbnail))
                    }
                }
            }
        })
        // Drives the live broadcast through its states. Loading hides all panels and shows the
        // spinner, Created starts streaming, CreatedError undoes the panels and reports, and
        // UpdateViews refreshes the viewer count.
        viewModel.liveState.observe(this, androidx.lifecycle.Observer<LiveState> {
            currentLiveState = it
            when (it) {
                is LiveState.Loading -> {
                    hideNormalContainer()
                    hideLiveContainer()
                    hideLiveContainerLandscape()
                    if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        findViewById<RelativeLayout>(R.id.liveModeLoadingLayout).visibility =
                            View.VISIBLE
                        findViewById<RelativeLayout>(R.id.liveModeLoadingLayout_landscape).visibility =
                            View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.liveModeLoadingLayout_landscape).visibility =
                            View.VISIBLE
                        findViewById<RelativeLayout>(R.id.liveModeLoadingLayout).visibility =
                            View.GONE
                    }
                }
                is LiveState.Created -> {
                    findViewById<RelativeLayout>(R.id.liveModeLoadingLayout).visibility =
                        View.GONE
                    findViewById<RelativeLayout>(R.id.liveModeLoadingLayout_landscape).visibility =
                        View.GONE


                    // The orientation is frozen here, so the live panels, end prompt and share
                    // toast stay in the layout the stream started in, even if the device rotates
                    // later.
                    currentRecordingOrientation = mCurrentOrientation
                    if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        showLiveContainer()
                        hideLiveContainerLandscape()
                    } else {
                        showLiveContainerLandscape()
                        hideLiveContainer()
                    }

                    toggleToastShare(false)
                    displayUnitMile = false
                    // The distance unit from the user's configuration decides both the "0mi"/"0km"
                    // labels and displayUnitMile, which later picks the TimerHandler message code.
                    val configs = (application as CubiApplication).getSharedPreference().getUserConfigurations()
                    if (configs.getDistanceUnit() == DistanceUnitType.UNIT_MILE) {
                        displayUnitMile = true
                        findViewById<TextView>(R.id.tv_distance_live).text = "0mi"
                        findViewById<TextView>(R.id.tv_distance_live_landscape).text = "0mi"
                    } else {
                        findViewById<TextView>(R.id.tv_distance_live).text = "0km"
                        findViewById<TextView>(R.id.tv_distance_live_landscape).text = "0km"
                    }
                    setupToastShare(
                        findViewById<TextView>(R.id.tv_toast_share),
                        CubiApplication.getInstance().getSharedPreference().username
                    )
                    setupToastShare(
                        findViewById<TextView>(R.id.tv_toast_share_landscape_90),
                        CubiApplication.getInstance().getSharedPreference().username
                    )
                    // A stream with no group selected is labelled as shared with everyone,
                    // otherwise as shared with the group.
                    if (currentGroupSelected == null) {
                        findViewById<TextView>(R.id.tv_share_now_live).text =
                            getString(R.string.share_all)
                        findViewById<TextView>(R.id.tv_share_now_live_landscape).text =
                            getString(R.string.share_all)
                    } else {
                        findViewById<TextView>(R.id.tv_share_now_live).text =
                            getString(R.string.share_group)
                        findViewById<TextView>(R.id.tv_share_now_live_landscape).text =
                            getString(R.string.share_group)
                    }

                    // From here on, sending the app to the background during the stream opens the
                    // end prompt (see registerRxBus).
                    registerRxBus()
                    // it is the LiveState.Created value, and this@run is the innermost run
                    // receiver, the engine. The S3 client, bucket, path and liveVideoUUID from the
                    // created broadcast feed a TransferUtility for the upload. If the mode or the
                    // engine is null, the panels still switch, but no stream starts and
                    // isRecording and the timer stay unchanged.
                    absCameraMode?.run {
                        smartCameraEngine?.run {

                            val transferUtility = TransferUtility(
                                it.s3Client,
                                this@VideoRecordingActivity.application
                            )
                            startLive(
                                this@run,
                                LiveStreamingData(it.bucketName, it.path, transferUtility),
                                it.liveVideoUUID
                            )
                            this@VideoRecordingActivity.isRecording = true
                            // TimerHandler receives the orientation and the four duration and
                            // distance views, and is fed messages from startTimer: 1 for elapsed
                            // seconds, 2 for kilometres and 3 for miles.
                            mTimerHandler = TimerHandler(
                                mCurrentOrientation,
                                this@VideoRecordingActivity.findViewById<TextView>(R.id.tv_duration_live),
                                this@VideoRecordingActivity.findViewById<TextView>(R.id.tv_distance_live),
                                this@VideoRecordingActivity.findViewById<TextView>(R.id.tv_duration_live_landscape),
                                this@VideoRecordingActivity.findViewById<TextView>(R.id.tv_distance_live_landscape)
                            )
                            startTimer(it.liveVideoUUID)
                        }
                    }
                }
                is LiveState.CreatedError -> {
                    findViewById<RelativeLayout>(R.id.liveModeLoadingLayout).visibility =
                        View.GONE
                    findViewById<RelativeLayout>(R.id.liveModeLoadingLayout_landscape).visibility =
                        View.GONE
                    hideLiveContainer()
                    hideLiveContainerLandscape()
                    onErrorLoading(it.message)
                }
                is LiveState.UpdateViews -> {
                    // The view count arrives here from doGetViewCount, which startTimer calls
                    // every 5 seconds.
                    findViewById<TextView>(R.id.tv_number_views).text = "${it.count}"
                    findViewById<TextView>(R.id.tv_number_views_landscape).text = "${it.count}"
                }
                else -> Unit
            }
        })

        // When opened to join an event, the closed event from the extra is copied into a
        // pre-selected Event. It is added to the list, and the carousel scrolls to its first item.
        // isEventJoining records this for the rest of the screen.
        when {
            intent.getSerializableExtra("group.timeline.join.event") != null -> {
                isEventJoining = true
                val event = intent.getSerializableExtra("group.timeline.join.event") as GetListClosedEventResponse.OnClosedEvent

                eventWillJoin = GetEventListResponse.Event().apply {
                    isSelected = true
                    eventUUID = event.eventUUID
                    expiredAt = event.expiredAt
                    groupUUID = event.groupUUID
                    scheduled = event.schedule
                    title = event.eventTitle
                    startedAt = event.startedAt
                }
                eventWillJoin?.let {
                    eventSelectionAdapter?.addEvents(listOf(it))
                }
                checkShowEmptyEvents()
                findViewById<DiscreteScrollView>(R.id.rcv_camera_mode).scrollToPosition(0)
            }
            else -> {
                isEventJoining = false
                eventWillJoin = null
            }
        }
        // The event list is requested on every setupObservers run, whatever the extra held.
        viewModel.doGetEventList()
    }

    /**
     * The Timer and GpsTracking objects are created only if missing. GPS distance updates go to
     * TimerHandler in the unit picked when the stream was created. The TimerTask runs on the
     * Timer's own thread, first with no delay and then every 1000 ms, so mElapsedTime is 1
     * straight away. The view count is requested at 5, 10, 15 seconds and so on.
     */
    private fun startTimer(liveVideoUUID: String) {
        if (mTimer == null) {
            mTimer = Timer()
        }
        if (gpsTracking == null)
            gpsTracking = GpsTracking(
                this,
                object : IGpsDistance {
                    override fun onDistanceChanged(distance: Float) {
                        if (mTimerHandler != null) {
                            // what 3: distance in miles, what 2: distance in kilometres
                            if (displayUnitMile) {
                                mTimerHandler!!.obtainMessage(
                                    3,
                                    distance
                                ).sendToTarget()
                            } else
                                mTimerHandler!!.obtainMessage(
                                    2,
                                    distance
                                ).sendToTarget()

                        }
                    }
                }
            )
        gpsTracking?.run { start(false) }

        // Restarts the count at zero for each stream.
        mElapsedTime = 0
        mTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                mElapsedTime++
                mTimerHandler?.obtainMessage(1, mElapsedTime)?.sendToTarget()
                if (mElapsedTime % 5 == 0) {
                    viewModel.doGetViewCount(liveVideoUUID)
                }
            }
        }, 0, 1000L)
    }

    /**
     * A cancelled Timer cannot be scheduled again, so it is dropped and the next startTimer
     * creates a new one. GPS tracking is stopped only if it is running.
     */
    fun stopTimer() {
        mTimer?.cancel()
        mTimer = null
        mElapsedTime = 0
        if (gpsTracking != null && gpsTracking!!.isRunning)
            gpsTracking?.stop()
    }

    /**
     * Live mode hands off to the broadcast flow. Other modes build a fresh mode object (DailyMode,
     * EventMode or TravelMode), switch the headers to recording, and then initialise and start it
     * with the current orientation, rotation and speed.
     */
    private fun clickRecordButton() {
        if (currentMode == VideoTags.LIVE) {
            showHideWithLiveMode(true)
        } else {
            when (currentMode) {
                VideoTags.DAILY -> {
                    showLayoutTravelMode(false)
                    absCameraMode = DailyMode()
                }
                VideoTags.EVENT -> {
                    // Without a selected event nothing is recorded.
                    if (eventSelectionAdapter?.hasSelected() != true) return
                    eventSelectionAdapter?.let { adapter ->
                        if (adapter.hasSelected()) {
                            // An event without expiredAt counts as 0 and is always refused. For
                            // example, expiredAt = now + 8000 ms fails because 8000 is under the
                            // 10000 ms margin, so a toast is shown and nothing starts.
                            val eventExpireTime =
                                adapter.eventSelected?.expiredAt ?: 0L
                            if (eventExpireTime < System.currentTimeMillis() + 10000) {
                                Toast.makeText(
                                    this,
                                    getString(R.string.event_will_end),
                                    Toast.LENGTH_LONG
                                ).show()
                                return
                            }
                            absCameraMode = EventMode()
                            // Event recordings always use normal speed, so both initSpeed and
                            // startRecording below get NORMAL.
                            mCurrentSpeed = RecordingSpeed.NORMAL
                            absCameraMode?.setEvent(adapter.eventSelected)
                        }
                    }

                }
                else -> {
                    showLayoutTravelMode(false)
                    absCameraMode = TravelMode()
                }
            }
            // isRecording and the recording headers are switched once the mode object is chosen.
            isRecording = true
            updateTopHeaderRecording()
            updateMiddleHeaderRecording()
            updateBottomHeader()
            // initView gets the root layout, the engine and the orientation and rotation at the
            // moment of the tap. initSpeed only honours the chosen speed for TRAVEL and DAILY. The
            // callback is set before startRecording, so the mode can report back from the start.
            absCameraMode?.initView(
                this@VideoRecordingActivity,
                findViewById<ConstraintLayout>(R.id.video_record_layout),
                smartCameraEngine,
                mCurrentOrientation,
                mCurrentDegrees
            )
            absCameraMode?.initSpeed(
                if (currentMode == VideoTags.TRAVEL || currentMode == VideoTags.DAILY) {
                    mCurrentSpeed
                } else {
                    RecordingSpeed.NORMAL
                }
            )
            absCameraMode?.setCallback(videoModeCallback)
            absCameraMode?.startRecording(mCurrentOrientation, mCurrentSpeed)
        }
    }

    /**
     * Places the landscape top bar and the landscape event toast by margins worked out from the
     * screen size. For example, on a 1080×1920 screen where 226dp converts to 678px, marginStart
     * is 1080 − 678 = 402. Both views start hidden until updateTopHeader or updateMiddleHeader
     * shows them, and any failure finishes the screen.
     */
    private fun setupViewLandscape90() {
        try {
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            val params =
                findViewById<RelativeLayout>(R.id.container_camera_top_landscape_90).layoutParams as ConstraintLayout.LayoutParams
            params.marginStart = metrics.widthPixels - FuncUtils.convertDpToPx(226F, this)
            params.topMargin = metrics.heightPixels / 2 - FuncUtils.convertDpToPx(115F, this)
            params.startToStart = 0
            findViewById<RelativeLayout>(R.id.container_camera_top_landscape_90).apply {
                layoutParams = params
                visibility = View.GONE
            }
            val toastParams =
                findViewById<LinearLayout>(R.id.container_event_landscape_toast).layoutParams as ConstraintLayout.LayoutParams
            toastParams.marginStart =
                metrics.widthPixels / 2 - FuncUtils.convertDpToPx(198F, this)
            toastParams.topMargin = metrics.heightPixels / 2 - FuncUtils.convertDpToPx(103F, this)
            findViewById<LinearLayout>(R.id.container_event_landscape_toast).apply {
                layoutParams = toastParams
                visibility = View.GONE
            }
        } catch (e: Exception) {
            Timber.e(e)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Landscape versions of the cancel and share controls. The top bar container gets a no-op
     * listener so it consumes touches.
     */
    private fun setupEventLandscape90() {
        findViewById<TextView>(R.id.tv_cancel_landscape_90).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        findViewById<RelativeLayout>(R.id.container_live_share_landscape_90).setOnClickListener(
            ShareTypeClickListenerLandscape90(this)
        )
        findViewById<RelativeLayout>(R.id.container_camera_top_landscape_90).setOnClickListener(
            NoOpClickListener
        )
    }

    /**
     * A portrait report counts only when the orientation itself changes, and its rotation is
     * forced to 0. A landscape report counts when either the orientation or the degrees change, so
     * a flip from 90 to 270 is handled.
     */
    private fun registerOrientationChanged() {
        mOrientationListener = object : SimpleOrientationListener(this) {
            override fun onSimpleOrientationChanged(orientation: Int, rotation: Int) {
                var isTapToFocus = false
                var _rotation = rotation
                when (orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> {
                        val isChange = mCurrentOrientation != orientation
                        isTapToFocus = isChange
                        if (isChange) {
                            _rotation = 0
                        }
                    }
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        val isChange = (mCurrentOrientation != orientation || mCurrentDegrees != rotation)
                        isTapToFocus = isChange
                    }
                }
                // rotateIcon has to run before mCurrentDegrees is updated, because it animates
                // from the old value. While recording, the icons keep their angle, but the state
                // and layout still follow the device.
                if (isTapToFocus) {
                    Timber.d("Rotate from $mCurrentDegrees to $_rotation")
                    if (!isRecording) {
                        rotateIcon(_rotation)
                    }
                    mCurrentDegrees = _rotation
                    mCurrentOrientation = orientation
                    updateUI()

                    // Rotations of 180 and above turn the landscape brightness bar upside down, so
                    // it stays upright for the user.
                    if (_rotation >= 180) {
                        findViewById<View>(R.id.brightnessView_landscape).rotation = 180F
                    } else {
                        findViewById<View>(R.id.brightnessView_landscape).rotation = 0F
                    }

                    // Before an event recording starts, landscape switches off engine brightness
                    // and focus, and portrait switches them back on.
                    if (currentMode == VideoTags.EVENT && !isRecording) {
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            smartCameraEngine?.enableCameraBrightness(false)
                            smartCameraEngine?.enableFocus(false)
                        } else {
                            smartCameraEngine?.enableCameraBrightness(true)
                            smartCameraEngine?.enableFocus(true)
                        }
                    }
                }
            }
        }
        // A new listener is created on each onStart and disabled and dropped in onStop, so only
        // one is active at a time.
        mOrientationListener!!.enable()
    }

    private fun unregisterOrientationChanged() {
        if (mOrientationListener != null)
            mOrientationListener!!.disable()
        mOrientationListener = null
    }

    /**
     * Starting live goes through the location lookup and the view model. Leaving live rebuilds the
     * camera engine from scratch and refreshes the idle layout.
     */
    private fun showHideWithLiveMode(isLiveMode: Boolean) {
        if (isLiveMode) {
            startLiveBroadcast()
        } else {
            setupSmartCamera()
            updateUI()
        }
    }

    /**
     * The GPS banner can appear only in portrait in TRAVEL or DAILY mode. Otherwise it is hidden
     * whatever isShow says. When shown, it is brought in front of the other overlays.
     */
    private fun showLayoutTravelMode(isShow: Boolean) {

        Timber.d("showLayoutTravelMode, isShowGps: $isShow")

        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE || (currentMode != VideoTags.TRAVEL && currentMode != VideoTags.DAILY)) {
            findViewById<RelativeLayout>(R.id.container_gps_setting).visibility = View.GONE
        } else {
            if (isShow) {
                findViewById<RelativeLayout>(R.id.container_gps_setting).apply {
                    visibility = View.VISIBLE
                    bringToFront()
                }
            } else {
                findViewById<RelativeLayout>(R.id.container_gps_setting).visibility = View.GONE
            }
        }
    }

    /**
     * Paired with onPause: the preview always restarts, and the mode resumes only a recording that
     * was running.
     */
    private fun startCameraPreview() {
        smartCameraEngine?.let { cameraEngine ->
            cameraEngine.startPreview()
            if(isRecording){
                absCameraMode?.resumeRecording()
            }
        }
    }

    /**
     * The count is pre-incremented, so the first two calls show the system prompt and the third
     * shows the settings dialog and resets the count. Accepting opens this app's details screen
     * with the permission request code, so onActivityResult checks again. Cancelling finishes with
     * RESULT_CANCELED.
     */
    private fun requestPermission() {
        // After repeated refusals, send the user to the app settings instead
        if (++idxRequest > 2) {
            idxRequest = 0
            val customDialog =
                DialogOpenSetting(this, resources.getString(R.string.camera_off_noti), object : DialogOpenSetting.OnClick {
                    override fun onAccept() {
                        Timber.d("Show app info activity")
                        val intent = Intent()
                        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                        intent.data = Uri.fromParts("package", packageName, null)
                        this@VideoRecordingActivity.startActivityForResult(
                            intent,
                            REQUEST_CUBI_PERMISSIONS
                        )
                    }

                    override fun onCancel() {
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                })
            customDialog.setCancelable(true)
            customDialog.show()
            return
        }
        Timber.d("requestPermission again")
        requestPermissions(
            RECORDING_PERMISSIONS,
            REQUEST_CUBI_PERMISSIONS
        )
    }

    /**
     * EventBus delivers these on the main thread between onStart and onStop.
     * "video.recording.update.thumbnail" sets the image straight from a URI. The ".video" variant
     * loads through Glide without the memory cache, so a new file at an earlier path is not served
     * from memory.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>?) {
        when {
            event != null && event.message == "video.recording.update.thumbnail"
                    && findViewById<CircleImageView>(R.id.civ_last_thumbnail) != null -> {
                findViewById<CircleImageView>(R.id.civ_last_thumbnail).setImageURI(
                    Uri.parse(
                        event.data.toString()
                    )
                )
            }
            event != null && event.message == "video.recording.update.thumbnail.video"
                    && findViewById<CircleImageView>(R.id.civ_last_thumbnail) != null -> {
                Timber.d("Last video path: %s", event.data.toString())
                findViewById<CircleImageView>(R.id.civ_last_thumbnail).run {
                    GlideApp.with(context).load(event.data.toString()).centerCrop()
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(findViewById<CircleImageView>(R.id.civ_last_thumbnail))
                }
            }
        }
    }

    /**
     * When the onboarding shown in onCreate is dismissed, permissions are requested if any are
     * still missing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: RxEvent.EventDismissOnBoardingDialog) {
        if (!hasPermission()) {
            requestPermission()
        }
    }


    /**
     * Location settings open only when both location permissions are held. Otherwise the tap does
     * nothing.
     */
    private fun requestGps() {
        if (hasPermissionsGranted(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION))) {
            startActivityForResult(
                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                REQ_GPS_CODE
            )
        }
    }

    private fun hasPermission() = hasPermissionsGranted(RECORDING_PERMISSIONS)

    /**
     * Returns false at the first permission not granted, and true when all are granted, which
     * includes an empty array.
     */
    fun hasPermissionsGranted(permissions: Array<out String>): Boolean {
        permissions.forEach {
            if (ActivityCompat.checkSelfPermission(this, it) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Offline and idle, each mode dims its controls: live dims the record and share buttons, and
     * event dims create and refresh. Offline during a live stream ends the stream through
     * stopLive. Back online and idle, the controls are enabled again. While recording outside
     * live, the network state changes nothing.
     */
    private fun showHideLayoutWithNetworkState(isAvailable: Boolean) {
        if (!isAvailable) {
            if (!isRecording) {
                when (currentMode) {
                    VideoTags.LIVE -> {
                        Toast.makeText(
                            this,
                            resources.getString(R.string.network_unavailable),
                            Toast.LENGTH_SHORT
                        ).show()
                        onEventCallback.onEventUnselected()
                        findViewById<RelativeLayout>(R.id.shareLiveContent).apply {
                            isEnabled = false
                        }
                    }
                    VideoTags.EVENT -> {
                        Toast.makeText(
                            this,
                            resources.getString(R.string.network_unavailable),
                            Toast.LENGTH_SHORT
                        ).show()
                        findViewById<RelativeLayout>(R.id.crateEventView).apply {
                            isEnabled = false
                        }
                        findViewById<PullRefreshLayout>(R.id.srl_events).apply {
                            isEnabled = false
                        }

                        eventSelectionAdapter?.let {
                            if (it.itemCount == 0) {
                                // With no connection and no events shown, the list falls back to
                                // events stored locally.
                                viewModel.loadEventStoreFromLocal()
                            }
                            if (it.hasSelected()) {
                                onEventCallback.onEventSelected()
                            } else {
                                onEventCallback.onEventUnselected()
                            }
                        }
                    }
                    VideoTags.TRAVEL, VideoTags.DAILY -> {
                        onEventCallback.onEventSelected()
                    }
                    else -> {
                    }
                }
            } else {
                if (currentMode == VideoTags.LIVE) {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.network_unavailable),
                        Toast.LENGTH_SHORT
                    ).show()
                    onEventCallback.onEventUnselected()
                    findViewById<RelativeLayout>(R.id.shareLiveContent).apply {
                        isEnabled = false
                    }
                    absCameraMode?.stopLive()
                }
            }
        } else {
            if (!isRecording) {
                when (currentMode) {
                    VideoTags.LIVE -> {
                        onEventCallback.onEventSelected()
                        findViewById<RelativeLayout>(R.id.shareLiveContent).apply {
                            isEnabled = true
                        }
                    }
                    VideoTags.EVENT -> {
                        findViewById<RelativeLayout>(R.id.crateEventView).apply {
                            isEnabled = true
                        }
                        findViewById<PullRefreshLayout>(R.id.srl_events).apply {
                            isEnabled = true
                        }
                        eventSelectionAdapter?.let {
                            if (it.hasSelected()) {
                                onEventCallback.onEventSelected()
                            } else {
                                onEventCallback.onEventUnselected()
                            }
                        }
                    }
                    VideoTags.TRAVEL, VideoTags.DAILY -> {
                        onEventCallback.onEventSelected()
                    }
                    else -> {
                    }
                }
            }
        }
        // Whatever the network did above, event mode in landscape always dims the record button,
        // and in portrait it follows whether an event is selected.
        if (currentMode == VideoTags.EVENT) {
            if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                onEventCallback.onEventUnselected()
            } else {
                eventSelectionAdapter?.apply {
                    if (hasSelected()) {
                        onEventCallback.onEventSelected()
                    } else {
                        onEventCallback.onEventUnselected()
                    }
                }
            }
        }
    }

    /**
     * All three speed buttons are reset to white, normal weight and the inactive background. Then
     * only the current speed's button gets black bold text and the active background.
     */
    private fun changeButtonUI() {
        Timber.d("changeButtonUI: %s", mCurrentSpeed)
        findViewById<Button>(R.id.bt_slow).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<Button>(R.id.bt_slow).setBackgroundResource(R.drawable.button_record_speed_slow_inactive)
        findViewById<Button>(R.id.bt_slow).setTypeface(null, Typeface.NORMAL)

        findViewById<Button>(R.id.bt_normal).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<Button>(R.id.bt_normal).setBackgroundResource(R.drawable.button_record_speed_normal_inactive)
        findViewById<Button>(R.id.bt_normal).setTypeface(null, Typeface.NORMAL)

        findViewById<Button>(R.id.bt_fast).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<Button>(R.id.bt_fast).setBackgroundResource(R.drawable.button_record_speed_fast_inactive)
        findViewById<Button>(R.id.bt_fast).setTypeface(null, Typeface.NORMAL)
        when (mCurrentSpeed) {
            RecordingSpeed.SLOW -> {
                findViewById<Button>(R.id.bt_slow).setTypeface(null, Typeface.BOLD)
                findViewById<Button>(R.id.bt_slow).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.black
                    )
                )
                findViewById<Button>(R.id.bt_slow).setBackgroundResource(R.drawable.button_record_speed_slow_active)
            }
            RecordingSpeed.NORMAL -> {
                findViewById<Button>(R.id.bt_normal).setTypeface(null, Typeface.BOLD)
                findViewById<Button>(R.id.bt_normal).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.black
                    )
                )
                findViewById<Button>(R.id.bt_normal).setBackgroundResource(R.drawable.button_record_speed_normal_active)
            }
            RecordingSpeed.FAST -> {
                findViewById<Button>(R.id.bt_fast).setTypeface(null, Typeface.BOLD)
                findViewById<Button>(R.id.bt_fast).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.black
                    )
                )
                findViewById<Button>(R.id.bt_fast).setBackgroundResource(R.drawable.button_record_speed_fast_active)
            }
        }
    }

    /**
     * Does nothing while recording, so an active recording keeps its layout. When idle, it
     * refreshes every panel for the current mode and orientation, re-applies the GPS and network
     * states, and sets the engine's RecordingMode, with any unlisted mode treated as EVENT.
     */
    fun updateUI() {
        if (!isRecording) {
            updateTopHeader()
            updateBrightnessBar()
            updateMiddleHeader()
            showLayoutTravelMode(!GPSBroadcastReceiver.getCurrentGpsState())
            updateBottomHeader()
            rotateLayoutLandscape()
            showHideLayoutWithNetworkState(NetworkReceiver.getCurrentNetworkState())
            smartCameraEngine?.let {
                when (currentMode) {
                    VideoTags.EVENT -> {
                        it.changeRecordingMode(RecordingMode.EVENT)
                    }

                    VideoTags.TRAVEL -> {
                        it.changeRecordingMode(RecordingMode.TRAVEL)
                    }

                    VideoTags.DAILY -> {
                        it.changeRecordingMode(RecordingMode.DAILY)
                    }

                    VideoTags.LIVE -> {
                        it.changeRecordingMode(RecordingMode.LIVE)
                        // If a live broadcast is still loading, the normal controls are hidden
                        // again so they do not cover the spinner.
                        currentLiveState?.let {
                            if (it is LiveState.Loading) {
                                hideNormalContainer()
                            }
                        }
                    }

                    else -> {
                        it.changeRecordingMode(RecordingMode.EVENT)
                    }
                }
            }
        }
    }

    /**
     * Rotates the flash, switch and thumbnail icons about their centres from the stored degrees to
     * the new ones over 300 ms. fillAfter keeps them at the end angle, for example turning them
     * from 0 to 90 when the device goes into landscape.
     */
    private fun rotateIcon(_rotation: Int) {
        val rotateAnimation = RotateAnimation(
            mCurrentDegrees.toFloat(),
            _rotation.toFloat(),
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )

        rotateAnimation.run {
            duration = 300L
            interpolator = LinearInterpolator()
            fillAfter = true
        }
        findViewById<ImageView>(R.id.iv_flash_on).startAnimation(rotateAnimation)
        findViewById<ImageView>(R.id.iv_switch_camera).startAnimation(rotateAnimation)
        findViewById<CircleImageView>(R.id.civ_last_thumbnail).startAnimation(rotateAnimation)
    }

    /**
     * Idle header for the current orientation: portrait shows the normal top bar and hides the
     * recording bar and the landscape bar, and landscape does the reverse with its own pair.
     */
    private fun updateTopHeader() {
        when (mCurrentOrientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                findViewById<RelativeLayout>(R.id.container_camera_top_portrait).apply {
                    visibility = View.VISIBLE
                }
                findViewById<RelativeLayout>(R.id.container_top_header).apply {
                    visibility = View.VISIBLE
                }
                findViewById<RelativeLayout>(R.id.container_top_header_recording).apply {
                    visibility = View.GONE
                }
                findViewById<RelativeLayout>(R.id.container_camera_top_landscape_90).apply {
                    visibility = View.GONE
                }
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                findViewById<RelativeLayout>(R.id.container_camera_top_portrait).apply {
                    visibility = View.GONE
                }
                findViewById<RelativeLayout>(R.id.container_camera_top_landscape_90).apply {
                    visibility = View.VISIBLE
                }
                findViewById<RelativeLayout>(R.id.container_top_header_landscape_90).apply {
                    visibility = View.VISIBLE
                }
                findViewById<RelativeLayout>(R.id.container_top_header_recording_landscape_90).apply {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * The brightness bar for the current orientation shows only when the engine has brightness
     * enabled and the screen is not in event preview. Otherwise the visibility stays as it was.
     */
    private fun updateBrightnessBar() {
        if (smartCameraEngine?.isCameraBrightnessEnabled == true && (currentMode != VideoTags.EVENT || isRecording)) {
            when (mCurrentOrientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    findViewById<View>(R.id.brightnessView_portrait).apply {
                        visibility = View.VISIBLE
                    }
                    findViewById<View>(R.id.brightnessView_landscape).apply {
                        visibility = View.GONE
                    }
                }

                Configuration.ORIENTATION_LANDSCAPE -> {

                    findViewById<View>(R.id.brightnessView_portrait).apply {
                        visibility = View.GONE}
                    findViewById<View>(R.id.brightnessView_landscape).apply {
                        visibility = View.VISIBLE

                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Snapshots the orientation for the rest of the recording, then swaps the idle top header for
     * the recording header in that orientation.
     */
    private fun updateTopHeaderRecording() {
        currentRecordingOrientation = mCurrentOrientation
        when (mCurrentOrientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                findViewById<RelativeLayout>(R.id.container_camera_top_portrait).apply {
                    visibility = View.VISIBLE
                }
                findViewById<RelativeLayout>(R.id.container_top_header_recording).apply {
                    visibility = View.VISIBLE
                }
                findViewById<RelativeLayout>(R.id.container_top_header).apply {
                    visibility = View.GONE
                }
                findViewById<RelativeLayout>(R.id.container_camera_top_landscape_90).apply {
                    visibility = View.GONE
                }
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                findViewById<RelativeLayout>(R.id.container_camera_top_portrait).apply {
                    visibility = View.GONE
                }
                findViewById<RelativeLayout>(R.id.container_camera_top_landscape_90).apply {
                    visibility = View.VISIBLE
                }
                findViewById<RelativeLayout>(R.id.container_top_header_recording_landscape_90).apply {
                    visibility = View.VISIBLE
                }
                findViewById<RelativeLayout>(R.id.container_top_header_landscape_90).apply {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Live shows the share picker, and event shows the event list in portrait or the event toast
     * in landscape. Travel and daily hide all of these.
     */
    private fun updateMiddleHeader() {
        when (currentMode) {
            VideoTags.LIVE -> {
                if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    findViewById<RelativeLayout>(R.id.container_live_share).apply {
                        visibility = View.VISIBLE
                    }
                    findViewById<RelativeLayout>(R.id.container_live_share_landscape_90).apply {
                        visibility = View.GONE
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.container_live_share).apply {
                        visibility = View.GONE
                    }
                    findViewById<RelativeLayout>(R.id.container_live_share_landscape_90).apply {
                        visibility = View.VISIBLE
                    }
                }
                findViewById<RelativeLayout>(R.id.container_event_selection).apply {
                    visibility = View.GONE
                }
                findViewById<LinearLayout>(R.id.container_event_landscape_toast).apply {
                    visibility = View.GONE
                }
            }
            VideoTags.EVENT -> {
                if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    findViewById<RelativeLayout>(R.id.container_event_selection).apply {
                        visibility = View.VISIBLE
                    }
                    findViewById<LinearLayout>(R.id.container_event_landscape_toast).apply {
                        visibility = View.GONE
                    }
                    findViewById<PullRefreshLayout>(R.id.srl_events).apply {
                        visibility = View.VISIBLE
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.container_event_selection).apply {
                        visibility = View.GONE
                    }
                    findViewById<LinearLayout>(R.id.container_event_landscape_toast).apply {
                        visibility = View.VISIBLE
                        bringToFront()
                    }
                    findViewById<PullRefreshLayout>(R.id.srl_events).apply {
                        visibility = View.GONE
                    }
                }
                findViewById<RelativeLayout>(R.id.container_live_share).apply {
                    visibility = View.GONE
                }
                findViewById<RelativeLayout>(R.id.container_live_share_landscape_90).apply {
                    visibility = View.GONE
                }
            }
            VideoTags.TRAVEL, VideoTags.DAILY -> {
                findViewById<RelativeLayout>(R.id.container_live_share).apply {
                    visibility = View.GONE
                }
                findViewById<RelativeLayout>(R.id.container_event_selection).apply {
                    visibility = View.GONE
                }
                findViewById<LinearLayout>(R.id.container_event_landscape_toast).apply {
                    visibility = View.GONE
                }
                findViewById<RelativeLayout>(R.id.container_live_share_landscape_90).apply {
                    visibility = View.GONE
                }
            }
            else -> {
            }
        }
    }

    /**
     * During a recording, the portrait share picker and event list are hidden. Landscape panels
     * are left to updateTopHeaderRecording.
     */
    private fun updateMiddleHeaderRecording() {
        findViewById<RelativeLayout>(R.id.container_live_share).apply {
            visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.container_event_selection).apply {
            visibility = View.GONE
        }
    }

    /**
     * Posted to the UI thread, so it can be called from any thread, and the function's value is
     * the Unit that runOnUiThread returns. The speed selector appears only in TRAVEL and DAILY,
     * and the flash icon is synced to the engine.
     */
    private fun updateBottomHeader() = runOnUiThread {
        if (isRecording) {
            findViewById<RelativeLayout>(R.id.container_camera_controller).apply {
                visibility = View.GONE
            }
            findViewById<RelativeLayout>(R.id.container_recording_controller).apply {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<RelativeLayout>(R.id.container_camera_controller).apply {
                visibility = View.VISIBLE
            }
            findViewById<RelativeLayout>(R.id.container_recording_controller).apply {
                visibility = View.GONE
            }
        }
        if (currentMode == VideoTags.TRAVEL || currentMode == VideoTags.DAILY) {
            findViewById<LinearLayout>(R.id.layout_record_speed).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layout_record_speed).visibility = View.GONE
        }

        smartCameraEngine?.apply {
            isFlashSelected = !isFlashOn
            findViewById<ImageView>(R.id.iv_flash_on).isSelected = isFlashSelected
        }
    }

    /**
     * currentLiveState is set to Loading at once, so volume-up cannot start a second broadcast
     * while the location is looked up. With GPS on, the fused provider's last location, which can
     * be null, goes to the view model. A failure ends the attempt through onErrorLoading. With GPS
     * off, no location is sent. The camera facing falls back to BACK without an engine.
     */
    private fun startLiveBroadcast() {
        currentLiveState = LiveState.Loading
        absCameraMode = LiveMode()
        if (FuncUtils.isGpsEnable(this)) {
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location: Location? ->
                    viewModel.newLiveBroadcast(
                        location,
                        currentGroupSelected,
                        mCurrentOrientation,
                        mCurrentDegrees,
                        smartCameraEngine?.cameraFacing ?: CameraFacing.BACK
                    )
                }
                .addOnFailureListener {
                    onErrorLoading(getString(R.string.gps_not_found_location))
                }
        } else {
            viewModel.newLiveBroadcast(
                null,
                currentGroupSelected,
                mCurrentOrientation,
                mCurrentDegrees,
                smartCameraEngine?.cameraFacing ?: CameraFacing.BACK
            )
        }
    }

    /**
     * Any previous engine is released before a new one is built on the same container and
     * SurfaceView, so only one engine holds the camera at a time.
     */
    private fun setupSmartCamera()  {
        runOnUiThread {
            smartCameraEngine?.release()
            smartCameraEngine = SmartCameraEngine(
                this@VideoRecordingActivity,
                brightFocusCallback,
                findViewById<RelativeLayout>(R.id.container_screen),
                findViewById<SurfaceView>(R.id.surfaceView)
            )
            Timber.d("setupSmartCamera: %s", 1)
            smartCameraEngine?.build((cameraEngineListener))
        }
    }

    /**
     * Runs only in landscape. Each rotated panel is centred vertically and pinned to the start
     * edge for 90 degrees or the end edge for 270, and −1 clears the other constraint. For
     * example, on a 1080px-wide screen where 225dp converts to 675px, the top bar at 90 degrees
     * gets marginStart 405. Other degree values leave the sides as they were.
     */
    private fun rotateLayoutLandscape() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<PullRefreshLayout>(R.id.srl_events).apply {
                visibility = View.GONE
            }
            findViewById<RelativeLayout>(R.id.container_camera_top_landscape_90).run {
                rotation = mCurrentDegrees.toFloat()
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.topMargin =
                    metrics.heightPixels / 2 - FuncUtils.convertDpToPx(115F, this@VideoRecordingActivity)
                this@VideoRecordingActivity.findViewById<RelativeLayout>(R.id.container_live_status_landscape).apply {
                    translationX =
                        (metrics.widthPixels - FuncUtils.convertDpToPx(
                            240F,
                            this@VideoRecordingActivity
                        )).toFloat()
                }
                if (mCurrentDegrees == 90) {
                    params.marginStart = metrics.widthPixels -
                            FuncUtils.convertDpToPx(225F, this@VideoRecordingActivity)
                    params.startToStart = 0
                    params.endToEnd = -1
                    params.marginEnd = 0
                } else if (mCurrentDegrees == 270) {
                    params.marginEnd = metrics.widthPixels -
                            FuncUtils.convertDpToPx(225F, this@VideoRecordingActivity)
                    params.endToEnd = 0
                    params.startToStart = -1
                    params.marginStart = 0
                }
                params.validate()
                layoutParams = params
            }
            findViewById<LinearLayout>(R.id.container_event_landscape_toast).run {
                rotation = mCurrentDegrees.toFloat()
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.topMargin =
                    metrics.heightPixels / 2 - FuncUtils.convertDpToPx(99F, this@VideoRecordingActivity)

                if (mCurrentDegrees == 90) {
                    params.marginStart = metrics.widthPixels / 2 -
                            FuncUtils.convertDpToPx(198F, this@VideoRecordingActivity)
                    params.startToStart = 0
                    params.endToEnd = -1
                    params.marginEnd = 0
                } else if (mCurrentDegrees == 270) {
                    params.marginEnd = metrics.widthPixels / 2 -
                            FuncUtils.convertDpToPx(198F, this@VideoRecordingActivity)
                    params.endToEnd = 0
                    params.startToStart = -1
                    params.marginStart = 0
                }
                params.validate()
                layoutParams = params
            }
            findViewById<RelativeLayout>(R.id.container_live_share_landscape_90).run {
                rotation = mCurrentDegrees.toFloat()
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.topMargin =
                    metrics.heightPixels / 2 - FuncUtils.convertDpToPx(115F, this@VideoRecordingActivity)

                if (mCurrentDegrees == 90) {
                    params.marginStart = metrics.widthPixels -
                            FuncUtils.convertDpToPx(282F, this@VideoRecordingActivity)
                    params.startToStart = 0
                    params.endToEnd = -1
                    params.marginEnd = 0
                } else if (mCurrentDegrees == 270) {
                    params.marginEnd = metrics.widthPixels -
                            FuncUtils.convertDpToPx(282F, this@VideoRecordingActivity)
                    params.endToEnd = 0
                    params.startToStart = -1
                    params.marginStart = 0
                }
                params.validate()
                layoutParams = params
            }
        }
    }

    /**
     * Reads the platform's status_bar_height dimension. getIdentifier returns 0 when it is not
     * found, and then 25dp is used.
     */
    private fun getStatusBarHeight(): Int {
        val defaultHeight = FuncUtils.convertDpToPx(25F, this)
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else defaultHeight
    }

    /**
     * End is clickable in the prompt if either End button is already enabled (6 seconds after the
     * live panel appeared). Portrait adds a bottom-sheet fragment whose confirm shows the progress
     * bar and calls stopLive. Landscape shows a dim background and puts the end view in
     * bottomSheetContainer on the back stack, so back removes it.
     */
    private fun showEndLiveBroadcast() {
        val isClickableEndButton = findViewById<TextView>(R.id.tv_end).isEnabled || findViewById<TextView>(R.id.tv_end_landscape).isEnabled
        if (currentRecordingOrientation == Configuration.ORIENTATION_PORTRAIT) {
            bottomSheetDialog =
                BottomSheetEndLive(isClickableEndButton){
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    absCameraMode?.stopLive()
                }
            // Reached from the RxBus background listener after onStop too, so state loss is allowed.
            supportFragmentManager.beginTransaction().add(bottomSheetDialog!!, BottomSheetEndLive::class.java.simpleName).commitAllowingStateLoss()
        } else {
            findViewById<ConstraintLayout>(R.id.backgroundBottomSheetLandscape).visibility = View.VISIBLE
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_top,
                    R.anim.slide_out_bottom,
                    R.anim.slide_in_top,
                    R.anim.slide_out_bottom
                )
                .addToBackStack(null)
                .replace(
                    R.id.bottomSheetContainer,
                    BottomSheetEndLiveView(isClickableEndButton, LandscapeEndLiveCallback(this))
                )
                .commitAllowingStateLoss()
        }
    }

    /**
     * Hiding drops any pending timeout. Showing uses the orientation the recording started in,
     * resets the portrait toast's top margin to 49dp, and hides the toast 3000 ms later. A newer
     * show replaces the older timeout, so each tap gives a full 3 seconds.
     */
    private fun toggleToastShare(isEnable: Boolean) {
        if (!isEnable) {
            toastHandler.removeCallbacks(toastRunnable)
            findViewById<LinearLayout>(R.id.container_recording_share_toast).visibility = View.GONE
            findViewById<LinearLayout>(R.id.container_recording_share_toast_landscape_90).apply {
                visibility = View.INVISIBLE
            }
        } else {
            val params =
                findViewById<LinearLayout>(R.id.container_recording_share_toast).layoutParams as ConstraintLayout.LayoutParams
            if (currentRecordingOrientation == Configuration.ORIENTATION_PORTRAIT) {
                params.apply {
                    topMargin = FuncUtils.convertDpToPx(49F, this@VideoRecordingActivity)
                }
                params.validate()

                findViewById<LinearLayout>(R.id.container_recording_share_toast).run {
                    layoutParams = params
                    visibility = View.VISIBLE
                }

                toastHandler.removeCallbacks(toastRunnable)
                val runnable = Runnable {
                    findViewById<LinearLayout>(R.id.container_recording_share_toast).apply {
                        visibility = View.GONE
                    }
                }
                toastRunnable = runnable
                toastHandler.postDelayed(runnable, 3000L)
            } else {
                findViewById<LinearLayout>(R.id.container_recording_share_toast_landscape_90).apply {
                    visibility = View.VISIBLE
                }
                toastHandler.removeCallbacks(toastRunnable)
                val runnable = Runnable {
                    findViewById<LinearLayout>(R.id.container_recording_share_toast_landscape_90).apply {
                        visibility = View.INVISIBLE
                    }
                }
                toastRunnable = runnable
                toastHandler.postDelayed(runnable, 3000L)
            }
        }
    }

    /**
     * Fills the share-notice string with the username and the coin count (3 unless another is
     * given), then makes the first match of each bold. The username is coloured black and the
     * count deep sky blue. A piece not found in the text (indexOf −1) gets no style.
     */
    private fun setupToastShare(textView: TextView, username: String, coin: Int = 3) {
        with(textView) {
            val fullText = context.resources.getString(
                R.string.toast_record_share_notify,
                username,
                coin.toString()
            )
            SpannableString(fullText).apply {
                val startOffset = fullText.indexOf(username)
                if (startOffset != -1 && startOffset < startOffset + username.length) {
                    setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.black
                            )
                        ),
                        startOffset,
                        startOffset + username.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        startOffset,
                        startOffset + username.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                val startOffsetCoin = fullText.indexOf(coin.toString())
                if (startOffsetCoin != -1 && startOffsetCoin < startOffsetCoin + coin.toString().length) {
                    setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.deep_sky_blue
                            )
                        ),
                        startOffsetCoin,
                        startOffsetCoin + coin.toString().length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        startOffsetCoin,
                        startOffsetCoin + coin.toString().length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                text = this
            }
        }
    }

    /**
     * Subscribes at most once. Sending the app to the background during LIVE opens the end-live
     * prompt and ends the broadcast 14 s later (AppBackgroundConsumer). The subscription is
     * disposed in onDestroy.
     */
    private fun registerRxBus() {
        if (onGoingOutApp == null)
            // For each background event, the AppBackgroundConsumer in doOnNext runs first, and
            // then the subscriber opens the end prompt if the screen is still in live mode.
            onGoingOutApp = RxBus.listen(RxEvent.EventAppGoToBackground::class.java).doOnNext(AppBackgroundConsumer<Any>(this)).subscribe {
                if (currentMode == VideoTags.LIVE) {
                    showEndLiveBroadcast()
                }
            }
    }

    /**
     * Called from onDestroy. The field is cleared, so a later registerRxBus subscribes again.
     */
    private fun unregisterRxBus() {
        onGoingOutApp?.dispose()
        onGoingOutApp = null
    }

    /**
     * Shows the portrait live panels and hides the normal ones. The End buttons, including one in
     * an open end dialog, are enabled only after TIME_ENABLE_END_BUTTON ms.
     */
    private fun showLiveContainer() {
        findViewById<RelativeLayout>(R.id.container_live_status).apply {
            visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.container_recording_share_toast).apply {
            visibility = View.VISIBLE
        }
        findViewById<RelativeLayout>(R.id.container_camera_controller_live).apply {
            visibility = View.VISIBLE
        }

        mEnableEndButtonHandler.postDelayed(
            {
                findViewById<TextView>(R.id.tv_end).isEnabled = true
                bottomSheetDialog?.view?.findViewById<TextView>(io.n3n.cubicam.R.id.tv_end_dialog)?.isEnabled = true
            },
            TIME_ENABLE_END_BUTTON
        )

        hideNormalContainer()
    }

    /**
     * Hides the portrait live panels and disables End, both on the screen and in an open end
     * dialog. The normal controls are not restored here.
     */
    fun hideLiveContainer() {
        findViewById<RelativeLayout>(R.id.container_live_status).apply {
            visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.container_recording_share_toast).apply {
            visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.container_camera_controller_live).apply {
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_end).isEnabled = false
        bottomSheetDialog?.view?.findViewById<TextView>(io.n3n.cubicam.R.id.tv_end_dialog)?.isEnabled = false
    }

    /**
     * Landscape twin of showLiveContainer. The delayed enable also reaches the End button of a
     * landscape end view in bottomSheetContainer.
     */
    private fun showLiveContainerLandscape() {
        findViewById<RelativeLayout>(R.id.container_live_status_landscape).apply {
            visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.container_recording_share_toast_landscape_90).apply {
            visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.container_camera_controller_live_landscape).apply {
            visibility = View.VISIBLE
        }

        mEnableEndButtonHandler.postDelayed(
            {
                findViewById<TextView>(R.id.tv_end_landscape).isEnabled = true
                supportFragmentManager.findFragmentById(R.id.bottomSheetContainer)?.view
                    ?.findViewById<TextView>(R.id.tv_end_dialog_landscape)?.isEnabled = true
            },
            TIME_ENABLE_END_BUTTON
        )
        hideNormalContainer()
    }

    /**
     * Landscape twin of hideLiveContainer. The share toast becomes INVISIBLE rather than GONE,
     * matching its other hides.
     */
    fun hideLiveContainerLandscape() {
        findViewById<RelativeLayout>(R.id.container_live_status_landscape).apply {
            visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.container_recording_share_toast_landscape_90).apply {
            visibility = View.INVISIBLE
        }
        findViewById<LinearLayout>(R.id.container_camera_controller_live_landscape).apply {
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_end_landscape).isEnabled = false
    }

    /**
     * Clears every idle and recording control in both orientations, leaving room for the live
     * panels or the loading spinner.
     */
    private fun hideNormalContainer() {
        findViewById<RelativeLayout>(R.id.container_camera_top_portrait).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.container_camera_top_landscape_90).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.container_gps_setting).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.container_event_selection).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.container_live_share).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.container_live_share_landscape_90).visibility = View.GONE
        findViewById<LinearLayout>(R.id.container_event_landscape_toast).visibility = View.GONE
        findViewById<LinearLayout>(R.id.container_recording_share_toast).visibility = View.GONE
        findViewById<LinearLayout>(R.id.container_recording_share_toast_landscape_90).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.layout_record_speed).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.container_camera_controller).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.container_recording_controller).visibility = View.GONE
    }

    /**
     * The "select event" header is hidden while the event list is empty and shown once it has
     * items. Nothing changes without an adapter.
     */
    fun checkShowEmptyEvents() {
        eventSelectionAdapter?.apply {
            if (itemCount == 0) {
                findViewById<LinearLayout>(R.id.selectEventView).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.selectEventView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The request codes tell the permission and GPS results apart in onActivityResult.
     * TIME_ENABLE_END_BUTTON is the 6-second delay before End can be pressed, and hasPermission
     * requires all four RECORDING_PERMISSIONS.
     */
    companion object {
        const val REQUEST_CUBI_PERMISSIONS = 10101
        const val REQ_GPS_CODE = 1001
        const val TIME_ENABLE_END_BUTTON = 6000L
        const val TIME_FOCUS_TARGET_ALPHA = 2000
        val RECORDING_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
}
