/*
 * Models one pending invite as a row of the "invites" table, mapped through ORMLite annotations,
 * with email and phone stored through the EncryptedStringType persister. It extends FriendItem, so
 * the shared id, sync and owner fields come from the Item base and the FriendItem getters are
 * answered from invite data. As a Parcelable it writes its base and invite fields to a Parcel and
 * reads them back in the same order. The photo shown for the friend comes from the linked user
 * record when that is usable, otherwise from the invite's own photoUrl.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.storage.converter.EncryptedStringType;
import com.pelrora.mfamily.utils.StringUtils2;

import java.io.File;

@DatabaseTable(tableName = "invites")
public class InviteItem extends FriendItem implements Parcelable {

    @DatabaseField(dataType = DataType.STRING, columnName = PHOTO_URL)
    private String photoUrl;

    @DatabaseField(canBeNull = false, dataType = DataType.STRING)
    private String name;

    /**
     * Not null in the schema and read and written through EncryptedStringType instead of a plain
     * STRING type; phone below uses the same persister but may be null.
     */
    @DatabaseField(canBeNull = false, persisterClass = EncryptedStringType.class)
    private String email;

    @DatabaseField(persisterClass = EncryptedStringType.class)
    private String phone;

    /**
     * Primitive long, so an invite built with the no-arg constructor holds 0 here until set.
     */
    @DatabaseField(canBeNull = false, columnName = INVITE_OWNER_COLUMN, dataType = DataType.LONG)
    private long inviteOwnerId;

    /**
     * Boxed Long so the column can be null; equals never matches on a null circleId.
     */
    @DatabaseField(columnName = CIRCLE_ID_COLUMN_NAME, dataType = DataType.LONG_OBJ)
    private Long circleId;

    @DatabaseField(columnName = INVITE_LINK_URL, dataType = DataType.STRING)
    private String inviteLinkUrl;

    /**
     * These constants are referenced by the annotations above, so changing a value renames the
     * database column.
     */
    public static final String CIRCLE_ID_COLUMN_NAME = "circleId";
    public static final String INVITE_OWNER_COLUMN = "inviteOwner";
    public static final String INVITE_LINK_URL = "inviteLinkUrl";
    public static final String PHOTO_URL = "photoUrl";

    /**
     * ORMLite builds rows through this no-arg constructor when reading from the table.
     */
    public InviteItem() {
        super();
    }

    public InviteItem(String name, String email, String phone, Long circleId, long inviteOwnerId) {
        super();
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.circleId = circleId;
        this.inviteOwnerId = inviteOwnerId;
    }

    /**
     * Delegates to the five-argument constructor, then fills the userId field inherited from Item.
     */
    public InviteItem(String name, String email, String phone, Long circleId, long inviteOwnerId, long userId) {
        this(name, email, phone, circleId, inviteOwnerId);
        this.userId = userId;
    }

    public String getInviteLinkUrl() {
        return inviteLinkUrl;
    }

    public void setInviteLinkUrl(String inviteLinkUrl) {
        this.inviteLinkUrl = inviteLinkUrl;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getPhoneNumber() {
        return phone;
    }

    public Long getCircleId() {
        return circleId;
    }

    public void setCircleId(Long circleId) {
        this.circleId = circleId;
    }

    public long getInviteOwnerId() {
        return inviteOwnerId;
    }

    public void setInviteOwnerId(long inviteOwnerId) {
        this.inviteOwnerId = inviteOwnerId;
    }

    @Override
    public String toString() {
        return StringUtils2.format(
                "InviteItem{ inviteOwnerId = %d, name = %s, email = %s, phone = %s, circleId = %d, " +
                        "isOwner = %b, networkId = %d, userId = %d, id = %d }",
                inviteOwnerId, name, email, phone, circleId, isOwner, networkId, userId, id
        );
    }


    /**
     * Reads in exactly the order writeToParcel writes; moving, adding or removing a read on only
     * one side shifts every later field.
     */
    InviteItem(Parcel in) {
        id = in.readLong();
        networkId = in.readLong();
        userId = in.readLong();
        // Booleans travel as bytes, and only the byte 1 reads back as true.
        isOwner = in.readByte() == 1;
        isSynced = in.readByte() == 1;
        isSyncing = in.readByte() == 1;
        wasUpdated = in.readByte() == 1;

        name = in.readString();
        email = in.readString();
        phone = in.readString();
        inviteOwnerId = in.readLong();
        // Pairs with writeValue, which writes a type tag before the value, so a null circleId
        // comes back as null and not as 0.
        circleId = (Long) in.readValue(Long.class.getClassLoader());
        inviteLinkUrl = in.readString();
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

        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeLong(inviteOwnerId);
        // writeValue rather than writeLong because circleId may be null.
        dest.writeValue(circleId);
        dest.writeString(inviteLinkUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds parcelled invites through this static CREATOR field.
     */
    public static final Creator<InviteItem> CREATOR = new Creator<InviteItem>() {
        @Override
        public InviteItem createFromParcel(Parcel in) {
            return new InviteItem(in);
        }

        @Override
        public InviteItem[] newArray(int size) {
            return new InviteItem[size];
        }
    };

    @Override
    public boolean isIncognito() {
        return false;
    }

    //FRIEND ITEM

    @Override
    public String getFriendName() {
        return getName();
    }

    @Override
    public String getFriendPhoto() {
        // Looks up the linked user on every call and prefers that user's photo if it starts with
        // "http" (so https too) or names a file that exists. For example, a local path whose file
        // was deleted falls through to the invite's photoUrl.
        UserItem user = ControllersProvider.getInstance().getUserController().getUserById(userId);
        if (user != null && !TextUtils.isEmpty(user.getPhotoUrl())) {
            final String photoPath = user.getPhotoUrl();
            if (photoPath.startsWith("http") || new File(photoPath).exists()) {
                return photoPath;
            }
        }
        return getPhotoUrl();
    }

    @Override
    public Type getType() {
        return Type.INVITE;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        InviteItem that = (InviteItem) o;

        // && binds tighter than ||, so after super.equals passes, two invites are equal when their
        // networkIds match, or when the owners match and circleId is non-null and equal. Example:
        // networkId 5 and 6, owner 3 in both, circleId 10 in both gives true.
        return networkId == that.networkId || inviteOwnerId == that.inviteOwnerId && (circleId != null && circleId.equals(that.circleId));

    }

    /**
     * Built from networkId alone: equals first needs super.equals, which compares the friend id
     * (the type and networkId), so every two equal invites share networkId.
     */
    @Override
    public int hashCode() {
        return (int) (networkId ^ (networkId >>> 32));
    }

}
