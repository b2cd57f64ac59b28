/*
 * Stores a single join or leave event for a circle: which circle, whose membership changed
 * (userId), who performed it (actionUserId), when, and the kind of change. ORMLite maps it to the
 * "transitions" table, and Parcelable lets it travel between Android components. The parcel also
 * carries the inherited sync flags, which the Parcel constructor reads back in the same order
 * writeToParcel writes them.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.utils.DateUtils;

@DatabaseTable(tableName = "transitions")
public class CircleTransitionItem extends Item implements Parcelable {
    public final static String ACTION_USER_ID_COLUMN_NAME = "action_user_id";

    public final static String CIRCLE_ID_COLUMN_NAME = "circle_id";

    /**
     * Package-private creator class, which can reach the package-private Parcel constructor.
     */
    public static final Parcelable.Creator<CircleTransitionItem> CREATOR = new CircleTransitionItemCreator();

    private final static String TIME_COLUMN_NAME = "time";

    private final static String TRANSITION_TYPE_COLUMN_NAME = "transition_type";

    /**
     * Stored by ordinal in the database, so new kinds must be added after LEFT.
     */
    public enum CircleTransitionType {

        JOINED,

        LEFT

    }

    @DatabaseField(columnName = CIRCLE_ID_COLUMN_NAME, canBeNull = false, dataType = DataType.LONG)
    private long circleId;

    @DatabaseField(columnName = ACTION_USER_ID_COLUMN_NAME, canBeNull = false, dataType = DataType.LONG)
    private long actionUserId;

    /**
     * Kept as an int; toString formats it with DateUtils.formatDateTime.
     */
    @DatabaseField(columnName = TIME_COLUMN_NAME, canBeNull = false, dataType = DataType.INTEGER)
    private int time;

    @DatabaseField(columnName = TRANSITION_TYPE_COLUMN_NAME, canBeNull = false, dataType = DataType.ENUM_INTEGER)
    private CircleTransitionType transitionType;

    public CircleTransitionItem() {
    }

    /**
     * Separates userId, the member whose state changed, from actionUserId, the user who made the
     * change; id and networkId keep their defaults until the item is saved or synced.
     */
    public CircleTransitionItem(final long circleId, final long userId, final long actionUserId, final int time, final CircleTransitionType transitionType) {
        this.circleId = circleId;
        this.actionUserId = actionUserId;
        this.userId = userId;
        this.time = time;
        this.transitionType = transitionType;
    }

    /**
     * Fields must be read in the same order writeToParcel writes them, including the four
     * inherited flag bytes.
     */
    CircleTransitionItem(final Parcel in) {
        id = in.readLong();
        networkId = in.readLong();
        userId = in.readLong();
        actionUserId = in.readLong();
        isOwner = in.readByte() == 1;
        isSynced = in.readByte() == 1;
        isSyncing = in.readByte() == 1;
        wasUpdated = in.readByte() == 1;
        circleId = in.readLong();
        time = in.readInt();
        // The enum travels through Java serialization in the parcel, unlike the ordinal used in
        // the database column.
        transitionType = (CircleTransitionType) in.readSerializable();
    }

    public long getActionUserId() {
        return actionUserId;
    }

    public void setActionUserId(final long actionUserId) {
        this.actionUserId = actionUserId;
    }

    public long getCircleId() {
        return circleId;
    }

    public void setCircleId(final long circleId) {
        this.circleId = circleId;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public void setUserId(final long userId) {
        this.userId = userId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(final int time) {
        this.time = time;
    }

    public CircleTransitionType getTransitionType() {
        return transitionType;
    }

    public void setTransitionType(final CircleTransitionType transitionType) {
        this.transitionType = transitionType;
    }

    @Override
    public String toString() {
        return "CircleTransitionItem{" +
                "circleId=" + circleId +
                ", userId=" + userId +
                ", time=" + DateUtils.formatDateTime(time) +
                ", transitionType=" + transitionType +
                "} "
                ;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(id);
        dest.writeLong(networkId);
        dest.writeLong(userId);
        dest.writeLong(actionUserId);
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeByte((byte) (isSynced ? 1 : 0));
        dest.writeByte((byte) (isSyncing ? 1 : 0));
        dest.writeByte((byte) (wasUpdated ? 1 : 0));
        dest.writeLong(circleId);
        dest.writeInt(time);
        dest.writeSerializable(transitionType);
    }
}
