/*
 * Rx flatMap step for loading. It ignores its input and returns the repository's Observable of the
 * stored tracking frequency for the device id it holds.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

import com.pelrora.mfamily.chat.DeviceRepository;

final class FetchFrequencyFunc implements rx.functions.Func1 {
    final TimeConfigPresenter presenter;
    final String deviceId;

    FetchFrequencyFunc(TimeConfigPresenter timeConfigPresenter, String str) {
        this.presenter = timeConfigPresenter;
        this.deviceId = str;
    }

    @Override
    public final Object call(Object obj) {
        return DeviceRepository.getInstance().getTrackingFrequency(this.deviceId);
    }
}
