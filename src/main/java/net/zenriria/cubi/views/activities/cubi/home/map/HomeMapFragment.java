/*
 * Each time the camera settles, this fragment loads map markers for the visible region. When a
 * marker is tapped, it loads that cell's videos in two sortings and passes them to the activity's
 * bottom sheet. The filter fields (share types, group UUIDs, modes and labels) feed the map
 * requests, the list-mode arguments and the sheet's marker tags, and every filter change goes
 * through reload. Map work has to wait for onMapReady: loadMarkers returns while map is null, and
 * moveToPosition stores its request as pending. markerGeneration ties each asynchronous thumbnail
 * load to the marker set it was started for, and the activity's padding callbacks keep the map and
 * the sorting button in step with the sheet.
 */
package net.zenriria.cubi.views.activities.cubi.home.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zenriria.cubi.R;
import net.zenriria.cubi.aws.PAGES;
import net.zenriria.cubi.base.BaseFragment;
import net.zenriria.cubi.clean.core.util.ExtensionsKt;
import net.zenriria.cubi.clean.core.util.TagFilterUtilsKt;
import net.zenriria.cubi.clean.features.videomap.adapter.HomeTagFilterAdapter;
import net.zenriria.cubi.clean.features.videomap.interfaces.MapPaddingListener;
import net.zenriria.cubi.clean.features.videomap.pojo.GridVideoFilter;
import net.zenriria.cubi.data.domain.clean.features.video.VideoListDualSortingCase;
import net.zenriria.cubi.data.domain.clean.features.video.model.VideoResponseDualSort;
import net.zenriria.cubi.data.domain.video.VideoMapCase;
import net.zenriria.cubi.data.networking.map.model.Link;
import net.zenriria.cubi.data.networking.user.model.responsebody.video.VideoMapResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.VideoListResponse;
import net.zenriria.cubi.pojo.VideoModel;
import net.zenriria.cubi.utils.cache.ClusterMemoryCache;
import net.zenriria.cubi.utils.common.Globals;
import net.zenriria.cubi.utils.glide.MapVideoHold;
import net.zenriria.cubi.views.activities.cubi.CubiActivity;
import net.zenriria.cubi.views.activities.cubi.CubiViewModel;
import net.zenriria.cubi.views.activities.cubi.home.bottomsheet.grid.GridImageFragment;
import net.zenriria.cubi.views.activities.cubi.home.list.ListVideoFragment;
import net.zenriria.cubi.views.activities.cubi.home.map.adapter.MapViewFilterAdapter;
import net.zenriria.cubi.views.activities.cubi.home.map.adapter.NavigationFilterAdapter;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.BouncingBox;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.FilterType;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.MapLiveDataWrapper;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.MarkerTag;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShowItemType;

/**
 * Home tab: the videos of the visible map region as markers, a count bubble where several videos
 * share a cell and the video's thumbnail where one is alone. A tap opens the cell's videos in
 * CubiActivity's bottom sheet. The filter bar picks the share type (left drawer), the modes and
 * one object tag; the list button shows the same region and filters as a feed in frame_home.
 */
public class HomeMapFragment extends BaseFragment implements MapPaddingListener {

    /**
     * Besides logging, TAG is the key under which this fragment registers as the activity's
     * padding listener, and the same key removes it in onDestroyView.
     */
    public static final String TAG = HomeMapFragment.class.getSimpleName();
    /**
     * This key is read only in onMapReady, because list mode needs the map's visible bounds.
     */
    private static final String LIST_MODE = "list_mode";
    /**
     * Each sorting of a tapped cell asks for this many videos, starting from page 0.
     */
    private static final int PAGE_SIZE = 20;
    private static final float LOCATE_ZOOM = 15f;
    /**
     * Glide decodes each single-video thumbnail to this width and height in pixels before it is
     * framed into a marker icon.
     */
    private static final int THUMBNAIL_SIZE = 200;
    private static final int CAMERA_ANIMATION_MS = 300;

