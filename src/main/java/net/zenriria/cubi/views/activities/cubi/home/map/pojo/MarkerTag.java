package net.zenriria.cubi.views.activities.cubi.home.map.pojo;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.io.Serializable;
import java.util.List;

import net.zenriria.cubi.clean.features.videomap.pojo.GridVideoFilter;
import net.zenriria.cubi.pojo.VideoModel;

/**
 * Every field is transient, so Java serialization keeps none of a tag's state. On deserialization,
 * field initializers do not run. A restored tag therefore has null navigableFromLocation and
 * sortingType rather than true and RECENT, as well as a null position, lists and count, and a
 * markerSize of 0.
 */
public class MarkerTag implements Serializable, ClusterItem {
    private transient ShowItemType itemType;
    private transient LatLng mCoordinator;
    private transient Long mCount;
    private transient String geoHash;
    private transient Bitmap bitmapHolder;
    private transient List<VideoModel> videoList;
    private transient List<String> sharedTypes;
    /**
     * These defaults apply only to instances built through a constructor.
     */
    private transient Boolean navigableFromLocation = true;
    private transient GridVideoFilter sortingType = GridVideoFilter.RECENT;
    private transient List<String> groupUuids;
    private transient String title;
    private transient int markerSize;
    private transient String nextPage;

    private MarkerTag() {
    }

    public MarkerTag(LatLng coordinator) {
        this.mCoordinator = coordinator;
    }

    public MarkerTag(LatLng coordinator, Bitmap bitmapHolder) {
        this.mCoordinator = coordinator;
        this.bitmapHolder = bitmapHolder;
    }

    public MarkerTag(LatLng coordinator, ShowItemType itemType, Long count, String geoHash) {
        this.mCoordinator = coordinator;
        this.itemType = itemType;
        this.mCount = count;
        this.geoHash = geoHash;
    }

    /**
     * Same as the four-argument constructor, plus a bitmap.
     */
    public MarkerTag(LatLng coordinator, ShowItemType itemType, Long count, String geoHash, Bitmap bitmapHolder) {
        this.itemType = itemType;
        this.mCount = count;
        this.mCoordinator = coordinator;
        this.geoHash = geoHash;
        this.bitmapHolder = bitmapHolder;
    }

    /**
     * This is a shallow copy. The lists, bitmap and LatLng are shared with old, so a change to a
     * list through one tag is visible through the other. Unlike toString, it also carries over
     * title, markerSize and nextPage.
     */
    public MarkerTag(MarkerTag old) {
        this.itemType = old.itemType;
        this.mCoordinator = old.mCoordinator;
        this.mCount = old.mCount;
        this.geoHash = old.geoHash;
        this.bitmapHolder = old.bitmapHolder;
        this.videoList = old.videoList;
        this.sharedTypes = old.sharedTypes;
        this.markerSize = old.markerSize;
        this.title = old.title;
        this.nextPage = old.nextPage;
        this.navigableFromLocation = old.navigableFromLocation;
        this.sortingType = old.sortingType;
        this.groupUuids = old.groupUuids;
    }

    /**
     * No coordinator is set, so getPosition() returns null for tags made this way.
     */
    public MarkerTag(ShowItemType itemType, List<VideoModel> videoList) {
        this.itemType = itemType;
        this.videoList = videoList;
    }

    public String getGeoHash() {
        return geoHash;
    }

    public void setGeoHash(String geoHash) {
        this.geoHash = geoHash;
    }

    public ShowItemType getItemType() {
        return itemType;
    }

    public Bitmap getBitmapHolder() {
        return bitmapHolder;
    }

    public void setBitmapHolder(Bitmap bitmapHolder) {
        this.bitmapHolder = bitmapHolder;
    }

    public LatLng getCoordinator() {
        return mCoordinator;
    }

    public void setCoordinator(LatLng coordinator) {
        this.mCoordinator = coordinator;
    }

    /**
     * Boxed, and null when the tag was built by a constructor without a count.
     */
    public Long getCount() {
        return mCount;
    }

    public List<VideoModel> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoModel> videoList) {
        this.videoList = videoList;
    }

    public void setItemType(ShowItemType itemType) {
        this.itemType = itemType;
    }

    public Boolean getNavigableFromLocation() {
        return navigableFromLocation;
    }

    public void setNavigableFromLocation(Boolean navigableFromLocation) {
        this.navigableFromLocation = navigableFromLocation;
    }

    public GridVideoFilter getSortingType() {
        return sortingType;
    }

    public void setSortingType(GridVideoFilter sortingType) {
        this.sortingType = sortingType;
    }

    @Override
    public String toString() {
        // Leaves out title, markerSize and nextPage.
        return "MarkerTag{" +
                "itemType=" + itemType +
                ", mCoordinator=" + mCoordinator +
                ", mCount=" + mCount +
                ", geoHash='" + geoHash + '\'' +
                ", bitmapHolder=" + bitmapHolder +
                ", videoList=" + videoList +
                ", sharedTypes=" + sharedTypes +
                ", navigableFromLocation=" + navigableFromLocation +
                ", sortingType=" + sortingType +
                ", groupUuids=" + groupUuids +
                '}';
    }

    @Override
    public LatLng getPosition() {
        // The clustering position is the same coordinator, so setCoordinator also moves the item.
        return mCoordinator;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSnippet() {
        // Always null, because no snippet is kept.
        return null;
    }

    public int getMarkerSize() {
        return markerSize;
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public List<String> getSharedTypes() {
        return sharedTypes;
    }

    public void setSharedTypes(List<String> sharedTypes) {
        this.sharedTypes = sharedTypes;
    }

    public List<String> getGroupUuids() {
        return groupUuids;
    }

    public void setGroupUuids(List<String> groupUuids) {
        this.groupUuids = groupUuids;
    }
}
