/*
 * Ignores the add request's value and swaps in the repository's settings reload, whose emissions
 * are then filtered for added items.
 */
package com.pelrora.mfamily.ui.fragments.device.add.base;

import com.pelrora.mfamily.chat.DeviceRepository;

final class LoadSettingsFunc implements rx.functions.Func1 {

    static final rx.functions.Func1 INSTANCE = new LoadSettingsFunc();

    private LoadSettingsFunc() {
    }

    @Override
    public Object call(Object newDevices) {
        return DeviceRepository.getInstance().loadSettings();
    }
}
