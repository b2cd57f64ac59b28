/*
 * Represents an invitation for a circle from a sender to a recipient, stored by ORMLite in the
 * invitations table and passed between Android components as a Parcelable. Besides its own fields,
 * the parcel carries the base Item state: id, network and user ids, the owner flag and the sync
 * flags. Booleans are written as single bytes. The parcel constructor and writeToParcel must list
 * the fields in the same order.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.utils.StringUtils2;

@DatabaseTable(tableName = "invitations")
public class InvitationItem extends Item implements Parcelable {
    public static final String CIRCLE_ID_COLUMN_NAME = "circleId";
    public static final String IS_ACCEPTED_COLUMN_NAME = "isAccepted";
    public static final String IS_ACTIVE_COLUMN_NAME = "isActive";
    public static final String TIMESTAMP_COLUMN_NAME = "timestamp";

    /**
     * senderId and recipientId below have no columnName, so ORMLite names their columns after the
     * fields themselves.
     */
    @DatabaseField(canBeNull = false, columnName = CIRCLE_ID_COLUMN_NAME, dataType = DataType.LONG)
    private long circleId;

    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long senderId;

    @DatabaseField(canBeNull = false, dataType = DataType.LONG)
    private long recipientId;

    @DatabaseField(canBeNull = false, columnName = IS_ACCEPTED_COLUMN_NAME, dataType = DataType.BOOLEAN)
    private boolean isAccepted;

    /**
     * New objects start active; ORMLite overwrites this with the stored value when it loads a row.
     */
    @DatabaseField(canBeNull = false, columnName = IS_ACTIVE_COLUMN_NAME, dataType = DataType.BOOLEAN)
    private boolean isActive = true;

    @DatabaseField(canBeNull = false, columnName = TIMESTAMP_COLUMN_NAME, dataType = DataType.INTEGER)
    private int timestamp;

    public InvitationItem() {
    }

    @Override
    public String toString() {
        return StringUtils2.format("InvitationItem{ senderId = %d, recipientId = %d, isAccepted = %b, circleId = %d, isActive = %b, " +
                "isOwner = %b, networkId = %d, id = %d }", senderId, recipientId, isAccepted, circleId, isActive, isOwner, networkId, id);
    }

    //region parcelable

    InvitationItem(Parcel in) {
        // Reads six longs, then seven flag bytes, then the timestamp int, matching writeToParcel
        // slot by slot. isOwner is written into two of the byte slots, so both reads here give it
        // the same value.
        id = in.readLong();
        networkId = in.readLong();
        userId = in.readLong();
        circleId = in.readLong();
        senderId = in.readLong();
        recipientId = in.readLong();
        // A byte reads as true only when it equals 1, the value writeToParcel writes for true.
        isAccepted = in.readByte() == 1;
        isOwner = in.readByte() == 1;
        isSyncing = in.readByte() == 1;
        isSynced = in.readByte() == 1;
        wasUpdated = in.readByte() == 1;
        isOwner = in.readByte() == 1;
        isActive = in.readByte() == 1;
        timestamp = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(networkId);
        dest.writeLong(userId);
        dest.writeLong(circleId);
        dest.writeLong(senderId);
        dest.writeLong(recipientId);
        // Each boolean becomes a 1 or 0 byte; an accepted but inactive invitation writes 1 here
        // and 0 for isActive.
        dest.writeByte((byte) (isAccepted ? 1 : 0));
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeByte((byte) (isSyncing ? 1 : 0));
        dest.writeByte((byte) (isSynced ? 1 : 0));
        dest.writeByte((byte) (wasUpdated ? 1 : 0));
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeByte((byte) (isActive ? 1 : 0));
        dest.writeInt(timestamp);
    }

    public static final Creator<InvitationItem> CREATOR = new Creator<InvitationItem>() {
        @Override
        public InvitationItem createFromParcel(Parcel in) {
            return new InvitationItem(in);
        }

        @Override
        public InvitationItem[] newArray(int size) {
            return new InvitationItem[size];
        }
    };

    //endregion


    //region getters and setters

    public long getCircleId() {
        return circleId;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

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

    public boolean isAccepted() {
        return isAccepted;
    }

    public void setAccepted(boolean isAccepted) {
        this.isAccepted = isAccepted;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    //endregion
}
