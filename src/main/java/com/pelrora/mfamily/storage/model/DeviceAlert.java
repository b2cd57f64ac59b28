/*
 * DeviceAlert is an ORMLite row of "devices_alerts" that records one alert for a device: the
 * device id, a creation time as an int, and type and severity strings. These four fields alone
 * drive equals, hashCode, toString and the Parcel format, so two alerts with the same values
 * compare equal whatever their inherited Item state. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "devices_alerts")
public class DeviceAlert extends Item implements DeviceContract, Parcelable {

    public static final String COLUMN_DEVICE_ID = "device_id";
    public static final String COLUMN_CREATED_AT = "created_at";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_SEVERITY = "severity";

    public static final String LOCATION_NOT_SHARED = "LOCATION_NOT_SHARED";
    public static final String LOCATION_NOT_PRESENT = "LOCATION_NOT_PRESENT";

    public static final Creator<DeviceAlert> CREATOR = new Creator<DeviceAlert>() {
        @Override
        public DeviceAlert createFromParcel(Parcel in) {
            return new DeviceAlert(in);
        }

        @Override
        public DeviceAlert[] newArray(int size) {
            return new DeviceAlert[size];
        }
    };

    @DatabaseField(columnName = COLUMN_DEVICE_ID, dataType = DataType.STRING, canBeNull = false)
    String deviceId;

    /**
     * Both the column type and the field are 32-bit ints, so any time value stored here must fit
     * in an int.
     */
    @DatabaseField(columnName = COLUMN_CREATED_AT, dataType = DataType.INTEGER, canBeNull = false)
    int created_at;

    @DatabaseField(columnName = COLUMN_TYPE, dataType = DataType.STRING, canBeNull = false)
    String type;

    @DatabaseField(columnName = COLUMN_SEVERITY, dataType = DataType.STRING, canBeNull = false)
    String severity;

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    /**
     * Compares created_at first, then deviceId, type and severity in a null-safe way. Two nulls
     * match, but a null and a non-null value do not. Inherited Item fields play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceAlert that = (DeviceAlert) o;

        if (created_at != that.created_at) return false;
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        return severity != null ? severity.equals(that.severity) : that.severity == null;

    }

    /**
     * Hashes the same four fields as equals with the multiplier 31, counting null as 0, so equal
     * alerts get equal hashes. For example, all strings null and created_at 5 give 5, then 155,
     * then 4805.
     */
    @Override
    public int hashCode() {
        int result = deviceId != null ? deviceId.hashCode() : 0;
        result = 31 * result + created_at;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (severity != null ? severity.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DeviceAlert{" +
                "deviceId='" + deviceId + '\'' +
                ", created_at=" + created_at +
                ", type='" + type + '\'' +
                ", severity='" + severity + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes deviceId, created_at, type and severity in this order, which DeviceAlert(Parcel)
     * reads back. Inherited Item state is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceId);
        dest.writeInt(this.created_at);
        dest.writeString(this.type);
        dest.writeString(this.severity);
    }

    /**
     * ORMLite needs a no-argument constructor to build instances from query rows.
     */
    public DeviceAlert() {
    }

    protected DeviceAlert(Parcel in) {
        this.deviceId = in.readString();
        this.created_at = in.readInt();
        this.type = in.readString();
        this.severity = in.readString();
    }
}
