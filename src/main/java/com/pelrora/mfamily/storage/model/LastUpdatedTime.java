/*
 * Stores, in the "last_updated_time" table, a time for one kind of content (CHECKIN or COMMENT),
 * scoped by an optional circle id and an optional parent id. Rows are built with all four values
 * or by ORMLite through the no-arg constructor, and only the time is exposed by a getter.
 */
package com.pelrora.mfamily.storage.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.StringUtils2;

@DatabaseTable(tableName = "last_updated_time")
public class LastUpdatedTime extends Item {

    public enum Type {
        CHECKIN,
        COMMENT
    }

    public static final String TYPE_COLUMN_NAME = "type";
    public static final String TIME_COLUMN_NAME = "time";
    public static final String CIRCLE_ID_COLUMN_NAME = "circleId";
    public static final String PARENT_ID_COLUMN_NAME = "parentId";

    /**
     * ENUM_INTEGER stores the constant's ordinal, so reordering or inserting Type constants
     * changes what existing rows mean.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.ENUM_INTEGER, columnName = TYPE_COLUMN_NAME)
    private Type type;

    /**
     * Boxed Longs, so either scope column may be null.
     */
    @DatabaseField(columnName = CIRCLE_ID_COLUMN_NAME, dataType = DataType.LONG_OBJ)
    private Long circleId;

    @DatabaseField(columnName = PARENT_ID_COLUMN_NAME, dataType = DataType.LONG_OBJ)
    private Long parentId;

    @DatabaseField(canBeNull = false, dataType = DataType.INTEGER, columnName = TIME_COLUMN_NAME)
    private int time;

    public LastUpdatedTime(Type type, Long circleId, Long parentId, int time) {
        this.type = type;
        this.circleId = circleId;
        this.parentId = parentId;
        this.time = time;
    }

    /**
     * Required by ORMLite to create instances when reading rows.
     */
    public LastUpdatedTime() {

    }

    @Override
    public String toString() {
        // type is an enum, so it is formatted with %s; %d only accepts integral values.
        return StringUtils2.format(
                "LastUpdatedTime{ type = %s, time = %s, circleId = %d, parentId = %d, id = %d }",
                type, DateUtils.formatDateTime(time), circleId, parentId, id
        );
    }

    public int getTime() {
        return time;
    }
}
