// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.Timeline (a listener parameter type).
package com.google.android.exoplayer2;

public abstract class Timeline {
}
