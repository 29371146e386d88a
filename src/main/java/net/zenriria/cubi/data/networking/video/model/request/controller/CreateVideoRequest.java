/*
 * Carries the fields for creating a video as a Gson-mapped object; each getter and setter touches
 * one field and nothing is validated.
 */
package net.zenriria.cubi.data.networking.video.model.request.controller;

import com.google.gson.annotations.SerializedName;

/**
 * No no-argument constructor is declared, so if Gson ever builds this class from JSON it bypasses
 * constructors and field initializers, leaving regionId null when the key is absent.
 */
public class CreateVideoRequest {

  @SerializedName("description")
  private String description;
  @SerializedName("mode")
  private String mode;
  /**
   * Defaults to us-east-1; only the three-argument constructor keeps this default, since the other
   * two overwrite it with whatever is passed, null included.
   */
  @SerializedName("regionId")
  private String regionId = "us-east-1";
  @SerializedName("title")
  private String title;
  /**
   * Stays null unless the five-argument constructor or setEventUUID supplies it.
   */
  @SerializedName("eventUUID")
  private String eventUUID;

  public CreateVideoRequest(String description, String mode, String title) {
    this.description = description;
    this.mode = mode;
    this.title = title;
  }

  public CreateVideoRequest(String description, String mode, String regionId, String title) {
    this.description = description;
    this.mode = mode;
    this.regionId = regionId;
    this.title = title;
  }

  /**
   * The only constructor that sets every field, eventUUID included.
   */
  public CreateVideoRequest(String description, String mode, String regionId, String title,
      String eventUUID) {
    this.description = description;
    this.mode = mode;
    this.regionId = regionId;
    this.title = title;
    this.eventUUID = eventUUID;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getMode() {
    return mode;
  }

  public void setMode(String mode) {
    this.mode = mode;
  }

  public String getRegionId() {
    return regionId;
  }

  public void setRegionId(String regionId) {
    this.regionId = regionId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getEventUUID() {
    return eventUUID;
  }

  public void setEventUUID(String eventUUID) {
    this.eventUUID = eventUUID;
  }
}
