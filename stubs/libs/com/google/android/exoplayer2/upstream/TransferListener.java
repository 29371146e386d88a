// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.upstream.TransferListener (a type the app passes around).
package com.google.android.exoplayer2.upstream;

public interface TransferListener {
}
