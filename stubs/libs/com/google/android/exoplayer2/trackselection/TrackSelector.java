// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.trackselection.TrackSelector (a type the app passes around).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
