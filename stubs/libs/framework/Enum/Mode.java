// Stand-in for framework.Enum.Mode (the camera engine library): recording mode; EVENT adds score and label output.
package framework.Enum;

public enum Mode {
    DAILY,
    TRAVEL,
    EVENT,
    LIVE
}
