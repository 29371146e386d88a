/*
 * Holds one recording row for Room: the implicit no-argument constructor plus a getter and setter
 * per column let Room build objects and fill every column when loading. The initial values for
 * state, timeCreate, timeUpdate, the two flags and distance therefore reach the table only for new
 * objects, since loading overwrites them. IVideoUploadDao filters these rows by userUUID and state
 * and orders them by timeStartRecording. getOther1 is the only accessor that does more than read
 * or write its field, and toString prints every field.
 */
package net.zenriria.cubi.data.database.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import java.util.List;

import net.zenriria.cubi.data.database.enums.RECORD_UPLOAD_STATE;

/**
 * One recording and its upload progress, stored in the record_info table. videoPaths is kept as
 * JSON text through StringTypeConverters.
 */
@Entity(tableName = "record_info")
@TypeConverters({StringTypeConverters.class})
public class RecordInfo {
    // With autoGenerate, an id of 0 on insert counts as unset and SQLite assigns the next id. A
    // non-zero id is stored as given, and IVideoUploadDao.save then replaces any row that already
    // has that id.
    @PrimaryKey(autoGenerate = true)
    private long id;

    // Stored in one text column through StringTypeConverters, so SQL sees only the JSON text, not
    // the separate paths.
    @ColumnInfo(name = "videoPaths")
    private List<String> videoPaths;
    @ColumnInfo(name = "videoName")
    private String videoName;
    @ColumnInfo(name = "storePath")
    private String storePath;
    @ColumnInfo(name = "metadataPath")
    private String metadataPath;
    @ColumnInfo(name = "thumbnailPath")
    private String thumbnailPath;

    @ColumnInfo(name = "miniThumbnailPath")
    private String miniThumbnailPath;

