/*
 * Holds one row of the supported-device list: the icon, name and type views are looked up once in
 * the constructor from the inflated support_device_item layout, and DeviceTypeAdapter fills them
 * on each bind.
 */
package com.pelrora.mfamily.ui.fragments.device.add.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.carrotrocket.geozilla.R;

final class DeviceViewHolder extends RecyclerView.ViewHolder {

    final DeviceTypeAdapter adapter;
    final ImageView icon;
    final TextView name;
    final TextView type;

    public DeviceViewHolder(DeviceTypeAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.icon = (ImageView) view.findViewById(R.id.device_icon);
        this.name = (TextView) view.findViewById(R.id.device_name);
        this.type = (TextView) view.findViewById(R.id.device_type);
    }
}
