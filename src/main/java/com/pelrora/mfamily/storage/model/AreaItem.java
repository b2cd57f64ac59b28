/*
 * Defines a geofenced place row in the ORMLite "areas" table, building on PlaceItem with a name,
 * an address, coordinates, a radius, status flags, schedules and per-user transition settings.
 * Name and address are stored through EncryptedStringType, and the coordinates are stored through
 * EncryptedDoubleLocationType. Per-user transitions are kept as one Java-serialized column. The
 * copy constructor makes deep copies of schedules and transitions. The Parcelable path carries
 * schedules but not userTransitions or state, so a parceled copy comes back with an empty
 * transition list and state NORMAL. The nested UserTransition defines value equality on all three
 * of its fields.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.storage.converter.EncryptedDoubleLocationType;
import com.pelrora.mfamily.storage.converter.EncryptedStringType;
import com.pelrora.mfamily.utils.StringUtils2;
import com.pelrora.mfamily.utils.model.ScheduleSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "areas")
public class AreaItem extends PlaceItem {

    /**
     * Column name constants, kept equal to the annotation columnName values so queries can match
     * them; IS_ACTIVE_COLUMN_NAME is the only private one.
     */
    public static final String IS_SWITCHED_ON_COLUMN_NAME = "isSwitchedOn";
    public static final String POPULAR_PLACE_ID_COLUMN_NAME = "popular_place_id";
    public static final String IS_DELETED_COLUMN_NAME = "isDeleted";
    private static final String IS_ACTIVE_COLUMN_NAME = "isActive";
    public static final String IS_WALMART = "isWalmart";

    /**
     * Stored through the custom EncryptedStringType persister rather than a plain string column,
     * and so is address.
     */
    @DatabaseField(persisterClass = EncryptedStringType.class)
    private String name;
    @DatabaseField(persisterClass = EncryptedStringType.class)
    private String address;
    @DatabaseField(dataType = DataType.INTEGER, canBeNull = false)
    private int radius;
    @DatabaseField(columnName = IS_DELETED_COLUMN_NAME, dataType = DataType.BOOLEAN)
    private boolean isDeleted;
    @DatabaseField(columnName = IS_ACTIVE_COLUMN_NAME, dataType = DataType.BOOLEAN)
    private boolean isActive;
    @DatabaseField(columnName = IS_SWITCHED_ON_COLUMN_NAME, dataType = DataType.BOOLEAN)
    private boolean isSwitchedOn;
    @DatabaseField(columnName = IS_WALMART, dataType = DataType.BOOLEAN)
    private boolean isWalmart;
    // Positive when the area was created from a popular place
    @DatabaseField(columnName = POPULAR_PLACE_ID_COLUMN_NAME, dataType = DataType.LONG, canBeNull = false)
    private long popularPlaceId = Long.MIN_VALUE;
    /**
     * DataType.SERIALIZABLE stores the whole list as one Java-serialized column, so the stored
     * bytes depend on UserTransition's class shape and its serialVersionUID.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
    private ArrayList<UserTransition> userTransitions = new ArrayList<>();
    /**
     * Both coordinates go through EncryptedDoubleLocationType, are non-null in the schema, and
     * default to 0.0.
     */
    @DatabaseField(canBeNull = false, persisterClass = EncryptedDoubleLocationType.class)
    private double longitude;
    @DatabaseField(canBeNull = false, persisterClass = EncryptedDoubleLocationType.class)
    private double latitude;

    /**
     * This field has no DatabaseField annotation and is not written to the parcel, so it lives
     * only in memory; the copy constructor is the one path that carries it over.
     */
    private State state = State.NORMAL;

    public static final Parcelable.Creator<AreaItem> CREATOR = new Parcelable.Creator<AreaItem>() {
        public AreaItem createFromParcel(Parcel in) {
            return new AreaItem(in);
        }

        public AreaItem[] newArray(int size) {
            return new AreaItem[size];
        }
    };

    public AreaItem() {

    }

    /**
     * Makes fresh ScheduleSetting and UserTransition objects for each entry, so editing the copy's
     * schedules or transitions leaves the source unchanged.
     */
    public AreaItem(AreaItem areaItem) {
        super(areaItem);

        name = areaItem.name;
        address = areaItem.address;
        longitude = areaItem.longitude;
        latitude = areaItem.latitude;
        radius = areaItem.radius;
        isDeleted = areaItem.isDeleted;
        isActive = areaItem.isActive;
        for (ScheduleSetting setting : areaItem.getScheduleSettings()) {
            addScheduleSetting(new ScheduleSetting(setting));
        }
        isSwitchedOn = areaItem.isSwitchedOn();
        state = areaItem.state;
        isWalmart = areaItem.isWalmart();
        popularPlaceId = areaItem.popularPlaceId;
        for (UserTransition transition : areaItem.userTransitions) {
            userTransitions.add(new UserTransition(transition));
        }
    }

    /**
     * Builds a new area that starts active and switched on; userTransitions starts empty and
     * userId is left to the caller.
     */
    public AreaItem(String name, String address, double latitude, double longitude, int radius,
                    List<ScheduleSetting> schedules, boolean isOwner, long popularPlaceId) {
        this.isOwner = isOwner;

        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        // Copies the caller's list, so later changes to it do not reach this item; a null list
        // throws NullPointerException.
        this.setScheduleSettings(new ArrayList<>(schedules));
        this.isActive = true;
        this.isSwitchedOn = true;
        this.popularPlaceId = popularPlaceId;
    }

    public boolean isSwitchedOn() {
        return isSwitchedOn;
    }

    /**
     * Writes the same field as setSwitchedOn, so either setter can be used.
     */
    public void setIsSwitchedOn(boolean isSwitchedOn) {
        this.isSwitchedOn = isSwitchedOn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public long getPopularPlaceId() {
        return popularPlaceId;
    }

    public void setPopularPlaceId(long popularPlaceId) {
        this.popularPlaceId = popularPlaceId;
    }

    /**
     * Both the Long.MIN_VALUE default and 0 give false; only ids of 1 or more count.
     */
    public boolean isGeneratedFromPopularPlace() {
        return popularPlaceId > 0;
    }

    @Override
    public String toString() {
        return "AreaItem{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", radius=" + radius +
                ", isDeleted=" + isDeleted +
                ", isActive=" + isActive +
                ", isSwitchedOn=" + isSwitchedOn +
                ", scredules" + printList(getScheduleSettings()) +
                ", popularPlaceId=" + popularPlaceId +
                ", state=" + state +
                '}';
    }

    public void setSwitchedOn(boolean isSwitchedOn) {
        this.isSwitchedOn = isSwitchedOn;
    }

    /**
     * Joins the schedules as "[a,b]"; an empty list gives "[]" and null gives "Has no schedules".
     */
    private String printList(List<ScheduleSetting> scheduleSettingses) {
        if (scheduleSettingses == null) {
            return "Has no schedules";
        }
        String result = "[";
        for (ScheduleSetting scheduleSettings : scheduleSettingses) {
            result += scheduleSettings.toString() + ",";
        }
        // Drops the trailing comma left by the loop; the guard keeps an empty list from cutting
        // off the opening bracket.
        if (!scheduleSettingses.isEmpty()) {
            result = result.substring(0, result.length() - 1);
        }
        result += "]";
        return result;
    }

    /**
     * Must mirror writeToParcel field for field; userTransitions and state are not read here, so
     * they keep their initializers.
     */
    private AreaItem(Parcel parcel) {
        id = parcel.readLong();
        networkId = parcel.readLong();
        userId = parcel.readLong();
        isOwner = parcel.readByte() == 1;
        isSynced = parcel.readByte() == 1;
        isSyncing = parcel.readByte() == 1;
        wasUpdated = parcel.readByte() == 1;

        name = parcel.readString();
        address = parcel.readString();
        longitude = parcel.readDouble();
        latitude = parcel.readDouble();
        radius = parcel.readInt();
        isDeleted = parcel.readByte() == 1;
        isActive = parcel.readByte() == 1;
        // readList appends into the list returned by getScheduleSettings(), so the schedules end
        // up inside this item's own collection.
        parcel.readList(getScheduleSettings(), ScheduleSetting.class.getClassLoader());
        isSwitchedOn = parcel.readByte() == 1;
        isWalmart = parcel.readByte() == 1;
        popularPlaceId = parcel.readLong();
    }

    /**
     * Base Item fields come first, then the area fields in a fixed order that the private Parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeLong(networkId);
        parcel.writeLong(userId);
        parcel.writeByte((byte) (isOwner ? 1 : 0));
        parcel.writeByte((byte) (isSynced ? 1 : 0));
        parcel.writeByte((byte) (isSyncing ? 1 : 0));
        parcel.writeByte((byte) (wasUpdated ? 1 : 0));

        parcel.writeString(name);
        parcel.writeString(address);
        parcel.writeDouble(longitude);
        parcel.writeDouble(latitude);
        parcel.writeInt(radius);
        parcel.writeByte((byte) (isDeleted ? 1 : 0));
        parcel.writeByte((byte) (isActive ? 1 : 0));
        parcel.writeList(getScheduleSettings());
        parcel.writeByte((byte) (isSwitchedOn ? 1 : 0));
        parcel.writeByte((byte) (isWalmart ? 1 : 0));
        parcel.writeLong(popularPlaceId);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Fixed type tag, so PlaceItem callers can tell areas apart without instanceof checks.
     */
    @Override
    public PlaceType getPlaceType() {
        return PlaceType.AREA;
    }

    /**
     * Returns the live list rather than a copy, so callers' additions are persisted when the item
     * is saved.
     */
    public ArrayList<UserTransition> getUserTransitions() {
        return userTransitions;
    }

    @Override
    public String getPlaceName() {
        return getName();
    }

    public boolean isWalmart() {
        return isWalmart;
    }

    public void setWalmart(boolean isWalmart) {
        this.isWalmart = isWalmart;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * UI or sync marker that is not persisted; see the state field.
     */
    public enum State {
        NORMAL,
        DELETE;

        @Override
        public final String toString() {
            switch (this) {
                case NORMAL:
                    return "NORMAL";
                case DELETE:
                    return "DELETE";
            }

            // Only reachable if a constant is added without a case above.
            return "Not supported value";
        }

    }

    /**
     * One user's choice of which transitions to detect for this area; it is stored inside the
     * serialized userTransitions column.
     */
    public static class UserTransition implements Serializable {
        /**
         * Fixed so that rows already serialized can still be read; changing it makes Java
         * deserialization of existing rows fail.
         */
        private static final long serialVersionUID = -6388067222737456025L;

        public long userId;
        public boolean detectArrive;
        public boolean detectLeave;

        public UserTransition(long userId, boolean detectArrive, boolean detectLeave) {
            this.userId = userId;
            this.detectArrive = detectArrive;
            this.detectLeave = detectLeave;
        }

        public UserTransition(UserTransition transition) {
            this.userId = transition.userId;
            this.detectArrive = transition.detectArrive;
            this.detectLeave = transition.detectLeave;
        }

        @Override
        public String toString() {
            return StringUtils2.format("UserTransition{ userId = %d, detectArrive = %b, detectLeave = %b }",
                    userId, detectArrive, detectLeave);
        }

        /**
         * Two transitions are equal only when the user id and both detect flags match, and the
         * classes must match exactly.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            UserTransition that = (UserTransition) o;

            if (detectArrive != that.detectArrive) return false;
            if (detectLeave != that.detectLeave) return false;
            if (userId != that.userId) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Casting truncates userId to its low 32 bits, so distinct ids can collide; for
            // example, userId 5 with arrive true and leave false gives (5*31+1)*31+0 = 4836.
            int result = (int) userId;
            result = 31 * result + (detectArrive ? 1 : 0);
            result = 31 * result + (detectLeave ? 1 : 0);
            return result;
        }
    }
}
