/*
 * Recording modes with integer codes, which can be converted to the framework Mode enum.
 */
package net.zenriria.cameraengine.models

import framework.Enum.Mode

enum class RecordingMode(val mode: Int) {
    TRAVEL(0),
    EVENT(1),
    DAILY(2),
    LIVE(3);

    companion object {
        /**
         * Maps each mode to the framework Mode constant of the same name.
         */
        fun from(recordingSpeed: RecordingMode) = when (recordingSpeed) {
            DAILY -> Mode.DAILY
            TRAVEL -> Mode.TRAVEL
            EVENT -> Mode.EVENT
            LIVE -> Mode.LIVE
        }
    }
}
