package com.pelrora.mfamily.storage.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A geofence transition of a task's location reminder, kept to filter out fake transitions.
 */
@DatabaseTable(tableName = "location_reminder_transitions")
public class LocationReminderTransition extends Item {

    /**
     * A plain id rather than a foreign reference, so loading a transition never touches the task
     * table.
     */
    @DatabaseField(columnName = "task_id", dataType = DataType.LONG)
    private long taskId;

    /**
     * Stored as the ordinal of LocationReminder.Type, so reordering that enum changes saved
     * transitions.
     */
    @DatabaseField(columnName = "transition_type", dataType = DataType.ENUM_INTEGER)
    private LocationReminder.Type type;

    @DatabaseField(columnName = "timestamp", dataType = DataType.INTEGER)
    private int timestamp;

    /**
     * Needed by ORMLite, which creates each row object through a no-argument constructor.
     */
    LocationReminderTransition() {
    }

    public LocationReminderTransition(long taskId, LocationReminder.Type type, int timestamp) {
        this.taskId = taskId;
        this.type = type;
        this.timestamp = timestamp;
        // Transitions are recorded on this device, so they belong to the current user.
        this.isOwner = true;
    }

    public long getTaskId() {
        return taskId;
    }

    public LocationReminder.Type getType() {
        return type;
    }

    public int getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "LocationReminderTransition{taskId=" + taskId + ", type=" + type + ", timestamp=" + timestamp + '}';
    }
}
