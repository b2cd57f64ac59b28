package com.pelrora.mfamily.ui.fragments;

import rx.c.b_2;

/**
 * Success callback for a device update; the emitted value is ignored.
 */
final class DeviceListRefreshAction implements b_2<Object> {
    private final DeviceListActionListener owner;

    DeviceListRefreshAction(DeviceListActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void call(Object ignored) {
        owner.onDevicesUpdated();
    }
}
