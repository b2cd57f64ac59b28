/*
 * Rx map step that turns the DeviceItem emitted after an update into that device's tracking
 * frequency, boxed as an Integer.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

import com.pelrora.mfamily.storage.model.DeviceItem;

final class ExtractFrequencyFunc implements rx.functions.Func1 {
    final SaveFrequencyFunc parent;

    ExtractFrequencyFunc(SaveFrequencyFunc saveFrequencyFunc) {
        this.parent = saveFrequencyFunc;
    }

    @Override
    public final Object call(Object device) {
        return Integer.valueOf(((DeviceItem) device).getTrackingFrequency());
    }
}
