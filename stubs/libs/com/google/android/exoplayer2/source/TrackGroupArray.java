// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.source.TrackGroupArray (a listener parameter type).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
