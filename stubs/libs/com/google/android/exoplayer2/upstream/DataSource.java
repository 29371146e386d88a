// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.upstream.DataSource, reduced to what the stand-in media
// sources need: open a URI as a stream, and the request headers an HTTP source sends.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface DataSource {

    interface Factory {

        DataSource createDataSource();
    }

    InputStream open(Uri uri) throws IOException;

    /** The headers an HTTP request from this source carries; empty for local sources. */
    Map<String, String> getRequestHeaders();
}
