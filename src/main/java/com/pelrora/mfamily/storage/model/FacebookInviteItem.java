/*
 * Stores an invite record in the facebook_invites table through ORMLite annotations, and carries
 * it between Android components as a Parcelable. Six own columns (user name, icon URL, circle
 * name, circle id, circle pin, invite source) sit beside the id, network id, owner, user and sync
 * fields inherited from Item. writeToParcel and the Parcel constructor must stay in lockstep,
 * field for field and type for type. Equality and hashing look only at the six own fields.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Every own column is declared canBeNull = false, so ORMLite creates each as NOT NULL, and a row
 * with any of these strings left null cannot be stored.
 */
@DatabaseTable(tableName = "facebook_invites")
public class FacebookInviteItem extends Item implements Parcelable {

    /**
     * Column names are shared constants, so query builders can refer to them without repeating the
     * literal strings used in the annotations below.
     */
    public static final String USER_NAME_COLUMN_NAME = "userName";
    public static final String USER_ICON_URL_COLUMN_NAME = "userIconUrl";
    public static final String CIRCLE_NAME_COLUMN_NAME = "circleName";
    public static final String CIRCLE_ID_COLUMN_NAME = "circleId";
    public static final String CIRCLE_PIN_COLUMN_NAME = "circlePin";
    public static final String INVITE_SOURCE = "inviteSource";
    public static final String SOURCE_VALUE_FOR_REMOVED_INVITES = "removed";

    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel; it simply delegates to
     * the protected Parcel constructor.
     */
    public static final Creator<FacebookInviteItem> CREATOR = new Creator<FacebookInviteItem>() {
        @Override
        public FacebookInviteItem createFromParcel(Parcel in) {
            return new FacebookInviteItem(in);
        }

        @Override
        public FacebookInviteItem[] newArray(int size) {
            return new FacebookInviteItem[size];
        }
    };

    /**
     * ORMLite builds rows through a no-argument constructor and then fills the annotated fields,
     * so this constructor must remain.
     */
    public FacebookInviteItem() {
    }

    /**
     * Sets only this class's own fields; inherited state such as id and the sync flags keeps its
     * defaults until set elsewhere.
     */
    public FacebookInviteItem(String userName, String userIconUrl, String circleName, long circleId, String circlePin, String inviteSource) {
        this.userName = userName;
        this.userIconUrl = userIconUrl;
        this.circleName = circleName;
        this.circleId = circleId;
        this.circlePin = circlePin;
        this.inviteSource = inviteSource;
    }

    @DatabaseField(columnName = USER_NAME_COLUMN_NAME, canBeNull = false, dataType = DataType.STRING)
    private String userName;

    @DatabaseField(columnName = USER_ICON_URL_COLUMN_NAME, canBeNull = false, dataType = DataType.STRING)
    private String userIconUrl;

    @DatabaseField(columnName = CIRCLE_NAME_COLUMN_NAME, canBeNull = false, dataType = DataType.STRING)
    private String circleName;

    @DatabaseField(columnName = CIRCLE_ID_COLUMN_NAME, canBeNull = false, dataType = DataType.LONG)
    private long circleId;

    @DatabaseField(columnName = CIRCLE_PIN_COLUMN_NAME, canBeNull = false, dataType = DataType.STRING)
    private String circlePin;

    @DatabaseField(columnName = INVITE_SOURCE, canBeNull = false, dataType = DataType.STRING)
    private String inviteSource;

    public String getInviteSource() {
        return inviteSource;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getCirclePin() {
        return circlePin;
    }

    public long getCircleId() {
        return circleId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

    public void setCirclePin(String circlePin) {
        this.circlePin = circlePin;
    }

    public void setInviteSource(String inviteSource) {
        this.inviteSource = inviteSource;
    }

    /**
     * Returns zero because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Inherited fields are written first and own fields after; reading in any other order would
     * shift every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.networkId);
        // Booleans go out as a single byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.isOwner ? (byte) 1 : (byte) 0);
        dest.writeLong(this.userId);
        dest.writeByte(this.isSynced ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSyncing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wasUpdated ? (byte) 1 : (byte) 0);
        // writeString also accepts null, and readString returns it as null on the other side.
        dest.writeString(this.userName);
        dest.writeString(this.userIconUrl);
        dest.writeString(this.circleName);
        dest.writeLong(this.circleId);
        dest.writeString(this.circlePin);
        dest.writeString(this.inviteSource);
    }

    /**
     * Reads exactly the sequence writeToParcel writes; a new field must be added to both at the
     * same position.
     */
    protected FacebookInviteItem(Parcel in) {
        this.id = in.readLong();
        this.networkId = in.readLong();
        this.isOwner = in.readByte() != 0;
        this.userId = in.readLong();
        this.isSynced = in.readByte() != 0;
        this.isSyncing = in.readByte() != 0;
        this.wasUpdated = in.readByte() != 0;
        this.userName = in.readString();
        this.userIconUrl = in.readString();
        this.circleName = in.readString();
        this.circleId = in.readLong();
        this.circlePin = in.readString();
        this.inviteSource = in.readString();
    }

    /**
     * Only own fields are printed; inherited id and sync state are left out.
     */
    @Override
    public String toString() {
        return "FacebookInviteItem{" +
                "userName='" + userName + '\'' +
                ", userIconUrl='" + userIconUrl + '\'' +
                ", circleName='" + circleName + '\'' +
                ", circleId=" + circleId +
                ", circlePin='" + circlePin + '\'' +
                ", inviteSource='" + inviteSource + '\'' +
                '}';
    }

    /**
     * Two invites are equal when all six own fields match, even if their database ids differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rather than using instanceof means a subclass instance is never
        // equal to a plain FacebookInviteItem.
        if (o == null || getClass() != o.getClass()) return false;

        FacebookInviteItem that = (FacebookInviteItem) o;

        if (circleId != that.circleId) return false;
        // Null-aware comparison: two nulls count as equal, while a null against a non-null does
        // not.
        if (userName != null ? !userName.equals(that.userName) : that.userName != null) return false;
        if (userIconUrl != null ? !userIconUrl.equals(that.userIconUrl) : that.userIconUrl != null)
            return false;
        if (circleName != null ? !circleName.equals(that.circleName) : that.circleName != null)
            return false;
        if (circlePin != null ? !circlePin.equals(that.circlePin) : that.circlePin != null)
            return false;
        return inviteSource != null ? inviteSource.equals(that.inviteSource) : that.inviteSource == null;

    }

    /**
     * Hashes the same six fields that equals compares, so equal objects always hash alike; each
     * step multiplies the running value by 31 before adding the next field.
     */
    @Override
    public int hashCode() {
        int result = userName != null ? userName.hashCode() : 0;
        result = 31 * result + (userIconUrl != null ? userIconUrl.hashCode() : 0);
        result = 31 * result + (circleName != null ? circleName.hashCode() : 0);
        // Folds the 64-bit id into an int by XOR of its high and low halves; for circleId = (1L <<
        // 32) + 5, the shift gives 1, XOR gives (1L << 32) + 4, and the cast keeps 4.
        result = 31 * result + (int) (circleId ^ (circleId >>> 32));
        result = 31 * result + (circlePin != null ? circlePin.hashCode() : 0);
        result = 31 * result + (inviteSource != null ? inviteSource.hashCode() : 0);
        return result;
    }
}
