/*
 * Shows a single-choice list of devices, optionally led by a phone entry. setItems rebuilds the
 * rows and selects the first one. selectItem, which DeviceViewHolder calls on a row click, marks
 * exactly one row selected and reports the choice to the DeviceChooserListener as either a device
 * or the phone. The selection is kept in each DeviceChooserItem and drawn through the item view's
 * selected state.
 */
package com.pelrora.mfamily.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DeviceIconResolver;

import java.util.ArrayList;
import java.util.List;

public final class DeviceChooserAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {

    private DeviceChooserListener listener;
    private List<DeviceChooserItem> items = new ArrayList<>();

    @Override
    public final void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder, int position) {
        final DeviceViewHolder holder = (DeviceViewHolder) viewHolder;
        DeviceChooserItem options = items.get(position);
        // The phone stub gets a fixed icon and label; device rows get theirs from
        // DeviceIconResolver and AppUtils.
        if (options.isPhoneItem) {
            holder.icon.setImageResource(R.drawable.phone_device);
            holder.nameView.setText(R.string.phone);
        } else if (options.device != null) {
            DeviceIconResolver iconResolver = DeviceIconResolver.forDevice(options.device);
            holder.icon.setImageResource(iconResolver.iconRes);

            holder.nameView.setText(AppUtils.getDeviceName(
                    holder.itemView.getContext(), options.device));
        }

        boolean selected = items.get(position).selected;
        holder.itemView.setSelected(selected);
    }

    public void setListener(DeviceChooserListener listener) {
        this.listener = listener;
    }

    /**
     * A null deviceItems list is treated as empty. When the phone stub is requested it becomes row
     * 0, so the default selection reports onPhoneSelected rather than a device.
     */
    public void setItems(List<DeviceItem> deviceItems, boolean isPhoneStubItemNeed) {
        items.clear();

        if (isPhoneStubItemNeed) {
            items.add(new DeviceChooserItem(this));
        }

        if (deviceItems != null) {
            for (DeviceItem item : deviceItems) {
                items.add(new DeviceChooserItem(this, item));
            }
        }

        notifyDataSetChanged();

        // Select first device in list by default.
        if (!items.isEmpty()) {
            selectItem(0);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * The row is marked first and the listener is told afterwards; with no listener set, the row
     * still turns selected.
     */
    final void selectItem(int position) {
        markSelected(position);
        if (listener != null) {
            DeviceChooserItem item = items.get(position);
            if (item.isPhoneItem) {
                listener.onPhoneSelected();
            } else {
                listener.onDeviceSelected(item.device);
            }
        }
    }

    /**
     * Every row is rewritten and notified, so the previously selected row is redrawn unselected:
     * selecting position 2 of 4 rows sets false, false, true, false.
     */
    private void markSelected(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == position;
            notifyItemChanged(i);
        }
    }

    @Override
    public final android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_chooser_item, parent, false);
        return new DeviceViewHolder(this, view);
    }
}
