// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.upstream.DefaultHttpDataSource: a GET through
// HttpURLConnection with the user agent and request properties, failing on a non-2xx answer.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DefaultHttpDataSource implements HttpDataSource {

    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8 * 1000;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 8 * 1000;

    private final String userAgent;
    private final RequestProperties defaultRequestProperties;

    public DefaultHttpDataSource(String userAgent, RequestProperties defaultRequestProperties) {
        this.userAgent = userAgent;
        this.defaultRequestProperties = defaultRequestProperties;
    }

    /**
     * Takes a Uri and returns the response stream, failing a non-2xx code with a plain
     * IOException. ExoPlayer's open takes a DataSpec, returns the length and throws
     * InvalidResponseCodeException.
     */
    @Override
    public InputStream open(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(DEFAULT_READ_TIMEOUT_MILLIS);
        for (Map.Entry<String, String> header : getRequestHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        int responseCode = connection.getResponseCode();
        if (responseCode < 200 || responseCode > 299) {
            connection.disconnect();
            throw new IOException("Response code: " + responseCode + " for " + uri);
        }
        return connection.getInputStream();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        Map<String, String> headers = defaultRequestProperties != null
                ? defaultRequestProperties.getSnapshot() : new HashMap<>();
        headers.put("User-Agent", userAgent);
        return headers;
    }
}
