// Stand-in for framework.Enum.DeviceOrientation (the camera engine library): how the device is held.
package framework.Enum;

public enum DeviceOrientation {
    INIT,
    LANDSCAPE_LEFT,
    LANDSCAPE_RIGHT,
    PORTRAIT,
    PORTRAIT_UPSIDEDOWN
}
