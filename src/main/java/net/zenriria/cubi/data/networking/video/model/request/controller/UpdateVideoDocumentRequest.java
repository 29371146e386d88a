package net.zenriria.cubi.data.networking.video.model.request.controller;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A recording's metadata: written to the metadata JSON file when recording stops, read back at
 * upload and sent as the body of PUT videos/{videoUUID}. The element classes are inner classes,
 * created as outer.new X() in Java and outer.X() in Kotlin.
 */
public class UpdateVideoDocumentRequest {

    @SerializedName("videoUUID")
    private String videoUUID;

    @SerializedName("status")
    private String status;

    @SerializedName("mode")
    private String mode;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("recordingStartedAt")
    private Long recordingStartedAt;

    @SerializedName("hashTags")
    private List<String> hashTags;

    @SerializedName("detectionObjects")
    private List<DetectionObject> detectionObjects;

    @SerializedName("gpsSensorData")
    private List<GpsSensorDatum> gpsSensorData;

    @SerializedName("accelerometerSensorData")
    private List<AccelerometerSensorDatum> accelerometerSensorData;

    @SerializedName("gyroscopeSensorData")
    private List<GyroscopeSensorDatum> gyroscopeSensorData;

    @SerializedName("eventAnalysisData")
    private List<EventAnalysisDatum> eventAnalysisData;

    @SerializedName("distance")
    private Double distance;

    @SerializedName("location")
    private String location;

    @SerializedName("cameraOrientation")
    private String cameraOrientation;

    @SerializedName("cameraPosition")
    private String cameraPosition;

    @SerializedName("cameraScale")
    private String cameraScale;

    @SerializedName("videoSegments")
    private List<VideoSegment> videoSegments;

    public String getVideoUUID() {
        return videoUUID;
    }

    public void setVideoUUID(String videoUUID) {
        this.videoUUID = videoUUID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getRecordingStartedAt() {
        return recordingStartedAt;
    }

    public void setRecordingStartedAt(Long recordingStartedAt) {
        this.recordingStartedAt = recordingStartedAt;
    }

    public List<String> getHashTags() {
        return hashTags;
    }

    public void setHashTags(List<String> hashTags) {
        this.hashTags = hashTags;
    }

    public List<DetectionObject> getDetectionObjects() {
        return detectionObjects;
    }

    public void setDetectionObjects(List<DetectionObject> detectionObjects) {
        this.detectionObjects = detectionObjects;
    }

    public List<GpsSensorDatum> getGpsSensorData() {
        return gpsSensorData;
    }

    public void setGpsSensorData(List<GpsSensorDatum> gpsSensorData) {
        this.gpsSensorData = gpsSensorData;
    }

    public List<AccelerometerSensorDatum> getAccelerometerSensorData() {
        return accelerometerSensorData;
    }

    public void setAccelerometerSensorData(List<AccelerometerSensorDatum> accelerometerSensorData) {
        this.accelerometerSensorData = accelerometerSensorData;
    }

    public List<GyroscopeSensorDatum> getGyroscopeSensorData() {
        return gyroscopeSensorData;
    }

    public void setGyroscopeSensorData(List<GyroscopeSensorDatum> gyroscopeSensorData) {
        this.gyroscopeSensorData = gyroscopeSensorData;
    }

    public List<EventAnalysisDatum> getEventAnalysisData() {
        return eventAnalysisData;
    }

    public void setEventAnalysisData(List<EventAnalysisDatum> eventAnalysisData) {
        this.eventAnalysisData = eventAnalysisData;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCameraOrientation() {
        return cameraOrientation;
    }

    public void setCameraOrientation(String cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
    }

    public String getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(String cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public String getCameraScale() {
        return cameraScale;
    }

    public void setCameraScale(String cameraScale) {
        this.cameraScale = cameraScale;
    }

    public List<VideoSegment> getVideoSegments() {
        return videoSegments;
    }

    public void setVideoSegments(List<VideoSegment> videoSegments) {
        this.videoSegments = videoSegments;
    }

    /**
     * One recorded segment; a recording has one, numbered 1.
     */
    public class VideoSegment {

        @SerializedName("status")
        private String status;

        @SerializedName("duration")
        private Long duration;

        @SerializedName("videoSegmentNo")
        private Integer videoSegmentNo;

        @SerializedName("bytes")
        private Long bytes;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Long getDuration() {
            return duration;
        }

        public void setDuration(Long duration) {
            this.duration = duration;
        }

        public Integer getVideoSegmentNo() {
            return videoSegmentNo;
        }

        public void setVideoSegmentNo(Integer videoSegmentNo) {
            this.videoSegmentNo = videoSegmentNo;
        }

        public Long getBytes() {
            return bytes;
        }

        public void setBytes(Long bytes) {
            this.bytes = bytes;
        }
    }

    /**
     * One GPS fix; time is the device clock in milliseconds.
     */
    public class GpsSensorDatum {

        @SerializedName("latitude")
        private Double latitude;

        @SerializedName("longitude")
        private Double longitude;

        @SerializedName("altitude")
        private Double altitude;

        @SerializedName("course")
        private Float course;

        @SerializedName("speed")
        private Float speed;

        @SerializedName("hdop")
        private Float hdop;

        @SerializedName("time")
        private Long time;

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public void setAltitude(Double altitude) {
            this.altitude = altitude;
        }

        public void setCourse(Float course) {
            this.course = course;
        }

        public void setSpeed(Float speed) {
            this.speed = speed;
        }

        public void setHdop(Float hdop) {
            this.hdop = hdop;
        }

        public void setTime(Long time) {
            this.time = time;
        }
    }

    /**
     * One accelerometer sample.
     */
    public class AccelerometerSensorDatum {

        @SerializedName("x")
        private Float x;

        @SerializedName("y")
        private Float y;

        @SerializedName("z")
        private Float z;

        @SerializedName("accuracy")
        private Integer accuracy;

        @SerializedName("time")
        private Long time;

        public void setX(Float x) {
            this.x = x;
        }

        public void setY(Float y) {
            this.y = y;
        }

        public void setZ(Float z) {
            this.z = z;
        }

        public void setAccuracy(Integer accuracy) {
            this.accuracy = accuracy;
        }

        public void setTime(Long time) {
            this.time = time;
        }
    }

    /**
     * One gyroscope sample.
     */
    public class GyroscopeSensorDatum {

        @SerializedName("x")
        private Float x;

        @SerializedName("y")
        private Float y;

        @SerializedName("z")
        private Float z;

        @SerializedName("accuracy")
        private Integer accuracy;

        @SerializedName("time")
        private Long time;

        public void setX(Float x) {
            this.x = x;
        }

        public void setY(Float y) {
            this.y = y;
        }

        public void setZ(Float z) {
            this.z = z;
        }

        public void setAccuracy(Integer accuracy) {
            this.accuracy = accuracy;
        }

        public void setTime(Long time) {
            this.time = time;
        }
    }

    /**
     * Blur and quality scores at an offset (seconds) of an event video.
     */
    public class EventAnalysisDatum {

        @SerializedName("blur")
        private Double blur;

        @SerializedName("quality")
        private Double quality;

        @SerializedName("offset")
        private Double offset;

        public void setBlur(Double blur) {
            this.blur = blur;
        }

        public void setQuality(Double quality) {
            this.quality = quality;
        }

        public void setOffset(Double offset) {
            this.offset = offset;
        }
    }
}
