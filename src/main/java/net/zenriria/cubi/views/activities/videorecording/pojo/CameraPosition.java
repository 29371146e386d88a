/*
 * Names a camera position as BACK or FRONT, or NO_DATA.
 */
package net.zenriria.cubi.views.activities.videorecording.pojo;

public enum CameraPosition {
  NO_DATA,
  BACK,
  FRONT;
}
