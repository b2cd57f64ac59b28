/*
 * Defines the database row and parcelable form of a circle: a named group of user ids with an
 * owner, an optional pin, an active flag and a colour style. ORMLite maps the annotated fields to
 * the "circles" table. The private Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. fillUsers and fillJoiningTimes add server data into the in-memory
 * list and map. equals and hashCode compare circle content, not the inherited ids.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.network.remote.UsersJoinTimeRemote;
import com.pelrora.mfamily.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@DatabaseTable(tableName = "circles")
public class CircleItem extends Item implements Parcelable {

    /**
     * Rebuilds items through the private Parcel constructor, so Android can recreate a CircleItem
     * that was sent in an Intent or Bundle.
     */
    public static final Parcelable.Creator<CircleItem> CREATOR = new Parcelable.Creator<CircleItem>() {
        @Override
        public CircleItem createFromParcel(final Parcel in) {
            return new CircleItem(in);
        }

        @Override
        public CircleItem[] newArray(final int size) {
            return new CircleItem[size];
        }
    };

    private static final String DEPENDENT_USERS_NAME = "Dependent Users";

    public final static String IS_ACTIVE_COLUMN_NAME = "isActive";

    public final static String NAME_COLUMN = "name";

    public final static String PIN_COLUMN_NAME = "pin";

    public final static String STYLE_COLUMN_NAME = "style";

    public enum CircleStyle {
        GREEN, OLIVE, YELLOW, ORANGE, VIOLET, BLUE, DARK
    }


    /**
     * The whole list is stored serialized in one column rather than as related rows, so it can
     * only be read or written as a unit.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
    private ArrayList<Long> usersIds = new ArrayList<>();

    @DatabaseField(columnName = IS_ACTIVE_COLUMN_NAME, canBeNull = false, dataType = DataType.BOOLEAN)
    private boolean isActive;

    @DatabaseField(dataType = DataType.LONG_OBJ)
    private Long ownerId;

    @DatabaseField(columnName = PIN_COLUMN_NAME, dataType = DataType.INTEGER_OBJ)
    private Integer pin;

    @DatabaseField(columnName = NAME_COLUMN, dataType = DataType.STRING)
    private String name = "";

    /**
     * ENUM_INTEGER stores the constant's position, and the parcel carries style.ordinal(), so
     * adding constants anywhere but the end, or reordering them, changes the meaning of stored
     * rows and parcels.
     */
    @DatabaseField(columnName = STYLE_COLUMN_NAME, dataType = DataType.ENUM_INTEGER)
    private CircleStyle style = CircleStyle.OLIVE;

    /**
     * Maps a user id to that user's join time; it has no DatabaseField, so it is never written to
     * the table and only lives in memory after fillJoiningTimes.
     */
    private HashMap<Long, Integer> joiningTimes = new HashMap<>();

    public CircleItem() {
    }

    /**
     * Reads in the same order writeToParcel writes; isActive and joiningTimes are not in the
     * parcel, so they come back as false and an empty map.
     */
    private CircleItem(final Parcel in) {
        id = in.readLong();
        networkId = in.readLong();
        userId = in.readLong();
        isOwner = in.readByte() == 1;
        in.readList(usersIds, Long.class.getClassLoader());
        ownerId = (Long) in.readValue(Long.class.getClassLoader());
        pin = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
        style = CircleStyle.values()[in.readInt()];
    }

    /**
     * Copies usersIds into a new list so that later changes to either item's list do not affect
     * the other; isActive and joiningTimes are not copied and keep their defaults.
     */
    public CircleItem(final CircleItem item) {
        id = item.id;
        networkId = item.getNetworkId();
        userId = item.getUserId();
        isOwner = item.isOwner;
        usersIds = new ArrayList<>(item.usersIds);
        ownerId = item.getOwnerId();
        pin = item.getPin();
        name = item.getName();
        style = item.getStyle();
    }
    /**
     * Returns the live map, so callers' changes alter this item and its equality.
     */
    public
    HashMap<Long, Integer>  getJoiningTimes() {
        return joiningTimes;
    }

    /**
     * Returns the live list that fillUsers appends to, not a copy.
     */
    public ArrayList<Long> getUsersIds() {
        return usersIds;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Integer getPin() {
        return pin;
    }

    public void setPin(Integer pin) {
        this.pin = pin;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // The friends circle always has network id 1
    public boolean isFriendsCircle() {
        return networkId == 1;
    }

    /**
     * Exact, case-sensitive match of the name against DEPENDENT_USERS_NAME.
     */
    public boolean isDependentUsers() {
        return DEPENDENT_USERS_NAME.equals(getName());
    }

    @Override
    public String toString() {
        // The usersIds list is turned into an array first so Arrays.toString prints its elements.
        return StringUtils2.format("CircleItem{ name = %s, userId = %s, isOwner = %b, networkId = %d, style = %s, id = %d, userIds = %s, isActibe=%b, joiningTimes = %s}"
                , name, userId, isOwner, networkId, style, id, Arrays.toString(usersIds.toArray()), isActive, getJoiningTimes());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Write order is a contract with the Parcel constructor; any field added here must be read
        // back at the same position.
        dest.writeLong(id);
        dest.writeLong(networkId);
        dest.writeLong(userId);
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeList(usersIds);
        // writeValue keeps ownerId and pin boxed, so a null in either is carried as null.
        dest.writeValue(ownerId);
        dest.writeValue(pin);
        dest.writeString(name);
        dest.writeInt(style.ordinal());
    }

    /**
     * Appends without removing duplicates or clearing earlier ids; a null list leaves the item
     * unchanged.
     */
    public void fillUsers(List<Long> list) {
        if (list != null) usersIds.addAll(list);
    }

    /**
     * A later entry for the same user id replaces the earlier one; a null list throws
     * NullPointerException in the loop.
     */
    public void fillJoiningTimes(List<UsersJoinTimeRemote> list) {
        for (UsersJoinTimeRemote usersJoinTimeRemote : list) {
            joiningTimes.put(usersJoinTimeRemote.getUserId(), usersJoinTimeRemote.getJoinedAt());
        }
    }

    public CircleStyle getStyle() {
        return style;
    }

    public void setStyle(final CircleStyle style) {
        this.style = style;
    }

    /**
     * Compares only this class's own fields, so two items with different id, networkId, userId or
     * isOwner are still equal when their content matches.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CircleItem that = (CircleItem) o;

        if (isActive != that.isActive) return false;
        if (usersIds != null ? !usersIds.equals(that.usersIds) : that.usersIds != null)
            return false;
        if (ownerId != null ? !ownerId.equals(that.ownerId) : that.ownerId != null) return false;
        if (pin != null ? !pin.equals(that.pin) : that.pin != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (style != that.style) return false;
        return !(joiningTimes != null ? !joiningTimes.equals(that.joiningTimes) : that.joiningTimes != null);
    }

    @Override
    public int hashCode() {
        // Built from the same fields equals uses, in Java's usual multiply-by-31 style, so equal
        // items always give equal hashes.
        int result = usersIds != null ? usersIds.hashCode() : 0;
        result = 31 * result + (isActive ? 1 : 0);
        result = 31 * result + (ownerId != null ? ownerId.hashCode() : 0);
        result = 31 * result + (pin != null ? pin.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (style != null ? style.hashCode() : 0);
        result = 31 * result + (joiningTimes != null ? joiningTimes.hashCode() : 0);
        return result;
    }
}
