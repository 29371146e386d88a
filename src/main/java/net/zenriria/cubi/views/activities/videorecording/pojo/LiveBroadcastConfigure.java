/*
 * Presets for live video encoding, each tying a CameraScale to frame-rate and bit-rate settings.
 * Low, Medium and High use portrait scales S640P, S854P and S1280P, and the _Landscape groups use
 * their swapped forms S360P, S480P and S720P. Within each group the suffixes 1, 2 and 3 give frame
 * rates of 15, 24 and 30.
 */
package net.zenriria.cubi.views.activities.videorecording.pojo;

public enum LiveBroadcastConfigure {
  /**
   * Arguments are scale, frame rate, max frame rate, min frame rate, bit rate, max bit rate, min
   * bit rate. In every preset the max frame rate equals the frame rate and the max bit rate is 1.2
   * times the bit rate, for example 500_000 giving 600_000.
   */
  Low1(CameraScale.S640P, 15, 15, 10, 500_000, 600_000, 4_000_000),
  Low2(CameraScale.S640P, 24, 24, 12, 600_000, 720_000, 4_000_000),
  Low3(CameraScale.S640P, 30, 30, 15, 800_000, 960_000, 6_000_000),

  Medium1(CameraScale.S854P, 15, 15, 10, 800_000, 960_000, 5_000_000),
  Medium2(CameraScale.S854P, 24, 24, 12, 800_000, 960_000, 5_000_000),
  Medium3(CameraScale.S854P, 30, 30, 15, 1_000_000, 1_200_000, 5_000_000),

  High1(CameraScale.S1280P, 15, 15, 10, 1_000_000, 1_200_000, 5_000_000),
  High2(CameraScale.S1280P, 24, 24, 12, 1_200_000, 1_440_000, 8_000_000),
  High3(CameraScale.S1280P, 30, 30, 15, 1_200_000, 1_440_000, 5_000_000),

  /**
   * Same frame and bit rates as the portrait rows above; only the scale changes to its landscape
   * form.
   */
  Low_Landscape1(CameraScale.S360P, 15, 15, 10, 500_000, 600_000, 4_000_000),
  Low_Landscape2(CameraScale.S360P, 24, 24, 12, 600_000, 720_000, 4_000_000),
  Low_Landscape3(CameraScale.S360P, 30, 30, 15, 800_000, 960_000, 6_000_000),

  Medium_Landscape1(CameraScale.S480P, 15, 15, 10, 800_000, 960_000, 5_000_000),
  Medium_Landscape2(CameraScale.S480P, 24, 24, 12, 800_000, 960_000, 5_000_000),
  Medium_Landscape3(CameraScale.S480P, 30, 30, 15, 1_000_000, 1_200_000, 5_000_000),

  High_Landscape1(CameraScale.S720P, 15, 15, 10, 1_000_000, 1_200_000, 5_000_000),
  High_Landscape2(CameraScale.S720P, 24, 24, 12, 1_200_000, 1_440_000, 8_000_000),
  High_Landscape3(CameraScale.S720P, 30, 30, 15, 1_200_000, 1_440_000, 5_000_000);

  private final CameraScale cameraScale;
  private final int videoFrameRate;
  private final int videoMaxFrameRate;
  private final int videoMinFrameRate;
  private final int videoBitRate;
  private final int videoMaxBitRate;
  private final int videoMinBitRate;

  public CameraScale getCameraScale() {
    return cameraScale;
  }

  public int getVideoFrameRate() {
    return videoFrameRate;
  }

  public int getVideoMaxFrameRate() {
    return videoMaxFrameRate;
  }

  public int getVideoMinFrameRate() {
    return videoMinFrameRate;
  }

  public int getVideoBitRate() {
    return videoBitRate;
  }

  public int getVideoMaxBitRate() {
    return videoMaxBitRate;
  }

  public int getVideoMinBitRate() {
    return videoMinBitRate;
  }

  /**
   * Arguments must follow the order above, since several neighbouring parameters share the int
   * type and a swap would still compile.
   */
  LiveBroadcastConfigure(CameraScale cameraScale, int videoFrameRate, int videoMaxFrameRate,
      int videoMinFrameRate, int videoBitRate, int videoMaxBitRate, int videoMinBitRate) {
    this.cameraScale = cameraScale;
    this.videoFrameRate = videoFrameRate;
    this.videoMaxFrameRate = videoMaxFrameRate;
    this.videoMinFrameRate = videoMinFrameRate;
    this.videoBitRate = videoBitRate;
    this.videoMaxBitRate = videoMaxBitRate;
    this.videoMinBitRate = videoMinBitRate;
  }
}
