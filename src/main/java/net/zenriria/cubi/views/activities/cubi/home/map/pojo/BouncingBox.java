/*
 * Holds the parameters of one map video query without changing them: the constructor is the only
 * place fields are set, and each getter returns its field as stored, so the same box can be passed
 * back to request the next page with identical values.
 */
package net.zenriria.cubi.views.activities.cubi.home.map.pojo;

import java.util.ArrayList;

/**
 * The visible map region (bottom/top latitude, left/right longitude) and zoom, with the filters
 * the video list of that region was loaded with. Later pages are asked for with the same values.
 */
public class BouncingBox {

    /**
     * The coordinates are boxed Doubles and may be null, so unboxing one without checking throws a
     * NullPointerException.
     */
    private Double bottomLat;
    private Double topLat;
    private Double leftLong;
    private Double rightLong;
    private int zoomLevel;
    private String geoHash;
    private String[] modes;
    private String[] shareTypes;
    private ArrayList<String> tagFilters;

    /**
     * The arrays and the list are kept as the references passed in, not copied, so later edits by
     * the caller also change what the getters return.
     */
    public BouncingBox(Double bottomLat, Double topLat, Double leftLong, Double rightLong,
                       int zoomLevel, String geoHash, String[] modes, String[] shareTypes,
                       ArrayList<String> tagFilters) {
        this.bottomLat = bottomLat;
        this.topLat = topLat;
        this.leftLong = leftLong;
        this.rightLong = rightLong;
        this.zoomLevel = zoomLevel;
        this.geoHash = geoHash;
        this.modes = modes;
        this.shareTypes = shareTypes;
        this.tagFilters = tagFilters;
    }

    public Double getBottomLat() {
        return bottomLat;
    }

    public Double getTopLat() {
        return topLat;
    }

    public Double getLeftLong() {
        return leftLong;
    }

    public Double getRightLong() {
        return rightLong;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public String getGeoHash() {
        return geoHash;
    }

    public String[] getModes() {
        return modes;
    }

    public String[] getShareTypes() {
        return shareTypes;
    }

    public ArrayList<String> getTagFilters() {
        return tagFilters;
    }
}
