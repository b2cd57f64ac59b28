/*
 * Combiner for the user-devices stream: pairs each of the user's devices with its setting, then,
 * for a user who is neither dependent nor owner, puts a user-level row first. That row is a new
 * DeviceItem with the user's network id and the view's default alias, paired with the user-level
 * setting or null.
 */
package com.pelrora.mfamily.ui.fragments.batteryAlert;

import android.support.v4.util.Pair;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;
import com.pelrora.mfamily.storage.model.UserItem;

import java.util.List;

final class UserDevicesPresenter$4 implements rx.functions.Func2 {
    final UserDevicesPresenter presenter;
    final long userId;

    UserDevicesPresenter$4(UserDevicesPresenter presenter, long userId) {
        this.presenter = presenter;
        this.userId = userId;
    }

    @Override
    public final Object call(Object devicesInfo, Object settings) {
        List<DeviceItem> devicesInfo2 = (List)devicesInfo;
        List<NotificationSettingItem> settings2 = (List)settings;
        List<Pair<DeviceItem, NotificationSettingItem>> list = UserDevicesPresenter.pairDevicesWithSettings(settings2, devicesInfo2);

        long userItem = this.userId;
        // The user is looked up by the id given at construction each time the combiner runs.
        UserItem userItem2 = ControllersProvider.getInstance().getUserController().getUserById(userItem);
        // users that are neither dependent nor owner get an extra entry for their user-level setting
        if (!userItem2.isDependentUser() && !userItem2.isOwner()) {
            long netId = userItem2.getNetworkId();
            DeviceItem deviceItem;
            NotificationSettingItem settign2 = null;
            deviceItem = new DeviceItem();
            deviceItem.setUserId(netId);
            deviceItem.setAlias(this.presenter.getView().getDefaultAlias());
            // A user-level setting has a null or empty device id and this user's network id; when
            // several match, the last one wins.
            for (NotificationSettingItem settign3 : settings2) {
                if ((settign3.getDeviceId() == null || settign3.getDeviceId().isEmpty()) && netId == settign3.getUserId()) {
                    settign2 = settign3;
                }
            }
            // Index 0 places this row above the devices.
            list.add(0, new Pair<>(deviceItem, settign2));
        }

        return list;
    }
}
