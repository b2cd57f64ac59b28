package com.pelrora.mfamily.ui.fragments.device.add.base;

import com.pelrora.mfamily.chat.DeviceRepository;

/**
 * Ignores its input and switches the chain to loading device settings.
 */
final class LoadSettingsFunc implements rx.c.h {

    static final rx.c.h INSTANCE = new LoadSettingsFunc();

    private LoadSettingsFunc() {
    }

    @Override
    public Object a(Object newDevices) {
        return DeviceRepository.getInstance().loadSettings();
    }
}
