/*
 * View contract for one user's device list: progress and content states, showing device and
 * setting pairs singly or as a list, and giving the default alias.
 */
package com.pelrora.mfamily.ui.fragments.batteryAlert;

import android.support.v4.util.Pair;

import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;

import java.util.List;

public interface UserDevicesView extends com.hannesdorfmann.mosby.mvp.MvpView{
    void showContent();
    void showProgress();
    void showDeviceSetting(Pair<DeviceItem, NotificationSettingItem> oVar);
    void showDeviceSettings(List<Pair<DeviceItem, NotificationSettingItem>> list);
    String getDefaultAlias();
}
