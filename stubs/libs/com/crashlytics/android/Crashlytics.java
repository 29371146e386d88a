// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics 2.x): a no-op Fabric kit.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() {
    }
}
