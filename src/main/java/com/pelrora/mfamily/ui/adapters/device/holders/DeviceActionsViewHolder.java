/*
 * Binds the edit, assign and delete buttons of an expandable device row and turns their clicks
 * into calls on the row's action listener. The buttons, the arrow and the row itself all use this
 * holder as their click listener. onClick picks a callback by comparing view ids, and any click it
 * does not match goes to the parent, which either toggles expansion or handles the row tap.
 */
package com.pelrora.mfamily.ui.adapters.device.holders;

import android.view.View;
import android.widget.Button;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.storage.model.DeviceFullInfo;

public class DeviceActionsViewHolder extends ExpandableDeviceViewHolder implements View.OnClickListener {

    private final Button editButton;
    private final Button assignButton;
    private final Button deleteButton;

    public DeviceActionsViewHolder(View itemView) {
        super(itemView);
        editButton = (Button) itemView.findViewById(R.id.edit_button);
        assignButton = (Button) itemView.findViewById(R.id.assign_button);
        deleteButton = (Button) itemView.findViewById(R.id.delete_button);

        arrowContainer.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        assignButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // This reads the row stored by bind before any id check, so bind must have run before any
        // click on this holder.
        DeviceFullInfo info = item.getInfo();
        if (v.getId() == assignButton.getId()) {
            getActionListener().onDeviceRemoved(info);
        } else if (v.getId() == editButton.getId()) {
            getActionListener().onDeviceSelected(info);
        } else if (v.getId() == deleteButton.getId()) {
            getActionListener().onDeviceChanged(info);
        } else {
            // Arrow and whole-row clicks arrive here, and the expandable parent decides whether to
            // toggle or to forward.
            super.onClick(v);
        }
    }
}
