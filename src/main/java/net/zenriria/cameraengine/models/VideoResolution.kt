package net.zenriria.cameraengine.models

/**
 * Video recording sizes the engine starts with.
 */
enum class VideoResolution(val width: Int, val height: Int) {
    FULL_HD(1920, 1080)
}
