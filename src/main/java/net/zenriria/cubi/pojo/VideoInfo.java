/*
 * Holds the data a screen needs about one video: title, presigned cover and file URLs,
 * identifiers, a formatted duration, location, counters and several UI state flags. The static
 * from factory builds an instance out of a search-response item, and also picks drawable resource
 * ids from that item's type string. Plain setters then update the object as the video is liked,
 * uploaded or swiped. Upload state drives the derived isCanShare, isCanDownload and isCanUpload
 * checks. Instances sort by creation time and pass between Android components as Parcelables, and
 * both parcel methods must use one fixed field order.
 */
package net.zenriria.cubi.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import net.zenriria.cubi.R;
import net.zenriria.cubi.data.amazon.util.IS3ImageThumb;
import net.zenriria.cubi.data.networking.user.model.responsebody.usermanagement.AllVideoResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse;
import net.zenriria.cubi.utils.common.DateTimeUtils;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType;

/**
 * Implements IS3ImageThumb so thumbnail loading reads getPathOfVideo, Comparable to order by
 * createAt, and Parcelable so instances can be written to and rebuilt from a Parcel.
 */
public class VideoInfo implements IS3ImageThumb, Comparable<VideoInfo>, Parcelable {
    private String mTitle;
    private String mCoverUrl;
    private String mUrl;
    private String mShareUrl;
    private long mId;
    /**
     * This default stays in place whenever no nonzero duration is known, and from writes the same
     * string when the response duration is null or zero.
     */
    private String mDuration = "00:00:00";
    /**
     * Holds a drawable resource id chosen in from, not a numeric category.
     */
    private int mType;
    /**
     * Also a drawable resource id. from does not set it for SELF videos, so on a new object it
     * stays 0 there.
     */
    private int mTypeVideo;
    private String mUserHandle;
    private GetListClosedEventResponse.CameraOrientation cameraOrientation;
    private long groupMemberCount;
    /**
     * Taken from the response's recording start time, and compareTo orders videos by it.
     */
    private long createAt = 0L;
    private String userUUID = "";
    private String videoUUID;
    private String videoShareUUID;
    private boolean isLocalVideo;
    private String videoLocation;
    /**
     * Boxed so the parcel format can carry null; getVideoDistance turns null into 0.0.
     */
    private Double videoDistance = 0.0;
    private boolean isLike;
    private String numberMessages;
    private boolean onAir;
    private boolean isTutorial;
    private String mode;

    private boolean makingVideo;

    private boolean isUploading;


    /**
     * Meaningful only while isUploading is true, because setUploading(false) resets it to 0.
     */
    private int uploadProgress;
    /**
     * Both stay 0.0 when the response omits them, since from only copies non-null values.
     */
    private double lng, lat;

    private boolean isSwiping;

    private boolean isFollow;
    private int countOfComment;

    public boolean isOnAir() {
        return onAir;
    }

    public void setOnAir(boolean onAir) {
        this.onAir = onAir;
    }

    public boolean isTutorial() {
        return isTutorial;
    }

    public void setTutorial(boolean tutorial) {
        isTutorial = tutorial;
    }

    public boolean getLiked() {
        return this.isLike;
    }

    public void setLiked(final boolean liked) {
        this.isLike = liked;
    }

    public String getNumberMessages() {
        return this.numberMessages;
    }

