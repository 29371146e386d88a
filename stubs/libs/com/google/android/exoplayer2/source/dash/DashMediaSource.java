// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.source.dash.DashMediaSource: reads the MPD; a static
// manifest gives mediaPresentationDuration, a dynamic one is live.
package com.google.android.exoplayer2.source.dash;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DashMediaSource implements MediaSource {

    public static final class Factory {

        private final DataSource.Factory manifestDataSourceFactory;

        public Factory(DataSource.Factory manifestDataSourceFactory) {
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public DashMediaSource createMediaSource(Uri manifestUri) {
            return new DashMediaSource(manifestUri, manifestDataSourceFactory);
        }
    }

    private static final Pattern DURATION_ATTRIBUTE = Pattern.compile("mediaPresentationDuration\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern XS_DURATION = Pattern.compile(
            "^P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?$");

    private final Uri manifestUri;
    private final DataSource.Factory manifestDataSourceFactory;
    private volatile boolean live;

    private DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory) {
        this.manifestUri = manifestUri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    /**
     * ExoPlayer parses the MPD as XML, while this scans the raw text. A type="dynamic" inside the
     * MPD tag marks the stream live, and a missing mediaPresentationDuration gives C.TIME_UNSET.
     * For example, PT1M30.5S is 60 + 30.5 = 90.5 s, which returns 90500 ms.
     */
    @Override
    public long load(Context context) throws IOException {
        String manifest;
        try (InputStream in = manifestDataSourceFactory.createDataSource().open(manifestUri)) {
            manifest = new String(Util.toByteArray(in), StandardCharsets.UTF_8);
        }
        if (!manifest.contains("<MPD")) {
            throw new IOException("Not a DASH manifest: " + manifestUri);
        }
        live = manifest.matches("(?s).*<MPD[^>]*type\\s*=\\s*\"dynamic\".*");
        if (live) {
            return C.TIME_UNSET;
        }
        Matcher attribute = DURATION_ATTRIBUTE.matcher(manifest);
        if (!attribute.find()) {
            return C.TIME_UNSET;
        }
        Matcher duration = XS_DURATION.matcher(attribute.group(1).trim());
        if (!duration.matches()) {
            throw new IOException("Invalid mediaPresentationDuration: " + attribute.group(1));
        }
        double seconds = number(duration.group(1)) * 31556908 + number(duration.group(2)) * 2629739
                + number(duration.group(3)) * 86400 + number(duration.group(4)) * 3600
                + number(duration.group(5)) * 60 + number(duration.group(6));
        return Math.round(seconds * 1000);
    }

    @Override
    public boolean isLive() {
        return live;
    }

    private static double number(String value) {
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }
}
