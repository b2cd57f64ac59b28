/*
 * Stores a text comment attached to a check-in, kept in the "comments" table with the time it was
 * last updated. The text column is persisted through EncryptedStringType, so the stored form
 * differs from the in-memory string. Parcelable support uses CommentItemCreator and a Parcel
 * constructor that reads fields in the same order writeToParcel writes them, including the
 * inherited sync flags.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.storage.converter.EncryptedStringType;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.StringUtils2;

@DatabaseTable(tableName = "comments")
public class CommentItem extends Item implements Parcelable {

    public final static String CHECKIN_ID_COLUMN_NAME = "checkinId";

    public final static String UPDATING_TIME_COLUMN_NAME = "updatingTime";

    public static final Parcelable.Creator<CommentItem> CREATOR = new CommentItemCreator();
    private final static String LOG_TAG = "CommentItem";

    /**
     * ORMLite sends this column through the EncryptedStringType persister when saving and loading;
     * the parcel carries the in-memory text as it is.
     */
    @DatabaseField(persisterClass = EncryptedStringType.class)
    private String text;

    @DatabaseField(canBeNull = false, columnName = UPDATING_TIME_COLUMN_NAME, dataType = DataType.INTEGER)
    private int updatingTime;

    @DatabaseField(canBeNull = false, columnName = CHECKIN_ID_COLUMN_NAME, dataType = DataType.LONG)
    private long checkinId;

    public CommentItem() {

    }

    /**
     * Sets isOwner to true, so comments built here count as the current user's; id and networkId
     * keep their defaults until saved or synced.
     */
    public CommentItem(final String text, final long checkinId, final long userId, final int updatingTime) {
        this.text = text;
        this.checkinId = checkinId;
        this.userId = userId;
        this.isOwner = true;
        this.updatingTime = updatingTime;
    }

    /**
     * Public, and read in exactly the order writeToParcel uses; a mismatch shifts every later
     * field.
     */
    public CommentItem(final Parcel in) {
        id = in.readLong();
        networkId = in.readLong();
        userId = in.readLong();
        isOwner = in.readByte() == 1;
        isSynced = in.readByte() == 1;
        isSyncing = in.readByte() == 1;
        wasUpdated = in.readByte() == 1;
        updatingTime = in.readInt();
        checkinId = in.readLong();
        // The text comes last, after the fixed-size values.
        text = in.readString();
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public int getUpdatingTime() {
        return updatingTime;
    }

    public void setUpdatingTime(final int updatingTime) {
        this.updatingTime = updatingTime;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    public long getCheckinId() {
        return checkinId;
    }

    public void setCheckinId(final long checkinId) {
        this.checkinId = checkinId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // updatingTime is run through DateUtils.formatDateTime, so the log shows a formatted date
        // rather than the raw int.
        return StringUtils2.format("CommentItem{ text = %s, userId = %d, checkinId = %d, updatingTime = %s, networkId = %d, id = %d}",
                text, userId, checkinId, DateUtils.formatDateTime(updatingTime), networkId, id);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(id);
        dest.writeLong(networkId);
        dest.writeLong(userId);
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeByte((byte) (isSynced ? 1 : 0));
        dest.writeByte((byte) (isSyncing ? 1 : 0));
        dest.writeByte((byte) (wasUpdated ? 1 : 0));
        dest.writeInt(updatingTime);
        dest.writeLong(checkinId);
        dest.writeString(text);
    }


}
