package net.zenriria.cubi.views.activities.cubi.home.map.pojo;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * The position is fixed at construction. Count and cluster size can change later through the
 * setters. getSize and setSize read and write the clusterSize passed to the constructor.
 */
public class MarkerItem implements ClusterItem {

    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private int mCount;
    private int mClusterSize;

    public MarkerItem(double lat, double lng, String title, String snippet, int count,
                      int clusterSize) {
        mPosition = new LatLng(lat, lng);
        mTitle = title;
        mSnippet = snippet;
        mCount = count;
        mClusterSize = clusterSize;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public int getSize() {
        return mClusterSize;
    }

    public void setSize(int clusterSize) {
        this.mClusterSize = clusterSize;
    }
}
