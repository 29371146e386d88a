/*
 * Holds what the app shows for one video: counters, S3 URLs, author, like and follow state,
 * location and local-recording details. The static from overloads build it from each server
 * response type, or from a VideoInfo that carries the list-response JSON. They start from the
 * defaults of the no-argument constructor and copy fields through the setters. Screens then change
 * counters and flags in place through the setters. Parcelable passes an instance between Android
 * components by writing fields in a fixed order that the Parcel constructor reads back in the same
 * order.
 */
package net.zenriria.cubi.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.zenriria.cubi.CubiApplication;
import net.zenriria.cubi.R;
import net.zenriria.cubi.data.amazon.util.IS3ImageThumb;
import net.zenriria.cubi.data.networking.video.model.responsebody.VideoListResponse;
import net.zenriria.cubi.data.networking.video.model.responsebody.event.GetListClosedEventResponse;
import net.zenriria.cubi.views.activities.cubi.home.map.pojo.ShareType;

/**
 * Implements IS3ImageThumb so thumbnail loaders can take the S3 path from getPathOfVideo.
 * Parcelable and Serializable let the model travel in Intents and Bundles.
 */
public class VideoModel implements Parcelable, Serializable, IS3ImageThumb {
    private long mCountOfComments;
    private long mCountOfLikes;
    private long mCountOfViews;
    private Long mCreatedAt;
    private String mGps;
    /**
     * Typed Object and left out of writeToParcel, so like mRelateUserUUID it is null after a
     * parcel round trip.
     */
    private Object mGroupUUID;
    private String mMode;
    private Object mRelateUserUUID;
    private String mThumbnailS3PresignedURL;
    private String mShareUrl;
    /**
     * Holds a drawable resource id chosen by the from factories, not a server type code; see
     * setTypeDrawable.
     */
    private int mType;
    private String mUserUUID;
    private String mVideoFileS3PresignedURL;
    private String mVideoUUID;
    private String mVideoShareUUID;
    private LatLng latLng;
    /**
     * A boxed Boolean, so it can be null when a response carries no like state. The parcel code
     * keeps that third state apart from true and false.
     */
    private Boolean isLike;
    private String mUserName;
    private String mLocation;
    private boolean isFollow;
    private boolean isOnAir;
    private boolean isMyProfile;
    private String profileImageUrl;
    private boolean makingVideo;
    private boolean isLocalVideo;
    private String localVideoPath;
    private String localVideoThumb;
    private Long recordingStartedAt;
    private long groupMemberCount;
    /**
     * Only the ListViewVideoSearchResponse and VideoInfo factories set this. It is not parceled,
     * so it is null after createFromParcel, as cameraOrientation is.
     */
    private ShareType shareType;
    private GetListClosedEventResponse.CameraOrientation cameraOrientation;

    /**
     * Gives the defaults every from factory starts with. isMyProfile starts true, isLike starts
     * false rather than null, and the counters start at zero, which is why the additive
     * setCountOfLikes gives the response value on a new instance.
     */
    public VideoModel() {
        this.mCountOfComments = 0;
        this.mCountOfLikes = 0;
        this.mCountOfViews = 0;
        this.isLike = false;
        this.mUserName = "";
        this.isFollow = false;
        this.isOnAir = false;
        this.isMyProfile = true;
        this.makingVideo = false;
        this.isLocalVideo = false;
        this.localVideoPath = null;
        this.localVideoThumb = null;
    }

