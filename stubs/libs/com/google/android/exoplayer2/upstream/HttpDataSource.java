// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.upstream.HttpDataSource: its Factory and RequestProperties.
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {

        @Override
        HttpDataSource createDataSource();

        RequestProperties getDefaultRequestProperties();
    }

    final class RequestProperties {

        private final Map<String, String> requestProperties = new HashMap<>();

        public synchronized void set(String name, String value) {
            requestProperties.put(name, value);
        }

        public synchronized Map<String, String> getSnapshot() {
            // Returns a mutable copy, while ExoPlayer's snapshot is an unmodifiable map.
            return new HashMap<>(requestProperties);
        }
    }
}
