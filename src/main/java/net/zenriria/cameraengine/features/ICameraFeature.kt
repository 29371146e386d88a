/*
 * Declares camera control. A listener is passed to build and can be swapped later through
 * updateListener. Read-only properties expose facing, resolutions, orientation, brightness and
 * flash state, and methods change them. Switching facing and toggling flash return a Boolean
 * result, and release ends use of the camera.
 */
package net.zenriria.cameraengine.features

import android.util.Size
import net.zenriria.cameraengine.models.CameraFacing
import net.zenriria.cameraengine.models.CameraOrientation

interface ICameraFeature {
    val cameraFacing: CameraFacing
    val videoResolution: Size
    val previewResolution: Size
    val orientation: CameraOrientation
    val isCameraBrightnessEnabled: Boolean
    val isFlashOn: Boolean

    fun build(cameraEngineListener: CameraEngineListener)
    fun updateListener(cameraEngineListener: CameraEngineListener)
    fun switchCameraFacing(): Boolean
    fun setVideoResolution(width: Int, height: Int)
    fun setPreviewResolution(width: Int, height: Int)
    fun enableFocus(enable: Boolean)
    fun autoFocus()
    fun enableCameraBrightness(enable: Boolean)
    fun resetBrightness()
    fun hasFlash(): Boolean
    fun touchFlash(): Boolean

    fun release()
}
