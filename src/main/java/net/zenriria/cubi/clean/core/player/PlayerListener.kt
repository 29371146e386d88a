/*
 * Callbacks for when a played video reaches its end or fails.
 */
package net.zenriria.cubi.clean.core.player

interface PlayerListener {
	fun onVideoEnd()

	fun onError()
}
