/*
 * Read-only configuration for a device list: the devices, the click and position callbacks, the
 * screen type, the header and multi-select flags, and the selected device id. It is built only
 * through ToolbarItemBuilder.build, which reaches the private constructor via the package-private
 * one with an ignored byte. Equality compares the list and callbacks, and the hash uses a subset
 * of those fields.
 */
package com.pelrora.mfamily.ui.views;

import com.pelrora.mfamily.storage.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public final class DeviceSelectionConfig {
    private ClickListener2 deviceClickListener;
    private boolean expanded;
    private List<DeviceItem> devices;
    private boolean multiSelect;
    private ListMode screenType;
    private boolean showHeader;
    private PositionCallback positionCallback;
    /**
     * May be null when no device is selected. It is boxed so that case can be told apart from any
     * real id.
     */
    private Long selectedDeviceId;
    private SelectionMarker selectionMarker;

    DeviceSelectionConfig(ToolbarItemBuilder builder, byte ignored) {
        this(builder);
    }

    public final Long getSelectedDeviceId() {
        return selectedDeviceId;
    }

    public final boolean isMultiSelect() {
        return multiSelect;
    }

    public final ListMode getScreenType() {
        return screenType;
    }

    public final ClickListener2 getDeviceClickListener() {
        return deviceClickListener;
    }

    public final PositionCallback getPositionCallback() {
        return positionCallback;
    }

    /**
     * Never returns null: with no list set, callers get a new empty ArrayList on each call, so
     * anything added to it is not kept.
     */
    public final List<DeviceItem> getDevices() {
        return devices != null ? devices : new ArrayList<>();
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final boolean isShowHeader() {
        return showHeader;
    }

    /**
     * Copies the builder's values. The devices list is shared by reference, so changes made
     * through the builder's list show up here.
     */
    private DeviceSelectionConfig(ToolbarItemBuilder builder) {
        this.multiSelect = builder.multiSelect;
        this.screenType = builder.screenType;
        this.deviceClickListener = builder.deviceClickListener;
        this.showHeader = builder.showHeader;
        this.selectedDeviceId = builder.selectedDeviceId;
        this.positionCallback = builder.positionCallback;
        this.devices = builder.devices;
        this.expanded = builder.expanded;
        this.selectionMarker = builder.selectionMarker;
    }

    /**
     * Compares multiSelect, showHeader, screenType, the device list element by element, both
     * callbacks and selectedDeviceId. expanded and selectionMarker do not take part.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceSelectionConfig that = (DeviceSelectionConfig) o;

        if (multiSelect != that.multiSelect) return false;
        if (showHeader != that.showHeader) return false;
        if (screenType != that.screenType) return false;
        if (devices != null ? !devices.equals(that.devices) : that.devices != null) return false;
        if (deviceClickListener != null ? !deviceClickListener.equals(that.deviceClickListener) : that.deviceClickListener != null)
            return false;
        if (positionCallback != null ? !positionCallback.equals(that.positionCallback) : that.positionCallback != null)
            return false;
        return selectedDeviceId != null ? selectedDeviceId.equals(that.selectedDeviceId) : that.selectedDeviceId == null;

    }

    /**
     * Leaves out the device list, which keeps equal configs hashing alike. Configs that differ
     * only in their devices share a hash.
     */
    @Override
    public final int hashCode() {
        int result = (multiSelect ? 1 : 0);
        result = 31 * result + (screenType != null ? screenType.hashCode() : 0);
        result = 31 * result + (deviceClickListener != null ? deviceClickListener.hashCode() : 0);
        result = 31 * result + (positionCallback != null ? positionCallback.hashCode() : 0);
        result = 31 * result + (showHeader ? 1 : 0);
        result = 31 * result + (selectedDeviceId != null ? selectedDeviceId.hashCode() : 0);
        return result;
    }
}
