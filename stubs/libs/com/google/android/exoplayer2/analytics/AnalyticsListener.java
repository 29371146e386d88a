// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.analytics.AnalyticsListener (reduced to the events the
// stand-in player reports; the real callbacks also carry an EventTime).
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface AnalyticsListener {

    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    default void onPlayerError(ExoPlaybackException error) {
    }
}
