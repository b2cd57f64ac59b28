// Stands in for Fabric: io.fabric.sdk.android.Kit (a Fabric SDK part).
package io.fabric.sdk.android;

public abstract class Kit {
}
