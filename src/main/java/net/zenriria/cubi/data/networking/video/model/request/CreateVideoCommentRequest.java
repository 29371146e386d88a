/*
 * Holds the body of a create-comment call as a Gson-mapped object with the comment text and an
 * optional parent comment identifier.
 */
package net.zenriria.cubi.data.networking.video.model.request;

import com.google.gson.annotations.SerializedName;

public class CreateVideoCommentRequest {
  @SerializedName("comment")
  private String comment;
  /**
   * The JSON key is parentVideoShareCommentUUID, not the field name, so the server sees that key;
   * the one-argument constructor leaves this field null.
   */
  @SerializedName("parentVideoShareCommentUUID")
  private String parentVideoCommentUUID;

  public CreateVideoCommentRequest(String comment) {
    this.comment = comment;
  }

  public CreateVideoCommentRequest(String comment, String parentVideoCommentUUID) {
    this.comment = comment;
    this.parentVideoCommentUUID = parentVideoCommentUUID;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String getParentVideoCommentUUID() {
    return parentVideoCommentUUID;
  }

  public void setParentVideoCommentUUID(String parentVideoCommentUUID) {
    this.parentVideoCommentUUID = parentVideoCommentUUID;
  }
}
