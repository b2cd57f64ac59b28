/*
 * Stores the application context plus the display's density and scaled density in static fields;
 * until init runs these hold null and zero.
 */
package com.pelrora.mfamily.utils;

import android.content.Context;

public final class DisplayScale {

    private static Context appContext;
    private static float density;
    private static float scaledDensity;

    public static void init(Context context) {
        // The application context is kept instead of the caller's context, so the static field
        // does not hold on to an activity.
        appContext = context.getApplicationContext();
        density = appContext.getResources().getDisplayMetrics().density;
        scaledDensity = appContext.getResources().getDisplayMetrics().scaledDensity;
    }
}
