/*
 * Models a tracked device both as an ORMLite row in the devices table and as an Android
 * Parcelable, and adds static helpers that find devices by device id. The device id and type
 * columns are non-null, and the SOS phone is persisted through the custom EncryptedStringType
 * persister. equals and hashCode cover the same fields plus the inherited userId, so a change to
 * one must be mirrored in the other. The parcel form carries only this class's fields, in one
 * fixed order, and writes -1 for a missing type.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.dao.ItemsChanged;
import com.pelrora.mfamily.storage.converter.EncryptedStringType;

import java.util.List;

@DatabaseTable(tableName = "devices")
public class DeviceItem extends Item implements Parcelable, DeviceContract {
    /**
     * COLUMN_DEVICE_ID is also used by DeviceLocationItem and DeviceTerminated, so the device id
     * column has the same name in all three tables.
     */
    public static final String COLUMN_DEVICE_ID = "device_id";
    public static final String COLUMN_DEVICE_TYPE = "device_type";
    public static final String COLUMN_MANUFACTURER = "manufacturer";
    public static final String COLUMN_MODEL_NUMBER = "model_number";
    public static final String COLUMN_BATTERY_LEVEL = "battery_level";
    public static final String COLUMN_ALIAS = "alias";
    public static final String COLUMN_SOS_PHONE = "sos_phone";
    public static final String COLUMN_LOCATION_FREQUENCY = "location_frequency";

    /**
     * Both the ENUM_INTEGER column and the parcel store the constant's ordinal. Reordering
     * constants, or inserting one before an existing constant, changes what stored and parceled
     * values mean.
     */
    public enum DeviceType {
        WATCH,
        CAR,
        TRACKIMO,
        OAXIS
    }

    @DatabaseField(columnName = COLUMN_DEVICE_ID, dataType = DataType.STRING, canBeNull = false)
    String deviceId;

    @DatabaseField(columnName = COLUMN_DEVICE_TYPE, dataType = DataType.ENUM_INTEGER, canBeNull = false)
    DeviceType deviceType;

    @DatabaseField(columnName = COLUMN_MANUFACTURER, dataType = DataType.STRING)
    String manufacturer;

    @DatabaseField(columnName = COLUMN_MODEL_NUMBER, dataType = DataType.STRING)
    String model_number;

    @DatabaseField(columnName = COLUMN_BATTERY_LEVEL, dataType = DataType.INTEGER)
    int battery_level;

    @DatabaseField(columnName = COLUMN_ALIAS, dataType = DataType.STRING)
    String alias;

    @DatabaseField(columnName = COLUMN_SOS_PHONE, persisterClass = EncryptedStringType.class)
    String sosPhone;

    /**
     * This field is stored under the location_frequency column, although the field and its
     * accessors call it tracking frequency.
     */
    @DatabaseField(columnName = COLUMN_LOCATION_FREQUENCY, dataType = DataType.INTEGER)
    int trackingFrequency;

    /**
     * Copies each field of this class one by one, after super copies the base Item state. A field
     * added to the class must also be copied here, or copies will lose its value.
     */
    public DeviceItem(DeviceItem deviceItem) {
        super(deviceItem);
        deviceId = deviceItem.deviceId;
        deviceType = deviceItem.deviceType;
        manufacturer = deviceItem.manufacturer;
        model_number = deviceItem.model_number;
        battery_level = deviceItem.battery_level;
        alias = deviceItem.alias;
        sosPhone = deviceItem.sosPhone;
        trackingFrequency = deviceItem.trackingFrequency;
    }

    public DeviceItem() {
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModelNumber() {
        return model_number;
    }

    public void setModel_number(String model_number) {
        this.model_number = model_number;
    }

    public int getBattery_level() {
        return battery_level;
    }

    public void setBattery_level(int battery_level) {
        this.battery_level = battery_level;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public String getSosPhone() {
        return sosPhone;
    }

    public void setSosPhone(String sosPhone) {
        this.sosPhone = sosPhone;
    }

    public int getTrackingFrequency() {
        return trackingFrequency;
    }

    public void setTrackingFrequency(int trackingFrequency) {
        this.trackingFrequency = trackingFrequency;
    }

    /**
     * Joins the manufacturer and model number with one space and treats null as empty. The space
     * is dropped when either part is empty: "ab" and "12" give "ab 12", "ab" and null give "ab",
     * and two nulls give "".
     */
    public String getModelName() {
        String m = getManufacturer();
        String t = getModelNumber();
        m = m == null ? "" : m;
        t = t == null ? "" : t;

        if (TextUtils.isEmpty(m)) {
            return t;
        } else if (TextUtils.isEmpty(t)) {
            return m;
        } else {
            return m + " " + t;
        }
    }

    @Override
    public String toString() {
        return "DeviceItem{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceType=" + deviceType +
                ", manufacturer='" + manufacturer + '\'' +
                ", model_number='" + model_number + '\'' +
                ", battery_level=" + battery_level +
                ", alias='" + alias + '\'' +
                ", sosPhone='" + sosPhone + '\'' +
                ", trackingFrequency=" + trackingFrequency +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceItem that = (DeviceItem) o;

        // userId comes from Item and also feeds hashCode, so two devices with identical data under
        // different users are not equal.
        if (userId != that.userId)
            return false;

        if (battery_level != that.battery_level) return false;
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null)
            return false;

        if (deviceType != that.deviceType) return false;

        if (manufacturer != null ? !manufacturer.equals(that.manufacturer) : that.manufacturer != null)
            return false;

        if (model_number != null ? !model_number.equals(that.model_number) : that.model_number != null)
            return false;

        if (sosPhone != null ? !sosPhone.equals(that.sosPhone) : that.sosPhone != null)
            return false;

        if (trackingFrequency != that.trackingFrequency) return false;

        return alias != null ? alias.equals(that.alias) : that.alias == null;

    }

    @Override
    public int hashCode() {
        int result = deviceId != null ? deviceId.hashCode() : 0;
        result = 31 * result + (deviceType != null ? deviceType.hashCode() : 0);
        result = 31 * result + (manufacturer != null ? manufacturer.hashCode() : 0);
        result = 31 * result + (model_number != null ? model_number.hashCode() : 0);
        result = 31 * result + battery_level;
        // The cast keeps only the low 32 bits of userId. Equal objects still hash alike, because
        // equals compares the full value.
        result = 31 * result + (int) userId;
        result = 31 * result + (alias != null ? alias.hashCode() : 0);
        result = 31 * result + (sosPhone != null ? sosPhone.hashCode() : 0);
        result = 31 * result + trackingFrequency;
        return result;
    }

    /**
     * Scans the list in order and returns the first item whose device id equals deviceId. Returns
     * null when items is null or nothing matches. deviceId must not be null, because equals is
     * called on it; items with a null id never match.
     */
    public static <T extends DeviceContract> T findWithDeviceId(String deviceId, List<T> items) {
        if (items == null) {
            return null;
        }
        for (T item : items) {
            if (deviceId.equals(item.getDeviceId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reports whether deviceId appears in the added, updated or deleted list, checked in that
     * order, and stops at the first hit. Each list is searched only when its has-method reports
     * it. A null change set gives false.
     */
    public static <T extends DeviceContract> boolean hasForDeviceId(String deviceId, ItemsChanged<T> itemsChanged) {
        if (itemsChanged == null) {
            return false;
        }
        if (itemsChanged.hasAdded() && findWithDeviceId(deviceId, itemsChanged.getAdded()) != null) {
            return true;
        }
        if (itemsChanged.hasUpdated() && findWithDeviceId(deviceId, itemsChanged.getUpdated()) != null) {
            return true;
        }
        return itemsChanged.hasDeleted() && findWithDeviceId(deviceId, itemsChanged.getDeleted()) != null;
    }

    /////////////// Parcelable region

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceId);
        // A null type is written as -1, which the parcel constructor maps back to null; any other
        // value is the enum ordinal.
        dest.writeInt(this.deviceType == null ? -1 : this.deviceType.ordinal());
        dest.writeString(this.manufacturer);
        dest.writeString(this.model_number);
        dest.writeInt(this.battery_level);
        dest.writeString(this.alias);
        dest.writeString(this.sosPhone);
        dest.writeInt(this.trackingFrequency);
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them. If the two methods drift
     * apart, every later field is read from the wrong position.
     */
    protected DeviceItem(Parcel in) {
        this.deviceId = in.readString();
        int tmpDeviceType = in.readInt();
        this.deviceType = tmpDeviceType == -1 ? null : DeviceType.values()[tmpDeviceType];
        this.manufacturer = in.readString();
        this.model_number = in.readString();
        this.battery_level = in.readInt();
        this.alias = in.readString();
        this.sosPhone = in.readString();
        this.trackingFrequency = in.readInt();
    }

    /**
     * Lets Android rebuild single DeviceItem objects and arrays from a Parcel through the
     * protected constructor.
     */
    public static final Creator<DeviceItem> CREATOR = new Creator<DeviceItem>() {
        @Override
        public DeviceItem createFromParcel(Parcel source) {
            return new DeviceItem(source);
        }

        @Override
        public DeviceItem[] newArray(int size) {
            return new DeviceItem[size];
        }
    };
}
