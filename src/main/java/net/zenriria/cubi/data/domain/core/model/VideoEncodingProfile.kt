/*
 * Converts between stored integer codes, this enum and Android MediaCodec AVC profile constants.
 */
package net.zenriria.cubi.data.domain.core.model

import android.media.MediaCodecInfo

enum class VideoEncodingProfile(val value: Int) {
    AVC_BASELINE_PROFILE(0),
    AVC_HIGH_PROFILE(1);

    companion object {
        /**
         * Only 1 gives high profile; 0 and every other code, such as 7, fall back to baseline.
         */
        fun getTypeFromValue(value: Int): VideoEncodingProfile {
            return when (value) {
                1 -> AVC_HIGH_PROFILE
                else -> AVC_BASELINE_PROFILE
            }
        }

        /**
         * Yields the MediaCodecInfo.CodecProfileLevel constant that an encoder format expects.
         */
        fun getCodecProfile(encoding: VideoEncodingProfile): Int {
            return when (encoding) {
                AVC_HIGH_PROFILE -> MediaCodecInfo.CodecProfileLevel.AVCProfileHigh
                else -> MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline
            }
        }
    }
}
