/*
 * Pairs each resolution constant with a width and height in pixels. The last four constants are
 * the first four real sizes with their sides swapped, giving portrait forms.
 */
package net.zenriria.cubi.views.activities.videorecording.pojo;

public enum CameraScale {
  NO_DATA(0, 0),
  S1080P(1920, 1080),
  S720P(1280, 720),
  S480P(854, 480),
  S360P(640, 360),
  S1920P(1080, 1920),
  S1280P(720, 1280),
  S854P(480, 854),
  S640P(360, 640);

  private final int width;
  private final int height;

  CameraScale(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /**
   * Scans constants in declaration order for an exact match. For example, (720, 1280) returns
   * S1280P, and an unmatched pair such as (800, 600) falls back to NO_DATA.
   */
  public static CameraScale fromValue(int width, int height) {
    for (CameraScale cameraScale : CameraScale.values()) {
      if (cameraScale.getWidth() == width && cameraScale.getHeight() == height) {
        return cameraScale;
      }
    }
    return CameraScale.NO_DATA;
  }
}
