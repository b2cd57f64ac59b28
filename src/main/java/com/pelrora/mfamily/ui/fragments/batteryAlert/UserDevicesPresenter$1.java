/*
 * Success callback for the user-devices stream: with a view attached it passes the list of device
 * and setting pairs to showDeviceSettings, and it shows nothing for an empty list or a detached
 * view.
 */
package com.pelrora.mfamily.ui.fragments.batteryAlert;

import android.support.v4.util.Pair;

import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;

import java.util.List;

final class UserDevicesPresenter$1 implements rx.functions.Action1 {
    final UserDevicesPresenter presenter;

    UserDevicesPresenter$1(UserDevicesPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void call(Object o) {
        // The raw Action1 receives an Object, cast unchecked to the pair list.
        List<Pair<DeviceItem, NotificationSettingItem>> list = (List)o;
        if (this.presenter.isViewAttached()) {
            // An empty list only calls getView() and shows nothing, so the view keeps its previous
            // state.
            if (list.isEmpty()) {
                this.presenter.getView();
                return;
            }
            ((UserDevicesView)this.presenter.getView()).showDeviceSettings(list);
        }
    }
}