    private CubiActivity cubiActivity;
    private CubiViewModel cubiViewModel;
    private GoogleMap map;
    private VideoMapCase videoMapCase;
    private VideoListDualSortingCase dualSortingCase;
    private ClusterMemoryCache clusterMemoryCache;
    private MapViewFilterAdapter mapViewFilterAdapter;
    /**
     * This list is built in code rather than inflated, because it is moved into the activity's
     * drawer each time the drawer opens. onDestroyView checks its parent to see whether the drawer
     * still holds it.
     */
    private RecyclerView rvNavigationFilter;
    private ImageView btnFilterMenu;
    private ImageView btnListMode;
    private View frameHome;
    private ListVideoFragment listVideoFragment;

    /**
     * This holds only the markers built from map responses. locateMarker is kept apart, so
     * clearMarkers never removes the pin.
     */
    private final List<Marker> markers = new ArrayList<>();
    /**
     * Bumped on every reload, so thumbnails that arrive for an older set of markers are dropped.
     */
    private int markerGeneration = 0;
    private Marker locateMarker;
    private TextView btnGridSorting;
    /**
     * The open cell's grid in both sortings (showing = the recent one), while the sheet shows it.
     */
    private MapLiveDataWrapper gridSortings;
    /**
     * This is the marker and region of the cell whose grid is open. switchGridSorting reuses them
     * to reopen the sheet with the other sorting.
     */
    private Marker gridMarker;
    private BouncingBox gridBox;
    /**
     * This is a moveToPosition request made before the map was ready. onMapReady replays it once
     * and then clears it.
     */
    private VideoModel pendingPosition;
    private boolean pendingLocate;

    /**
     * The defaults are public videos, no group and no labels. An empty modes array makes
     * loadMarkers show nothing until the mode adapter reports a selection.
     */
    private String[] shareTypes = {ShareType.PUBLIC.name()};
    private ArrayList<String> groupUUIDs = new ArrayList<>();
    private String[] modes = {};
    private ArrayList<String> labels = new ArrayList<>();

