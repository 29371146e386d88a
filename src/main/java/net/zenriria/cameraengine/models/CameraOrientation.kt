/*
 * Camera orientations with numeric indices, which can be built from an int index or from a
 * framework DeviceOrientation.
 */
package net.zenriria.cameraengine.models

import framework.Enum.DeviceOrientation

enum class CameraOrientation(val index: Int) {
    /**
     * -1 marks missing data; the indices do not follow declaration order.
     */
    NO_DATA(-1),
    PORTRAIT(0),
    PORTRAIT_UPSIDE_DOWN(3),
    LANDSCAPE_RIGHT(1),
    LANDSCAPE_LEFT(2);

    companion object {
        /**
         * Matches on index, not ordinal, so 3 gives PORTRAIT_UPSIDE_DOWN; an unknown value such as
         * 7 falls back to PORTRAIT.
         */
        fun from(value: Int): CameraOrientation {
            values().forEach {
                if (value == it.index) return it
            }
            return PORTRAIT
        }

        /**
         * Maps each device orientation to the same-named one; INIT becomes NO_DATA.
         */
        fun from(deviceOrientation: DeviceOrientation): CameraOrientation = when (deviceOrientation) {
            DeviceOrientation.INIT -> NO_DATA
            DeviceOrientation.LANDSCAPE_LEFT -> LANDSCAPE_LEFT
            DeviceOrientation.LANDSCAPE_RIGHT -> LANDSCAPE_RIGHT
            DeviceOrientation.PORTRAIT -> PORTRAIT
            DeviceOrientation.PORTRAIT_UPSIDEDOWN -> PORTRAIT_UPSIDE_DOWN
        }
    }
}
