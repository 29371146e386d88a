/*
 * A plain holder for one of two replies that have already been parsed. The getter for the reply
 * that was not set returns null. Callers tell which one is present either by which field is
 * non-null or by which request they made.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody;

import net.zenriria.cubi.data.networking.user.model.responsebody.video.VideoMapResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.VideoListResponse;

/**
 * Holds a parsed map-view or list-view reply; the repository fills one of the two.
 */
public class VideoResponse {

    private VideoMapResponse mapResponse;

    private VideoListResponse listResponse;

    public VideoMapResponse getMapResponse() {
        return mapResponse;
    }

    public void setMapResponse(VideoMapResponse mapResponse) {
        this.mapResponse = mapResponse;
    }

    public VideoListResponse getListResponse() {
        return listResponse;
    }

    public void setListResponse(VideoListResponse listResponse) {
        this.listResponse = listResponse;
    }
}
