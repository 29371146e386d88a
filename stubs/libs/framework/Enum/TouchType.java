// Stand-in for framework.Enum.TouchType (the camera engine library): kinds of single-finger gesture.
package framework.Enum;

public enum TouchType {
    NOTHANDLE,
    EXPOSURECHANGE,
    AREAFOCUS,
    LOCKFOCUS
}
