/*
 * Shows one video's location on a Google map: a blue point marker, a thumbnail marker and, once
 * the view model delivers GPS data, a route polyline that the camera is fitted to. newInstance
 * puts the video into the arguments. onActivityCreated reads it, fills the toolbar and requests
 * the map, and onMapReady then adds the markers and listeners and starts the GPS request. The
 * fragment registers itself with the host activity as a MapPaddingListener, so bottom-sheet
 * padding changes reach onApplyPadding and onResetPadding. Between onStart and onStop, EventBus
 * events keep the held video's like and comment counts current.
 */
package net.zenriria.cubi.clean.features.videomap.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.ui.IconGenerator

import net.zenriria.cubi.R
import net.zenriria.cubi.clean.core.parent.ParentFragment
import net.zenriria.cubi.clean.core.util.getBitmap
import net.zenriria.cubi.clean.features.videomap.interfaces.MapPaddingListener
import net.zenriria.cubi.clean.features.videomap.viewmodel.VideoMapDetailViewModel
import net.zenriria.cubi.data.amazon.util.IS3ImageThumb
import net.zenriria.cubi.data.domain.clean.features.video.GetVideoGpsDataCase
import net.zenriria.cubi.pojo.VideoModel
import net.zenriria.cubi.utils.glide.S3ImageThumb
import net.zenriria.cubi.utils.rxbus.RxBus
import net.zenriria.cubi.utils.rxbus.RxEvent
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.GpsData
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.MarkerTag
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShowItemType

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoMapDetailFragment : ParentFragment(), MapPaddingListener {

    /**
     * Null until onMapReady; every map call goes through ?. so calls made earlier do nothing.
     */
    private var mMap: GoogleMap? = null
    private var mMapFrame: SupportMapFragment? = null
    /**
     * Assigned only in onMapReady, so the event handlers and addMarkerOnMap do nothing until the
     * map is ready.
     */
    private var mVideo: VideoModel? = null
    private var hasRoute = false
    private lateinit var mViewModel: VideoMapDetailViewModel
    /**
     * Assigned in onMapReady; it is the fallback camera whenever no route bounds can be built.
     */
    private lateinit var defaultCameraUpdate: CameraUpdate
    /**
     * The highlight marker added on selection; while it is non-null, marker taps close the sheet
     * instead of selecting again.
     */
    private var mSelectedMarker: Marker? = null
    private var likeCountOffset = 0

    /**
     * The padding changes from the host are applied without delay.
     */
    override fun getChangePaddingDelay(): Long {
        return 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_map_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(VideoMapDetailViewModel::class.java)
        // Must run before onMapReady calls getGpsData, which uses these use cases.
        mViewModel.initUseCases(GetVideoGpsDataCase(cubiApp.videoRepository))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without an argument or a location, neither the toolbar nor the map is set up, but the
        // padding listener and drawer lock below still apply.
        arguments?.getParcelable<VideoModel>(VIDEO_INFO)?.let { video ->
            video.location?.let { videoLocation ->
                setupView(videoLocation)
                mMapFrame = childFragmentManager.findFragmentById(R.id.mapView) as SupportMapFragment?
                if (mMapFrame != null) {
                    mMapFrame?.getMapAsync(object : OnMapReadyCallback {
                        override fun onMapReady(googleMap: GoogleMap) {
                            // Qualified so that it calls the fragment's private two-argument
                            // onMapReady, not the interface method.
                            this@VideoMapDetailFragment.onMapReady(googleMap, video)
                        }
                    })
                }
            }
        }

        // Registered under TAG, the same key the fragment uses as its back-stack name.
        cubiAct?.addMapPaddingListener(TAG, this)
        cubiAct?.apply {
            if (isDrawerOpen()) {
                closeDrawer()
            }
            // The drawer stays locked while this screen is shown; closeFragment unlocks it.
            lockDrawer()
        }

    }

    override fun onStart() {
        super.onStart()
        // Registration is tied to onStart/onStop, so count changes posted while the fragment is
        // stopped are not seen.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(videoLikeChange: RxEvent.VideoLikeChange) {
        mVideo?.apply {
            // Updates the same object that selectMarker hands to the bottom sheet, so a sheet
            // opened later shows the new count.
            replaceCountOfLikes(videoLikeChange.video.getCountOfLikes())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(videoCommentsChange: RxEvent.VideoCommentsChange) {
        mVideo?.apply {
            countOfComments = videoCommentsChange.totalComments.toLong()
        }
    }

    /**
     * Always consumes back: with the sheet open, the first press only closes it, and a press with
     * the sheet closed leaves the screen.
     */
    override fun onBackPressConsumed(): Boolean {
        if (cubiAct?.isBottomSheetShown() == true) {
            closeDetail()
        } else {
            closeFragment()
        }
        return true
    }

    private fun closeDetail() {
        unSelectMarker()
        cubiAct?.apply {
            closeBottomSheet()
        }
    }

    /**
     * Closes any open sheet first, then pops everything up to and including the back-stack entry
     * named TAG. This works only if the fragment was added under that name.
     */
    private fun closeFragment() {
        cubiAct?.apply {
            if (isBottomSheetShown()) {
                closeDetail()
            }
        }
        RxBus.publish(RxEvent.EventMustUpdateScreen(true))
        fragmentManager?.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        cubiAct?.unlockDrawer()
    }

    private fun setupView(videoLocation: String) {
        requireView().findViewById<TextView>(R.id.toolbarTitle).text = videoLocation
        requireView().findViewById<ImageView>(R.id.toolbarBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                closeFragment()
            }
        })
    }

    /**
     * Order matters: the map and video are stored before markers are added, because addMarkerOnMap
     * returns null without mVideo. The default camera is at zoom 15 on the video position. The
     * blue point is added before the thumbnail, whose bitmap arrives asynchronously.
     */
    private fun onMapReady(googleMap: GoogleMap, video: VideoModel?) {
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity, R.raw.map_style))
        mMap = googleMap
        mVideo = video
        video?.let {
            mViewModel.getGpsData(it.videoUUID)
        }
        mMap?.uiSettings?.isRotateGesturesEnabled = false
        defaultCameraUpdate = CameraUpdateFactory.newLatLngZoom(mVideo?.latLng, DEFAULT_ZOOM_LEVEL)
        mMap?.moveCamera(defaultCameraUpdate)
        addBluePointMarker()
        addThumbnailMarker()

        // This overlay is made visible only while padding is applied; a tap on it closes the
        // sheet.
        requireView().findViewById<FrameLayout>(R.id.blockMapView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cubiAct?.apply {
                    closeBottomSheet()
                }
            }
        })

        mMap?.apply {
            setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
                override fun onMarkerClick(item: Marker?): Boolean {
                    // Only the tagged thumbnail marker opens the detail, and only when nothing is
                    // selected; taps on the blue point or the highlight close the sheet. Returning
                    // true suppresses the map's default marker-click behaviour.
                    if (item?.tag is MarkerTag && mSelectedMarker == null) {
                        selectMarker(item.tag as MarkerTag)
                    } else {
                        cubiAct?.closeBottomSheet()
                    }
                    return true
                }
            })
        }

        // Tapping the Google logo opens the current camera position in Google Maps
        val watermarkView = mMapFrame?.view?.findViewWithTag<View>("GoogleWatermark")
        // The watermark is looked up by a view tag inside the map fragment; when no such view is
        // found, no handler is attached.
        if (watermarkView != null) {
            watermarkView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val target: LatLng? = mMap?.cameraPosition?.target
                    val zoom: Float? = mMap?.cameraPosition?.zoom
                    // For example, target 48.1,11.5 at zoom 15 gives ll=48.1,11.5&z=15.0.
                    val mapsUri = Uri.parse("https://www.google.com/maps?ll=" + target?.latitude + "," + target?.longitude + "&z=" + zoom)
                    startActivity(Intent(Intent.ACTION_VIEW, mapsUri))
                }
            })
        }
    }

    /**
     * The marker frame layout is inflated, and Glide loads the S3 thumbnail at 200x200. On
     * success, the thumbnail is set into the layout and rendered to a bitmap by IconGenerator. On
     * failure, a bundled placeholder bitmap is used instead. Either way the marker is tagged as a
     * single, non-navigable video, so tapping it selects it.
     */
    private fun addThumbnailMarker() {
        val drawable: Drawable = resources.getDrawable(R.drawable.ic_marker_frame, activity?.theme)
        val thumbnailView = layoutInflater.inflate(R.layout.layout_cluster_rectangle, null, false)
        val frameLayout = thumbnailView.findViewById<FrameLayout>(R.id.frameCluster)
        frameLayout.background = drawable

        glide
            .asBitmap()
            .load(
                S3ImageThumb(mVideo as IS3ImageThumb?)
            )
            .into(object : CustomTarget<Bitmap>(200, 200) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Skipped if the fragment has been detached by the time the image arrives.
                    activity?.let {
                        val iconFactory = IconGenerator(context)
                        iconFactory.setBackground(null)
                        thumbnailView.findViewById<ImageView>(R.id.imgThumbnailContainer).setImageBitmap(resource)
                        iconFactory.setContentView(thumbnailView)
                        val bitmap = iconFactory.makeIcon()
                        val markerTag = MarkerTag(ShowItemType.SINGLE_VIDEO, listOf(mVideo))
                        markerTag.setNavigableFromLocation(false)
                        addMarkerOnMap(
                            markerTag,
                            bitmap, 0F, 1F
                        )
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    Log.e(TAG, "onLoadCleared")
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    Log.e(TAG, "onLoadFailed")
                    activity?.let {
                        BitmapFactory.decodeResource(
                            it.resources,
                            R.drawable.img_mapview_thumbnail_frame_single_holder
                        )?.let { bitmap ->
                            val markerTag = MarkerTag(ShowItemType.SINGLE_VIDEO, listOf(mVideo))
                            markerTag.setNavigableFromLocation(false)
                            addMarkerOnMap(
                                markerTag, bitmap, 0F,
                                1F
                            )
                        }
                    }
                }
            })
    }

    /**
     * The camera is fitted to the route with the given padding when a route has loaded, otherwise
     * it returns to the default view. Each call with a route also draws the polyline again.
     */
    private fun animateCameraToCenter(polylinePadding: Int = DEFAULT_POLYLINE_PADDING) {
        val route = mViewModel.route.value
        val cameraUpdate = if (route != null) {
            getPolyLineCameraUpdate(route, polylinePadding)
                ?: defaultCameraUpdate
        } else {
            defaultCameraUpdate
        }
        mMap?.animateCamera(cameraUpdate, MAP_ANIMATION_DURATION, null)
    }

    private fun addBluePointMarker() {
        // Untagged, so tapping it closes the sheet rather than selecting; null anchors keep the
        // default anchor.
        addMarkerOnMap(null, activity?.let { it.getBitmap(R.drawable.ic_circle_marker_activated) }, null, null)
    }

    private fun unSelectMarker() {
        mSelectedMarker?.remove()
        mSelectedMarker = null
    }

    /**
     * Shows the sheet for this video and draws the highlight at z-index 10, above the other
     * markers at 0.
     */
    private fun selectMarker(markerTag: MarkerTag) {
        var bitmap = activity?.let {
            it.getBitmap(R.drawable.ic_here_with_space_white_border)
        }
        markerTag.setVideoList(listOf(mVideo))
        cubiAct?.toggleBottomSheet(false, markerTag, null, null, false)
        mSelectedMarker = addMarkerOnMap(null, bitmap, null, null, 10.0F)
    }

    /**
     * Every marker is placed at the video's position. Returns null when mVideo or the map is
     * missing. An anchor is set only when both ax and ay are given, and the tag only when
     * markerTag is non-null.
     */
    private fun addMarkerOnMap(markerTag: MarkerTag?, bitmap: Bitmap?, ax: Float?, ay: Float?, zIndex: Float = 0.0F): Marker? {
        if (mVideo == null) return null
        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        val markerOptions = MarkerOptions().icon(descriptor).position(mVideo!!.latLng)
        if (ay != null && ax != null) {
            markerOptions.anchor(ax, ay)
        }
        markerOptions.zIndex(zIndex)
        val marker = mMap?.addMarker(markerOptions)
        marker?.let { fMarker ->
            markerTag?.let { fMarkerTag ->
                fMarker.tag = fMarkerTag
            }
        }
        return marker
    }

    override fun onApplyPadding(offsetY: Int) {
        mMap?.apply {
            setPadding(0, 0, 0, offsetY)
            // The bottom padding equals the sheet offset, and the route padding is derived from
            // it; e.g. an offset of 550 px gives 550 / 2.75 = 200 px.
            animateCameraToCenter((offsetY / 2.75F).toInt())
            requireView().findViewById<FrameLayout>(R.id.blockMapView).visibility = View.VISIBLE
        }
    }

    /**
     * Closing the sheet also removes the selection highlight and hides the tap-blocking overlay.
     */
    override fun onResetPadding() {
        mMap?.apply {
            setPadding(0, 0, 0, 0)
            mSelectedMarker?.let {
                unSelectMarker()
            }
            requireView().findViewById<FrameLayout>(R.id.blockMapView).visibility = View.GONE
        }
    }

    override fun setObservers() {
        // On route arrival, the polyline is drawn and the camera jumps, without animation, to fit
        // it with the default 300 px padding. A null route is ignored.
        mViewModel.route.observe(this, Observer<List<GpsData>> { route ->
            if (route == null) return@Observer
            hasRoute = true
            mMap?.moveCamera(getPolyLineCameraUpdate(route))
        })

        mViewModel.error.observe(this, Observer<VideoMapDetailViewModel.Error> { error ->
            error?.let {
                when (it) {
                    VideoMapDetailViewModel.Error.GPS_DATA_ERROR -> {
                        Log.e(TAG, "${it.name} ${mVideo?.videoUUID}")
                    }
                }
            }
        })
    }

    /**
     * Draws the route as a side effect, skipping points that lack either coordinate. Returns the
     * default camera when no context is attached or no complete point exists.
     */
    private fun getPolyLineCameraUpdate(gpsData: List<GpsData>, polylinePadding: Int = DEFAULT_POLYLINE_PADDING): CameraUpdate {
        val builder = LatLngBounds.Builder()
        var hasPoint = false
        context?.let { context ->
            val polyLineOptions = PolylineOptions()
                .width(POLYLINE_WIDTH)
                .geodesic(true)
                .clickable(false)
                .color(ContextCompat.getColor(context, R.color.blue_lighter))
            gpsData.forEach {
                if (it.latitude == null || it.longitude == null) {
                    return@forEach
                }
                val point = LatLng(it.latitude!!, it.longitude!!)
                builder.include(point)
                hasPoint = true
                polyLineOptions.add(point)
            }
            mMap?.addPolyline(polyLineOptions)
            // build() needs at least one included point, so without a point holding both
            // coordinates the camera falls back to the video location.
            if (!hasPoint) return defaultCameraUpdate
            // Padding is in pixels around the bounds of all included points.
            return CameraUpdateFactory.newLatLngBounds(builder.build(), polylinePadding)
        }
        return defaultCameraUpdate
    }

    companion object {

        @JvmStatic
        var TAG = "VideoMapDetailFragment"
            private set
        private const val VIDEO_INFO = "video_info"

        /**
         * Camera animation length in milliseconds.
         */
        private const val MAP_ANIMATION_DURATION = 150
        /**
         * Pixel padding around the route bounds when no sheet offset applies.
         */
        private const val DEFAULT_POLYLINE_PADDING = 300
        private const val DEFAULT_ZOOM_LEVEL = 15f
        /**
         * Polyline width in pixels.
         */
        private const val POLYLINE_WIDTH = 10F

        @JvmStatic
        fun newInstance(video: VideoModel): VideoMapDetailFragment {
            val videoMapDetailFragment = VideoMapDetailFragment()
            val args = Bundle()
            args.putParcelable(VIDEO_INFO, video)
            videoMapDetailFragment.arguments = args
            return videoMapDetailFragment
        }
    }
}
