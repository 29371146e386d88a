/*
 * Builds the body for starting a live broadcast, mapped to JSON by Gson, with defaults for region,
 * scale, client type, share type and camera setup so a caller need only fill in title,
 * description, groups and tags. Location data travels in the nested GpsSensorData object, which is
 * a non-static inner class and so must be created from an existing request. All fields are plain
 * mutable state with no validation.
 */
package net.zenriria.cubi.data.networking.video.model.request.live;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveBroadcastRequest {
  @SerializedName("description")
  private String description;
  /**
   * The list is stored by reference, not copied, so later edits by the caller change what is
   * serialized; the same holds for tags.
   */
  @SerializedName("groupUUIDs")
  private List<String> groupUUIDs;
  /**
   * This default region differs from the us-east-1 default used by the video creation requests.
   */
  @SerializedName("regionId")
  private String regionId = "ap-southeast-2";
  @SerializedName("scale")
  private String scale = "S640P";
  @SerializedName("tags")
  private List<String> tags;
  @SerializedName("title")
  private String title;
  @SerializedName("userApplication")
  private String userApplication = "MOBILE_SERVER_LESS";
  @SerializedName("videoShareType")
  private String videoShareType = "PUBLIC";
  /**
   * Camera position and orientation are set only by their setters or these initializers; the
   * eight-argument constructor leaves them at BACK and PORTRAIT.
   */
  @SerializedName("cameraPosition")
  private String cameraPosition = "BACK";
  @SerializedName("cameraOrientation")
  private String cameraOrientation = "PORTRAIT";
  /**
   * Null until setGpsSensorData is called; with Gson's default settings a null value is left out
   * of the JSON.
   */
  @SerializedName("gpsSensorData")
  private GpsSensorData gpsSensorData;

  /**
   * Leaves every initializer in effect, so region, scale, client, share type and camera fields
   * start at their defaults and the rest stay null.
   */
  public LiveBroadcastRequest() {
  }

  /**
   * Overwrites the eight listed fields, null included, and leaves the camera fields and GPS data
   * as initialized.
   */
  public LiveBroadcastRequest(String description, List<String> groupUUIDs, String regionId,
      String scale, List<String> tags, String title, String userApplication,
      String videoShareType) {
    this.description = description;
    this.groupUUIDs = groupUUIDs;
    this.regionId = regionId;
    this.scale = scale;
    this.tags = tags;
    this.title = title;
    this.userApplication = userApplication;
    this.videoShareType = videoShareType;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public List<String> getGroupUUIDs() {
    return groupUUIDs;
  }

  public void setGroupUUIDs(List<String> groupUUIDs) {
    this.groupUUIDs = groupUUIDs;
  }

  public String getRegionId() {
    return regionId;
  }

  public void setRegionId(String regionId) {
    this.regionId = regionId;
  }

  public String getScale() {
    return scale;
  }

  public void setScale(String scale) {
    this.scale = scale;
  }

  public List<String> getTags() {
    return tags;
  }

  public void setTags(List<String> tags) {
    this.tags = tags;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getUserApplication() {
    return userApplication;
  }

  public void setUserApplication(String userApplication) {
    this.userApplication = userApplication;
  }

  public String getVideoShareType() {
    return videoShareType;
  }

  public void setVideoShareType(String videoShareType) {
    this.videoShareType = videoShareType;
  }

  public String getCameraPosition() {
    return cameraPosition;
  }

  public void setCameraPosition(String cameraPosition) {
    this.cameraPosition = cameraPosition;
  }

  public String getCameraOrientation() {
    return cameraOrientation;
  }

  public void setCameraOrientation(String cameraOrientation) {
    this.cameraOrientation = cameraOrientation;
  }

  @Override
  public String toString() {
    // Lists only the eight constructor fields; camera settings and GPS data do not appear in the
    // output.
    return "LiveBroadcastRequest{" +
        "description='" + description + '\'' +
        ", groupUUIDs=" + groupUUIDs +
        ", regionId='" + regionId + '\'' +
        ", scale='" + scale + '\'' +
        ", tags=" + tags +
        ", title='" + title + '\'' +
        ", userApplication='" + userApplication + '\'' +
        ", videoShareType='" + videoShareType + '\'' +
        '}';
  }

  public GpsSensorData getGpsSensorData() {
    return gpsSensorData;
  }

  public void setGpsSensorData(GpsSensorData gpsSensorData) {
    this.gpsSensorData = gpsSensorData;
  }

  /**
   * Being an inner class, an instance needs an enclosing request, as in request.new
   * GpsSensorData(); Gson skips the synthetic outer reference when serializing.
   */
  public class GpsSensorData {
    /**
     * Boxed types are used throughout so an unset reading stays null rather than zero; unboxing an
     * unset getter result into a primitive throws NullPointerException.
     */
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
    @SerializedName("fixAge")
    private Integer fixAge;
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

    public Double getAltitude() {
      return altitude;
    }

    public void setAltitude(Double altitude) {
      this.altitude = altitude;
    }

    public Float getCourse() {
      return course;
    }

    public void setCourse(Float course) {
      this.course = course;
    }

    public Float getSpeed() {
      return speed;
    }

    public void setSpeed(Float speed) {
      this.speed = speed;
    }

    public Float getHdop() {
      return hdop;
    }

    public void setHdop(Float hdop) {
      this.hdop = hdop;
    }

    public Integer getFixAge() {
      return fixAge;
    }

    public void setFixAge(Integer fixAge) {
      this.fixAge = fixAge;
    }

    public Long getTime() {
      return time;
    }

    public void setTime(Long time) {
      this.time = time;
    }
  }
}
