// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection: its Factory keeps
// the bandwidth meter and thresholds it is given.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection {

    private static final int DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS = 10000;
    private static final int DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS = 25000;
    private static final int DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS = 25000;
    private static final float DEFAULT_BANDWIDTH_FRACTION = 0.7f;

    /**
     * Only stores its settings and builds no selections, unlike ExoPlayer's Factory, whose
     * createTrackSelection() makes adaptive selections from them.
     */
    public static final class Factory implements TrackSelection.Factory {

        private final BandwidthMeter bandwidthMeter;
        private final int minDurationForQualityIncreaseMs;
        private final int maxDurationForQualityDecreaseMs;
        private final int minDurationToRetainAfterDiscardMs;
        private final float bandwidthFraction;

        public Factory() {
            this(null);
        }

        public Factory(BandwidthMeter bandwidthMeter) {
            this(bandwidthMeter, DEFAULT_MIN_DURATION_FOR_QUALITY_INCREASE_MS, DEFAULT_MAX_DURATION_FOR_QUALITY_DECREASE_MS,
                    DEFAULT_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS, DEFAULT_BANDWIDTH_FRACTION);
        }

        public Factory(BandwidthMeter bandwidthMeter, int minDurationForQualityIncreaseMs,
                       int maxDurationForQualityDecreaseMs, int minDurationToRetainAfterDiscardMs,
                       float bandwidthFraction) {
            this.bandwidthMeter = bandwidthMeter;
            this.minDurationForQualityIncreaseMs = minDurationForQualityIncreaseMs;
            this.maxDurationForQualityDecreaseMs = maxDurationForQualityDecreaseMs;
            this.minDurationToRetainAfterDiscardMs = minDurationToRetainAfterDiscardMs;
            this.bandwidthFraction = bandwidthFraction;
        }
    }

    private AdaptiveTrackSelection() {
    }
}
