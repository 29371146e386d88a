// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory: the flag the app uses.
package com.google.android.exoplayer2.extractor.ts;

public final class DefaultTsPayloadReaderFactory {

    public static final int FLAG_DETECT_ACCESS_UNITS = 1 << 3;

    private DefaultTsPayloadReaderFactory() {
    }
}
