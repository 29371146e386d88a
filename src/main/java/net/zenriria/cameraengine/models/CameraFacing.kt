/*
 * Front and back cameras, each with a string value.
 */
package net.zenriria.cameraengine.models

enum class CameraFacing(val value: String) {
    FRONT("front"),
    BACK("back");

    companion object {
        /**
         * Matches by ordinal: 0 gives FRONT, 1 gives BACK, and any other number falls back to
         * BACK.
         */
        fun from(value: Int): CameraFacing {
            CameraFacing.values().forEach {
                if (value == it.ordinal) return it
            }
            return BACK
        }
    }
}
