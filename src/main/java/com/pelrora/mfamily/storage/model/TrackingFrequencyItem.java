/*
 * Stores one integer frequency per device id string as a row of the "trackingFrequency" table,
 * mapped by ORMLite, and passes it between components as a Parcelable. Equality, hashing, copying
 * and parcelling all use only deviceId and frequency, so id and other fields inherited from Item
 * are neither compared, copied nor parcelled. Both columns are declared not null.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "trackingFrequency")

public class TrackingFrequencyItem extends Item implements Parcelable {

    public static final String COLUMN_DEVICE_ID = "device_id";
    public static final String COLUMN_FREQUENCY = "frequency";

    @DatabaseField(columnName = COLUMN_DEVICE_ID,
            canBeNull = false,
            dataType = DataType.STRING)
    String deviceId;

    @DatabaseField(columnName = COLUMN_FREQUENCY,
            canBeNull = false,
            dataType = DataType.INTEGER)

    int frequency;

    public TrackingFrequencyItem() {
    }

    /**
     * Copies only deviceId and frequency; fields inherited from Item keep their defaults.
     */
    public TrackingFrequencyItem(TrackingFrequencyItem item) {
        this.deviceId = item.getDeviceId();
        this.frequency = item.getFrequency();
    }

    public TrackingFrequencyItem(String deviceId, int frequency) {
        this.deviceId = deviceId;
        this.frequency = frequency;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means an instance of a subclass is
        // never equal to a plain TrackingFrequencyItem.
        if (o == null || getClass() != o.getClass()) return false;

        TrackingFrequencyItem that = (TrackingFrequencyItem) o;

        if (frequency != that.frequency) return false;
        return deviceId != null ? deviceId.equals(that.deviceId) : that.deviceId == null;

    }

    @Override
    public int hashCode() {
        // A null deviceId hashes as 0, so (null, 5) gives 31 * 0 + 5 = 5, consistent with equals
        // treating two null ids as equal.
        int result = deviceId != null ? deviceId.hashCode() : 0;
        result = 31 * result + frequency;
        return result;
    }

    @Override
    public String toString() {
        return "TrackingFrequencyItem{" +
                "deviceId='" + deviceId + '\'' +
                ", frequency=" + frequency +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads deviceId then frequency in this same order.
        dest.writeString(this.deviceId);
        dest.writeInt(this.frequency);
    }

    protected TrackingFrequencyItem(Parcel in) {
        this.deviceId = in.readString();
        this.frequency = in.readInt();
    }

    public static final Creator<TrackingFrequencyItem> CREATOR = new Creator<TrackingFrequencyItem>() {
        @Override
        public TrackingFrequencyItem createFromParcel(Parcel source) {
            return new TrackingFrequencyItem(source);
        }

        @Override
        public TrackingFrequencyItem[] newArray(int size) {
            return new TrackingFrequencyItem[size];
        }
    };
}
