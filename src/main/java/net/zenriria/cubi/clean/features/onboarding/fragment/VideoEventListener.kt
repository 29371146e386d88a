/*
 * Callback interface with one method, meant to be called when a video ends.
 */
package net.zenriria.cubi.clean.features.onboarding.fragment

interface VideoEventListener {
    fun onVideoEnd()
}
