package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

import com.pelrora.mfamily.controllers.DeviceController;

/**
 * Sends the new frequency and maps the updated device to its stored frequency.
 */
final class SaveFrequencyFunc implements rx.c.h {
    final TimeConfigPresenter presenter;
    final String deviceId;
    final int frequency;

    SaveFrequencyFunc(TimeConfigPresenter timeConfigPresenter, String str, int i) {
        this.presenter = timeConfigPresenter;
        this.deviceId = str;
        this.frequency = i;
    }

    @Override
    public final Object a(Object obj) {
        return DeviceController.getInstance().updateTrackingFrequency(this.deviceId, this.frequency).d(new ExtractFrequencyFunc(this));
    }
}
