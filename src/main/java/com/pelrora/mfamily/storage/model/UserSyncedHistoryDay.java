/*
 * Records, as a row of the "user_history_info" table, that one user's history is synced for a
 * given int time. The user id comes from Item, and toString shows the time via
 * DateUtils.formatDateTime.
 */
package com.pelrora.mfamily.storage.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.StringUtils2;

@DatabaseTable(tableName = "user_history_info")
public class UserSyncedHistoryDay extends Item {

    /**
     * Sets the inherited userId and the day's time; id and the other Item fields keep their
     * defaults.
     */
    public UserSyncedHistoryDay(long userId, int time) {
        this.userId = userId;
        this.time = time;
    }

    public static final String TIME_COLUMN_NAME = "time";

    @DatabaseField(columnName = TIME_COLUMN_NAME, canBeNull = false, dataType = DataType.INTEGER)
    private int time;

    public UserSyncedHistoryDay() {
    }

    @Override
    public String toString() {
        return StringUtils2.format("UserSyncedHistoryDay { userId = %d, time = %s, id = %d }",
                userId, DateUtils.formatDateTime(time), id);
    }

    public int getTime() {
        return time;
    }

    @Override
    public long getUserId() {
        return userId;
    }
}
