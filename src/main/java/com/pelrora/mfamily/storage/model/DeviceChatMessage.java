/*
 * DeviceChatMessage is an ORMLite row of "device_chat_history" that holds one chat message of a
 * device: its type, an encrypted body, a timestamp and a seen flag. There are no setters, so every
 * value comes from the database through the no-argument constructor.
 */
package com.pelrora.mfamily.storage.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.storage.converter.EncryptedStringType;

@DatabaseTable(tableName = "device_chat_history")
public class DeviceChatMessage extends Item implements DeviceContract {

    /**
     * The type column uses ENUM_INTEGER, which stores the ordinal: TEXT is 0, VOICE 1 and STICKER
     * 2. Reordering or inserting constants would change how existing rows are read.
     */
    public enum Type {
        TEXT, VOICE, STICKER
    }

    @DatabaseField(columnName = "device_id", dataType = DataType.STRING, canBeNull = false)
    private String deviceId;

    @DatabaseField(columnName = "type", dataType = DataType.ENUM_INTEGER, canBeNull = false)
    private Type type;

    @DatabaseField(columnName = "body", persisterClass = EncryptedStringType.class, canBeNull = false)
    private String body;

    @DatabaseField(columnName = "timestamp", dataType = DataType.LONG, canBeNull = false)
    private long timestamp;

    @DatabaseField(columnName = "SEEN", dataType = DataType.BOOLEAN)
    private boolean isSeen;

    public DeviceChatMessage() {
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public Type getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSeen() {
        return isSeen;
    }
}
