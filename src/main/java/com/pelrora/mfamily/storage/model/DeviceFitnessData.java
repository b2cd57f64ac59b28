/*
 * DeviceFitnessData is an ORMLite row of "devices_fitness" that holds one device's step count,
 * calories and an int creation time. equals, hashCode, toString and the Parcel format all use
 * these four fields and ignore inherited Item state. writeToParcel and the Parcel constructor must
 * agree on the order deviceId, steps, calories, created_at.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "devices_fitness")
public class DeviceFitnessData extends Item implements DeviceContract, Parcelable {

    public static final String COLUMN_DEVICE_ID = "device_id";
    public static final String COLUMN_STEPS = "steps";
    public static final String COLUMN_CALORIES = "calories";
    public static final String COLUMN_CREATED_AT = "created_at";

    public static final Creator<DeviceFitnessData> CREATOR = new Creator<DeviceFitnessData>() {
        @Override
        public DeviceFitnessData createFromParcel(Parcel in) {
            return new DeviceFitnessData(in);
        }

        @Override
        public DeviceFitnessData[] newArray(int size) {
            return new DeviceFitnessData[size];
        }
    };

    @DatabaseField(columnName = COLUMN_DEVICE_ID, dataType = DataType.STRING, canBeNull = false)
    String deviceId;

    @DatabaseField(columnName = COLUMN_STEPS, dataType = DataType.INTEGER, canBeNull = false)
    int steps;

    @DatabaseField(columnName = COLUMN_CALORIES, dataType = DataType.DOUBLE, canBeNull = false)
    double calories;

    /**
     * As in the other tables, the time value must fit a 32-bit int.
     */
    @DatabaseField(columnName = COLUMN_CREATED_AT, dataType = DataType.INTEGER, canBeNull = false)
    int created_at;

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    @Override
    public String toString() {
        return "DeviceFitnessData{" +
                "deviceId='" + deviceId + '\'' +
                ", steps=" + steps +
                ", calories=" + calories +
                ", created_at=" + created_at +
                '}';
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches the
     * bit-based hash below, so equal objects always hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeviceFitnessData that = (DeviceFitnessData) o;

        if (steps != that.steps) return false;
        if (Double.compare(that.calories, calories) != 0) return false;
        if (created_at != that.created_at) return false;
        return deviceId != null ? deviceId.equals(that.deviceId) : that.deviceId == null;

    }

    /**
     * Folds in calories by XORing the high and low 32 bits of their IEEE bit pattern. For example,
     * with deviceId null, steps 10, calories 0.0 and created_at 0, the hash runs 0, 10, 310, 9610.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = deviceId != null ? deviceId.hashCode() : 0;
        result = 31 * result + steps;
        temp = Double.doubleToLongBits(calories);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + created_at;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four fields in the order the Parcel constructor reads them. Inherited Item state
     * is not included.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceId);
        dest.writeInt(this.steps);
        dest.writeDouble(this.calories);
        dest.writeInt(this.created_at);
    }

    /**
     * ORMLite needs a no-argument constructor to build instances from query rows.
     */
    public DeviceFitnessData() {
    }

    protected DeviceFitnessData(Parcel in) {
        this.deviceId = in.readString();
        this.steps = in.readInt();
        this.calories = in.readDouble();
        this.created_at = in.readInt();
    }
}
