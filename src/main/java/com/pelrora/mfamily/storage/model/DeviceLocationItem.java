/*
 * Holds one position report for a device, stored by ORMLite in device_locations and passed between
 * components as a Parcelable. It is exposed through both the device and location contracts.
 * Latitude and longitude pass through the EncryptedDoubleLocationType persister, while accuracy
 * and createdAt are plain non-null integers. The accuracy getter widens its value to float. equals
 * and hashCode both call into deviceId, and they compare coordinates with Double bit semantics.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.storage.converter.EncryptedDoubleLocationType;

@DatabaseTable(tableName = "device_locations")
public class DeviceLocationItem extends Item implements Parcelable, DeviceContract, LocationContract {
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_ACCURACY = "accuracy";
    public static final String COLUMN_CREATED_AT = "created_at";

    /**
     * Reuses DeviceItem's column name so the device id column is named the same in both tables.
     */
    @DatabaseField(columnName = DeviceItem.COLUMN_DEVICE_ID, dataType = DataType.STRING, canBeNull = false)
    String deviceId;

    @DatabaseField(columnName = COLUMN_LATITUDE, persisterClass = EncryptedDoubleLocationType.class, canBeNull = false)
    double latitude;

    @DatabaseField(columnName = COLUMN_LONGITUDE, persisterClass = EncryptedDoubleLocationType.class, canBeNull = false)
    double longitude;

    @DatabaseField(columnName = COLUMN_ACCURACY, dataType = DataType.INTEGER, canBeNull = false)
    int accuracy;

    @DatabaseField(columnName = COLUMN_CREATED_AT, dataType = DataType.INTEGER, canBeNull = false)
    int createdAt;

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        return "DeviceLocationItem{" +
                "deviceId='" + deviceId + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", createdAt=" + createdAt +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceLocationItem that = (DeviceLocationItem) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This keeps
        // equals consistent with the bit-based hashCode below.
        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        if (accuracy != that.accuracy) return false;
        if (createdAt != that.createdAt) return false;
        // Calls equals on this object's deviceId, so that id must be set. Rows loaded by ORMLite
        // have it, because the column is non-null.
        return deviceId.equals(that.deviceId);

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = deviceId.hashCode();
        temp = Double.doubleToLongBits(latitude);
        // Folds the 64-bit pattern of the double into 32 bits by XOR-ing its high and low halves,
        // the same mixing Double.hashCode uses.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + accuracy;
        result = 31 * result + createdAt;
        return result;
    }

    /////////////// Parcelable region

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the order the Parcel constructor reads them back; the base Item
        // fields are not part of the parcel.
        dest.writeString(this.deviceId);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.accuracy);
        dest.writeInt(this.createdAt);
    }

    /**
     * No-argument constructor used by ORMLite when loading rows, and by callers that fill the
     * fields through setters.
     */
    public DeviceLocationItem() {
    }

    protected DeviceLocationItem(Parcel in) {
        this.deviceId = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.accuracy = in.readInt();
        this.createdAt = in.readInt();
    }

    public static final Creator<DeviceLocationItem> CREATOR = new Creator<DeviceLocationItem>() {
        public DeviceLocationItem createFromParcel(Parcel source) {
            return new DeviceLocationItem(source);
        }

        public DeviceLocationItem[] newArray(int size) {
            return new DeviceLocationItem[size];
        }
    };
}
