/*
 * Keeps one Wi-Fi scan result as a row of the "wifi_scan_info" table, mapped by ORMLite: an access
 * point's BSSID with its frequency, level and scan time. The BSSID column is written and read
 * through the EncryptedStringType persister, while the three int fields use plain integer columns.
 */
package com.pelrora.mfamily.storage.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.storage.converter.EncryptedStringType;

@DatabaseTable(tableName = "wifi_scan_info")
public final class WifiScanInfo extends Item {

    public static final String BSSID_COLUMN = "bssid";
    public static final String FREQUENCY_COLUMN = "frequency";
    public static final String LEVEL_COLUMN = "level";
    public static final String TIME_COLUMN = "time";
    public static final Companion Companion = new Companion();

    /**
     * Starts as an empty string so the not-null column holds a value even before a BSSID is set.
     */
    @DatabaseField(columnName = BSSID_COLUMN, canBeNull = false, persisterClass = EncryptedStringType.class)
    private String bssid = "";

    /**
     * Only this column may be null; the primitive field still reads 0 until it is set.
     */
    @DatabaseField(columnName = FREQUENCY_COLUMN, dataType = DataType.INTEGER)
    private int frequency;

    @DatabaseField(columnName = LEVEL_COLUMN, canBeNull = false, dataType = DataType.INTEGER)
    private int level;

    @DatabaseField(columnName = TIME_COLUMN, canBeNull = false, dataType = DataType.INTEGER)
    private int time;

    public WifiScanInfo() {
    }

    public final String getBssid() {
        return bssid;
    }

    public final void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public final int getFrequency() {
        return frequency;
    }

    public final void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getTime() {
        return time;
    }

    public final void setTime(int time) {
        this.time = time;
    }

    public WifiScanInfo(String bssid, int frequency, int level, int time) {
        // Calling this() first runs the field initializers, and the given values then replace
        // them.
        this();
        this.bssid = bssid;
        this.frequency = frequency;
        this.level = level;
        this.time = time;
    }

    /**
     * Has only a private constructor and no members, so the static Companion field is its one
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
