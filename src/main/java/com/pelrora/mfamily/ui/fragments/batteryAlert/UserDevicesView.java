package com.pelrora.mfamily.ui.fragments.batteryAlert;

import android.support.v4.f.o;

import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;

import java.util.List;

public interface UserDevicesView extends com.hannesdorfmann.mosby.mvp.c_2{
    void showContent();
    void showProgress();
    void showDeviceSetting(o<DeviceItem, NotificationSettingItem> oVar);
    void showDeviceSettings(List<o<DeviceItem, NotificationSettingItem>> list);
    /**
     * Label used for the placeholder row that holds a user-level setting.
     */
    String getDefaultAlias();
}
