package net.zenriria.cubi.views.activities.cubi

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.navigation.NavigationView
import io.reactivex.disposables.Disposable
import net.zenriria.cubi.R
import net.zenriria.cubi.base.BaseDialogFullScreen
import net.zenriria.cubi.base.BaseFragment
import net.zenriria.cubi.base.HostFragment
import net.zenriria.cubi.clean.features.group.fragment.TabFriendsAndGroupFragment
import net.zenriria.cubi.clean.features.videomap.interfaces.MapPaddingListener
import net.zenriria.cubi.pojo.VideoModel
import net.zenriria.cubi.utils.common.Constants
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.SingleVideoFragment
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.grid.GridImageFragment
import net.zenriria.cubi.views.activities.cubi.home.map.HomeMapFragment
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.BouncingBox
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.FilterType
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.MarkerTag
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShowItemType
import net.zenriria.cubi.views.activities.cubi.search.SearchFragment
import net.zenriria.cubi.views.activities.cubi.tracking.GpsTracking
import net.zenriria.cubi.views.activities.cubi.user.UserInforFragment
import net.zenriria.cubi.views.activities.liveviewing.LiveViewingActivity
import net.zenriria.cubi.views.activities.videorecording.VideoRecordingActivity

/**
 * Main screen: three tabs (home map, friends and groups, my page) shown one at a time in
 * main_container, the video bottom sheet over them, and a side drawer the tabs fill as they need.
 * The tab to open comes with the intent (HOME_START_TAB), as do a live stream to watch ("link")
 * and a hashtag to search ("hastag").
 */
class CubiActivity : CubiSliderActivity(), BaseFragment.OnFragmentInteractionListener {

    private lateinit var cubiViewModel: CubiViewModel
    private lateinit var bottomNavigation: BottomNavigationView
    private lateinit var bottomSheet: FrameLayout
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>
    private var sheetShown = false
    private val mapPaddingListeners = LinkedHashMap<String, MapPaddingListener>()
    private val paddingHandler = Handler(Looper.getMainLooper())
    private var gpsTracking: GpsTracking? = null
    private var filterVideoInMapDisposable: Disposable? = null
    private var restored = false

    /**
     * One-shot choices for the next tab built: the home tab in list mode, the friends page (rather
     * than groups) of the group tab.
     */
    private var homeInListMode = false
    private var groupTabShowsFriends = false

    private val sheetCallback = object : SingleVideoFragment.Callback {
        override fun onCloseDialog() {
            closeBottomSheet()
        }

        override fun onLocationDetailOpenned() {
            closeBottomSheet()
        }

        override fun onLikeAndCommentSizeChange(isLike: Boolean, numOfComments: Int) {
            // Map markers carry no like or comment counts.
        }
    }

    override fun initInjector() {
    }

    override fun setLayout(): Int = R.layout.activity_cubi

    override fun navigationView(): NavigationView? = findViewById(R.id.navigation_view)

    override fun drawerLayout(): DrawerLayout? = findViewById(R.id.drawer_layout)

    override fun navigationContainer(): FrameLayout? = findViewById(R.id.navigation_container)

    override fun setupView(bundle: Bundle?) {
        restored = bundle != null
        super.setupView(bundle)
    }

    override fun setupView() {
        super.setupView()
        // No tab has filled the drawer yet.
        removeDrawer()
        cubiViewModel = ViewModelProviders.of(this, CubiViewModel.Factory(cubiApp)).get(CubiViewModel::class.java)
        bottomNavigation = findViewById(R.id.bottom_navigation)
        bottomSheet = findViewById(R.id.bottom_sheet_container)
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun setupEvent() {
        bottomNavigation.setOnItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        bottomNavigation.setOnItemReselectedListener { item -> showTab(item.itemId) }
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(sheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HALF_EXPANDED,
                    BottomSheetBehavior.STATE_EXPANDED -> applyMapPadding(visibleSheetHeight())
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        // Also reached by swiping the sheet away.
                        sheetShown = false
                        removeSheetFragment()
                        resetMapPadding()
                    }
                }
            }

