package com.pelrora.mfamily.ui.fragments.batteryAlert;

import android.support.v4.f.o;

import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;

import java.util.List;

/**
 * Success handler for the device list; it does nothing when no view is attached.
 */
final class UserDevicesPresenter$1 implements rx.c.b_2 {
    final UserDevicesPresenter presenter;

    UserDevicesPresenter$1(UserDevicesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Object o) {
        List<o<DeviceItem, NotificationSettingItem>> list = (List)o;
        if (this.presenter.b()) {
            // An empty list only calls a() and shows nothing, so the view keeps its previous
            // state.
            if (list.isEmpty()) {
                this.presenter.a();
                return;
            }
            ((UserDevicesView)this.presenter.a()).showDeviceSettings(list);
        }
    }
}
