/*
 * Abstract base for the stored models, holding the row id, a networkId, an owner flag, the userId
 * and three sync-state flags, each mapped to a named ORMLite column. Subclasses add their own
 * table and columns and inherit these fields, plain getters and setters, and a copy constructor.
 */
package com.pelrora.mfamily.storage.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public abstract class Item {

    /**
     * The annotations below name their columns through these constants, so a changed value renames
     * the column in every subclass table.
     */
    public static final String ID_COLUMN_NAME = "_id";
    public static final String NETWORK_ID_COLUMN_NAME = "networkId";
    public static final String OWNER_COLUMN_NAME = "isOwner";
    public static final String IS_SYNCED_COLUMN_NAME = "isSynced";
    public static final String IS_SYNCING_COLUMN_NAME = "isSyncing";
    public static final String USER_ID_COLUMN_NAME = "userId";
    public static final String WAS_UPDATED_COLUMN_NAME = "wasUpdated";

    /**
     * generatedId lets the database assign this key on insert; it starts at Long.MIN_VALUE instead
     * of 0 until then.
     */
    @DatabaseField(generatedId = true, columnName = ID_COLUMN_NAME)
    protected long id = Long.MIN_VALUE;

    @DatabaseField(columnName = NETWORK_ID_COLUMN_NAME, dataType = DataType.LONG)
    protected long networkId = Long.MIN_VALUE;

    @DatabaseField(canBeNull = false, columnName = OWNER_COLUMN_NAME, dataType = DataType.BOOLEAN)
    protected boolean isOwner;

    /**
     * Not null in the schema, but a primitive long, so an unset value is stored as 0.
     */
    @DatabaseField(canBeNull = false, columnName = USER_ID_COLUMN_NAME, dataType = DataType.LONG)
    protected long userId;

    @DatabaseField(columnName = IS_SYNCED_COLUMN_NAME, dataType = DataType.BOOLEAN)
    protected boolean isSynced;

    @DatabaseField(columnName = IS_SYNCING_COLUMN_NAME, dataType = DataType.BOOLEAN)
    protected boolean isSyncing;

    @DatabaseField(columnName = WAS_UPDATED_COLUMN_NAME, dataType = DataType.BOOLEAN)
    protected boolean wasUpdated;

    protected Item() {

    }

    /**
     * Copies the seven base fields only; a subclass copy constructor must copy its own fields
     * itself.
     */
    protected Item(Item item) {
        this.id = item.id;
        this.networkId = item.networkId;
        this.isOwner = item.isOwner;
        this.userId = item.userId;
        this.isSynced = item.isSynced;
        this.isSyncing = item.isSyncing;
        this.wasUpdated = item.wasUpdated;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(long networkId) {
        this.networkId = networkId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setSynced(boolean isSynced) {
        this.isSynced = isSynced;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public void setSyncing(boolean isSyncing) {
        this.isSyncing = isSyncing;
    }

    public boolean isSyncing() {
        return isSyncing;
    }

    /**
     * The setter and getter are named "updated", but both use the wasUpdated field and column.
     */
    public void setUpdated(boolean isUpdated) {
        this.wasUpdated = isUpdated;
    }

    public boolean wasUpdated() {
        return wasUpdated;
    }
}
