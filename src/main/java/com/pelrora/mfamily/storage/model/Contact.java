/*
 * Contact is an ORMLite row of the "contacts" table that holds a person's name, phone number,
 * email, icon URI, a circle-membership flag, a hex string and a contact id. Name, phone, email and
 * icon URI are stored through EncryptedStringType. The same seven values also travel in a Parcel:
 * writeToParcel writes them and the Parcel constructor reads them back in the same order.
 * isInvited lives only in memory. isRegistered reads the inherited userId.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.storage.converter.EncryptedStringType;

@DatabaseTable(tableName = "contacts")
public final class Contact extends Item implements Parcelable, PhoneContact {

    /**
     * Delegates to the Parcel constructor, which relies on the field order that writeToParcel
     * wrote.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel parcel) {
            return new Contact(parcel);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    public static final String NAME_COLUMN = "name";
    public static final String PHONE_NUMBER_COLUMN = "phoneNumber";
    public static final String EMAIL_COLUMN = "email";
    public static final String ICON_URI_COLUMN = "iconUri";
    public static final String CIRCLE_MEMBER_COLUMN = "isCircleMember";
    public static final String HEX_COLUMN = "hex";
    public static final String CONTACT_ID = "contactId";

    /**
     * name and hex start non-null so that a Contact built with the no-argument constructor already
     * meets their canBeNull = false column rules.
     */
    @DatabaseField(columnName = NAME_COLUMN, persisterClass = EncryptedStringType.class, canBeNull = false)
    private String name = "";
    @DatabaseField(columnName = PHONE_NUMBER_COLUMN, persisterClass = EncryptedStringType.class, canBeNull = true)
    private String phoneNumber;
    @DatabaseField(columnName = EMAIL_COLUMN, persisterClass = EncryptedStringType.class, canBeNull = true)
    private String email;
    @DatabaseField(columnName = ICON_URI_COLUMN, persisterClass = EncryptedStringType.class, canBeNull = true)
    private String iconURI;
    @DatabaseField(columnName = CIRCLE_MEMBER_COLUMN, dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean isCircleMember;
    @DatabaseField(columnName = HEX_COLUMN, dataType = DataType.STRING, canBeNull = false)
    private String hex = "";
    /**
     * Starts at Long.MIN_VALUE until the constructor or setContactId sets it. As a primitive it
     * can never hold null, even though the column allows null.
     */
    @DatabaseField(columnName = CONTACT_ID, dataType = DataType.LONG, canBeNull = true)
    private long contactId = Long.MIN_VALUE;

    private boolean isInvited;

    public Contact() {
    }

    /**
     * Copies the arguments as given, with no checks. Inherited Item state is left untouched.
     */
    public Contact(long contactId, String name, String phoneNumber,
            String email, String iconURI, boolean isCircleMember,
            String hex) {
        this.contactId = contactId;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.email = email;
        this.iconURI = iconURI;
        this.isCircleMember = isCircleMember;
        this.hex = hex;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /**
     * A contact counts as registered when the inherited userId is non-zero. For example, a userId
     * of 0 gives false and 42 gives true.
     */
    public boolean isRegistered() {
        return userId != 0;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the same iconURI field as getIconURI. This one overrides a supertype method, and the
     * other is the plain bean getter.
     */
    @Override
    public String getIconUrl() {
        return iconURI;
    }

    public String getIconURI() {
        return iconURI;
    }

    public void setIconURI(String iconURI) {
        this.iconURI = iconURI;
    }

    public boolean isCircleMember() {
        return isCircleMember;
    }

    public void setCircleMember(boolean isCircleMember) {
        this.isCircleMember = isCircleMember;
    }

    public String getHex() {
        return hex;
    }

    public void setHex(String hex) {
        this.hex = hex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes contactId, name, phone, email, icon URI, the circle flag and hex, in that order. The
     * repeated null checks make a null Parcel write nothing. Neither isInvited nor anything
     * inherited from Item is written.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (out != null) {
            out.writeLong(contactId);
        }
        if (out != null) {
            out.writeString(getName());
        }
        if (out != null) {
            out.writeString(getPhoneNumber());
        }
        if (out != null) {
            out.writeString(email);
        }
        if (out != null) {
            out.writeString(iconURI);
        }
        if (out != null) {
            // The flag is packed as one byte, 1 or 0. The reader treats only 1 as true.
            out.writeByte((byte) (isCircleMember ? 1 : 0));
        }
        if (out != null) {
            out.writeString(hex);
        }
    }

    /**
     * Must read in exactly the order writeToParcel wrote, or the values shift into the wrong
     * fields. Values not in the parcel keep their defaults, so a contact sent with isInvited true
     * arrives with false.
     */
    public Contact(Parcel in) {
        this.contactId = in.readLong();
        this.setName(in.readString());
        this.setPhoneNumber(in.readString());
        this.email = in.readString();
        this.iconURI = in.readString();
        this.isCircleMember = in.readByte() == 1;
        this.hex = in.readString();
    }

    public boolean isInvited() {
        return isInvited;
    }

    public void setInvited(boolean isInvited) {
        this.isInvited = isInvited;
    }
}
