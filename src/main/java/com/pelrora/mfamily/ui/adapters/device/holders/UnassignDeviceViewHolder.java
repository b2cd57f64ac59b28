/*
 * Expandable device row with one unassign button; a tap on it passes the row's device info to the
 * action listener, and every other click goes to the expandable parent.
 */
package com.pelrora.mfamily.ui.adapters.device.holders;

import android.view.View;
import android.widget.Button;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.adapters.devices.DeviceRow;

public final class UnassignDeviceViewHolder extends ExpandableDeviceViewHolder {

    private Button unassignButton;

    public UnassignDeviceViewHolder(View itemView) {
        super(itemView);
        unassignButton = (Button) itemView.findViewById(R.id.unassign_button);
        // Registered after super, so the parent's arrow and row listeners stay in place.
        unassignButton.setOnClickListener(this);
    }

    @Override
    public final void bind(DeviceRow item) {
        super.bind(item);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == unassignButton.getId()) {
            getActionListener().onDeviceUpdated(item.getInfo());
        } else {
            super.onClick(v);
        }
    }
}
