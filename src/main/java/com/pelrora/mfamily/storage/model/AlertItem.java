/*
 * Defines one stored "alerts" row as an ORMLite table entity that is also an Android Parcelable,
 * so the same object can be saved and passed between components. Fields inherited from Item (ids
 * and sync flags) are written first and read back first, then this class's own fields. The writer
 * and the parcel constructor must keep the same field order and the same encodings. TransitionType
 * crosses the parcel as its numeric value, and placeType crosses it as its ordinal.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.chat.SuggestionType;
import com.pelrora.mfamily.utils.DateUtils;
import com.pelrora.mfamily.utils.StringUtils2;

import java.io.Serializable;

@DatabaseTable(tableName = "alerts")
public class AlertItem extends Item implements Parcelable, DeviceContract {

    /**
     * Public column names, so queries can use the same strings that the annotations below use.
     */
    public static final String TIME_COLUMN_NAME = "time";
    public static final String PLACE_TYPE_COLUMN_NAME = "placeType";
    public static final String POSSIBLE_FAKE_COLUMN_NAME = "isPossibleFake";

    @DatabaseField(dataType = DataType.LONG, canBeNull = false)
    private long areaId;
    @DatabaseField(canBeNull = false, columnName = TIME_COLUMN_NAME, dataType = DataType.INTEGER)
    private int time;
    /**
     * ENUM_INTEGER columns store the enum's ordinal, so reordering TransitionType or
     * SuggestionType constants changes how existing rows read back.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER, canBeNull = false)
    private TransitionType transitionType;
    @DatabaseField(columnName = POSSIBLE_FAKE_COLUMN_NAME, dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean isPossibleFake;
    @DatabaseField(columnName = PLACE_TYPE_COLUMN_NAME, dataType = DataType.ENUM_INTEGER, canBeNull = false)
    private SuggestionType placeType;
    @DatabaseField(columnName = "device_id", dataType = DataType.STRING)
    private String deviceId;
    
    /**
     * Android finds this field by reflection to rebuild AlertItem instances from a Parcel; it
     * delegates to the package-private Parcel constructor.
     */
    public static final Parcelable.Creator<AlertItem> CREATOR = new Parcelable.Creator<AlertItem>() {
        public AlertItem createFromParcel(Parcel in) {
            return new AlertItem(in);
        }

        public AlertItem[] newArray(int size) {
            return new AlertItem[size];
        }
    };

    public AlertItem() {

    }

    /**
     * deviceId stays null here, so isFromDevice() returns false until setDeviceId is called;
     * inherited ids keep their defaults.
     */
    public AlertItem(long areaId, long userId, int time, TransitionType transitionType, boolean isPossibleFake, SuggestionType placeType) {
        this.areaId = areaId;
        this.userId = userId;
        this.time = time;
        this.transitionType = transitionType;
        this.isPossibleFake = isPossibleFake;
        this.placeType = placeType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any drift shifts every later
     * field.
     */
    AlertItem(Parcel parcel) {
        id = parcel.readLong();
        networkId = parcel.readLong();
        userId = parcel.readLong();
        isOwner = parcel.readByte() == 1;
        isSynced = parcel.readByte() == 1;
        isSyncing = parcel.readByte() == 1;
        wasUpdated = parcel.readByte() == 1;

        areaId = parcel.readLong();
        time = parcel.readInt();
        int type = parcel.readInt();
        // Maps the number written by getValue() back to the constant declared with that number, so
        // 2 becomes DID_NOT_ARRIVE; a number outside 0 to 4 leaves transitionType null.
        switch (type) {
            case 0:
                transitionType = TransitionType.ARRIVE;
                break;
            case 1:
                transitionType = TransitionType.LEAVE;
                break;
            case 2:
                transitionType = TransitionType.DID_NOT_ARRIVE;
                break;
            case 3:
                transitionType = TransitionType.DID_NOT_LEAVE;
                break;
            case 4:
                transitionType = TransitionType.LEFT_EARLY;
                break;
        }
        isPossibleFake = parcel.readByte() == 1;
        // Reverses writeToParcel's ordinal, so both sides need the same SuggestionType constant
        // order; an index past the end throws ArrayIndexOutOfBoundsException.
        placeType = SuggestionType.values()[parcel.readInt()];
        deviceId = parcel.readString();

    }

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public TransitionType getTransitionType() {
        return transitionType;
    }

    public void setTransitionType(TransitionType transitionType) {
        this.transitionType = transitionType;
    }

    public SuggestionType getPlaceType() {
        return placeType;
    }

    public void setPlaceType(SuggestionType placeType) {
        this.placeType = placeType;
    }

    public boolean isPossibleFake() {
        return isPossibleFake;
    }

    @Override
    public String toString() {
        return StringUtils2.format("AlertItem{ areaId = %d, userId = %d, time = %s, transitionType = %s," +
                        " isPossibleFake = %b, placeType = %s, isOwner = %b, networkId = %d, id = %d }",
                areaId, userId, DateUtils.formatDateTime(time), transitionType.toString(), isPossibleFake, placeType,
                isOwner, networkId, id);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeLong(networkId);
        parcel.writeLong(userId);
        parcel.writeByte((byte) (isOwner ? 1 : 0));
        parcel.writeByte((byte) (isSynced ? 1 : 0));
        parcel.writeByte((byte) (isSyncing ? 1 : 0));
        parcel.writeByte((byte) (wasUpdated ? 1 : 0));

        parcel.writeLong(areaId);
        parcel.writeInt(time);
        // Writes the constant's mutable value field, not its ordinal; the parcel constructor's
        // switch decodes it.
        parcel.writeInt(transitionType.getValue());
        parcel.writeByte((byte) (isPossibleFake ? 1 : 0));
        parcel.writeInt(placeType.ordinal());
        parcel.writeString(deviceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns true only for a non-empty id that is not the literal text "null"; for example, null,
     * "" and "null" all give false, while "abc" gives true.
     */
    public boolean isFromDevice() {
        return !TextUtils.isEmpty(deviceId) && !deviceId.equals("null");
    }

    /**
     * Each constant carries a number that is used in parcels and compared in toString; the
     * database column stores the ordinal instead.
     */
    public enum TransitionType implements Serializable {
        ARRIVE(0),
        LEAVE(1),
        DID_NOT_ARRIVE(2),
        DID_NOT_LEAVE(3),
        LEFT_EARLY(4);

        TransitionType(int value) {
            this.value = value;
        }

        public int value;

        public final int getValue() {
            return value;
        }

        /**
         * Changes the number on a shared enum constant, which affects every AlertItem using it,
         * along with getValue, toString and parcel output.
         */
        public final void setTransitionType(int value) {
            this.value = value;
        }

        @Override
        public final String toString() {
            // Picks the label by comparing numbers instead of identity; for example, LEAVE with
            // value 1 matches LEAVE.value and gives "Leaves", and a value matching no constant
            // gives "not specified".
            String result;
            if (value == ARRIVE.value) {
                result = "Arrives";
            } else if (value == LEAVE.value) {
                result = "Leaves";
            } else if (value == DID_NOT_ARRIVE.value) {
                result = "Did not arrive";
            } else if (value == DID_NOT_LEAVE.value) {
                result = "Did not leave";
            } else if (value == LEFT_EARLY.value) {
                result = "Left early";
            } else {
                result = "not specified";
            }
            return result;
        }
    }

}
