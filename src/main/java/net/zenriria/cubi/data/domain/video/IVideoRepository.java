/*
 * Declares the asynchronous video data source that the list and map use cases call. Each method
 * returns an RxJava Single that emits one result or an error.
 */
package net.zenriria.cubi.data.domain.video;

import io.reactivex.Single;

import java.util.List;

import net.zenriria.cubi.data.networking.tracking.model.request.GpsData;
import net.zenriria.cubi.data.networking.user.model.responsebody.VideoResponse;

public interface IVideoRepository {
    /**
     * The bounding box, page and size are boxed, so callers can pass null. The zoom level is a
     * primitive int and cannot be null.
     */
    Single<VideoResponse> getVideoList(Double bottom, Double top, Double left, Double right, Integer page, Integer size, int zoomLevel, String geoHash, String[] mode, String[] shareType, String[] share, String[] labels, String nextPage, String sort);

    Single<VideoResponse> getVideoMap(Double bottom, Double top, Double left, Double right, int zoomLevel, String[] mode, String[] shareType, String[] share, String[] labels);

    /**
     * Keyed by a video UUID rather than a bounding box, and emits the GPS points as a list.
     */
    Single<List<GpsData>> getVideoGpsData(String videoUUID);

}
