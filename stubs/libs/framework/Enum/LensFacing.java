// Stand-in for framework.Enum.LensFacing (the camera engine library): value as Camera2's LENS_FACING_FRONT (0) and LENS_FACING_BACK (1).
package framework.Enum;

public enum LensFacing {
    FRONT(0),
    BACK(1);

    public final int value;

    LensFacing(int value) {
        this.value = value;
    }
}
