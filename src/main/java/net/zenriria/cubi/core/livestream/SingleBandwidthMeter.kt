/*
 * Keeps one process-wide ExoPlayer BandwidthMeter, created on first request, so every caller
 * measuring bandwidth shares the same estimate.
 */
package net.zenriria.cubi.core.livestream

import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter

class SingleBandwidthMeter {
    companion object {

        /**
         * Volatile makes a write done inside the lock visible to threads that read INSTANCE on the
         * unlocked fast path.
         */
        @Volatile
        private var INSTANCE: BandwidthMeter? = null
        private fun createInstance(): DefaultBandwidthMeter {

            return DefaultBandwidthMeter()
        }

        // Lazily creates the shared meter using double-checked locking
        fun getInstance(): BandwidthMeter {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = net.zenriria.cubi.core.livestream.SingleBandwidthMeter.Companion.createInstance()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
