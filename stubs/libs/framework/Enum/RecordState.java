// Stand-in for framework.Enum.RecordState (the camera engine library): commands for CameraEngine.record.
package framework.Enum;

public enum RecordState {
    START,
    STOP,
    PAUSE,
    RESUME
}
