/*
 * Describes one video segment for a create-segment call, serialized by Gson, with defaults chosen
 * so the no-argument constructor alone yields a complete body.
 */
package net.zenriria.cubi.data.networking.video.model.request.controller;

import com.google.gson.annotations.SerializedName;

public class CreateVideoSegmentRequest {
  @SerializedName("fileExtension")
  private String fileExtension = "mp4";
  @SerializedName("mimeType")
  private String mimeType = "video/mp4";
  @SerializedName("regionId")
  private String regionId = "us-east-1";
  /**
   * A primitive int, so it is always written and defaults to 1; nothing keeps it positive or in
   * sequence with other segments.
   */
  @SerializedName("videoSegmentNo")
  private int videoSegmentNo = 1;

  /**
   * Keeps every initializer: extension mp4, MIME type video/mp4, region us-east-1, segment 1.
   */
  public CreateVideoSegmentRequest() {
  }

  /**
   * Replaces all four defaults; extension and MIME type are set independently with no check that
   * they agree.
   */
  public CreateVideoSegmentRequest(String fileExtension, String mimeType, String regionId,
      int videoSegmentNo) {
    this.fileExtension = fileExtension;
    this.mimeType = mimeType;
    this.regionId = regionId;
    this.videoSegmentNo = videoSegmentNo;
  }

  public String getFileExtension() {
    return fileExtension;
  }

  public void setFileExtension(String fileExtension) {
    this.fileExtension = fileExtension;
  }

  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public String getRegionId() {
    return regionId;
  }

  public void setRegionId(String regionId) {
    this.regionId = regionId;
  }

  public int getVideoSegmentNo() {
    return videoSegmentNo;
  }

  public void setVideoSegmentNo(int videoSegmentNo) {
    this.videoSegmentNo = videoSegmentNo;
  }
}
