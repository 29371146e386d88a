/*
 * Calls the video REST endpoints through Retrofit and returns the results as RxJava Singles. The
 * constructor builds a token-bearing client and the endpoint interface once, and the stored token
 * then decides per call whether the signed-in or the public variant of the map and list endpoints
 * is used. Both query methods share getStringObjectMap for the coordinate and paging parameters,
 * and turn empty filter arrays into null so those query keys are left out. GPS data arrives as a
 * JSON string inside the response and is parsed a second time into a list.
 */
package net.zenriria.cubi.data.networking.map.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Single;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zenriria.cubi.data.domain.clean.core.GetGpsDataResponse;
import net.zenriria.cubi.data.networking.map.model.RequestParams;
import net.zenriria.cubi.data.networking.preferences.UserPreferences;
import net.zenriria.cubi.data.networking.retrofit.RetrofitService;
import net.zenriria.cubi.data.networking.tracking.model.request.GpsData;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class VideoService {

    private Retrofit retrofit;

    private ServiceWithCloudFrontCookies service;

    /**
     * Kept only to choose between signed-in and public endpoints; an empty token selects the
     * public ones.
     */
    private String _token = "";

    /**
     * Share type names compared case-insensitively in getStringObjectMap.
     */
    private final String PUBLIC = "PUBLIC";
    private final String GROUP = "GROUP";
    private final String LIKE = "LIKE";

    interface ServiceWithCloudFrontCookies {

        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        @GET("api/v1.1/video-service/videos/{videoUUID}/sensors/GPS")
        Single<GetGpsDataResponse> getGpsData(@Path("videoUUID") String videoUUID);

        /**
         * Requests the given URL as is; videoList uses it when a page path is supplied, and that
         * URL replaces the annotated path.
         */
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        @GET
        Single<ResponseBody> loadMore(
                @Url String url
        );

        /**
         * The type segment selects the map or list variant; Retrofit omits null array or string
         * arguments from the query, repeats the key once per element for non-null arrays, and
         * inserts the map entries without further URL encoding.
         */
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        @GET("api/v1.2/video-service/{type}-view-videos")
        Single<ResponseBody> videos(
                @Path("type") String type,
                @QueryMap(encoded = true) Map<String, Object> data,
                @Query("mode") String[] mode,
                @Query("shareType") String[] shareType,
                @Query("groupUUID") String[] groupUUID,
                @Query("labels") String[] labels,
                @Query("sorting") String sorting
        );

        /**
         * Public counterpart used without a token; it takes no shareType filter, so that filter is
         * dropped for anonymous users.
         */
        @Headers({"Content-Type: application/json", "Accept-Language: vi|en|kr"})
        @GET("api/v1.2/video-service/public/{type}-view-videos")
        Single<ResponseBody> publicVideos(
                @Path("type") String type,
                @QueryMap(encoded = true) Map<String, Object> data,
                @Query("mode") String[] mode,
                @Query("groupUUID") String[] groupUUID,
                @Query("labels") String[] labels,
                @Query("sorting") String sorting
        );
    }

    /**
     * The token is fixed for the life of this instance, so a new token needs a new VideoService.
     */
    public VideoService(String token, UserPreferences userPreferences) {
        this._token = token;
        retrofit = RetrofitService.getRetrofitWithToken(token, userPreferences,
                RetrofitService.CloudFrontInterceptorType.EMITTER);

        service = retrofit.create(ServiceWithCloudFrontCookies.class);
    }

    /**
     * Map queries never send a search term or sorting value; shareType still decides whether
     * userUUID enters the parameters.
     */
    public Single<ResponseBody> videosMap(Double firstLat, Double firstLon, Double secondLat, Double secondLon,
                                             int page, String[] mode, String[] shareType, String[] groupUUID, String userUUID,
                                             String[] labels) {

        //get videos params for map view
        Map<String, Object> params =
                getStringObjectMap(firstLat, firstLon, secondLat, secondLon, page, null, shareType, userUUID);

        // Without a token the request goes to the public endpoint and shareType is not sent as a
        // query filter.
        if (_token.isEmpty()) {
            /* change network call if user doesn't have token */
            return service.publicVideos("map", params,
                    mode != null && mode.length > 0 ? mode : null,
                    groupUUID != null && groupUUID.length > 0 ? groupUUID : null,
                    labels != null && labels.length > 0 ? labels : null,
                    null
            );
        }

        // Each array filter is sent only when it has at least one element; a null or empty array
        // becomes null and its key is omitted.
        return service.videos("map", params,
                mode != null && mode.length > 0 ? mode : null,
                shareType != null && shareType.length > 0 ? shareType : null,
                groupUUID != null && groupUUID.length > 0 ? groupUUID : null,
                labels != null && labels.length > 0 ? labels : null,
                null
        );
    }

    /**
     * A non-empty path short-circuits everything: the other arguments are ignored and the path is
     * requested directly. Otherwise the list request is built like videosMap, adding search and
     * sorting.
     */
    public Single<ResponseBody> videoList(Double firstLat, Double firstLon, Double secondLat, Double secondLon, Integer lastTimestamp, Integer lastId, int page,
                                             String search, String[] mode, String[] shareType, String[] group, String path, String userUUID,
                                             String[] labels, String sorting) {

        if (path != null && !TextUtils.isEmpty(path)) return service.loadMore(path);

        //get videos params for list view
        Map<String, Object> params =
                getStringObjectMap(firstLat, firstLon, secondLat, secondLon, page, search, shareType, userUUID);

        // Anonymous list requests keep the sorting value but drop shareType, as in videosMap.
        if (_token.isEmpty()) {
            /* change network call if user doesn't have token */
            return service.publicVideos("list", params,
                    mode != null && mode.length > 0 ? mode : null,
                    group != null && group.length > 0 ? group : null,
                    labels != null && labels.length > 0 ? labels : null,
                    sorting
            );
        }

        return service.videos("list", params,
                mode != null && mode.length > 0 ? mode : null,
                shareType != null && shareType.length > 0 ? shareType : null,
                group != null && group.length > 0 ? group : null,
                labels != null && labels.length > 0 ? labels : null,
                sorting
        );
    }

    /**
     * get parameter for get video network call based on view type
     * @return data for video request
     */
    private Map<String, Object> getStringObjectMap(Double firstLat, Double firstLon, Double secondLat, Double secondLon, int page, String search,
                                                   String[] shareType, String userUUID) {
        // userUUID is added only for the shared-view combinations below; a null, empty or
        // single-element shareType gets the coordinate and paging parameters alone.
        Map<String, Object> params;

        // Only the first two elements are examined. Example: {"group", "public"} matches the
        // second test and {"LIKE", "PUBLIC"} the third, so both include userUUID; {"PUBLIC",
        // "LIKE"} matches none.
        if (shareType != null && shareType.length > 1) {

            //check if user has viewed public videos + group + friend (like) or not
            if ((shareType[0].equalsIgnoreCase(PUBLIC) && shareType[1] != null && shareType[1].equalsIgnoreCase(GROUP)) ||
                    (shareType[1] != null && shareType[1].equalsIgnoreCase(PUBLIC) && shareType[0].equalsIgnoreCase(GROUP)) ||
                    (shareType[0].equalsIgnoreCase(LIKE))) {

                //create parameter for services
                params = RequestParams.INSTANCE.getVideosParams(firstLat, firstLon, secondLat, secondLon, page, search, userUUID);

            } else {

                //parameter for other view type
                params = RequestParams.INSTANCE.getVideosParams(firstLat, firstLon, secondLat, secondLon, page, search);

            }
        } else {

            //parameter for other view type
            params = RequestParams.INSTANCE.getVideosParams(firstLat, firstLon, secondLat, secondLon, page, search);

        }

        return params;
    }

    /**
     * get gps data of video
     * @param videoUUID id of video
     */
    public Single<List<GpsData>> getVideoGpsData(String videoUUID) {
        // The response nests the sensor data as a JSON string, which the map step parses into
        // GpsData objects; a parse exception errors the Single.
        return service.getGpsData(videoUUID).map(response ->
                parseGpsData(response.getData().getGetVideoSensorResponse().getData()));
    }

    /**
     * parse string data to list GPS data
     * @param data data string
     * @return list of gps data
     */
    private List<GpsData> parseGpsData(String data) {
        // The TypeToken subclass keeps the generic element type, which Gson needs to build GpsData
        // instances rather than maps.
        Type type = new TypeToken<List<GpsData>>() {}.getType();
        List<GpsData> result = new Gson().fromJson(data, type);
        // A null result, such as from null input, becomes an empty list so callers need not check
        // for null.
        return result != null ? result : new ArrayList<>();
    }

}
