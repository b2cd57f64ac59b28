/*
 * Receives a gather task's single outcome, a fix or an error, together with the request extras and
 * the caller's continuation.
 */
package com.pelrora.mfamily.utils.location;

import android.location.Location;
import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface LocationCallback {
    void onLocation(Location location, Bundle bundle, Function2<? super Location, ? super Bundle, Unit> callback);

    void onError(Exception e, Bundle bundle, Function2<? super Location, ? super Bundle, Unit> callback);
}
