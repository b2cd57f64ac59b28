package com.pelrora.mfamily.ui.views;

import com.pelrora.mfamily.storage.model.DeviceItem;

import java.util.List;

/**
 * Mutable builder whose package-private fields the DeviceSelectionConfig constructor reads
 * directly. The circle list switches the active circle and offers create/join (multiSelect,
 * expanded) unless a screen turns that off; the other fields start at zero, false or null.
 */
public final class ToolbarItemBuilder {
    ClickListener2 deviceClickListener;
    boolean expanded = true;
    List<DeviceItem> devices;
    boolean multiSelect = true;
    ListMode screenType;
    boolean showHeader;
    PositionCallback positionCallback;
    Long selectedDeviceId;
    SelectionMarker selectionMarker;

    public ToolbarItemBuilder() {
    }

    public final ToolbarItemBuilder setMultiSelect(final boolean multiSelect) {
        this.multiSelect = multiSelect;
        this.expanded = multiSelect;
        return this;
    }

    public final ToolbarItemBuilder setPositionCallback(PositionCallback positionCallback) {
        this.positionCallback = positionCallback;
        return this;
    }

    public final ToolbarItemBuilder setScreenType(ListMode screenType) {
        this.screenType = screenType;
        return this;
    }

    public final ToolbarItemBuilder setDeviceClickListener(ClickListener2 deviceClickListener) {
        this.deviceClickListener = deviceClickListener;
        return this;
    }

    public final ToolbarItemBuilder setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        return this;
    }

    public final ToolbarItemBuilder setSelectedDeviceId(final Long selectedDeviceId) {
        this.selectedDeviceId = selectedDeviceId;
        return this;
    }


    /**
     * Copies the current values into a new config. The byte argument only selects the
     * package-visible constructor.
     */
    public final DeviceSelectionConfig build() {
        return new DeviceSelectionConfig(this, (byte) 0);
    }
}
