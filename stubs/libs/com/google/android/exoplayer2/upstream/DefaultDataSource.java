// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.upstream.DefaultDataSource: local files, assets and
// content URIs are read on the device, anything else goes to the wrapped (HTTP) source.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

public final class DefaultDataSource implements DataSource {

    private final Context context;
    private final DataSource baseDataSource;

    public DefaultDataSource(Context context, DataSource baseDataSource) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.baseDataSource = baseDataSource;
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        String path = uri.getPath();
        if (scheme == null || scheme.isEmpty() || "file".equals(scheme)) {
            if (path != null && path.startsWith("/android_asset/")) {
                return context.getAssets().open(path.substring("/android_asset/".length()));
            }
            return new FileInputStream(path);
        }
        if ("asset".equals(scheme)) {
            return context.getAssets().open(path != null && path.startsWith("/") ? path.substring(1) : path);
        }
        if ("content".equals(scheme) || "android.resource".equals(scheme)) {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("Could not open " + uri);
            }
            return in;
        }
        return baseDataSource.open(uri);
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return baseDataSource != null ? baseDataSource.getRequestHeaders() : Collections.emptyMap();
    }
}
