/*
 * Pairs a device with an optional location so the two can be handled as one DeviceContract item,
 * keyed by the device's id. The device is fixed at construction and must not be null, since
 * getDeviceId, equals and hashCode all call into it. The location may be null, can be swapped
 * later through setLocation, and hasLocation reports whether it is present.
 */
package com.pelrora.mfamily.storage.model;

public class DeviceWithLocation implements DeviceContract {

    private final DeviceItem device;
    private DeviceLocationItem deviceLocation;

    public DeviceWithLocation(DeviceItem device, DeviceLocationItem deviceLocation) {
        this.device = device;
        this.deviceLocation = deviceLocation;
    }

    /**
     * Swapping the location changes equals and hashCode. Do not call this while the object is a
     * key in a hash-based collection.
     */
    public void setLocation(DeviceLocationItem deviceLocation) {
        this.deviceLocation = deviceLocation;
    }

    @Override
    public String getDeviceId() {
        return device.getDeviceId();
    }

    public DeviceItem getDevice() {
        return device;
    }

    public DeviceLocationItem getDeviceLocation() {
        return deviceLocation;
    }

    public boolean hasLocation() {
        return deviceLocation != null;
    }

    @Override
    public String toString() {
        return "DeviceWithLocation{" +
                "device=" + device +
                ", deviceLocation=" + deviceLocation +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceWithLocation that = (DeviceWithLocation) o;

        if (!device.equals(that.device)) return false;
        return deviceLocation != null ? deviceLocation.equals(that.deviceLocation) : that.deviceLocation == null;
    }

    @Override
    public int hashCode() {
        int result = device.hashCode();
        result = 31 * result + (deviceLocation != null ? deviceLocation.hashCode() : 0);
        return result;
    }
}
