/*
 * DeviceContactItem is an ORMLite row of "device_approved_contacts" that ties a contact to a
 * device id, with name, phone and photo URL stored through EncryptedStringType. photoBinary has no
 * column, is not parcelled and is not taken by the copy constructor, so only an object built by
 * the five-argument constructor carries it. The Parcel order is deviceId, name, phone, photoUrl on
 * both sides.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.storage.converter.EncryptedStringType;

@DatabaseTable(tableName = "device_approved_contacts")
public class DeviceContactItem extends Item implements Parcelable, DeviceContract {

    @DatabaseField(columnName = "name", persisterClass = EncryptedStringType.class, canBeNull = false)
    private String name;

    @DatabaseField(columnName = "photo_url", persisterClass = EncryptedStringType.class)
    private String photoUrl;

    @DatabaseField(columnName = "phone", persisterClass = EncryptedStringType.class)
    private String phone;

    @DatabaseField(columnName = "device_id", dataType = DataType.STRING, canBeNull = false)
    private String deviceId;

    /**
     * Photo bytes held only in memory, with no column and no Parcel slot.
     */
    private byte[] photoBinary;

    public DeviceContactItem() {
    }

    public DeviceContactItem(String deviceId, String name, String phone, String photoUrl, byte[] photoBinary) {
        this.name = name;
        this.phone = phone;
        this.deviceId = deviceId;
        this.photoUrl = photoUrl;
        this.photoBinary = photoBinary;
    }

    /**
     * Passes dc to Item's copy constructor, then copies the four column fields. photoBinary is
     * left null on the copy.
     */
    public DeviceContactItem(DeviceContactItem dc) {
        super(dc);
        this.name = dc.name;
        this.phone = dc.phone;
        this.deviceId = dc.deviceId;
        this.photoUrl = dc.photoUrl;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes deviceId, name, phone and photoUrl in this order. Neither photoBinary nor inherited
     * Item state is written.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.deviceId);
        out.writeString(this.name);
        out.writeString(this.phone);
        out.writeString(this.photoUrl);
    }

    public static final Creator<DeviceContactItem> CREATOR = new Creator<DeviceContactItem>() {
        public DeviceContactItem createFromParcel(Parcel source) {
            return new DeviceContactItem(source);
        }

        public DeviceContactItem[] newArray(int size) {
            return new DeviceContactItem[size];
        }
    };

    /**
     * Reads in the writer's order. photoBinary stays null after unparcelling.
     */
    protected DeviceContactItem(Parcel in) {
        this.deviceId = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.photoUrl = in.readString();
    }
}
