// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.source.hls.HlsMediaSource: reads the playlist (following a
// master playlist to its first variant); the duration is the sum of #EXTINF when #EXT-X-ENDLIST closes it, else live.
package com.google.android.exoplayer2.source.hls;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public final class HlsMediaSource implements MediaSource {

    public static final class Factory {

        private final DataSource.Factory dataSourceFactory;
        private HlsExtractorFactory extractorFactory = HlsExtractorFactory.DEFAULT;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public Factory setExtractorFactory(HlsExtractorFactory extractorFactory) {
            this.extractorFactory = extractorFactory != null ? extractorFactory : HlsExtractorFactory.DEFAULT;
            return this;
        }

        /**
         * The extractor factory is not passed on, unlike ExoPlayer, whose source uses it to build
         * segment extractors.
         */
        public HlsMediaSource createMediaSource(Uri playlistUri) {
            return new HlsMediaSource(playlistUri, dataSourceFactory);
        }
    }

    private final Uri playlistUri;
    private final DataSource.Factory dataSourceFactory;
    private volatile boolean live;

    private HlsMediaSource(Uri playlistUri, DataSource.Factory dataSourceFactory) {
        this.playlistUri = playlistUri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * ExoPlayer picks among variants as it plays, while this reads only the first one, resolved
     * against the master's URI (a/master.m3u8 with low/index.m3u8 gives a/low/index.m3u8). The
     * duration is the sum of the #EXTINF values, so two 6.0 entries return 12000 ms.
     */
    @Override
    public long load(Context context) throws IOException {
        Uri uri = playlistUri;
        String playlist = readPlaylist(uri);
        if (playlist.contains("#EXT-X-STREAM-INF")) {
            String variant = firstVariant(playlist);
            if (variant == null) {
                throw new IOException("Master playlist without variants: " + uri);
            }
            uri = Uri.parse(URI.create(uri.toString()).resolve(variant).toString());
            playlist = readPlaylist(uri);
        }
        live = !playlist.contains("#EXT-X-ENDLIST");
        if (live) {
            return C.TIME_UNSET;
        }
        double seconds = 0;
        for (String line : playlist.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                seconds += Double.parseDouble((comma >= 0 ? value.substring(0, comma) : value).trim());
            }
        }
        return Math.round(seconds * 1000);
    }

    @Override
    public boolean isLive() {
        return live;
    }

    private String readPlaylist(Uri uri) throws IOException {
        String text;
        try (InputStream in = dataSourceFactory.createDataSource().open(uri)) {
            text = new String(Util.toByteArray(in), StandardCharsets.UTF_8).replace("\r", "");
        }
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        if (!text.trim().startsWith("#EXTM3U")) {
            throw new IOException("Input does not start with the #EXTM3U header: " + uri);
        }
        return text;
    }

    private static String firstVariant(String masterPlaylist) {
        boolean afterStreamInf = false;
        for (String line : masterPlaylist.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                afterStreamInf = true;
            } else if (afterStreamInf && !line.isEmpty() && !line.startsWith("#")) {
                return line;
            }
        }
        return null;
    }
}
