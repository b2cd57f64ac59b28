/*
 * Stores one per-user notification preference (a Type switched ON, OFF or NONE, with an optional
 * device id) as an ORMLite row and a Parcelable. The enums are written by ordinal both to the
 * database and to the parcel, so the order of their constants is part of the stored format. The
 * parcel constructor reads back exactly what writeToParcel writes, including the sync flags
 * inherited from Item.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "user_notification_settings")
public class NotificationSettingItem extends Item implements Parcelable {

    public static final Creator<NotificationSettingItem> CREATOR = new Creator<NotificationSettingItem>() {
        @Override
        public NotificationSettingItem createFromParcel(Parcel in) {
            return new NotificationSettingItem(in);
        }

        @Override
        public NotificationSettingItem[] newArray(int size) {
            return new NotificationSettingItem[size];
        }
    };

    /**
     * ENUM_INTEGER stores the ordinal, so inserting or reordering constants in Type changes what
     * existing rows mean.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER, canBeNull = false)
    private Type type;

    @DatabaseField(dataType = DataType.ENUM_INTEGER, canBeNull = false)
    private Status status;

    /**
     * The only nullable column; the constructors without a deviceId leave it null.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String deviceId;

    public NotificationSettingItem(long userId, Type type, Status status, String deviceId) {
        this.userId = userId;
        this.type = type;
        this.status = status;
        this.deviceId = deviceId;
    }

    public NotificationSettingItem(long userId, Type type, Status status) {
        this.userId = userId;
        this.type = type;
        this.status = status;
    }

    public NotificationSettingItem(Type type, Status status) {
        this.type = type;
        this.status = status;
    }

    /**
     * ORMLite builds rows through this no-argument constructor before filling in the fields.
     */
    public NotificationSettingItem() {
    }

    NotificationSettingItem(Parcel in) {
        id = in.readLong();
        networkId = in.readLong();
        userId = in.readLong();
        isOwner = in.readByte() == 1;
        isSynced = in.readByte() == 1;
        isSyncing = in.readByte() == 1;
        wasUpdated = in.readByte() == 1;
        // values()[ordinal] reverses writeToParcel's ordinal(); an ordinal outside the current
        // enum throws ArrayIndexOutOfBoundsException.
        type = Type.values()[in.readInt()];
        status = Status.values()[in.readInt()];
        deviceId = in.readString();
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(networkId);
        dest.writeLong(userId);
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeByte((byte) (isSynced ? 1 : 0));
        dest.writeByte((byte) (isSyncing ? 1 : 0));
        dest.writeByte((byte) (wasUpdated ? 1 : 0));
        dest.writeInt(type.ordinal());
        dest.writeInt(status.ordinal());
        dest.writeString(deviceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public enum Type {
        LOW_BATTERY_ALERT, GROUP_CHAT_NOTIFICATIONS, NONE
    }

    public enum Status {
        ON, OFF, NONE
    }
}
