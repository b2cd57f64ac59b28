package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

import com.pelrora.mfamily.controllers.DeviceController;

/**
 * Fetches the device's current tracking frequency; the incoming value is ignored.
 */
final class FetchFrequencyFunc implements rx.c.h {
    final TimeConfigPresenter presenter;
    final String deviceId;

    FetchFrequencyFunc(TimeConfigPresenter timeConfigPresenter, String str) {
        this.presenter = timeConfigPresenter;
        this.deviceId = str;
    }

    @Override
    public final Object a(Object obj) {
        return DeviceController.getInstance().getTrackingFrequency(this.deviceId);
    }
}
