/*
 * Carries the target of a video share for Gson; the implicit constructor leaves groupUUID and
 * targetUserUUID null and videoShareType at GROUP.
 */
package net.zenriria.cubi.data.networking.video.model.request.controller;

import com.google.gson.annotations.SerializedName;

public class CreateVideoShareRequest {
  @SerializedName("groupUUID")
  private String groupUUID;
  @SerializedName("targetUserUUID")
  private String targetUserUUID;
  /**
   * Each setter changes one field alone, so nothing ties the share type to which identifier is
   * filled in.
   */
  @SerializedName("videoShareType")
  private String videoShareType = "GROUP";

  public String getGroupUUID() {
    return groupUUID;
  }

  public void setGroupUUID(String groupUUID) {
    this.groupUUID = groupUUID;
  }

  public String getTargetUserUUID() {
    return targetUserUUID;
  }

  public void setTargetUserUUID(String targetUserUUID) {
    this.targetUserUUID = targetUserUUID;
  }

  public String getVideoShareType() {
    return videoShareType;
  }

  public void setVideoShareType(String videoShareType) {
    this.videoShareType = videoShareType;
  }
}
