package net.zenriria.cubi.views.activities.cubi.home.map.pojo;

/**
 * isShowing starts true, and only setShouldShow changes it. The recent and popular tags are fixed
 * at construction and have no setters.
 */
public class MapLiveDataWrapper {
    private boolean isShowing = true;
    private MarkerTag markerTag;
    private MarkerTag markerTagPopular;

    private MapLiveDataWrapper() {
    }

    public MapLiveDataWrapper(MarkerTag markerTag, MarkerTag markerTagPopular) {
        this.markerTag = markerTag;
        this.markerTagPopular = markerTagPopular;
    }

    public MarkerTag getMarkerTagRecent() {
        return markerTag;
    }

    public MarkerTag getMarkerTagPopular() {
        return markerTagPopular;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setShouldShow(boolean showing) {
        isShowing = showing;
    }
}
