// Stands in for Google Play services maps: com.google.android.gms.maps.MapsInitializer; the in-memory maps
// need no setup, so it answers ConnectionResult.SUCCESS.
package com.google.android.gms.maps;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /**
     * Always SUCCESS in this stub; the real call can return an error code.
     */
    public static synchronized int initialize(Context context) {
        if (context == null) throw new NullPointerException("Context is null");
        return ConnectionResult.SUCCESS;
    }
}