    public void setNumberMessages(final String numberMessages) {
        this.numberMessages = numberMessages;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public JsonObject getSourceTarget() {
        return sourceTarget;
    }

    public void setSourceTarget(JsonObject sourceTarget) {
        this.sourceTarget = sourceTarget;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getUserHandle() {
        return mUserHandle;
    }

    public void setUserHandle(String mUserHandle) {
        this.mUserHandle = mUserHandle;
    }

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public void setCoverUrl(String mCoverUrl) {
        this.mCoverUrl = mCoverUrl;
    }

    public long getCreateAt() {
        return createAt;
    }

    /**
     * Formats createAt through the DateTimeUtils helper, passing an empty string as its second
     * argument.
     */
    public String getCreateAtSystem() {
        return DateTimeUtils.Companion.convertDateTimeToLong(createAt, "");
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }

    public String getVideoUUID() {
        return videoUUID;
    }

    public void setVideoUUID(String videoUUID) {
        this.videoUUID = videoUUID;
    }

    public String getVideoShareUUID() {
        return videoShareUUID;
    }

    public void setVideoShareUUID(String videoShareUUID) {
        this.videoShareUUID = videoShareUUID;
    }

    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    public void setLocalVideo(boolean localVideo) {
        isLocalVideo = localVideo;
    }

    public GetListClosedEventResponse.CameraOrientation getCameraOrientation() {
        return cameraOrientation;
    }

    public void setCameraOrientation(GetListClosedEventResponse.CameraOrientation cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
    }

    public String getTitleForShare() {
        String fileName;
        // An untitled video gets a time-based name, for example CUBI_ followed by the current
        // millisecond count, so two calls on the same untitled video can return different strings.
        if (getTitle() != null && !TextUtils.isEmpty(getTitle())) {
            fileName = getTitle();
        } else {
            fileName = "CUBI_" + System.currentTimeMillis();
        }
        return fileName;
    }

    public String getVideoLocation() {
        return videoLocation;
    }

    public void setVideoLocation(String videoLocation) {
        this.videoLocation = videoLocation;
    }

    public Double getVideoDistance() {
        // Never returns null: a null distance, possible after setVideoDistance(null) or after
        // reading a parcel that carried none, reads as 0.0.
        return videoDistance != null ? videoDistance : 0.0;
    }

    public void setVideoDistance(Double videoDistance) {
        this.videoDistance = videoDistance;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
        // Leaving the uploading state clears the progress, so a later upload starts from 0 rather
        // than from the last value.
        if (!uploading) {
            uploadProgress = 0;
        }
    }

    public String getMode() {
        return this.mode;
    }

    public void setMode(final String mode) {
        this.mode = mode;
    }

    public boolean isModeEvent() {
        // The match is case-sensitive, so "event" or "Event" returns false.
        return this.hasMode() && "EVENT".equals(mode);
    }

    public boolean hasMode() {
        // An empty string counts as no mode, the same as null.
        return this.mode != null && this.mode.length() > 0;
    }

    public boolean isMakingVideo() {
        return makingVideo;
    }

    public void setMakingVideo(boolean makingVideo) {
        this.makingVideo = makingVideo;
    }

    public boolean isSwiping() {
        return isSwiping;
    }

    public void setSwiping(boolean swiping) {
        isSwiping = swiping;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public int getCountOfComment() {
        return countOfComment;
    }

    public void setCountOfComment(int countOfComment) {
        this.countOfComment = countOfComment;
    }

    public boolean isCanShare() {
        // Sharing requires a mode and a non-local video, so a local video can never be shared,
        // whatever its upload state.
        return this.hasMode() && !isLocalVideo();
    }

    public boolean isCanDownload() {
        // Returns false only when the video is both local and currently uploading; a non-local
        // video always passes this check.
        return !isLocalVideo() || !isUploading();
    }

    public boolean isCanUpload() {
        // Only a local video that is not already uploading may start an upload. After
        // setUploading(false) this becomes true again for local videos.
        return isLocalVideo() && !isUploading();
    }

    public int getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(int uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public long getGroupMemberCount() {
        return groupMemberCount;
    }

    public void setGroupMemberCount(long groupMemberCount) {
        this.groupMemberCount = groupMemberCount;
    }

    public int getTypeVideoDrawable() {
        return mTypeVideo;
    }

    public void setTypeVideoDrawable(int typeVideoDrawable) {
        this.mTypeVideo = typeVideoDrawable;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public ShareType getShareTypeAtomic() {
        // Returns null until from stores a share type. It is also null on any copy rebuilt from a
        // Parcel, because the reference is not written to the parcel.
        return shareTypeAtomic.get();
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public void setShareUrl(String mShareUrl) {
        this.mShareUrl = mShareUrl;
    }

    /**
     * Copies fields from a search-response item and keeps the whole response as a JsonObject in
     * sourceTarget. It marks the result as a non-local, non-uploading, non-tutorial video.
     */
    public static VideoInfo from(final AllVideoResponse.ListVideoSearchResponse response, final ShareType shareType) {
        final VideoInfo info = new VideoInfo();
        info.sourceTarget = response.toJsonObject();
        info.mTitle = response.getTitle();
        info.mCoverUrl = response.getThumbnailS3PresignedURL();
        info.mUrl = response.getVideoFileS3PresignedURL();
        info.mShareUrl = response.getVideoFileOriginDownloadURL();
        info.videoUUID = response.getVideoUUID();
        info.isLocalVideo = false;
        info.isUploading = false;
        info.onAir = response.isOnAir();
        info.isTutorial = false;
        if (response.getLng() != null) {
            info.setLng(response.getLng());
        }
        if (response.getLat() != null) {
            info.setLat(response.getLat());
        }
        info.videoLocation = response.getLocation();

        info.shareTypeAtomic.set(shareType);
        info.groupMemberCount = response.getGroupMemberCount();
        info.cameraOrientation = response.getCameraOrientation();
        // A duration of 0.0 is handled like a missing one, so the result shows "00:00:00" instead
        // of going through the formatter.
        if (response.getDuration() != null && response.getDuration() != 0D) {
            Double duration = response.getDuration();
            String durationFormat = DateTimeUtils.Companion.convertDurationToString(duration);
            info.mDuration = durationFormat;
        } else {
            info.mDuration = "00:00:00";
        }
        info.createAt = response.getRecordingStartedAt();
        // Type matching ignores case, so "group" and "GROUP" both pick the friend-share drawables.
        // Any value that is neither GROUP nor SELF, including null, gets the share-all drawables.
        if (ShareType.GROUP.name().equalsIgnoreCase(response.getType())) {
            info.mType = R.drawable.img_share_friend;
            info.mTypeVideo = R.drawable.ic_mymenu_thumb_share_wo;
        } else if (ShareType.SELF.name().equalsIgnoreCase(response.getType())) {
            // The SELF branch sets only mType, so mTypeVideo keeps its previous value, which is 0
            // on a fresh object.
            info.mType = R.drawable.img_share_myvideo;
        } else {
            info.mType = R.drawable.img_share_all;
            info.mTypeVideo = R.drawable.ic_mymenu_thumb_share_all;
        }
        info.makingVideo = response.isMakingVideo();
        return info;
    }

    @Override
    public String getPathOfVideo() {
        // The thumbnail path is the cover image URL, not the video file URL.
        return mCoverUrl;
    }

    @Override
    public int compareTo(VideoInfo o) {
        // Sorts ascending by createAt, and videos with equal timestamps compare as 0.
        return Long.compare(this.getCreateAt(), o.getCreateAt());
    }

    /**
     * Neither this field nor sourceTarget is written to the parcel. A copy made from a Parcel
     * therefore has an empty reference and a null sourceTarget.
     */
    private AtomicReference<ShareType> shareTypeAtomic = new AtomicReference<>();

    private JsonObject sourceTarget = null;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field needs
     * the same change in both methods, otherwise every later value is read from the wrong
     * position.
     */
    protected VideoInfo(Parcel in) {
        mId = in.readLong();
        mTitle = in.readString();
        mUrl = in.readString();
        mShareUrl = in.readString();
        mCoverUrl = in.readString();
        mUserHandle = in.readString();
        mDuration = in.readString();
        createAt = in.readLong();
        userUUID = in.readString();
        videoUUID = in.readString();
        videoShareUUID = in.readString();
        videoLocation = in.readString();
        // A presence byte comes before the double: 0 means null and no double follows, while 1
        // means a double follows.
        if (in.readByte() == 0) {
            videoDistance = null;
        } else {
            videoDistance = in.readDouble();
        }
        mType = in.readInt();
        mTypeVideo = in.readInt();
        groupMemberCount = in.readLong();
        // Booleans travel as single bytes, and any nonzero byte reads as true.
        isLocalVideo = in.readByte() != 0;
        isUploading = in.readByte() != 0;
        isSwiping = in.readByte() != 0;
        isFollow = in.readByte() != 0;
        this.onAir = in.readByte() != 0;
        this.isTutorial = in.readByte() != 0;
        this.isLike = in.readByte() != 0;
        this.countOfComment = in.readInt();
        this.numberMessages = in.readString();
        this.mode = in.readString();
        this.makingVideo = in.readByte() != 0;
        this.uploadProgress = in.readInt();
        this.lng = in.readDouble();
        this.lat = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mTitle);
        dest.writeString(mUrl);
        dest.writeString(mShareUrl);
        dest.writeString(mCoverUrl);
        dest.writeString(mUserHandle);
        dest.writeString(mDuration);
        dest.writeLong(createAt);
        dest.writeString(userUUID);
        dest.writeString(videoUUID);
        dest.writeString(videoShareUUID);
        dest.writeString(videoLocation);
        // Mirrors the presence byte that the Parcel constructor expects, so a null distance
        // survives the round trip as null.
        if (videoDistance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(videoDistance);
        }
        dest.writeInt(mType);
        dest.writeInt(mTypeVideo);
        dest.writeLong(groupMemberCount);
        dest.writeByte((byte) (isLocalVideo ? 1 : 0));
        dest.writeByte((byte) (isUploading ? 1 : 0));
        dest.writeByte((byte) (isSwiping ? 1 : 0));
        dest.writeByte((byte) (isFollow ? 1 : 0));
        dest.writeByte((byte) (this.onAir ? 1 : 0));
        dest.writeByte((byte) (this.isTutorial ? 1 : 0));
        dest.writeByte((byte) (this.isLike ? 1 : 0));
        dest.writeInt(this.countOfComment);
        dest.writeString(this.numberMessages);
        dest.writeString(this.mode);
        dest.writeByte((byte) (this.makingVideo ? 1 : 0));
        dest.writeInt(this.uploadProgress);
        dest.writeDouble(this.lng);
        dest.writeDouble(this.lat);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    /**
     * The from factory uses this constructor, which leaves every field at its declared default.
     */
    public VideoInfo() {

    }
}
