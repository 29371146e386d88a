// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.mediacodec.MediaCodecUtil: only its exception type.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {

    public static class DecoderQueryException extends Exception {

        /**
         * Public here, while ExoPlayer's constructor is private.
         */
        public DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }

    private MediaCodecUtil() {
    }
}
