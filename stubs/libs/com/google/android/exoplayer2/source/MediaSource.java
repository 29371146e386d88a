// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.source.MediaSource. The stand-in player calls load() on
// its loader thread in place of the real source's preparation.
package com.google.android.exoplayer2.source;

import android.content.Context;

import java.io.IOException;

public interface MediaSource {

    /**
     * Opens the media and returns its duration in ms, or C.TIME_UNSET when the media does not tell it (a live
     * stream, a format the platform cannot read). Throws when the media cannot be opened or read.
     */
    long load(Context context) throws IOException;

    /** Whether the last load found a live stream, which the stand-in player then reads again while it plays. */
    default boolean isLive() {
        return false;
    }
}