    /**
     * @param listMode open with the list (feed) shown over the map
     */
    public static HomeMapFragment newInstance(boolean listMode) {
        HomeMapFragment fragment = new HomeMapFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(LIST_MODE, listMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_home_map;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public PAGES getPageName() {
        return PAGES.MAPVIEW_LESS_15Z;
    }

    @Override
    protected void setupView(View rootView) {
        // The host must be a CubiActivity. The view model is taken from the activity's scope, so
        // this fragment shares the activity's instance.
        cubiActivity = (CubiActivity) getActivity();
        cubiViewModel = ViewModelProviders.of(cubiActivity, new CubiViewModel.Factory(getCubiApp())).get(CubiViewModel.class);
        videoMapCase = new VideoMapCase(getCubiApp().getVideoRepository());
        dualSortingCase = new VideoListDualSortingCase(getCubiApp().getVideoRepository());
        clusterMemoryCache = getCubiApp().getClusterMemoryCache(null);
        frameHome = bind(R.id.frame_home);
        btnFilterMenu = bind(R.id.btnFilterMenu);
        btnListMode = bind(R.id.btnListMode);
        btnGridSorting = bind(R.id.btnGridSorting);
        btnGridSorting.setOnClickListener(v -> switchGridSorting());

        // The share filter last chosen (kept by CubiViewModel across tab changes), or all videos.
        FilterType filterType = cubiViewModel.getLastMapFilter();
        if (filterType == null) {
            filterType = new FilterType(getString(R.string.title_menu_all_videos), R.drawable.button_filter_allvideo, ShareType.PUBLIC.name());
        }
        // This has to run after btnFilterMenu is bound, because applyFilterType sets its icon. It
        // loads nothing yet, since map is still null.
        applyFilterType(filterType);

        // The adapter gets the stored filter as it is, which may be null, while the fields above
        // got the fallback. A choice is stored in the activity, applied to the fields, the drawer
        // is closed, and then markers and any open list reload.
        NavigationFilterAdapter navigationFilterAdapter = new NavigationFilterAdapter(cubiActivity, getCubiApp(),
                cubiViewModel.getLastMapFilter(), selected -> {
            cubiActivity.setLastMapFilter(selected);
            applyFilterType(selected);
            cubiActivity.closeDrawer();
            reload();
        }, this);
        rvNavigationFilter = new RecyclerView(cubiActivity);
        rvNavigationFilter.setLayoutManager(new LinearLayoutManager(cubiActivity));
        rvNavigationFilter.setAdapter(navigationFilterAdapter);
        btnFilterMenu.setOnClickListener(v -> openFilterDrawer());

        RecyclerView rvModeFilter = bind(R.id.rvModeFilter);
        rvModeFilter.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // This callback replaces both modes and labels. Tags picked in the tag bar below change
        // labels only by way of this adapter.
        mapViewFilterAdapter = new MapViewFilterAdapter(getContext(), (arrTag, arrTagValue) -> {
            modes = arrTag;
            labels = arrTagValue;
            reload();
        });
        rvModeFilter.setAdapter(mapViewFilterAdapter);
        // Every mode chip starts selected; this reports them so the first load asks for all modes.
        mapViewFilterAdapter.setSelectAllGroupFilters();

        RecyclerView rvTagFilter = bind(R.id.rvTagFilter);
        rvTagFilter.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvTagFilter.setAdapter(new HomeTagFilterAdapter(TagFilterUtilsKt.buildTagFilterList(getResources()), tag -> {
            // One tag at a time: the chip of the previous tag gives way to the new one.
            mapViewFilterAdapter.removeTagFilter();
            tag.setSelected(false);
            mapViewFilterAdapter.addTagFilter(tag);
            // The Kotlin function type expects a Unit result; from Java, returning null stands for
            // it.
            return null;
        }));

        // The visibility of frame_home is the only record of whether list mode is on.
        btnListMode.setOnClickListener(v -> {
            if (frameHome.getVisibility() == View.VISIBLE) {
                showMapMode();
            } else {
                showListMode();
            }
        });

        cubiActivity.addMapPaddingListener(TAG, this);

        // The map comes from a child SupportMapFragment, and all map-dependent setup waits for
        // onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this::onMapReady);
        }
    }

    private void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style));
        map.getUiSettings().setRotateGesturesEnabled(false);
        // Every camera idle reloads the markers for the new region. This includes idles that end
        // an animateCamera from moveToPosition.
        map.setOnCameraIdleListener(this::loadMarkers);
        map.setOnMarkerClickListener(this::onMarkerClick);
        // A pending move is replayed before the first load. Its animation ends in a camera idle,
        // which loads the markers again for the final region.
        if (pendingPosition != null) {
            moveToPosition(pendingPosition, pendingLocate);
            pendingPosition = null;
        }
        loadMarkers();
        if (getArguments() != null && getArguments().getBoolean(LIST_MODE)) {
            showListMode();
        }
    }

    /**
     * Share types without the empty slots of FilterType, and its group (if any) as the group
     * filter of every home request.
     */
    private void applyFilterType(FilterType filterType) {
        // Null entries are skipped. For example, {PUBLIC, null} becomes {PUBLIC}.
        List<String> types = new ArrayList<>();
        for (String type : filterType.getArrShareTypes()) {
            if (type != null) types.add(type);
        }
        shareTypes = types.toArray(new String[0]);
        // A fresh list is built instead of clearing the old one. Sheet tags made earlier and
        // Globals.mapVideoFilter hold the old list, so those keep the values they were given.
        groupUUIDs = new ArrayList<>();
        if (filterType.getGroupUUID() != null) groupUUIDs.add(filterType.getGroupUUID());
        Globals.mapVideoFilter.setGroupUUID(groupUUIDs);
        btnFilterMenu.setImageResource(filterType.getDrawableRes());
    }

    /**
     * The share filter list lives in the activity's drawer, opened from the left.
     */
    private void openFilterDrawer() {
        // The callback empties the drawer container and detaches rvNavigationFilter from any
        // earlier parent before adding it. A view may have only one parent, and addView fails
        // otherwise.
        cubiActivity.setupDrawer(Gravity.START, R.layout.stub_blank_view, container -> {
            ViewGroup group = (ViewGroup) container;
            group.removeAllViews();
            if (rvNavigationFilter.getParent() != null) {
                ((ViewGroup) rvNavigationFilter.getParent()).removeView(rvNavigationFilter);
            }
            group.addView(rvNavigationFilter, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
        // After the drawer has been laid out on its new side.
        btnFilterMenu.post(() -> cubiActivity.openDrawer());
    }

    private void reload() {
        loadMarkers();
        if (listVideoFragment != null) {
            listVideoFragment.callSearchListVideo(shareTypes, modes, labels);
        }
    }

    private LatLngBounds visibleBounds() {
        return map.getProjection().getVisibleRegion().latLngBounds;
    }

    /**
     * Fractional zoom is truncated. For example, 14.8 is sent as 14.
     */
    private int zoomLevel() {
        return (int) map.getCameraPosition().zoom;
    }

    /**
     * Asks for the videos of the visible region with the current filters. No mode selected means
     * nothing to show.
     */
    private void loadMarkers() {
        // Before the map is ready there is no region to ask for. onMapReady calls this again.
        if (map == null) return;
        if (modes == null || modes.length == 0) {
            videoMapCase.unsubscribe();
            clearMarkers();
            return;
        }
        LatLngBounds bounds = visibleBounds();
        // The bounds go in the order south latitude, north latitude, west longitude, east
        // longitude, followed by zoom and the filters.
        videoMapCase.setParams(bounds.southwest.latitude, bounds.northeast.latitude,
                bounds.southwest.longitude, bounds.northeast.longitude, zoomLevel(),
                modes, shareTypes, groupUUIDs, labels);
        videoMapCase.execute(useCase -> {
            // Markers are redrawn only on success with data. An error, or a response without data,
            // leaves the current markers in place.
            useCase.onComplete(response -> {
                VideoMapResponse mapResponse = response.getMapResponse();
                if (mapResponse != null && mapResponse.getData() != null) {
                    showMarkers(mapResponse.getData().getMapViewVideoSearchResponse());
                }
                return null;
            });
            useCase.onError(error -> {
                Log.e(TAG, "map videos: " + error.getMessage());
                return null;
            });
            return null;
        });
    }

    private void clearMarkers() {
        // Bumping the generation first means any thumbnail load still in flight finds a different
        // number when it finishes. Such a load is then dropped instead of adding a marker to the
        // new set.
        markerGeneration++;
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    private void showMarkers(List<VideoMapResponse.MapViewVideoSearchResponse> items) {
        clearMarkers();
        // clearMarkers has already run, so a null list leaves the map empty. A null context means
        // the fragment is detached.
        if (items == null || getContext() == null) return;
        for (VideoMapResponse.MapViewVideoSearchResponse item : items) {
            if (item.getLat() == null || item.getLng() == null) continue;
            // A missing count counts as 1. For example, a count of 5 gives a count bubble anchored
            // at its centre (0.5, 0.5). A count of 1 or null gives a thumbnail anchored at its
            // bottom-left corner (0, 1).
            long count = item.getCount() != null ? item.getCount() : 1;
            LatLng position = new LatLng(item.getLat(), item.getLng());
            if (count > 1) {
                MarkerTag markerTag = new MarkerTag(position, ShowItemType.GRID_IMAGE, count, item.getGeoHash());
                markerTag.setTitle(clusterMemoryCache.generateKey(count));
                addMarker(markerTag, clusterMemoryCache.generateBitmapCluster(count), 0.5f, 0.5f);
            } else {
                addThumbnailMarker(new MarkerTag(position, ShowItemType.SINGLE_VIDEO, count, item.getGeoHash()), item);
            }
        }
    }

    /**
     * The video's thumbnail in the marker frame, or the placeholder frame when it can't be had.
     */
    private void addThumbnailMarker(MarkerTag markerTag, VideoMapResponse.MapViewVideoSearchResponse item) {
        // The generation is captured when the request is made. Both callbacks compare it with the
        // current value before adding a marker.
        final int generation = markerGeneration;
        getGlide().asBitmap()
                .load(new MapVideoHold(item))
                .into(new CustomTarget<Bitmap>(THUMBNAIL_SIZE, THUMBNAIL_SIZE) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (generation != markerGeneration || getContext() == null) return;
                        addMarker(markerTag, framedThumbnail(resource), 0f, 1f);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (generation != markerGeneration || getContext() == null) return;
                        addMarker(markerTag, BitmapFactory.decodeResource(getResources(),
                                R.drawable.img_mapview_thumbnail_frame_single_holder), 0f, 1f);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    private Bitmap framedThumbnail(Bitmap thumbnail) {
        // The frame layout is inflated with no parent and rendered to a bitmap by IconGenerator.
        // The generator's own background is cleared, so only the marker frame drawable shows
        // around the thumbnail.
        View thumbnailView = getLayoutInflater().inflate(R.layout.layout_cluster_rectangle, null, false);
        thumbnailView.findViewById(R.id.frameCluster).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_marker_frame));
        ((ImageView) thumbnailView.findViewById(R.id.imgThumbnailContainer)).setImageBitmap(thumbnail);
        IconGenerator iconGenerator = new IconGenerator(getContext());
        iconGenerator.setBackground(null);
        iconGenerator.setContentView(thumbnailView);
        return iconGenerator.makeIcon();
    }

    private void addMarker(MarkerTag markerTag, Bitmap icon, float anchorX, float anchorY) {
        // map is null after onDestroyView, and icon is null if a bitmap could not be produced. In
        // both cases no marker is added.
        if (map == null || icon == null) return;
        Marker marker = map.addMarker(new MarkerOptions()
                .position(markerTag.getCoordinator())
                .icon(BitmapDescriptorFactory.fromBitmap(icon))
                .anchor(anchorX, anchorY));
        if (marker == null) return;
        // The tag is read back in onMarkerClick. Markers without a MarkerTag are ignored there.
        marker.setTag(markerTag);
        markers.add(marker);
    }

    /**
     * Loads the videos of the tapped cell (newest and most popular at once) and opens them in the
     * bottom sheet: the video itself for a single one, a grid of the newest for a cell.
     */
    private boolean onMarkerClick(Marker marker) {
        // Returning true on every path consumes the tap, so GoogleMap skips its default info
        // window and camera move.
        if (!(marker.getTag() instanceof MarkerTag)) return true;
        MarkerTag markerTag = (MarkerTag) marker.getTag();
        LatLngBounds bounds = visibleBounds();
        int zoom = zoomLevel();
        // The box records the region, zoom, cell and filters as they were at tap time. The sheet
        // receives it together with the tapped marker.
        BouncingBox box = new BouncingBox(bounds.southwest.latitude, bounds.northeast.latitude,
                bounds.southwest.longitude, bounds.northeast.longitude, zoom, markerTag.getGeoHash(),
                modes, shareTypes, labels);
        // This requests page 0 of PAGE_SIZE videos. Here the group UUIDs go in as an array,
        // whereas the box above carries none.
        dualSortingCase.with(box.getBottomLat(), box.getTopLat(), box.getLeftLong(), box.getRightLong(),
                0, PAGE_SIZE, zoom, markerTag.getGeoHash(), modes, shareTypes,
                groupUUIDs.toArray(new String[0]), labels);
        dualSortingCase.execute(useCase -> {
            useCase.onComplete(result -> {
                openBottomSheet(marker, markerTag, box, result);
                return null;
            });
            useCase.onError(error -> {
                Log.e(TAG, "videos of marker: " + error.getMessage());
                return null;
            });
            return null;
        });
        return true;
    }

    private void openBottomSheet(Marker marker, MarkerTag markerTag, BouncingBox box, VideoResponseDualSort result) {
        // The result can arrive after the fragment has left its activity, and then nothing is
        // shown.
        if (cubiActivity == null || !isAdded()) return;
        MarkerTag recent = sheetTag(markerTag, result.getRecentResponse(), GridVideoFilter.RECENT);
        // With no recent videos, nothing opens, even if the popular sorting has some.
        if (recent == null) return;
        if (markerTag.getItemType() == ShowItemType.SINGLE_VIDEO) {
            // A single video keeps only the first item and drops paging. A null gridSortings keeps
            // the sorting button hidden, and any gridMarker or gridBox left over stays unused.
            recent.setVideoList(new ArrayList<>(recent.getVideoList().subList(0, 1)));
            recent.setNextPage(null);
            gridSortings = null;
        } else {
            // The cell's grid, newest first; the sorting button turns it to the most popular and back.
            gridSortings = new MapLiveDataWrapper(recent, sheetTag(markerTag, result.getPopularResponse(), GridVideoFilter.POPULAR));
            gridMarker = marker;
            gridBox = box;
        }
        cubiActivity.toggleBottomSheet(false, recent, marker, box, false);
        // The button is also re-checked in onApplyPadding when the activity reports the sheet's
        // offset.
        updateGridSortingButton();
    }

    /**
     * The sheet's marker for one sorting of the cell's videos: a grid of the first page and the
     * link to the next; null when there are none.
     */
    private MarkerTag sheetTag(MarkerTag markerTag, VideoListResponse.Data data, GridVideoFilter sorting) {
        List<VideoModel> videos = new ArrayList<>();
        if (data == null || data.getListViewVideoSearchResponse() == null) return null;
        for (VideoListResponse.ListViewVideoSearchResponse item : data.getListViewVideoSearchResponse()) {
            videos.add(VideoModel.from(item));
        }
        if (videos.isEmpty()) return null;
        // Any type other than a single video is shown as a grid.
        MarkerTag sheetTag = new MarkerTag(markerTag.getItemType() == ShowItemType.SINGLE_VIDEO ? ShowItemType.SINGLE_VIDEO : ShowItemType.GRID_IMAGE, videos);
        List<Link> links = data.getLinks();
        // Only the first link is kept, as the next page to load.
        sheetTag.setNextPage(links != null && !links.isEmpty() ? links.get(0).getLink() : null);
        sheetTag.setCoordinator(markerTag.getCoordinator());
        sheetTag.setSortingType(sorting);
        // Arrays.asList wraps the current array. applyFilterType replaces shareTypes instead of
        // changing it, so the tag keeps the types in force at tap time.
        sheetTag.setSharedTypes(Arrays.asList(shareTypes));
        sheetTag.setGroupUuids(groupUUIDs);
        return sheetTag;
    }

    /**
     * Shows the other sorting of the open cell's grid.
     */
    private void switchGridSorting() {
        if (gridSortings == null || !(sheetFragment() instanceof GridImageFragment)) return;
        // isShowing is true while the recent grid is shown, so flipping it picks the other one.
        // For example, recent shown leads to popular.
        boolean showRecent = !gridSortings.isShowing();
        MarkerTag tag = showRecent ? gridSortings.getMarkerTagRecent() : gridSortings.getMarkerTagPopular();
        if (tag == null) return;
        // The flag changes only once a tag for the other sorting exists, so it always matches what
        // the sheet holds.
        gridSortings.setShouldShow(showRecent);
        cubiActivity.toggleBottomSheet(false, tag, gridMarker, gridBox, false);
        updateGridSortingButton();
    }

    /**
     * The sorting button shows while the sheet holds a cell's grid, naming the sorting shown.
     */
    private void updateGridSortingButton() {
        if (btnGridSorting == null) return;
        // The button needs all three: a cell grid loaded, the sheet shown, and the sheet holding a
        // GridImageFragment.
        boolean shown = gridSortings != null && cubiActivity.isBottomSheetShown() && sheetFragment() instanceof GridImageFragment;
        btnGridSorting.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            btnGridSorting.setText(gridSortings.isShowing() ? R.string.home_grid_recent : R.string.home_grid_popular);
        }
    }

    private Fragment sheetFragment() {
        return cubiActivity.getSupportFragmentManager().findFragmentById(R.id.bottom_sheet_container);
    }

    /**
     * The feed of the visible region in frame_home, over the map.
     */
    private void showListMode() {
        if (map == null) return;
        // Each switch to list mode builds a new ListVideoFragment from a snapshot of the current
        // region, zoom and filters. Later filter changes reach it only through reload.
        LatLngBounds bounds = visibleBounds();
        ListVideoFragment fragment = new ListVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble(fragment.bottomLatKey, bounds.southwest.latitude);
        bundle.putDouble(fragment.topLatKey, bounds.northeast.latitude);
        bundle.putDouble(fragment.leftLongKey, bounds.southwest.longitude);
        bundle.putDouble(fragment.rightLongKey, bounds.northeast.longitude);
        bundle.putInt(fragment.zoomLevelKey, zoomLevel());
        bundle.putStringArray(fragment.modesKey, modes);
        bundle.putStringArray(fragment.shareTypesKey, shareTypes);
        bundle.putStringArrayList(fragment.tagFiltersKey, labels);
        fragment.setArguments(bundle);
        listVideoFragment = fragment;
        // The sheet is closed because the list covers the map.
        cubiActivity.closeBottomSheet();
        frameHome.setVisibility(View.VISIBLE);
        btnListMode.setImageResource(android.R.drawable.ic_menu_mapmode);
        // commitAllowingStateLoss does not throw when the state is already saved, but then the
        // change may be lost when the activity is restored.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_home, fragment).commitAllowingStateLoss();
    }

    private void showMapMode() {
        if (listVideoFragment != null) {
            // The list fragment is removed and forgotten, so reload stops updating it. Markers are
            // then reloaded for the current region and filters.
            getChildFragmentManager().beginTransaction().remove(listVideoFragment).commitAllowingStateLoss();
            listVideoFragment = null;
        }
        frameHome.setVisibility(View.GONE);
        btnListMode.setImageResource(android.R.drawable.ic_menu_agenda);
        loadMarkers();
    }

    /**
     * Centres the map on the video; isLocate also pins its place. Kept until the map is ready.
     */
    public void moveToPosition(VideoModel video, boolean isLocate) {
        // A video with no location is ignored. Such a call also leaves any pending request in
        // place.
        if (video == null || video.getLatLng() == null) return;
        if (map == null) {
            pendingPosition = video;
            pendingLocate = isLocate;
            return;
        }
        // List mode is left first so that the move is visible on the map.
        if (frameHome.getVisibility() == View.VISIBLE) showMapMode();
        // The previous pin is removed on every call, even when isLocate is false.
        if (locateMarker != null) {
            locateMarker.remove();
            locateMarker = null;
        }
        if (isLocate) {
            // The pin's zIndex of 10 draws it above the video markers, which use the default
            // zIndex of 0.
            locateMarker = map.addMarker(new MarkerOptions()
                    .position(video.getLatLng())
                    .icon(BitmapDescriptorFactory.fromBitmap(ExtensionsKt.getBitmap(cubiActivity, R.drawable.ic_here_with_space_white_border)))
                    .zIndex(10f));
        }
        // The animation ends in a camera idle, which loads the markers for the new region.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(video.getLatLng(), LOCATE_ZOOM), CAMERA_ANIMATION_MS, null);
    }

    /**
     * Back from the list returns to the map.
     */
    @Override
    public boolean onBackPressConsumed() {
        // Returning false lets the host handle back while the map is shown.
        if (frameHome.getVisibility() != View.VISIBLE) return false;
        showMapMode();
        return true;
    }

    @Override
    public void onApplyPadding(int offsetY) {
        // Bottom padding equal to the sheet's offset keeps the map's centre and controls above the
        // sheet.
        if (map != null) map.setPadding(0, 0, 0, offsetY);
        updateGridSortingButton();
    }

    @Override
    public void onResetPadding() {
        if (map != null) map.setPadding(0, 0, 0, 0);
        // A reset drops the open cell's grid sortings, so the sorting button hides.
        gridSortings = null;
        updateGridSortingButton();
    }

    @Override
    public long getChangePaddingDelay() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        // Both use cases are unsubscribed together with the view, before map is cleared.
        videoMapCase.unsubscribe();
        dualSortingCase.unsubscribe();
        cubiActivity.removeMapPaddingListener(TAG);
        // Only the filter list this tab put into the drawer is taken out again.
        if (rvNavigationFilter.getParent() != null && rvNavigationFilter.getParent() == cubiActivity.navigationContainer()) {
            cubiActivity.removeDrawer();
        }
        // With map set to null, later calls take the not-ready branches. For example,
        // moveToPosition stores a pending request, and loadMarkers and addMarker return early.
        map = null;
        super.onDestroyView();
    }
}
