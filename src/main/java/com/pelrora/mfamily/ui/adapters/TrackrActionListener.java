package com.pelrora.mfamily.ui.adapters;

/**
 * Actions from the TrackR cards: switch a tracker's alert, open its settings, add a tracker.
 */
public interface TrackrActionListener {
    /**
     * enabled is the new alert state of the tracker with this address.
     */
    void setDeviceAlert(String deviceAddress, boolean enabled);

    void openDeviceSettings(String deviceAddress);

    void addDevice();
}
