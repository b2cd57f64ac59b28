/*
 * Holds one device's classroom schedule: start and end values, a seven-character string of
 * repeated days and an enabled flag, stored in the "classroomSettings" table. The parcel form
 * carries only these five fields, not the inherited id fields. setRepeatedDays pads short values
 * to seven characters, while the public constructor puts a seven-character default in place of a
 * null or empty value. Equality ignores isEnabled and the inherited fields.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "classroomSettings")
public class ClassroomSettingItem extends Item implements Parcelable {

    public static final String COLUMN_DEVICE_ID = "device_id";
    @DatabaseField(columnName = COLUMN_DEVICE_ID, canBeNull = false, dataType = DataType.STRING)
    String deviceId;

    public static final String COLUMN_START_DATE = "start_date";
    @DatabaseField(columnName = COLUMN_START_DATE, canBeNull = false, dataType = DataType.INTEGER)
    int startDate;

    public static final String COLUMN_END_DATE = "end_date";
    @DatabaseField(columnName = COLUMN_END_DATE, canBeNull = false, dataType = DataType.INTEGER)
    int endDate;

    public static final String COLUMN_REPEATED_DAYS = "repeated_days";
    @DatabaseField(columnName = COLUMN_REPEATED_DAYS, canBeNull = false, dataType = DataType.STRING)
    String repeatedDays;

    public static final String COLUMN_IS_ENABLED = "is_enabled";
    @DatabaseField(columnName = COLUMN_IS_ENABLED, canBeNull = false, dataType = DataType.BOOLEAN)
    boolean isEnabled;

    public ClassroomSettingItem() {
    }

    /**
     * A new setting always starts disabled; a null or empty repeatedDays becomes the
     * seven-character default, and any other value is stored as given, without padding.
     */
    public ClassroomSettingItem(String deviceId, int startDate, int endDate, String repeatedDays) {
        this.deviceId = deviceId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.repeatedDays = repeatedDays == null || repeatedDays.isEmpty() ? "0111110" : repeatedDays;
        this.isEnabled = false;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getStartDate() {
        return startDate;
    }

    public void setStartDate(int startDate) {
        this.startDate = startDate;
    }

    public int getEndDate() {
        return endDate;
    }

    public void setEndDate(int endDate) {
        this.endDate = endDate;
    }

    public String getRepeatedDays() {
        return repeatedDays;
    }

    // Left-pads the value with zeros to seven days
    public void setRepeatedDays(String repeatedDays) {
        if (repeatedDays.length() < 7) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 7 - repeatedDays.length(); i++) {
                // sb.append(0) appends the character '0', so the padding is text zeros.
                sb.append(0);
            }
            sb.append(repeatedDays);
            this.repeatedDays = sb.toString();
        } else {
            this.repeatedDays = repeatedDays;
        }
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceId);
        out.writeInt(startDate);
        out.writeInt(endDate);
        out.writeString(repeatedDays);
        // The boolean travels as an int, and the reader treats only 1 as true.
        out.writeInt(isEnabled ? 1 : 0);
    }

    /**
     * Reads the five values in the same order writeToParcel writes them.
     */
    protected ClassroomSettingItem(Parcel in) {
        deviceId = in.readString();
        startDate = in.readInt();
        endDate = in.readInt();
        repeatedDays = in.readString();
        isEnabled = in.readInt() == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClassroomSettingItem that = (ClassroomSettingItem) o;

        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null) return false;
        if (startDate != that.startDate) return false;
        if (endDate != that.endDate) return false;
        return !(repeatedDays != null ? !repeatedDays.equals(that.repeatedDays) : that.repeatedDays != null);
    }

    @Override
    public int hashCode() {
        int result = deviceId != null ? deviceId.hashCode() : 0;
        result = 31 * result + startDate;
        result = 31 * result + endDate;
        result = 31 * result + (repeatedDays != null ? repeatedDays.hashCode() : 0);
        return result;
    }

    /**
     * This creator rebuilds ClassroomSettingItem objects from the parcel.
     */
    public static final Parcelable.Creator<ClassroomSettingItem> CREATOR = new Parcelable.Creator<ClassroomSettingItem>() {
        @Override
        public ClassroomSettingItem createFromParcel(Parcel in) {
            return new ClassroomSettingItem(in);
        }

        @Override
        public ClassroomSettingItem[] newArray(int size) {
            return new ClassroomSettingItem[size];
        }
    };
}
