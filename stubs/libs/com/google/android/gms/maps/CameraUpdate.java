// Stand-in for Google Maps com.google.android.gms.maps.CameraUpdate: worked out against the map when applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Resolver {

        CameraPosition resolve(GoogleMap map);
    }

    private final Resolver resolver;

    CameraUpdate(Resolver resolver) {
        this.resolver = resolver;
    }

    CameraPosition resolve(GoogleMap map) {
        return resolver.resolve(map);
    }
}
