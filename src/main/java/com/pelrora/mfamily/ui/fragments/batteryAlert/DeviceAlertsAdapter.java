/*
 * Adapter for the per-device battery-alert list, holding the device and setting pairs that
 * DeviceAlertViewHolder binds and reads when a switch is toggled.
 */
package com.pelrora.mfamily.ui.fragments.batteryAlert;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.NotificationSettingItem;

import java.util.ArrayList;
import java.util.List;

public final class DeviceAlertsAdapter extends RecyclerView.Adapter {
    /**
     * Package-visible so DeviceAlertViewHolder can look up the pair at its position; setItems
     * replaces this reference, not its contents.
     */
    List<android.support.v4.util.Pair<DeviceItem, NotificationSettingItem>> items;
    DeviceAlertListener listener;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((DeviceAlertViewHolder) viewHolder).bind(items.get(position));
    }

    public DeviceAlertsAdapter(DeviceAlertListener deviceAlertListener) {
        items = new ArrayList<>();
        listener = deviceAlertListener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Stores the given list itself, without copying and without notifying; the caller notifies, as
     * showDeviceSettings does.
     */
    public final void setItems(List<android.support.v4.util.Pair<DeviceItem, NotificationSettingItem>> list) {
        items = list;
    }

    public final void updateItem(android.support.v4.util.Pair<DeviceItem, NotificationSettingItem> newItem) {
        // Every pair whose device equals the new pair's device, by DeviceItem.equals, is replaced,
        // so duplicates are all updated; no change notification is sent.
        for (int i = 0; i < items.size(); i++) {
            DeviceItem item = items.get(i).first;
            if (item.equals(newItem.first)) {
                items.set(i, newItem);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.battery_device_alert_item, parent, false);
        return new DeviceAlertViewHolder(this, v);
    }
}
