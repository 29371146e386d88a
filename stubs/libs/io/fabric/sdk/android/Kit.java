// Stand-in for io.fabric.sdk.android.Kit (Fabric 1.x): a kit handed to Fabric.with; nothing is reported anywhere.
package io.fabric.sdk.android;

public abstract class Kit {
}
