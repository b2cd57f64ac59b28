// Stands in for Fabric: io.fabric.sdk.android.Fabric. Its kits (crash reports, Twitter) talk to outside
// services that are not here; starting them does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
