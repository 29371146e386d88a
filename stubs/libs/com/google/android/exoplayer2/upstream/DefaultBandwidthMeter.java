// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.upstream.DefaultBandwidthMeter: it is its own transfer listener.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    public DefaultBandwidthMeter() {
    }

    @Override
    public TransferListener getTransferListener() {
        return this;
    }
}