    @ColumnInfo(name = "mode")
    private String mode;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "description")
    private String description;

    @ColumnInfo(name = "regionId")
    private String regionId;

    // Sort key for every list query in IVideoUploadDao, newest first; rows with equal values come
    // back in no guaranteed order.
    @ColumnInfo(name = "timeStartRecording")
    private long timeStartRecording;

    @ColumnInfo(name = "timeDuration")
    private long timeDuration;

    @ColumnInfo(name = "videoUUID")
    private String videoUUID;


    // Every list query in IVideoUploadDao requires userUUID to equal the given value, and NULL
    // never equals anything in SQL, so a record saved without userUUID never appears in those
    // lists.
    @ColumnInfo(name = "userUUID")
    private String userUUID;

    @ColumnInfo(name = "status")
    private String status;


    @ColumnInfo(name = "thumbnailS3PresignedURL")
    private String thumbnailS3PresignedURL;

    @ColumnInfo(name = "thumbnailMiniS3PresignedURL")
    private String thumbnailMiniS3PresignedURL;

    // Boxed Integer, so the column may hold NULL and the getter may return null; unboxing that
    // into an int throws NullPointerException.
    @ColumnInfo(name = "videoSegmentNo")
    private Integer videoSegmentNo;

    @ColumnInfo(name = "bucketName")
    private String bucketName;

    @ColumnInfo(name = "s3ObjectKey")
    private String s3ObjectKey;

    @ColumnInfo(name = "s3PresignedURL")
    private String s3PresignedURL;

    @ColumnInfo(name = "eventUUID")
    private String eventUUID;
    @ColumnInfo(name = "groupUUID")
    private String groupUUID;

    // Stores RECORD_UPLOAD_STATE.ordinal(), not the enum, so a new record starts at 0, the ordinal
    // of the first constant STORED. Queries compare this column against plain numbers.
    @ColumnInfo(name = "state")
    private int state = RECORD_UPLOAD_STATE.STORED.ordinal();

    // Milliseconds since the epoch at the moment this object was built; a record loaded by Room
    // gets the stored value instead.
    @ColumnInfo(name = "timeCreate")
    private long timeCreate = System.currentTimeMillis();

    // Set like timeCreate at construction. Nothing in this class refreshes it when other fields
    // change, so only setTimeUpdate moves it.
    @ColumnInfo(name = "timeUpdate")
    private long timeUpdate = System.currentTimeMillis();

    // SQLite stores this as INTEGER 0 or 1; a new record starts as false.
    @ColumnInfo(name = "isUploading")
    private boolean isUploading = false;

    @ColumnInfo(name = "isVideoStabilization")
    private boolean isVideoStabilization = false;

    @ColumnInfo(name = "distance")
    private double distance = 0;

    @ColumnInfo(name = "thumbnailRegionId")
    private String thumbnailRegionId;


    @ColumnInfo(name = "thumbnailBucketName")
    private String thumbnailBucketName;

    @ColumnInfo(name = "thumbnailS3ObjectKey")
    private String thumbnailS3ObjectKey;

    @ColumnInfo(name = "thumbnailMiniS3ObjectKey")
    private String thumbnailMiniS3ObjectKey;

    @ColumnInfo(name = "videoRegionId")
    private String videoRegionId;

    @ColumnInfo(name = "other1")
    private String other1; // orientation video

    @ColumnInfo(name = "other2")
    private String other2;

    @ColumnInfo(name = "other3")
    private String other3;

    @ColumnInfo(name = "other4")
    private String other4;

    @ColumnInfo(name = "other5")
    private String other5;

    @ColumnInfo(name = "videoLocation")
    private String videoLocation;

    // Stays 0 until setId is called or Room loads the row, since nothing in this class assigns it.
    public long getId() {
        return id;
    }

    // Setting a non-zero id before save makes REPLACE overwrite the row with that id instead of
    // adding a new one.
    public void setId(long id) {
        this.id = id;
    }

    // Returns the list object the entity holds, not a copy, so changes made through it alter this
    // record before any save.
    public List<String> getVideoPaths() {
        return videoPaths;
    }

    // Keeps the caller's list itself, so later changes to that list are what a subsequent save
    // writes.
    public void setVideoPaths(List<String> videoPaths) {
        this.videoPaths = videoPaths;
    }

    public String getMetadataPath() {
        return metadataPath;
    }

    public void setMetadataPath(String metadataPath) {
        this.metadataPath = metadataPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getMiniThumbnailPath() {
        return miniThumbnailPath;
    }

    public void setMiniThumbnailPath(String miniThumbnailPath) {
        this.miniThumbnailPath = miniThumbnailPath;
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

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public long getTimeStartRecording() {
        return timeStartRecording;
    }

    public void setTimeStartRecording(long timeStartRecording) {
        this.timeStartRecording = timeStartRecording;
    }

    public long getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(long timeDuration) {
        this.timeDuration = timeDuration;
    }

    public String getVideoUUID() {
        return videoUUID;
    }

    public void setVideoUUID(String videoUUID) {
        this.videoUUID = videoUUID;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getThumbnailS3PresignedURL() {
        return thumbnailS3PresignedURL;
    }

    public void setThumbnailS3PresignedURL(String thumbnailS3PresignedURL) {
        this.thumbnailS3PresignedURL = thumbnailS3PresignedURL;
    }

    public String getThumbnailMiniS3PresignedURL() {
        return thumbnailMiniS3PresignedURL;
    }

    public void setThumbnailMiniS3PresignedURL(String thumbnailMiniS3PresignedURL) {
        this.thumbnailMiniS3PresignedURL = thumbnailMiniS3PresignedURL;
    }

    public Integer getVideoSegmentNo() {
        return videoSegmentNo;
    }

    public void setVideoSegmentNo(Integer videoSegmentNo) {
        this.videoSegmentNo = videoSegmentNo;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getS3ObjectKey() {
        return s3ObjectKey;
    }

    public void setS3ObjectKey(String s3ObjectKey) {
        this.s3ObjectKey = s3ObjectKey;
    }

    public String getS3PresignedURL() {
        return s3PresignedURL;
    }

    public void setS3PresignedURL(String s3PresignedURL) {
        this.s3PresignedURL = s3PresignedURL;
    }

    // Returns the raw ordinal; for a new record this is 0.
    public int getState() {
        return state;
    }

    // Accepts any int without checking it against the enum's range, and the value is stored as
    // given.
    public void setState(int state) {
        this.state = state;
    }

    public long getTimeCreate() {
        return timeCreate;
    }

    // Room calls this when loading a row, which replaces the construction-time default.
    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public long getTimeUpdate() {
        return timeUpdate;
    }

    public void setTimeUpdate(long timeUpdate) {
        this.timeUpdate = timeUpdate;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getStorePath() {
        return storePath;
    }

    public void setStorePath(String storePath) {
        this.storePath = storePath;
    }

    public String getEventUUID() {
        return eventUUID;
    }

    public void setEventUUID(String eventUUID) {
        this.eventUUID = eventUUID;
    }

    public String getGroupUUID() {
        return groupUUID;
    }

    public void setGroupUUID(String groupUUID) {
        this.groupUUID = groupUUID;
    }

    public boolean isUploading() {
        return isUploading;
    }

    // Setter for isUploading; the new value reaches the table only once the record is saved or
    // updated through the DAO.
    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    public boolean isVideoStabilization() {
        return isVideoStabilization;
    }

    public void setVideoStabilization(boolean videoStabilization) {
        isVideoStabilization = videoStabilization;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getThumbnailRegionId() {
        return thumbnailRegionId;
    }

    public void setThumbnailRegionId(String thumbnailRegionId) {
        this.thumbnailRegionId = thumbnailRegionId;
    }

    public String getThumbnailBucketName() {
        return thumbnailBucketName;
    }

    public void setThumbnailBucketName(String thumbnailBucketName) {
        this.thumbnailBucketName = thumbnailBucketName;
    }

    public String getThumbnailS3ObjectKey() {
        return thumbnailS3ObjectKey;
    }

    public void setThumbnailS3ObjectKey(String thumbnailS3ObjectKey) {
        this.thumbnailS3ObjectKey = thumbnailS3ObjectKey;
    }

    public String getThumbnailMiniS3ObjectKey() {
        return thumbnailMiniS3ObjectKey;
    }

    public void setThumbnailMiniS3ObjectKey(String thumbnailMiniS3ObjectKey) {
        this.thumbnailMiniS3ObjectKey = thumbnailMiniS3ObjectKey;
    }

    public String getVideoRegionId() {
        return videoRegionId;
    }

    public void setVideoRegionId(String videoRegionId) {
        this.videoRegionId = videoRegionId;
    }

    // A stored other1 that is null or empty reads as PORTRAIT, so callers never get null here.
    // Because the field is private, Room reads it through this getter when writing a row, so
    // saving such a record stores PORTRAIT rather than NULL.
    public String getOther1() {
        if (this.other1 == null || this.other1.isEmpty())
            return "PORTRAIT";

        return other1;
    }

    // Stores the value as given, including null or an empty string; only getOther1 substitutes
    // PORTRAIT.
    public void setOther1(String other1) {
        this.other1 = other1;
    }

    public String getOther2() {
        return other2;
    }

    public void setOther2(String other2) {
        this.other2 = other2;
    }

    public String getOther3() {
        return other3;
    }

    public void setOther3(String other3) {
        this.other3 = other3;
    }

    public String getOther4() {
        return other4;
    }

    public void setOther4(String other4) {
        this.other4 = other4;
    }

    public String getOther5() {
        return other5;
    }

    public void setOther5(String other5) {
        this.other5 = other5;
    }

    public String getVideoLocation() {
        return videoLocation;
    }

    public void setVideoLocation(String videoLocation) {
        this.videoLocation = videoLocation;
    }

    // Prints the raw fields, so other1 shows as null or empty where getOther1 would return
    // PORTRAIT; videoPaths is printed with the list's own toString.
    @Override
    public String toString() {
        return "RecordInfo{" +
                "id=" + id +
                ", videoPaths=" + videoPaths +
                ", videoName='" + videoName + '\'' +
                ", storePath='" + storePath + '\'' +
                ", metadataPath='" + metadataPath + '\'' +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                ", miniThumbnailPath='" + miniThumbnailPath + '\'' +
                ", mode='" + mode + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", regionId='" + regionId + '\'' +
                ", timeStartRecording=" + timeStartRecording +
                ", timeDuration=" + timeDuration +
                ", videoUUID='" + videoUUID + '\'' +
                ", userUUID='" + userUUID + '\'' +
                ", status='" + status + '\'' +
                ", thumbnailS3PresignedURL='" + thumbnailS3PresignedURL + '\'' +
                ", thumbnailMiniS3PresignedURL='" + thumbnailMiniS3PresignedURL + '\'' +
                ", videoSegmentNo=" + videoSegmentNo +
                ", bucketName='" + bucketName + '\'' +
                ", s3ObjectKey='" + s3ObjectKey + '\'' +
                ", s3PresignedURL='" + s3PresignedURL + '\'' +
                ", eventUUID='" + eventUUID + '\'' +
                ", groupUUID='" + groupUUID + '\'' +
                ", state=" + state +
                ", timeCreate=" + timeCreate +
                ", timeUpdate=" + timeUpdate +
                ", isUploading=" + isUploading +
                ", isVideoStabilization=" + isVideoStabilization +
                ", distance=" + distance +
                ", thumbnailRegionId='" + thumbnailRegionId + '\'' +
                ", thumbnailBucketName='" + thumbnailBucketName + '\'' +
                ", thumbnailS3ObjectKey='" + thumbnailS3ObjectKey + '\'' +
                ", thumbnailMiniS3ObjectKey='" + thumbnailMiniS3ObjectKey + '\'' +
                ", videoRegionId='" + videoRegionId + '\'' +
                ", other1='" + other1 + '\'' +
                ", other2='" + other2 + '\'' +
                ", other3='" + other3 + '\'' +
                ", other4='" + other4 + '\'' +
                ", other5='" + other5 + '\'' +
                ", videoLocation='" + videoLocation + '\'' +
                '}';
    }
}