    /**
     * Must read exactly the sequence writeToParcel writes, field for field. Adding, removing or
     * reordering a field on one side without the other shifts every later read and gives wrong
     * values.
     */
    protected VideoModel(Parcel in) {
        this.mCountOfComments = in.readLong();
        this.mCountOfLikes = in.readLong();
        this.mCountOfViews = in.readLong();
        // A presence byte comes before each nullable Long: 0 means null and no long follows, any
        // other value means the next long is the value.
        if (in.readByte() == 0) {
            mCreatedAt = null;
        } else {
            mCreatedAt = in.readLong();
        }
        mGps = in.readString();
        mMode = in.readString();
        mThumbnailS3PresignedURL = in.readString();
        mShareUrl = in.readString();
        mType = in.readInt();
        mUserUUID = in.readString();
        profileImageUrl = in.readString();
        mVideoFileS3PresignedURL = in.readString();
        mVideoUUID = in.readString();
        mVideoShareUUID = in.readString();
        latLng = in.readParcelable(LatLng.class.getClassLoader());
        byte tmpIsLike = in.readByte();
        // Decodes the three-state byte written for isLike: 0 gives null, 1 gives true, and 2 gives
        // false.
        isLike = tmpIsLike == 0 ? null : tmpIsLike == 1;
        mUserName = in.readString();
        isFollow = in.readByte() != 0;
        isOnAir = in.readByte() != 0;
        mLocation = in.readString();
        if (in.readByte() == 0) {
            recordingStartedAt = null;
        } else {
            recordingStartedAt = in.readLong();
        }
        isLocalVideo = in.readByte() != 0;
        localVideoPath = in.readString();
        localVideoThumb = in.readString();
        groupMemberCount = in.readLong();
        isMyProfile = in.readByte() != 0;
        makingVideo = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mCountOfComments);
        dest.writeLong(mCountOfLikes);
        dest.writeLong(mCountOfViews);
        if (mCreatedAt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mCreatedAt);
        }
        dest.writeString(mGps);
        dest.writeString(mMode);
        dest.writeString(mThumbnailS3PresignedURL);
        dest.writeString(mShareUrl);
        dest.writeInt(mType);
        dest.writeString(mUserUUID);
        dest.writeString(profileImageUrl);
        dest.writeString(mVideoFileS3PresignedURL);
        dest.writeString(mVideoUUID);
        dest.writeString(mVideoShareUUID);
        dest.writeParcelable(latLng, flags);
        // Encodes the nullable like flag as 0 for null, 1 for true and 2 for false, matching the
        // decode in the Parcel constructor.
        dest.writeByte((byte) (isLike == null ? 0 : isLike ? 1 : 2));
        dest.writeString(mUserName);
        dest.writeByte((byte) (isFollow ? 1 : 0));
        dest.writeByte((byte) (isOnAir ? 1 : 0));
        dest.writeString(mLocation);
        // Same presence-byte scheme as mCreatedAt, so a null recording start stays null after
        // unparceling rather than becoming 0.
        if (recordingStartedAt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(recordingStartedAt);
        }
        dest.writeByte((byte) (isLocalVideo ? 1 : 0));
        dest.writeString(localVideoPath);
        dest.writeString(localVideoThumb);
        dest.writeLong(groupMemberCount);
        dest.writeByte((byte) (isMyProfile ? 1 : 0));
        dest.writeByte((byte) (makingVideo ? 1 : 0));
    }

    public long getCountOfComments() {
        return mCountOfComments;
    }

    /**
     * Turns the count into its decimal text for direct display, for example 12 becomes "12".
     */
    public String toCountOfComments() {
        return String.valueOf(mCountOfComments);
    }

    public void setCountOfComments(long countOfComments) {
        this.mCountOfComments = countOfComments;
    }

    public long getCountOfLikes() {
        return mCountOfLikes;
    }

    public String toCountOfLikes() {
        return String.valueOf(mCountOfLikes);
    }

    /**
     * Adds the argument to the current count instead of replacing it. With a count of 5,
     * setCountOfLikes(1) gives 6 and setCountOfLikes(-1) gives 4. On a new instance the count is
     * 0, so the factories get the response value. Use replaceCountOfLikes to assign.
     */
    public void setCountOfLikes(long countOfLikes) {
        this.mCountOfLikes += countOfLikes;
    }

    public void replaceCountOfLikes(long countOfLikes) {
        this.mCountOfLikes = countOfLikes;
    }

    public long getCountOfViews() {
        return mCountOfViews;
    }

    public String toCountOfViews() {
        return String.valueOf(mCountOfViews);
    }

    /**
     * The parameter is a boxed Long that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public void setCountOfViews(Long countOfViews) {
        this.mCountOfViews = countOfViews;
    }

    /**
     * Adds one view locally, so the shown count updates without reloading the video from the
     * server.
     */
    public void increaseCountOfViews() {
        this.mCountOfViews += 1L;
    }

    public Long getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.mCreatedAt = createdAt;
    }

    public String getGps() {
        return mGps;
    }

    public void setGps(String gps) {
        this.mGps = gps;
    }

    public Object getGroupUUID() {
        return mGroupUUID;
    }

    public void setGroupUUID(Object groupUUID) {
        this.mGroupUUID = groupUUID;
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        this.mMode = mode;
    }

    public Object getRelateUserUUID() {
        return mRelateUserUUID;
    }

    public void setRelateUserUUID(Object relateUserUUID) {
        this.mRelateUserUUID = relateUserUUID;
    }

    public String getThumbnailS3PresignedURL() {
        return mThumbnailS3PresignedURL;
    }

    public void setThumbnailS3PresignedURL(String thumbnailS3PresignedURL) {
        this.mThumbnailS3PresignedURL = thumbnailS3PresignedURL;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    public void setShareUrl(String url) {
        this.mShareUrl = url;
    }

    public int getType() {
        return mType;
    }

    /**
     * Stores a drawable resource id, such as img_share_friend, into mType; getType returns that id
     * for the view to show.
     */
    public void setTypeDrawable(int type) {
        this.mType = type;
    }

    public String getUserUUID() {
        return mUserUUID;
    }

    public void setUserUUID(String userUUID) {
        this.mUserUUID = userUUID;
    }

    public String getVideoFileS3PresignedURL() {
        return mVideoFileS3PresignedURL;
    }

    public void setVideoFileS3PresignedURL(String videoFileS3PresignedURL) {
        this.mVideoFileS3PresignedURL = videoFileS3PresignedURL;
    }

    public String getVideoUUID() {
        return mVideoUUID;
    }

    public void setVideoUUID(String videoUUID) {
        this.mVideoUUID = videoUUID;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public Boolean getLike() {
        return isLike;
    }

    public void setLike(Boolean like) {
        isLike = like;
    }

    /**
     * Flips the like state by unboxing isLike, so it throws NullPointerException when the state is
     * null. A response that sent no like value must first be given one through setLike.
     */
    public void setLikeOrUnlike() {
        this.isLike = !this.isLike;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean follow) {
        this.isFollow = follow;
    }

    public boolean isOnAir() {
        return isOnAir;
    }

    public void setOnAir(boolean onAir) {
        this.isOnAir = onAir;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public boolean isLocalVideo() {
        return isLocalVideo;
    }

    public void setLocalVideo(boolean localVideo) {
        isLocalVideo = localVideo;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public String getLocalVideoThumb() {
        return localVideoThumb;
    }

    public void setLocalVideoThumb(String localVideoThumb) {
        this.localVideoThumb = localVideoThumb;
    }

    public String getVideoShareUUID() {
        return mVideoShareUUID;
    }

    public void setVideoShareUUID(String videoShareUUID) {
        this.mVideoShareUUID = videoShareUUID;
    }

    public Long getRecordingStartedAt() {
        return recordingStartedAt;
    }

    public void setRecordingStartedAt(Long recordingStartedAt) {
        this.recordingStartedAt = recordingStartedAt;
    }

    /**
     * Returns the member count as text only when it is positive, so 3 gives "3" while 0 or a
     * negative value gives an empty string and nothing is shown.
     */
    public String getGroupMemberCountText() {
        return (groupMemberCount > 0 ? String.valueOf(groupMemberCount) : "");
    }

    public long getGroupMemberCount() {
        return groupMemberCount;
    }

    public void setGroupMemberCount(long groupMemberCount) {
        this.groupMemberCount = groupMemberCount;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public GetListClosedEventResponse.CameraOrientation getCameraOrientation() {
        return cameraOrientation;
    }

    public void setCameraOrientation(GetListClosedEventResponse.CameraOrientation cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
    }

    public boolean isMyProfile() {
        return isMyProfile;
    }

    public void setMyProfile(boolean myProfile) {
        isMyProfile = myProfile;
    }

    @Override
    public String getPathOfVideo() {
        return mThumbnailS3PresignedURL;
    }

    /**
     * Builds "longitude,latitude" in that order. A position at latitude 10.0 and longitude 20.0
     * gives "20.0,10.0". It throws NullPointerException when latLng was never set, which
     * from(Content) allows when the response has no coordinates.
     */
    public String getGeoHash() {
        return getLatLng().longitude + "," + getLatLng().latitude;
    }

    public boolean isMakingVideo() {
        return makingVideo;
    }

    public void setMakingVideo(boolean makingVideo) {
        this.makingVideo = makingVideo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Logs only some fields. Counters, URLs, ids, names and follow state appear, but location
        // coordinates, local-video data and share type do not.
        return "VideoModel{" +
                "mCountOfComments=" + mCountOfComments +
                ", mCountOfLikes=" + mCountOfLikes +
                ", mCountOfViews=" + mCountOfViews +
                ", mCreatedAt=" + mCreatedAt +
                ", mGps='" + mGps + '\'' +
                ", mGroupUUID=" + mGroupUUID +
                ", mMode='" + mMode + '\'' +
                ", mRelateUserUUID=" + mRelateUserUUID +
                ", mThumbnailS3PresignedURL='" + mThumbnailS3PresignedURL + '\'' +
                ", mShareUrl='" + mShareUrl + '\'' +
                ", mType='" + mType + '\'' +
                ", mUserUUID='" + mUserUUID + '\'' +
                ", mVideoFileS3PresignedURL='" + mVideoFileS3PresignedURL + '\'' +
                ", mVideoUUID='" + mVideoUUID + '\'' +
                ", mUserName='" + mUserName + '\'' +
                ", mLocation='" + mLocation + '\'' +
                ", isFollow='" + isFollow + '\'' +
                '}';
    }

    /**
     * Parses the JSON in getSourceTarget as a list Content and builds the base model through
     * from(Content). VideoInfo values then replace the share type, position, share URL and
     * timestamps, so they win over whatever the JSON held.
     */
    public static VideoModel from(VideoInfo videoInfo, boolean isRefreshVideoList) {
        VideoListResponse.Content content = new Gson().fromJson(videoInfo.getSourceTarget(), VideoListResponse.Content.class);

        VideoModel videoModel = from(content);
        videoModel.setGroupMemberCount(videoInfo.getGroupMemberCount());
        videoModel.setShareType(videoInfo.getShareTypeAtomic());
        LatLng latLng = new LatLng(videoInfo.getLat(), videoInfo.getLng());
        videoModel.setLatLng(latLng);
        videoModel.setShareUrl(videoInfo.getShareUrl());
        videoModel.setCreatedAt(videoInfo.getCreateAt());
        // Both the creation time and the recording start come from getCreateAt, so the two fields
        // are equal for models built here.
        videoModel.setRecordingStartedAt(videoInfo.getCreateAt());
        // The local-video fields are copied only for a video stored on the device. Its single URL
        // serves as both playback path and thumbnail, and likes, comments, share id and
        // orientation come from VideoInfo rather than from the JSON.
        if (videoInfo.isLocalVideo()) {
            videoModel.setLocalVideo(videoInfo.isLocalVideo());
            videoModel.setLocalVideoPath(videoInfo.getUrl());
            videoModel.setLocalVideoThumb(videoInfo.getUrl());
            videoModel.setLike(videoInfo.getLiked());
            videoModel.setCountOfComments(Long.valueOf(videoInfo.getCountOfComment()));
            videoModel.setVideoShareUUID(videoInfo.getVideoShareUUID());
            videoModel.setCameraOrientation(videoInfo.getCameraOrientation());
            // When refreshing the list, the author name, id and avatar are filled from the
            // signed-in user kept in shared preferences, which assumes the local recording belongs
            // to that user.
            if (isRefreshVideoList) {
                videoModel.setUserName(CubiApplication.getInstance().getSharedPreference().getUsername());
                videoModel.setUserUUID(CubiApplication.getInstance().getSharedPreference().getUserUUID());
                videoModel.setProfileImageUrl(CubiApplication.getInstance().getSharedPreference().getUserAvatar());
            }
        }
        // Set outside the local branch, so the making-video flag comes from VideoInfo for every
        // video.
        videoModel.setMakingVideo(videoInfo.isMakingVideo());
        return videoModel;
    }

    /**
     * A null item gives a model holding only constructor defaults instead of throwing.
     */
    public static VideoModel from(GetListClosedEventResponse.OnClosedEvent item) {
        VideoModel videoModel = new VideoModel();
        if (item != null) {
            // Each counter is read as a boxed number and unboxed through intValue or longValue, so
            // a null counter in the event throws NullPointerException.
            videoModel.setCountOfComments(item.getCountOfComments().intValue());
            videoModel.setCountOfLikes(item.getCountOfLikes().intValue());
            videoModel.setCountOfViews(item.getCountOfViews().longValue());
            videoModel.setThumbnailS3PresignedURL(item.getThumbnailS3PresignedURL());
            videoModel.setVideoFileS3PresignedURL(item.getVideoFileS3PresignedURL());
            videoModel.setShareUrl(item.getVideoFileOriginDownloadURL());
            videoModel.setVideoUUID(item.getVideoUUID());
            videoModel.setLike(item.getLike());
            // Falls back to the user UUID when the name is null, so the author label is never null
            // when the UUID is present.
            videoModel.setUserName(item.getUserName() != null ? item.getUserName() : item.getUserUUID());
            videoModel.setUserUUID(item.getUserUUID());
            videoModel.setProfileImageUrl(item.getProfileImageUrl());
            videoModel.setFollow(item.getFollow());
            videoModel.setCreatedAt(item.getCreateAt());
            videoModel.setLocation(item.getLocation());
            videoModel.setVideoShareUUID(item.getVideoSharedUUID());
            videoModel.setOnAir(item.getOnAir());
            videoModel.setMode(item.getMode());
            videoModel.setCameraOrientation(item.getCameraOrientation());

            // Compares the type text with the GROUP enum name ignoring case, so "group" and
            // "GROUP" both match. Only group videos get the friend icon and a member count, and
            // every other type, including null, gets the public icon.
            if (ShareType.GROUP.name().equalsIgnoreCase(item.getType())) {
                videoModel.setTypeDrawable(R.drawable.img_share_friend);
                videoModel.setGroupMemberCount(item.getGroupMemberCount());
            } else {
                videoModel.setTypeDrawable(R.drawable.img_share_all);
            }
            LatLng latLng = new LatLng(item.getLatitude(), item.getLongitude());
            videoModel.setLatLng(latLng);
            videoModel.setMakingVideo(item.getMakingVideo());
        }
        return videoModel;
    }

    /**
     * Used directly for list entries and by from(VideoInfo) for parsed JSON. A null content gives
     * a default model.
     */
    public static VideoModel from(VideoListResponse.Content content) {
        VideoModel videoModel = new VideoModel();
        if (content != null) {
            videoModel.setCountOfComments(content.getCountOfComments());
            videoModel.setCountOfLikes(content.getCountOfLikes());
            videoModel.setCountOfViews(content.getCountOfViews());
            videoModel.setThumbnailS3PresignedURL(content.getThumbnailS3PresignedURL());
            videoModel.setShareUrl(content.getVideoFileOriginDownloadURL());
            videoModel.setVideoFileS3PresignedURL(content.getVideoFileS3PresignedURL());
            videoModel.setGps(content.getGps());
            videoModel.setVideoUUID(content.getVideoUUID());
            videoModel.setLike(content.getLike());
            videoModel.setUserName(content.getUsername() != null ? content.getUsername() : content.getUserUUID());
            videoModel.setUserUUID(content.getUserUUID());
            videoModel.setProfileImageUrl(content.getProfileImageUrl());
            videoModel.setFollow(content.isFollow());
            videoModel.setCreatedAt(content.getCreatedAt());
            videoModel.setLocation(content.getLocation());
            videoModel.setVideoShareUUID(content.getVideoShareUUID());
            videoModel.setOnAir(content.isOnAir());
            videoModel.setMode(content.getMode());
            videoModel.setCameraOrientation(content.getCameraOrientation());

            // Only picks the icon: shareType and group member count are not set on this path,
            // unlike in the search-response factory.
            if (ShareType.GROUP.name().equalsIgnoreCase(content.getType())) {
                videoModel.setTypeDrawable(R.drawable.img_share_friend);
            } else {
                videoModel.setTypeDrawable(R.drawable.img_share_all);
            }
            // Position is set only when both coordinates are present; otherwise latLng stays null
            // and getGeoHash cannot be called. The values pass through floatValue before building
            // the LatLng.
            if (content.getLat() != null && content.getLng() != null) {
                LatLng latLng = new LatLng(content.getLat().floatValue(), content.getLng().floatValue());
                videoModel.setLatLng(latLng);
            }
        }
        return videoModel;
    }

    /**
     * Converts each search result in order, one model per element, so an empty list gives an empty
     * result. A null list throws in the for-each loop.
     */
    public static List<VideoModel> from(List<VideoListResponse.ListViewVideoSearchResponse> listVideo) {
        List<VideoModel> result = new ArrayList<>();
        for (VideoListResponse.ListViewVideoSearchResponse tmp : listVideo) {
            result.add(from(tmp));
        }
        return result;
    }

    /**
     * Unlike the other factories, it also sets recordingStartedAt and maps the type text to a
     * ShareType, which the map screens can then filter on.
     */
    public static VideoModel from(VideoListResponse.ListViewVideoSearchResponse item) {
        VideoModel videoModel = new VideoModel();
        if (item != null) {
            videoModel.setCountOfComments(item.getCountOfComments());
            videoModel.setCountOfLikes(item.getCountOfLikes());
            videoModel.setCountOfViews(item.getCountOfViews());
            videoModel.setThumbnailS3PresignedURL(item.getThumbnailS3PresignedURL());
            videoModel.setVideoFileS3PresignedURL(item.getVideoFileS3PresignedURL());
            videoModel.setShareUrl(item.getVideoFileOriginDownloadURL());
            videoModel.setGps(item.getGps());
            videoModel.setVideoUUID(item.getVideoUUID());
            videoModel.setLike(item.getLike());
            videoModel.setUserName(item.getUsername() != null ? item.getUsername() : item.getUserUUID());
            videoModel.setUserUUID(item.getUserUUID());
            videoModel.setProfileImageUrl(item.getProfileImageUrl());
            videoModel.setFollow(item.getFollow());
            videoModel.setCreatedAt(item.getCreatedAt());
            videoModel.setLocation(item.getLocation());
            videoModel.setRecordingStartedAt(item.getRecordingStartedAt());
            videoModel.setVideoShareUUID(item.getVideoShareUUID());
            videoModel.setOnAir(item.getOnAir());
            videoModel.setMode(item.getMode());
            videoModel.setCameraOrientation(item.getCameraOrientation());

            // Calls equalsIgnoreCase on getType itself, so a null type throws NullPointerException
            // here, while the other factories accept null.
            if (item.getType().equalsIgnoreCase(ShareType.GROUP.name())) {
                videoModel.shareType = ShareType.GROUP;
                videoModel.setTypeDrawable(R.drawable.img_share_friend);
                videoModel.setGroupMemberCount(item.getGroupMemberCount());
            } else if (item.getType().equalsIgnoreCase(ShareType.SELF.name())) {
                videoModel.shareType = ShareType.SELF;
                videoModel.setTypeDrawable(R.drawable.img_share_myvideo);
            } else {
                // An unrecognized type leaves shareType null but still gets the public icon, so
                // code reading shareType must handle null.
                if (item.getType().equalsIgnoreCase(ShareType.PUBLIC.name())) {
                    videoModel.shareType = ShareType.PUBLIC;
                } else if (item.getType().equalsIgnoreCase(ShareType.FOLLOW.name())) {
                    videoModel.shareType = ShareType.FOLLOW;
                } else if (item.getType().equalsIgnoreCase(ShareType.LIKE.name())) {
                    videoModel.shareType = ShareType.LIKE;
                }
                videoModel.setTypeDrawable(R.drawable.img_share_all);
            }
            // Coordinates are used without a null check and passed to LatLng as they are.
            LatLng latLng = new LatLng(item.getLat(), item.getLng());
            videoModel.setLatLng(latLng);
        }
        return videoModel;
    }

    /**
     * The Creator that Android's Parcelable mechanism requires. createFromParcel delegates to the
     * protected Parcel constructor, and newArray gives an array of nulls of the requested size.
     */
    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel source) {
            return new VideoModel(source);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };
}
