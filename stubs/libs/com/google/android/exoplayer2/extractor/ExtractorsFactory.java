// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.extractor.ExtractorsFactory (a type the app passes around).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
