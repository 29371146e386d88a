// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.extractor.DefaultExtractorsFactory: keeps its two settings.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

    /**
     * Both settings are only stored and never read here, unlike ExoPlayer, where they shape the
     * extractors it creates.
     */
    private boolean constantBitrateSeekingEnabled;
    private int tsFlags;

    public synchronized DefaultExtractorsFactory setConstantBitrateSeekingEnabled(boolean constantBitrateSeekingEnabled) {
        this.constantBitrateSeekingEnabled = constantBitrateSeekingEnabled;
        return this;
    }

    public synchronized DefaultExtractorsFactory setTsExtractorFlags(int flags) {
        this.tsFlags = flags;
        return this;
    }
}
