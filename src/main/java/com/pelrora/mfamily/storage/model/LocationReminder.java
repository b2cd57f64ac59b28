package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A place-based reminder of a to-do task: remind on arriving at or leaving the circle around the
 * place.
 */
@DatabaseTable(tableName = "location_reminders")
public class LocationReminder extends Item implements Parcelable {

    /**
     * Sent to the server as its ordinal; ARRIVE is code 1 (see TaskConverter).
     */
    public enum Type {
        /**
         * The ENUM_INTEGER column and the parcel also store the ordinal, so LEAVE must stay 0 and
         * ARRIVE 1.
         */
        LEAVE, ARRIVE
    }

    /**
     * A foreign field stores only the task's id. A reminder loaded by ORMLite has a task object
     * with just its id until that task is refreshed.
     */
    @DatabaseField(columnName = "task_id", foreign = true)
    private TaskItem task;

    @DatabaseField(columnName = "latitude", dataType = DataType.DOUBLE)
    private double latitude;

    @DatabaseField(columnName = "longitude", dataType = DataType.DOUBLE)
    private double longitude;

    @DatabaseField(columnName = "radius", dataType = DataType.INTEGER)
    private int radius;

    @DatabaseField(columnName = "placeName", dataType = DataType.STRING)
    private String placeName;

    /**
     * A new reminder defaults to triggering on arrival.
     */
    @DatabaseField(columnName = "type", dataType = DataType.ENUM_INTEGER)
    private Type type = Type.ARRIVE;

    public LocationReminder() {
    }

    /**
     * The parcel carries the reminder's own fields, not its task.
     */
    protected LocationReminder(Parcel in) {
        id = in.readLong();
        networkId = in.readLong();
        isOwner = in.readByte() != 0;
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readInt();
        placeName = in.readString();
        // An ordinal outside Type's range throws ArrayIndexOutOfBoundsException.
        type = Type.values()[in.readInt()];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(networkId);
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(radius);
        dest.writeString(placeName);
        dest.writeInt(type.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocationReminder> CREATOR = new Creator<LocationReminder>() {
        @Override
        public LocationReminder createFromParcel(Parcel in) {
            return new LocationReminder(in);
        }

        @Override
        public LocationReminder[] newArray(int size) {
            return new LocationReminder[size];
        }
    };

    public TaskItem getTask() {
        return task;
    }

    public void setTask(TaskItem task) {
        this.task = task;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "LocationReminder{id=" + id + ", type=" + type + ", latitude=" + latitude
                + ", longitude=" + longitude + ", radius=" + radius + ", placeName=" + placeName + '}';
    }
}
