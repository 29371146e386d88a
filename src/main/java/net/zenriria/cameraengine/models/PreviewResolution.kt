package net.zenriria.cameraengine.models

/**
 * Camera preview sizes the engine starts with.
 */
enum class PreviewResolution(val width: Int, val height: Int) {
    FULL_HD(1920, 1080)
}
