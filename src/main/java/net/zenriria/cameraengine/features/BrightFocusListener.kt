/*
 * Callbacks for user changes to brightness and focus, for whether their indicators are shown, and
 * for whether both controls are enabled.
 */
package net.zenriria.cameraengine.features

interface BrightFocusListener {
    fun onBrightUpdateByUser(brightness: Double, limit: Float)
    fun onBrightnessShown(shown: Boolean)
    fun onFocusShown(shown: Boolean)
    fun onFocusUpdateByUser(x: Float, y: Float)
    fun shouldEnableBrightnessAndFocus(): Boolean
}
