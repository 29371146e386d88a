// Stand-in for framework.Enum.RecordSpeed (the camera engine library).
package framework.Enum;

public enum RecordSpeed {
    FAST,
    NORMAL,
    SLOW
}
