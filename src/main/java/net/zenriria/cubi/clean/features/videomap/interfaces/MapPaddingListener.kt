/*
 * Callbacks to apply a vertical padding offset, reset it, and report a delay.
 */
package net.zenriria.cubi.clean.features.videomap.interfaces

interface MapPaddingListener {
    fun onApplyPadding(offsetY: Int)

    fun onResetPadding()

    fun getChangePaddingDelay(): Long
}