            override fun onSlide(sheet: View, slideOffset: Float) {
            }
        })
        filterVideoInMapDisposable = RxBus.listen(RxEvent.EventFilterVideoInMap::class.java).subscribe {
            showGroupOnMap(it.groupUUID)
        }
        // A recreated activity keeps its tabs; only a new start follows the intent.
        if (!restored) applyIntent(intent)
        startGpsTracking()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Kept as the activity's intent: the group tab reads "groupUUID" from it.
        setIntent(intent)
        applyIntent(intent)
    }

    private fun applyIntent(intent: Intent) {
        setSelectedItem(intent.getIntExtra(Constants.HOME_START_TAB, R.id.navigation_home))
        val link = intent.getStringExtra("link")
        if (!link.isNullOrEmpty()) {
            intent.removeExtra("link")
            startActivity(Intent(this, LiveViewingActivity::class.java)
                .putExtra("link", link)
                .putExtra("username", intent.getStringExtra("username"))
                .putExtra("profileImageUrl", intent.getStringExtra("profileImageUrl")))
        }
        val hashTag = intent.getStringExtra("hastag")
        if (!hashTag.isNullOrEmpty()) {
            intent.removeExtra("hastag")
            openHashTagSearch(hashTag)
        }
    }

    override fun onDestroy() {
        paddingHandler.removeCallbacksAndMessages(null)
        filterVideoInMapDisposable?.dispose()
        gpsTracking?.apply {
            // stopGps acts only while sending runs, so it goes first.
            stopGps()
            stopSendData()
        }
        super.onDestroy()
    }

    /**
     * Back goes to the open drawer first, then to the screen on top of the tab, then closes the
     * video sheet.
     */
    override fun onBackPressed() {
        if (isDrawerOpen()) {
            super.onBackPressed()
            return
        }
        when (val top = topFragment()) {
            is HostFragment -> if (top.onBackPressConsumed()) return
            is BaseDialogFullScreen -> if (top.onBackPressConsumed()) return
        }
        if (isBottomSheetShown()) {
            closeBottomSheet()
            return
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After signing in from an action that needs an account, or after signing out, the tabs
        // are built again for the new account; a sign-out left without signing in goes home.
        if (requestCode in LOGIN_REQUEST_CODES) {
            if (resultCode == RESULT_OK) {
                setSelectedItem(bottomNavigation.selectedItemId)
            } else if (requestCode == Constants.LOG_OUT_REQUEST_CODE) {
                setSelectedItem(R.id.navigation_home)
            }
        }
        // The camera's last-video shortcut asks for my page, whose back button reopens the camera.
        if (resultCode == RESULT_OK && data?.getStringExtra("camera.recording.result") == "mymenu") {
            setSelectedItem(R.id.navigation_user_infor)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startGpsTracking()
    }

    //region tabs
    /**
     * Shows the tab's first screen, dropping whatever was opened over the current one.
     */
    fun setSelectedItem(@IdRes menuItemId: Int) {
        bottomNavigation.selectedItemId = menuItemId
    }

    private fun showTab(@IdRes menuItemId: Int) {
        closeBottomSheet()
        closeDrawer()
        val manager = supportFragmentManager
        if (manager.isStateSaved) return
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val fragment: Fragment = when (menuItemId) {
            R.id.navigation_group -> TabFriendsAndGroupFragment.newInstance(groupTabShowsFriends)
            // Its back button (shown after the camera sent the user here) returns to the camera.
            R.id.navigation_user_infor -> UserInforFragment.newInstance(false).apply {
                setOnBackButtonClickListener {
                    startActivityForResult(Intent(this@CubiActivity, VideoRecordingActivity::class.java), Constants.VIDEO_RECORDING_REQUEST_CODE)
                }
            }
            else -> HomeMapFragment.newInstance(homeInListMode)
        }
        homeInListMode = false
        groupTabShowsFriends = false
        manager.beginTransaction().replace(R.id.main_container, fragment).commitNow()
    }

    /**
     * The first screen of the current tab (the topmost BaseFragment in main_container).
     */
    val currentBottomNavigationFragment: BaseFragment?
        get() = supportFragmentManager.fragments.lastOrNull {
            it.id == R.id.main_container && it is BaseFragment
        } as BaseFragment?

    /**
     * The fragment shown in containerId: one of the activity's, or frame_home of the home tab.
     */
    fun getCurrentTabFragment(@IdRes containerId: Int): HostFragment? {
        supportFragmentManager.findFragmentById(containerId)?.let { return it as? HostFragment }
        val home = homeFragment() ?: return null
        return home.childFragmentManager.findFragmentById(containerId) as? HostFragment
    }

    private fun homeFragment(): HomeMapFragment? =
        supportFragmentManager.fragments.firstOrNull { it is HomeMapFragment && it.isAdded } as HomeMapFragment?

    private fun topFragment(): Fragment? =
        supportFragmentManager.fragments.lastOrNull { it.id == R.id.main_container }

    /**
     * The friends and groups screen of the group tab; showGroups opens it on the groups page.
     */
    fun gotoFriendGroupManagerFragment(showGroups: Boolean) {
        groupTabShowsFriends = !showGroups
        setSelectedItem(R.id.navigation_group)
    }

    /**
     * Moves the home map (the tab must be shown first) to the video; isLocate also pins it.
     */
    fun setNavigateToPosition(video: VideoModel, isLocate: Boolean) {
        homeFragment()?.moveToPosition(video, isLocate)
    }

    /**
     * Remembered for the home map, which applies it when it is next built.
     */
    fun setLastMapFilter(filterType: FilterType) {
        cubiViewModel.lastMapFilter = filterType
    }

    private fun showGroupOnMap(groupUUID: String?) {
        if (groupUUID.isNullOrEmpty()) return
        setLastMapFilter(FilterType(groupUUID, R.drawable.button_filter_mygroup, ShareType.GROUP.name, groupUUID))
        setSelectedItem(R.id.navigation_home)
    }

    private fun openHashTagSearch(hashTag: String) {
        val search = SearchFragment()
        search.viewLifecycleOwnerLiveData.observe(this, Observer { owner ->
            if (owner != null) search.view?.findViewById<EditText>(R.id.etSearch)?.setText(hashTag)
        })
        supportFragmentManager.beginTransaction()
            .add(R.id.main_container, search)
            .addToBackStack(SearchFragment::class.java.simpleName)
            .commitAllowingStateLoss()
    }
    //endregion

    //region bottom sheet
    /**
     * Opens the video sheet for a marker: one video or a list for SINGLE_VIDEO / ONLY_LIST_VIEW
     * (paged within bouncingBox), a grid for ONLY_GRID_VIEW / GRID_IMAGE.
     *
     * @param closeIfShown close an open sheet instead
     * @param marker the map marker tapped, if any
     * @param fullExpand open at full height rather than half
     */
    fun toggleBottomSheet(closeIfShown: Boolean, markerTag: MarkerTag, marker: Marker?, bouncingBox: BouncingBox?, fullExpand: Boolean) {
        if (closeIfShown && isBottomSheetShown()) {
            closeBottomSheet()
            return
        }
        releaseSheetPlayer()
        val fragment: Fragment = when (markerTag.itemType) {
            ShowItemType.ONLY_GRID_VIEW, ShowItemType.GRID_IMAGE -> GridImageFragment().apply {
                // Before it is attached: the grid is built from this data.
                setData(bouncingBox, markerTag)
            }
            else -> SingleVideoFragment().apply {
                arguments = Bundle().apply { putSerializable(SingleVideoFragment.TAG, markerTag) }
                setData(bouncingBox)
                setCallback(sheetCallback)
            }
        }
        supportFragmentManager.beginTransaction().replace(R.id.bottom_sheet_container, fragment).commitNowAllowingStateLoss()
        sheetShown = true
        val parentHeight = (bottomSheet.parent as View).height
        bottomSheetBehavior.peekHeight = parentHeight / 2
        val state = if (fullExpand) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
        if (bottomSheetBehavior.state == state) {
            applyMapPadding(visibleSheetHeight())
        } else {
            bottomSheetBehavior.state = state
        }
    }

    fun isBottomSheetShown(): Boolean = sheetShown

    fun closeBottomSheet() {
        if (!sheetShown) return
        sheetShown = false
        releaseSheetPlayer()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        resetMapPadding()
    }

    /**
     * The sheet shows one row of the list (heightPx high) until it is dragged up.
     */
    fun setListHalfExpand(heightPx: Int) {
        if (!sheetShown || heightPx <= 0) return
        bottomSheetBehavior.peekHeight = heightPx
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        applyMapPadding(heightPx)
    }

    private fun releaseSheetPlayer() {
        when (val fragment = supportFragmentManager.findFragmentById(R.id.bottom_sheet_container)) {
            is SingleVideoFragment -> fragment.onRelease()
            is GridImageFragment -> fragment.onRelease()
        }
    }

    private fun removeSheetFragment() {
        val fragment = supportFragmentManager.findFragmentById(R.id.bottom_sheet_container) ?: return
        supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    private fun visibleSheetHeight(): Int = (bottomSheet.parent as View).height - bottomSheet.top
    //endregion

    //region map padding
    /**
     * Maps under the sheet keep their centre visible; a listener registered again under the same
     * tag replaces the earlier one.
     */
    fun addMapPaddingListener(tag: String, listener: MapPaddingListener) {
        mapPaddingListeners[tag] = listener
    }

    fun removeMapPaddingListener(tag: String) {
        mapPaddingListeners.remove(tag)
    }

    private fun applyMapPadding(offsetY: Int) {
        for (listener in mapPaddingListeners.values.toList()) {
            paddingHandler.postDelayed({
                if (isShowing(listener)) listener.onApplyPadding(offsetY)
            }, listener.getChangePaddingDelay())
        }
    }

    private fun resetMapPadding() {
        paddingHandler.removeCallbacksAndMessages(null)
        for (listener in mapPaddingListeners.values.toList()) {
            if (isShowing(listener)) listener.onResetPadding()
        }
    }

    /**
     * A fragment listener counts only while it has a view (a closed map screen is skipped).
     */
    private fun isShowing(listener: MapPaddingListener): Boolean =
        listener !is Fragment || listener.view != null
    //endregion

    //region status bar, GPS
    /**
     * Colours the status bar like the top message just shown (blue for success, red otherwise),
     * then white again.
     */
    fun updateStatusBarWithToast(isSuccess: Boolean) {
        window.statusBarColor = color(if (isSuccess) R.color.deep_sky_blue else R.color.red)
        Handler(Looper.getMainLooper()).postDelayed({
            window.statusBarColor = color(R.color.white)
        }, STATUS_BAR_TOAST_MS)
    }

    /**
     * Records the route when the user allowed it at start-up and location may be read. Location
     * is asked for here, once at start: the recorder's route and GPS banner need it too.
     */
    private fun startGpsTracking() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            if (!restored) ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE)
            return
        }
        if (!cubiApp.sharedPreference.allowTrackGPS) return
        gpsTracking = GpsTracking(this).apply {
            // startGps does nothing once sending runs, so it goes first.
            startGps()
            startSendData()
        }
    }
    //endregion

    //region BaseFragment.OnFragmentInteractionListener
    override fun navigateTo(target: BaseFragment.OnFragmentInteractionListener.DirectTarget?, data: Any?) {
        homeInListMode = target == BaseFragment.OnFragmentInteractionListener.DirectTarget.LIST_MAP
        setSelectedItem(R.id.navigation_home)
    }

    override fun onFragmentInteraction(uri: Uri?) {
    }

    override fun onUpdateToolbarTitle(title: String?) {
    }

    override fun showBackButton(isShow: Boolean) {
    }
    //endregion

    companion object {
        private const val STATUS_BAR_TOAST_MS = 1950L
        private const val LOCATION_REQUEST_CODE = 13
        private val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        private val LOGIN_REQUEST_CODES = setOf(
            Constants.LIKE_REQUEST_CODE, Constants.LOG_OUT_REQUEST_CODE, Constants.REPORT_REQUEST_CODE,
            Constants.STRANGER_CODE, Constants.SIGNUP_REQUEST_CODE
        )
    }
}
