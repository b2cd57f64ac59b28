/*
 * Maps a tracked device, keyed by its address and a TrackrType, onto the trackr table. It keeps
 * the device's last location as latitude, longitude, timestamp and accuracy, along with battery
 * level, two separation-alert flags and a connected flag. Signal strength (rssi) lives only in
 * memory. The convenience constructors mark a new device as connected, and they copy a location
 * fix only when one is given.
 */
package com.pelrora.mfamily.storage.model;

import android.location.Location;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.ui.adapters.listitem.TrackrType;

@DatabaseTable(tableName = "trackr")
public class TrackrItem extends Item {
    public static final String LATITUDE_COLUMN_NAME = "latitude";
    public static final String LONGITUDE_COLUMN_NAME = "longitude";
    public static final String TIMESTAMP_COLUMN_NAME = "timestamp";
    public static final String ACCURACY_COLUMN_NAME = "accuracy";
    public static final String DEVICE_ADDRESS_COLUMN_NAME = "address";
    public static final String BATTERY_LEVEL = "battery_level";
    public static final String DEVICE_SEPARATION_ALERT = "device_separation_alert";
    public static final String PHONE_SEPARATION_ALERT = "phone_separation_alert";
    public static final String IS_CONNECTED_STATUS = "is_connected";

    @DatabaseField(columnName = LATITUDE_COLUMN_NAME, dataType = DataType.DOUBLE)
    private double latitude;
    @DatabaseField(columnName = LONGITUDE_COLUMN_NAME, dataType = DataType.DOUBLE)
    private double longitude;
    @DatabaseField(columnName = TIMESTAMP_COLUMN_NAME, dataType = DataType.LONG)
    private long timestamp;
    @DatabaseField(columnName = ACCURACY_COLUMN_NAME, dataType = DataType.FLOAT)
    private float accuracy;
    /**
     * deviceAddress is NOT NULL in the schema, so each stored device needs an address.
     */
    @DatabaseField(canBeNull = false, columnName = DEVICE_ADDRESS_COLUMN_NAME, dataType = DataType.STRING)
    private String deviceAddress;
    @DatabaseField(canBeNull = true, columnName = BATTERY_LEVEL, dataType = DataType.INTEGER)
    private int batteryLevel;

    /**
     * The alert flags start true for newly built objects; rows loaded by ORMLite get their values
     * from the database.
     */
    @DatabaseField(canBeNull = false, columnName = DEVICE_SEPARATION_ALERT, dataType = DataType.BOOLEAN)
    private boolean deviceSeparationAlert = true;

    @DatabaseField(canBeNull = false, columnName = PHONE_SEPARATION_ALERT, dataType = DataType.BOOLEAN)
    private boolean phoneSeparationAlert = true;

    @DatabaseField(canBeNull = false, columnName = IS_CONNECTED_STATUS, dataType = DataType.BOOLEAN)
    private boolean isConnected;

    private int rssi;

    /**
     * ENUM_INTEGER stores the enum ordinal, so reordering TrackrType constants would change the
     * meaning of rows already saved.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_INTEGER)
    private TrackrType type;

    /**
     * No-argument constructor that ORMLite uses before it fills the fields from a row.
     */
    public TrackrItem() {
    }

    /**
     * Copies base Item state through super(item); this class's own fields keep their defaults, so
     * the alert flags are true and the type is null.
     */
    public TrackrItem(Item item) {
        super(item);
    }

    /**
     * A null location leaves the coordinates at 0, which hasLocation reports as no fix;
     * isConnected is set true in either case.
     */
    public TrackrItem(String deviceAddress, TrackrType type, Location location) {
        this.deviceAddress = deviceAddress;
        this.type = type;
        if (location != null) {
            setLastLocation(location);
        }
        this.isConnected = true;
    }

    /**
     * Delegates with a null location, so the device starts connected but without a fix.
     */
    public TrackrItem(String deviceAddress, TrackrType type) {
        this(deviceAddress, type, null);
    }

    public TrackrType getType() {
        return type;
    }

    public void setType(TrackrType type) {
        this.type = type;
    }

    /**
     * Requires a non-null Location and overwrites all four fix fields together; the timestamp is
     * the fix's own time from getTime(), in milliseconds.
     */
    public void setLastLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        timestamp = location.getTime();
        accuracy = location.getAccuracy();
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public boolean isDeviceSeparationAlert() {
        return deviceSeparationAlert;
    }

    public void setDeviceSeparationAlert(boolean deviceSeparationAlert) {
        this.deviceSeparationAlert = deviceSeparationAlert;
    }

    public boolean isPhoneSeparationAlert() {
        return phoneSeparationAlert;
    }

    public void setPhoneSeparationAlert(boolean phoneSeparationAlert) {
        this.phoneSeparationAlert = phoneSeparationAlert;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    /**
     * Treats zero as "unset", so both coordinates must be nonzero: latitude 0.0 with longitude
     * 30.5 returns false.
     */
    public boolean hasLocation() {
        return latitude != 0 && longitude != 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Changes only the time; the stored coordinates and accuracy stay the same.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "TrackrItem{" +
                "type=" + type +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", timestamp=" + timestamp +
                ", accuracy=" + accuracy +
                ", deviceAddress='" + deviceAddress + '\'' +
                ", batteryLevel=" + batteryLevel +
                ", deviceSeparationAlert=" + deviceSeparationAlert +
                ", phoneSeparationAlert=" + phoneSeparationAlert +
                ", isConnected=" + isConnected +
                ", rssi=" + rssi +
                '}';
    }
}
