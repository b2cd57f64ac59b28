/*
 * Rx flatMap step for saving. It ignores its input, sends the held frequency for the held device
 * id to the repository, and maps the returned device item to its stored tracking frequency.
 */
package com.pelrora.mfamily.ui.fragments.oaxisTimeConfig;

import com.pelrora.mfamily.chat.DeviceRepository;

final class SaveFrequencyFunc implements rx.functions.Func1 {
    final TimeConfigPresenter presenter;
    final String deviceId;
    final int frequency;

    SaveFrequencyFunc(TimeConfigPresenter timeConfigPresenter, String str, int i) {
        this.presenter = timeConfigPresenter;
        this.deviceId = str;
        this.frequency = i;
    }

    @Override
    public final Object call(Object obj) {
        return DeviceRepository.getInstance().updateTrackingFrequency(this.deviceId, this.frequency).map(new ExtractFrequencyFunc(this));
    }
}
