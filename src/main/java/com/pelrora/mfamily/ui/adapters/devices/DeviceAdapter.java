/*
 * Shows a list of devices, one DeviceRow per DeviceFullInfo, and picks each card's layout from the
 * device type. getItemViewType returns a layout resource id, which onCreateViewHolder both
 * inflates and uses to choose the holder class; every holder gets the shared DeviceActionListener
 * and binds its row. updateDevices merges a fresh list into the current rows with separate change,
 * remove and insert notifications. Selection is a flag on each row, which selectDevice moves and
 * getSelectedPosition reads.
 */
package com.pelrora.mfamily.ui.adapters.devices;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.ui.adapters.device.holders.AssuredDeviceHolder;
import com.pelrora.mfamily.ui.adapters.device.holders.DeviceActionsViewHolder;
import com.pelrora.mfamily.ui.adapters.device.holders.DeviceViewHolder;
import com.pelrora.mfamily.ui.adapters.device.holders.SimpleDeviceViewHolder;
import com.pelrora.mfamily.ui.adapters.device.holders.UnassignDeviceViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DeviceAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order; each row keeps its selection flag across updateDevices.
     */
    private List<DeviceRow> items;
    private DeviceActionListener listener;
    private DeviceHolderFactory holderFactory;
    /**
     * Once enableUnassignedMode sets this it stays set, and every row then uses the unassign-only
     * card.
     */
    private boolean unassignedOnly;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((DeviceViewHolder) viewHolder).bind(this.items.get(i));
    }

    public DeviceAdapter(DeviceActionListener deviceActionListener) {
        this.listener = deviceActionListener;
        this.items = new ArrayList();
        this.holderFactory = new DeviceHolderFactory();
    }

    @Override
    public final int getItemViewType(int i) {
        if (this.unassignedOnly) {
            // Checked before the device type, so in this mode the type is never read.
            return R.layout.device_card_just_unassing;
        }
        // The returned value is also the layout to inflate: WATCH, TRACKIMO and OAXIS get their
        // own cards, and every other type gets the card with actions.
        switch (this.items.get(i).getDevice().getDeviceType()) {
            case WATCH:
                return R.layout.device_card_samsung_watch;
            case TRACKIMO:
            case OAXIS:
                return R.layout.device_card_assured;
            default:
                return R.layout.device_card_additional_info_with_actions;
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public final void enableUnassignedMode() {
        this.unassignedOnly = true;
    }

    public final void updateDevices(List<DeviceFullInfo> list) {
        // When there are no rows yet, the new list is copied in order and shown with one full
        // refresh.
        if (this.items == null || this.items.isEmpty()) {
            for (DeviceFullInfo deviceFullInfo : list) {
                this.items.add(new DeviceRow(deviceFullInfo));
            }
            notifyDataSetChanged();
            return;
        }
        // Refresh rows still present in the new list and drop the others
        for (int size = this.items.size() - 1; size >= 0; size--) {
            DeviceRow deviceRow = this.items.get(size);
            boolean missing = true;
            for (DeviceFullInfo deviceFullInfo : list) {
                // Devices match by id using equals, so a row keeps its place and selection when
                // its info is replaced.
                if (deviceRow.getDevice().getDeviceId().equals(deviceFullInfo.getDeviceId())) {
                    deviceRow.setInfo(deviceFullInfo);
                    notifyItemChanged(size);
                    missing = false;
                    // Stops at the first match, so a duplicate id in the new list updates the row
                    // only once.
                    break;
                }
            }
            if (missing) {
                this.items.remove(size);
                notifyItemRemoved(size);
            }
        }
        // Append devices that have no row yet
        List arrayList = new ArrayList();
        for (DeviceFullInfo deviceFullInfo2 : list) {
            boolean found;
            Iterator it = this.items.iterator();
            while (true) {
                if (it.hasNext()) {
                    // Compares against the rows left after the first pass, all of which by then
                    // have ids in the new list.
                    if (((DeviceRow) it.next()).getDevice().getDeviceId().equals(deviceFullInfo2.getDeviceId())) {
                        found = true;
                        break;
                    }
                } else {
                    found = false;
                    break;
                }
            }
            if (!found) {
                // New rows are collected first so they can be appended in list order with a single
                // range insert.
                arrayList.add(new DeviceRow(deviceFullInfo2));
            }
        }
        if (!arrayList.isEmpty()) {
            // Example: rows A, B, C and new list B, D; the first pass removes C and A and updates
            // B, this pass finds D, and D is inserted at position 1.
            int size2 = this.items.size();
            this.items.addAll(arrayList);
            notifyItemRangeInserted(size2, arrayList.size());
        }
    }

    /**
     * Only rows whose flag changes are redrawn, meaning the matching row and any row that was
     * selected before; a device id matching several rows selects them all.
     */
    public final void selectDevice(DeviceItem deviceItem) {
        for (int i = 0; i < this.items.size(); i++) {
            DeviceRow deviceRow = (DeviceRow) this.items.get(i);
            if (deviceRow.getDevice().getDeviceId().equals(deviceItem.getDeviceId())) {
                deviceRow.setSelected(true);
                notifyItemChanged(i);
            } else if (deviceRow.isSelected()) {
                deviceRow.setSelected(false);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Returns the first selected index, or 0 when nothing is selected, so an empty list also gives
     * 0.
     */
    public final int getSelectedPosition() {
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isSelected()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        DeviceViewHolder simpleDeviceViewHolder;
        // The view type is itself the layout id, so it is inflated without any lookup.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup, false);
        switch (i) {
            case R.layout.device_card_additional_info_with_actions:
                simpleDeviceViewHolder = new DeviceActionsViewHolder(inflate);
                break;
            case R.layout.device_card_assured:
                simpleDeviceViewHolder = new AssuredDeviceHolder(inflate);
                break;
            case R.layout.device_card_just_unassing:
                simpleDeviceViewHolder = new UnassignDeviceViewHolder(inflate);
                break;
            case R.layout.device_card_samsung_watch:
                simpleDeviceViewHolder = new SimpleDeviceViewHolder(inflate);
                break;
            default:
                simpleDeviceViewHolder = null;
                break;
        }
        // Every holder shares the adapter's listener, so all device events reach the one given to
        // the constructor.
        simpleDeviceViewHolder.setActionListener(this.listener);
        return simpleDeviceViewHolder;
    }
}
