/*
 * Recording speeds, each converting to the framework RecordSpeed constant of the same name.
 */
package net.zenriria.cameraengine.models

import framework.Enum.RecordSpeed

enum class RecordingSpeed {
    NORMAL,
    FAST,
    SLOW;

    companion object {
        fun from(recordSpeed: RecordingSpeed) = when (recordSpeed) {
            FAST -> RecordSpeed.FAST
            NORMAL -> RecordSpeed.NORMAL
            SLOW -> RecordSpeed.SLOW
        }
    }
}
