/*
 * Models an invite sent as a link, stored in the "intent_invites" table with the sender, recipient
 * and circle ids, a link string, and the contact and display details of the invited person. Email,
 * phone number and user photo are persisted through EncryptedStringType; the other columns use
 * plain types. As a FriendItem it reports the LINK_INVITE type, never incognito, and answers name
 * and photo from its stored user fields. Equality and hashing look at the sender, circle, email
 * and phone number only, so two rows that differ in id, recipient or link still compare equal, and
 * sets or maps keyed on these items merge them.
 */
package com.pelrora.mfamily.storage.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.storage.converter.EncryptedStringType;

@DatabaseTable(tableName = "intent_invites")
public class LinkInviteItem extends FriendItem {

    /**
     * Snake_case column names, unlike the camelCase names of the Item base columns.
     */
    public static final String CIRCLE_ID_COLUMN_NAME = "circle_id";
    public static final String RECIPIENT_ID_COLUMN_NAME = "recipient_id";
    public static final String SENDER_ID_COLUMN_NAME = "sender_id";
    public static final String EMAIL_COLUMN_NAME = "email";
    public static final String PHONE_NUMBER_COLUMN_NAME = "phone_number";
    public static final String BRANCH_LINK_COLUMN_NAME = "branch_link";
    public static final String USER_PHOTO_LINK_COLUMN_NAME = "user_photo";
    public static final String USER_NAME_COLUMN_NAME = "user_name";

    @DatabaseField(canBeNull = false, dataType = DataType.LONG, columnName = SENDER_ID_COLUMN_NAME)
    private long senderId;

    @DatabaseField(canBeNull = false, dataType = DataType.LONG, columnName = RECIPIENT_ID_COLUMN_NAME)
    private long recipientId;

    /**
     * Primitive long with a non-null column, unlike InviteItem, where circleId is a nullable Long.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.LONG, columnName = CIRCLE_ID_COLUMN_NAME)
    private long circleId;

    /**
     * email, phoneNumber and userPhoto go through EncryptedStringType and may be null; userName
     * below is stored as a plain string.
     */
    @DatabaseField(canBeNull = true, persisterClass = EncryptedStringType.class, columnName = EMAIL_COLUMN_NAME)
    private String email;

    @DatabaseField(canBeNull = true, persisterClass = EncryptedStringType.class, columnName = PHONE_NUMBER_COLUMN_NAME)
    private String phoneNumber;

    /**
     * The only string column declared non-null here, so an insert without a link cannot satisfy
     * the schema.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.STRING, columnName = BRANCH_LINK_COLUMN_NAME)
    private String branchLink;

    @DatabaseField(canBeNull = true, persisterClass = EncryptedStringType.class, columnName = USER_PHOTO_LINK_COLUMN_NAME)
    private String userPhoto;

    @DatabaseField(canBeNull = true, dataType = DataType.STRING, columnName = USER_NAME_COLUMN_NAME)
    private String userName;

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(long recipientId) {
        this.recipientId = recipientId;
    }

    public long getCircleId() {
        return circleId;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getBranchLink() {
        return branchLink;
    }

    public void setBranchLink(String branchLink) {
        this.branchLink = branchLink;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Compares senderId, circleId, email and phoneNumber, treating two null strings as equal; the
     * Item fields, recipientId, branchLink and user fields are ignored. Example: rows with ids 1
     * and 2, both sender 7, circle 3, email "a", phone null, are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LinkInviteItem that = (LinkInviteItem) o;

        if (senderId != that.senderId) return false;
        if (circleId != that.circleId) return false;
        if (email != null ? !email.equals(that.email) : that.email != null) return false;
        return phoneNumber != null ? phoneNumber.equals(that.phoneNumber) : that.phoneNumber == null;

    }

    /**
     * Uses the same four fields as equals, so equal items hash alike; each long is folded to an
     * int by xoring its high 32 bits into its low bits.
     */
    @Override
    public int hashCode() {
        int result = (int) (senderId ^ (senderId >>> 32));
        result = 31 * result + (int) (circleId ^ (circleId >>> 32));
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (phoneNumber != null ? phoneNumber.hashCode() : 0);
        return result;
    }

    /**
     * Returns userName, which the schema allows to be null.
     */
    @Override
    public String getFriendName() {
        return getUserName();
    }

    @Override
    public String getFriendPhoto() {
        return getUserPhoto();
    }

    @Override
    public Type getType() {
        return Type.LINK_INVITE;
    }

    @Override
    public boolean isIncognito() {
        return false;
    }
}
