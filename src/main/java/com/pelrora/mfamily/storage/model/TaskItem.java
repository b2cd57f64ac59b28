/*
 * Holds one task as a row of the "tasks" table, mapped by ORMLite annotations, and carries it
 * between Android components as a Parcelable. The row inherits id, networkId, userId and the owner
 * and sync flags from Item and adds the name, the people involved, timestamps, a status, a sort
 * key and reminders. writeToParcel and the private Parcel constructor must write and read the same
 * values in the same order. The status is stored as its enum ordinal in both the database and the
 * parcel, so the order of TaskStatus constants is part of the stored format. toString builds a
 * readable dump for logs.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.utils.DateUtils;

import java.io.Serializable;

@DatabaseTable(tableName = "tasks")
public final class TaskItem extends Item implements Parcelable, Serializable {

    /**
     * Rebuilds a TaskItem from a parcel through the private Parcel constructor, which reads the
     * values back in the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<TaskItem> CREATOR = new Parcelable.Creator<TaskItem>() {
        @Override
        public final TaskItem createFromParcel(Parcel parcel) {
            return new TaskItem(parcel);
        }

        @Override
        public final TaskItem[] newArray(int size) {
            return new TaskItem[size];
        }
    };

    public static final String ACCEPTED_STATUS_COLUMN = "acceptedStatus";
    public static final String ASSIGNEE_COLUMN = "assignee";
    public static final String AUTHOR_COLUMN = "author";
    public static final String ACTION_USER_ID = "action_user_id";
    public static final String CREATION_TIMESTAMP_COLUMN = "creationTimestamp";
    public static final String LOCATION_REMINDERS_COLUMN = "locationReminders";
    public static final String NAME_COLUMN = "name";
    public static final String SORT_FIELD_COLUMN = "sortField";
    public static final String TIME_REMINDER_COLUMN = "timeReminder";
    public static final String UPDATE_TIMESTAMP_COLUMN = "updateTimestamp";
    public static final Companion Companion = new Companion();

    /**
     * Starts as an empty string so a new task satisfies the not-null column before a name is set.
     */
    @DatabaseField(columnName = NAME_COLUMN, canBeNull = false, dataType = DataType.STRING)
    private String name = "";

    /**
     * Unlike author and actionUserId the column may be null, but the primitive field still reads 0
     * until set.
     */
    @DatabaseField(columnName = ASSIGNEE_COLUMN, dataType = DataType.LONG)
    private long assignee;

    @DatabaseField(columnName = AUTHOR_COLUMN, canBeNull = false, dataType = DataType.LONG)
    private long author;

    @DatabaseField(columnName = ACTION_USER_ID, canBeNull = false, dataType = DataType.LONG)
    private long actionUserId;

    @DatabaseField(columnName = CREATION_TIMESTAMP_COLUMN, canBeNull = false, dataType = DataType.INTEGER)
    private int creationTimestamp;

    @DatabaseField(columnName = UPDATE_TIMESTAMP_COLUMN, canBeNull = false, dataType = DataType.INTEGER)
    private int updateTimestamp;

    /**
     * ENUM_INTEGER persists the ordinal, so OPENED is stored as 0 and any new task starts in that
     * state.
     */
    @DatabaseField(columnName = ACCEPTED_STATUS_COLUMN, canBeNull = false, dataType = DataType.ENUM_INTEGER)
    private TaskStatus taskStatus = TaskStatus.OPENED;

    /**
     * The float literal widens to the double -1.0, the value a task keeps until a sort position is
     * assigned.
     */
    @DatabaseField(columnName = SORT_FIELD_COLUMN, dataType = DataType.DOUBLE)
    private double sortField = -1f;

    /**
     * Eager loading fills this collection when the task row is queried; it stays null on instances
     * built with new or from a parcel.
     */
    @ForeignCollectionField(columnName = LOCATION_REMINDERS_COLUMN, eager = true)
    private ForeignCollection<LocationReminder> locationReminders;

    @DatabaseField(columnName = TIME_REMINDER_COLUMN, dataType = DataType.INTEGER)
    private int timeReminder;

    public TaskItem() {
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final long getAssignee() {
        return assignee;
    }

    public final void setAssignee(long value) {
        assignee = value;
    }

    public final long getAuthor() {
        return author;
    }

    public final void setAuthor(long value) {
        author = value;
    }

    public final long getActionUserId() {
        return actionUserId;
    }

    public final void setActionUserId(long value) {
        actionUserId = value;
    }

    public final int getCreationTimestamp() {
        return creationTimestamp;
    }

    public final void setCreationTimestamp(int value) {
        creationTimestamp = value;
    }

    public final int getUpdateTimestamp() {
        return updateTimestamp;
    }

    public final void setUpdateTimestamp(int value) {
        updateTimestamp = value;
    }

    public final TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public final void setTaskStatus(TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }

    public final ForeignCollection<LocationReminder> getLocationReminders() {
        return locationReminders;
    }

    public final void setLocationReminders(ForeignCollection<LocationReminder> locationReminders) {
        this.locationReminders = locationReminders;
    }

    public final int getTimeReminder() {
        return this.timeReminder;
    }

    public final void setTimeReminder(int timeReminder) {
        this.timeReminder = timeReminder;
    }

    public final double getSortField() {
        return sortField;
    }

    public final void setSortField(double sortField) {
        this.sortField = sortField;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The inherited Item fields go first, then the task's own fields; each boolean becomes one
        // byte, 1 for true and 0 for false.
        parcel.writeLong(this.id);
        parcel.writeLong(this.networkId);
        parcel.writeLong(this.userId);
        parcel.writeByte(this.isOwner ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isSynced ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isSyncing ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.wasUpdated ? (byte) 1 : (byte) 0);
        parcel.writeString(this.name);
        parcel.writeLong(this.assignee);
        parcel.writeLong(this.author);
        parcel.writeLong(this.actionUserId);
        parcel.writeInt(this.creationTimestamp);
        parcel.writeInt(this.updateTimestamp);
        parcel.writeInt(this.timeReminder);
        // The status travels as its ordinal, so for example COMPLETED is written as 2; taskStatus
        // must not be null here or ordinal() throws.
        parcel.writeInt(this.taskStatus.ordinal());
        parcel.writeDouble(this.sortField);
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them; the reminder collection is
     * not in the parcel.
     */
    private TaskItem(Parcel parcel) {
        // Running the default constructor first applies the field initializers, which the reads
        // below then overwrite.
        this();
        this.id = parcel.readLong();
        this.networkId = parcel.readLong();
        this.userId = parcel.readLong();
        this.isOwner = parcel.readByte() == (byte) 1;
        this.isSynced = parcel.readByte() == (byte) 1;
        this.isSyncing = parcel.readByte() == (byte) 1;
        // Only the byte 1 maps to true, matching the 1 or 0 that writeToParcel writes.
        this.wasUpdated = parcel.readByte() == (byte) 1;
        String readName = parcel.readString();
        this.name = readName;
        this.assignee = parcel.readLong();
        this.author = parcel.readLong();
        this.actionUserId = parcel.readLong();
        this.creationTimestamp = parcel.readInt();
        this.updateTimestamp = parcel.readInt();
        this.timeReminder = parcel.readInt();
        // Indexes values() with the written ordinal, so 2 gives back COMPLETED; an ordinal outside
        // the enum's range throws ArrayIndexOutOfBoundsException.
        this.taskStatus = TaskStatus.values()[parcel.readInt()];
        this.sortField = parcel.readDouble();
    }

    public final String toString() {
        Object remindersText;
        long id = this.id;
        long networkId = this.networkId;
        String name = this.name;
        TaskStatus taskStatus = this.taskStatus;
        double sortField = this.sortField;
        int updateTimestamp = this.updateTimestamp;
        long author = this.author;
        long assignee = this.assignee;
        long actionUserId = this.actionUserId;
        int timeReminder = this.timeReminder;
        ForeignCollection<LocationReminder> locationReminders = this.locationReminders;
        // A task without loaded reminders prints them as "null"; otherwise each reminder's own
        // toString is joined with ", ".
        if (locationReminders != null) {
            LocationReminder[] reminders = locationReminders.toArray(new LocationReminder[locationReminders.size()]);
            remindersText = TextUtils.join(", ", reminders);
        } else {
            remindersText = null;
        }
        StringBuilder stringBuilder = new StringBuilder("TaskItem {id = ");
        stringBuilder.append(id);
        stringBuilder.append(", networkId = ");
        stringBuilder.append(networkId);
        stringBuilder.append(", name = ");
        stringBuilder.append(name);
        stringBuilder.append(", taskStatus = ");
        stringBuilder.append(taskStatus);
        stringBuilder.append(", sortField = ");
        stringBuilder.append(sortField);
        stringBuilder.append(", updateTimestamp = ");
        // The three int timestamps are passed through DateUtils.formatDateTime instead of being
        // printed as raw numbers.
        stringBuilder.append(DateUtils.formatDateTime(updateTimestamp));
        stringBuilder.append(", author = ");
        stringBuilder.append(author);
        stringBuilder.append(", assignee = ");
        stringBuilder.append(assignee);
        stringBuilder.append(", actionUserId = ");
        stringBuilder.append(actionUserId);
        stringBuilder.append(", timeReminder = ");
        stringBuilder.append(DateUtils.formatDateTime(timeReminder));
        stringBuilder.append(", locationReminders = ");
        stringBuilder.append(remindersText);
        stringBuilder.append(", creationTimestamp = ");
        stringBuilder.append(DateUtils.formatDateTime(this.creationTimestamp));
        stringBuilder.append(", isSynced = ");
        stringBuilder.append(this.isSynced);
        stringBuilder.append(", isSyncing = ");
        stringBuilder.append(this.isSyncing);
        stringBuilder.append(", wasUpdated = ");
        stringBuilder.append(this.wasUpdated);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Has only a private constructor and no members, so the static Companion field is its one
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Constants are persisted and parcelled by ordinal (OPENED 0 through REASSIGNED 5), so adding
     * new ones anywhere but the end or reordering them changes what stored rows and parcels mean.
     */
    public enum TaskStatus {
        OPENED,
        REOPENED,
        COMPLETED,
        DELETED,
        REJECTED,
        REASSIGNED
    }
}
