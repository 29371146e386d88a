// Stand-in for io.fabric.sdk.android.Fabric (Fabric 1.x): no-op, nothing is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Fabric singleton;

    /**
     * The first call sets up the singleton; later calls return it unchanged, as in Fabric 1.x.
     */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
