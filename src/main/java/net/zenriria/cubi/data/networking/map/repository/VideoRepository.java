/*
 * Adapts VideoService to the video repository interface as a process-wide singleton, turning raw
 * response bodies into VideoResponse wrappers. getInstance refreshes the shared preferences on
 * every call but reads the token only when it first creates the instance, so a changed token takes
 * effect only after destroy and a new getInstance.
 */
package net.zenriria.cubi.data.networking.map.repository;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.Single;

import java.util.List;

import net.zenriria.cubi.data.domain.video.IVideoRepository;
import net.zenriria.cubi.data.networking.map.api.VideoService;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.tracking.model.request.GpsData;
import net.zenriria.cubi.data.networking.user.model.responsebody.VideoResponse;
import net.zenriria.cubi.data.networking.user.model.responsebody.video.VideoMapResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.VideoListResponse;

public class VideoRepository implements IVideoRepository {

    private String TAG = VideoRepository.class.getSimpleName();
    private static VideoRepository repository;
    private VideoService service;

    /**
     * Static and set by getInstance before the constructor reads it; the query methods also read
     * the user UUID from it on each call.
     */
    public static UserPreferences userPreferences;

    private VideoRepository(String token) {
        service = new VideoService(token, userPreferences);
    }

    /**
     * Synchronized so concurrent first calls create one instance.
     */
    public synchronized static VideoRepository getInstance(Context context) {
        userPreferences = UserPreferences.Companion.getInstance(context);
        String token = userPreferences.getJwtToken();
        if (repository == null) {
            repository = new VideoRepository(token);
        }
        return repository;
    }

    /**
     * Clears the singleton so the next getInstance builds a new service with the current token.
     */
    public static void destroy() {
        repository = null;
    }

    @Override
    public Single<VideoResponse> getVideoMap(Double firstLat, Double firstLon, Double secondLat, Double secondLon, int page,
                                             String[] mode, String[] shareType, String[] groupUUID, String[] labels) {
        // The body is read into a string once, logged in full, then parsed into a map response
        // placed in a new wrapper.
        return service.videosMap(firstLat, firstLon, secondLat, secondLon, page, mode,
                shareType, groupUUID, userPreferences.getUserUUID(), labels).map(responseBody -> {
            String response = responseBody.string();
            Log.e(TAG, response);
            VideoResponse data = new VideoResponse();
            data.setMapResponse(new Gson().fromJson(response, VideoMapResponse.class));
            return data;
        });
    }

    @Override
    public Single<List<GpsData>> getVideoGpsData(String videoUUID) {
        return service.getVideoGpsData(videoUUID);
    }

    @Override
    public Single<VideoResponse> getVideoList(Double firstLat, Double firstLon, Double secondLat, Double secondLon, Integer lastTimestamp, Integer lastId, int page,
                                              String search, String[] mode, String[] shareType, String[] group, String[] labels, String path, String path2) {
        // Arguments are forwarded by position: path becomes the direct page URL and path2 becomes
        // the sorting value.
        return service.videoList(firstLat, firstLon, secondLat, secondLon, lastTimestamp, lastId, page, search,
                mode, shareType, group, path, userPreferences.getUserUUID(), labels, path2).map(responseBody -> {
                    String response = responseBody.string();
                    Log.e(TAG, response);
                    VideoResponse data = new VideoResponse();
                    // Only the list field of the wrapper is filled here, and the map field only in
                    // getVideoMap.
                    VideoListResponse videoListResponse = new Gson().fromJson(response, VideoListResponse.class);
                    Log.e(TAG, "VideoListResponse = " + videoListResponse.toString());
                    data.setListResponse(videoListResponse);
                    return data;
                });
    }
}
