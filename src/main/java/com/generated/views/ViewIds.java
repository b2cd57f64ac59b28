package com.generated.views;

import com.carrotrocket.geozilla.R;

/** View ids of the premium congratulations screen, as the resources declare them. */
public final class ViewIds {
    /**
     * Aliases of generated view ids; the class has no instances.
     */
    public static final int smartHomeConnection = R.id.smartHomeConnection;
    public static final int wearableConnection = R.id.wearableConnection;

    private ViewIds() {
    }
}
