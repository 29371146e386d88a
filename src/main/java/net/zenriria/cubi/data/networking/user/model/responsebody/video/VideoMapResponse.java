/*
 * Gson model for a video map response: an envelope of data, error, message, status and timestamp.
 * Its data part names a map view type and carries a list of map entries. Each entry holds a point
 * (lat, lng and geoHash), a count, a representative thumbnail, a list of top GPS strings and an
 * onAir flag. Gson fills every field by its SerializedName key, and the setters only overwrite
 * those values.
 */
package net.zenriria.cubi.data.networking.user.model.responsebody.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoMapResponse {
    @SerializedName("data")
    private Data mData;

    /**
     * Declared as Object, so Gson fills it with whatever JSON shape the error has (a map of
     * members for a JSON object, a list for an array). It is null when the key is absent or null.
     */
    @SerializedName("error")
    private Object mError;

    @SerializedName("message")
    private String mMessage;

    /**
     * Boxed Long, so a missing status reads as null rather than 0 and must be checked before
     * unboxing.
     */
    @SerializedName("status")
    private Long mStatus;

    @SerializedName("timestamp")
    private Long mTimestamp;

    public Data getData() {
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }

    public Object getError() {
        return mError;
    }

    public void setError(Object error) {
        mError = error;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public Long getStatus() {
        return mStatus;
    }

    public void setStatus(Long status) {
        mStatus = status;
    }

    public Long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(Long timestamp) {
        mTimestamp = timestamp;
    }

    public class MapViewVideoSearchResponse {
        /**
         * Starts as false when an entry is built with new; a value present in the JSON replaces
         * it.
         */
        @SerializedName("onAir")
        private Boolean onAir = false;
        @SerializedName("count")
        private Long mCount;

        @SerializedName("geoHash")
        private String geoHash;

        /**
         * Latitude and longitude are boxed Doubles and stay null when the entry omits them.
         */
        @SerializedName("lat")
        private Double mLat;

        @SerializedName("lng")
        private Double mLng;

        @SerializedName("representativeThumbnail")
        private String mRepresentativeThumbnail;


        /**
         * The strings are kept exactly as received; nothing in this class parses them.
         */
        @SerializedName("topGps")
        private List<String> topGps;

        public Long getCount() {
            return mCount;
        }

        public void setCount(Long count) {
            mCount = count;
        }

        public Double getLat() {
            return mLat;
        }

        public void setLat(Double lat) {
            mLat = lat;
        }

        public Double getLng() {
            return mLng;
        }

        public void setLng(Double lng) {
            mLng = lng;
        }

        public String getRepresentativeThumbnail() {
            return mRepresentativeThumbnail;
        }

        public void setRepresentativeThumbnail(String representativeThumbnail) {
            mRepresentativeThumbnail = representativeThumbnail;
        }

        public List<String> getTopGps() {
            return topGps;
        }

        public void setTopGps(List<String> topGps) {
            this.topGps = topGps;
        }

        public String getGeoHash() {
            return geoHash;
        }

        public void setGeoHash(String geoHash) {
            this.geoHash = geoHash;
        }

        public Boolean getOnAir() {
            return onAir;
        }

        public void setOnAir(Boolean onAir) {
            this.onAir = onAir;
        }

        /**
         * Prints count, geoHash, coordinates, thumbnail and topGps but leaves out onAir. topGps is
         * printed through List.toString, wrapped in single quotes.
         */
        @Override
        public String toString() {
            return "MapViewVideoSearchResponse{" +
                    "mCount=" + mCount +
                    ", geoHash='" + geoHash + '\'' +
                    ", mLat=" + mLat +
                    ", mLng=" + mLng +
                    ", mRepresentativeThumbnail='" + mRepresentativeThumbnail + '\'' +
                    ", mTopGps='" + topGps + '\'' +
                    '}';
        }
    }

    public class Data {
        @SerializedName("mapViewType")
        private String mMapViewType;
        /**
         * Gson leaves this list null, not empty, when the key is absent from the response.
         */
        @SerializedName("mapViewVideoSearchResponse")
        private List<VideoMapResponse.MapViewVideoSearchResponse> mMapViewVideoSearchResponse;

        public String getMapViewType() {
            return mMapViewType;
        }

        public void setMapViewType(String mapViewType) {
            mMapViewType = mapViewType;
        }

        public List<VideoMapResponse.MapViewVideoSearchResponse> getMapViewVideoSearchResponse() {
            return mMapViewVideoSearchResponse;
        }

        public void setMapViewVideoSearchResponse(List<VideoMapResponse.MapViewVideoSearchResponse> mapViewVideoSearchResponse) {
            mMapViewVideoSearchResponse = mapViewVideoSearchResponse;
        }
    }
}
