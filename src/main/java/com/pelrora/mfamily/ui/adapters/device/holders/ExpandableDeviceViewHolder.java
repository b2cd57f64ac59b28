/*
 * Adds a collapsible details section to a device row and keeps its open or closed state in the
 * DeviceRow's selected flag, so the state survives view recycling. bind restores that state at
 * once without animation. A tap on the arrow flips the state with an animated rotation and an
 * expand or collapse. Row taps pass on to the base handler, and clicks on other views are left to
 * subclasses.
 */
package com.pelrora.mfamily.ui.adapters.device.holders;

import android.view.View;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.ui.adapters.devices.DeviceRow;
import com.pelrora.mfamily.utils.ExpandAnimations;

abstract class ExpandableDeviceViewHolder extends DeviceViewHolder implements View.OnClickListener {

    final View arrowContainer;
    private final View expandIcon;
    private final View additionalInfo;

    ExpandableDeviceViewHolder(View itemView) {
        super(itemView);
        expandIcon = itemView.findViewById(R.id.icon_expand);
        additionalInfo = itemView.findViewById(R.id.device_additional_info);
        arrowContainer = itemView.findViewById(R.id.arrow_container);
        arrowContainer.setOnClickListener(this);

    }

    @Override
    public void bind(DeviceRow item) {
        super.bind(item);
        setExpanded(item.isSelected(), false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == arrowContainer.getId()) {
            setExpanded(!item.isSelected(), true);
            return;
        }
        if (v.getId() == itemView.getId()) {
            super.onClick(v);
        }
    }

    private void setExpanded(boolean expanded, boolean animate) {
        // The state is written into the row before any view changes, so a later rebind of this row
        // shows the same state.
        item.setSelected(expanded);
        if (animate) {
            expandIcon.animate().rotation(expanded ? 180 : 0).start();
            if (expanded) {
                ExpandAnimations.expand(additionalInfo);
            } else {
                ExpandAnimations.collapse(additionalInfo);
            }
        } else {
            expandIcon.setRotation(expanded ? 180 : 0);
            additionalInfo.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }
}
