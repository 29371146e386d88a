/*
 * Recorder lifecycle states, each with a numeric value from 0 to 3.
 */
package net.zenriria.cameraengine.models

enum class RecorderState(val value: Int) {
    UNKNOWN(0),
    PREVIEW(1),
    RECORDING(2),
    PAUSED(3)
}
