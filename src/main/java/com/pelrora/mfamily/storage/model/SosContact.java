/*
 * Persisted and parcelable contact stored in the sos_contacts table. Name, email and phone number
 * go through the EncryptedStringType persister, while photo URI and hex are stored as plain
 * strings. The constructors also fill the inherited userId and networkId. writeToParcel and the
 * Parcel constructor must move the seven values in the same order, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.storage.converter.EncryptedStringType;

@DatabaseTable(tableName = "sos_contacts")
public final class SosContact extends Item implements Parcelable, PhoneContact {
    public static final String NAME_COLUMN_NAME = "name";
    public static final String EMAIL_COLUMN_NAME = "email";
    public static final String URI_COLUMN_NAME = "photo_uri";
    public static final String PHONE_NUMBER_COLUMN_NAME = "phone_number";
    public static final String HEX_COLUMN_NAME = "hex";
    public static final Companion Companion = new Companion(null);
    /**
     * Static CREATOR field that the Android Parcelable mechanism uses to rebuild instances;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<SosContact> CREATOR = new Creator<SosContact>() {
        public SosContact createFromParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new SosContact(source);
        }

        public SosContact[] newArray(int size) {
            return new SosContact[size];
        }
    };
    /**
     * Mapped as not null and initialized to empty, so a fresh instance never holds null here;
     * setName also rejects null.
     */
    @DatabaseField(columnName = NAME_COLUMN_NAME, canBeNull = false, persisterClass = EncryptedStringType.class)
    private String name = "";
    @DatabaseField(columnName = EMAIL_COLUMN_NAME, persisterClass = EncryptedStringType.class)
    private String email;
    @DatabaseField(columnName = PHONE_NUMBER_COLUMN_NAME, persisterClass = EncryptedStringType.class)
    private String phoneNumber;
    @DatabaseField(columnName = URI_COLUMN_NAME, dataType = DataType.STRING)
    private String photoUri;
    @DatabaseField(columnName = HEX_COLUMN_NAME, dataType = DataType.STRING)
    private String hex;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker hVar) {
            this();
        }
    }

    public SosContact() {
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.name = str;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String str) {
        this.email = str;
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final void setPhoneNumber(String str) {
        this.phoneNumber = str;
    }

    public final String getPhotoUri() {
        return this.photoUri;
    }

    public final void setPhotoUri(String str) {
        this.photoUri = str;
    }

    public final String getHex() {
        return this.hex;
    }

    public final void setHex(String str) {
        this.hex = str;
    }

    /**
     * networkId is copied from userId only when userRegistered is true; otherwise it stays as Item
     * sets it. Example: userId 42 with userRegistered false leaves networkId untouched. name and
     * hex must be non-null, while the other strings may be null.
     */
    public SosContact(String name, String phoneNumber, String email, String photoUrl, long userId, boolean userRegistered, String hex) {
        this();
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(hex, HEX_COLUMN_NAME);
        setName(name);
        setPhoneNumber(phoneNumber);
        this.email = email;
        this.photoUri = photoUrl;
        this.userId = userId;
        if (userRegistered) {
            this.networkId = userId;
        }
        this.hex = hex;
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, email, phone, photo URI, user id,
     * network id, hex. A null name in the parcel fails the not-null check and throws.
     */
    public SosContact(Parcel source) {
        this();
        Intrinsics.checkParameterIsNotNull(source, "source");
        String readString = source.readString();
        Intrinsics.checkExpressionValueIsNotNull(readString, "source.readString()");
        setName(readString);
        this.email = source.readString();
        setPhoneNumber(source.readString());
        this.photoUri = source.readString();
        this.userId = source.readLong();
        this.networkId = source.readLong();
        this.hex = source.readString();
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Each write is guarded, so a null dest writes nothing instead of throwing; the order must
     * match the Parcel constructor.
     */
    public final void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(getName());
        }
        if (dest != null) {
            dest.writeString(this.email);
        }
        if (dest != null) {
            dest.writeString(getPhoneNumber());
        }
        if (dest != null) {
            dest.writeString(this.photoUri);
        }
        if (dest != null) {
            dest.writeLong(this.userId);
        }
        if (dest != null) {
            dest.writeLong(this.networkId);
        }
        if (dest != null) {
            dest.writeString(this.hex);
        }
    }

    /**
     * Uses the photo URI as the icon address.
     */
    public final String getIconUrl() {
        return this.photoUri;
    }
}
