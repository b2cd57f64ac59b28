/*
 * Success action for updateDevice. It ignores the emitted value and calls onDevicesUpdated on its
 * listener.
 */
package com.pelrora.mfamily.ui.fragments;

import rx.functions.Action1;

final class DeviceListRefreshAction implements Action1<Object> {
    private final DeviceListActionListener owner;

    DeviceListRefreshAction(DeviceListActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void call(Object ignored) {
        owner.onDevicesUpdated();
    }
}
