// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.PlaybackParameters (a listener parameter type).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
