// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.trackselection.MappingTrackSelector. The stand-in player
// maps no tracks (it decodes nothing), so getCurrentMappedTrackInfo() stays null.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseIntArray;

public abstract class MappingTrackSelector extends TrackSelector {

    public static final class MappedTrackInfo {

        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;
        public static final int RENDERER_SUPPORT_EXCEEDS_CAPABILITIES_TRACKS = 2;
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

        // Track type (C.TRACK_TYPE_*) to the best support any renderer of that type gives.
        private final SparseIntArray typeSupport;

        MappedTrackInfo(SparseIntArray typeSupport) {
            this.typeSupport = typeSupport;
        }

        public int getTypeSupport(int trackType) {
            return typeSupport.get(trackType, RENDERER_SUPPORT_NO_TRACKS);
        }
    }

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return null;
    }
}
