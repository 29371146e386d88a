// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.source.hls.HlsExtractorFactory (DEFAULT is passed by the app).
package com.google.android.exoplayer2.source.hls;

public interface HlsExtractorFactory {

    HlsExtractorFactory DEFAULT = new HlsExtractorFactory() {
    };
}
