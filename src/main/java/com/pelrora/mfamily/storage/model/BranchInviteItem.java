/*
 * Maps one row of the facebook_invites table through ORMLite annotations and carries the same data
 * between Android components as a Parcelable. Each row holds a user's name and icon URL, a
 * circle's name, id and pin, an int savedTime and an inviteSource string, plus an optional
 * uniqueHash column. Values enter through the seven-argument constructor or the setters.
 * writeToParcel writes them out and the Parcel constructor rebuilds them, so the two must read and
 * write in the same order. equals and hashCode use the same seven row fields, so two items with
 * equal content but different database ids compare equal.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "facebook_invites")
public class BranchInviteItem extends Item implements Parcelable
{
    /**
     * The annotations below use these column-name constants, and queries can use them to refer to
     * the same columns.
     */
    public static final String USER_NAME_COLUMN_NAME = "userName";

    public static final String USER_ICON_URL_COLUMN_NAME = "userIconUrl";
    public static final String CIRCLE_NAME_COLUMN_NAME = "circleName";
    public static final String CIRCLE_ID_COLUMN_NAME = "circleId";
    public static final String CIRCLE_PIN_COLUMN_NAME = "circlePin";
    public static final String SAVED_TIME_COLUMN_NAME = "savedTime";
    public static final String INVITE_SOURCE = "inviteSource";

    public static final String UNIQUE_HASH_COLUMN_NAME = "uniqueHash";

    /**
     * A value for the inviteSource column; nothing in this class sets or checks it.
     */
    public static final String SOURCE_VALUE_FOR_REMOVED_INVITES = "removed";

    /**
     * canBeNull = false makes ORMLite create these columns NOT NULL, so saving an item whose
     * string fields are still null fails at the database.
     */
    @DatabaseField(canBeNull = false, columnName = USER_NAME_COLUMN_NAME, dataType = DataType.STRING)
    private String userName;

    @DatabaseField(canBeNull = false, columnName = USER_ICON_URL_COLUMN_NAME, dataType = DataType.STRING)
    private String userIconUrl;

    @DatabaseField(canBeNull = false, columnName = CIRCLE_NAME_COLUMN_NAME, dataType = DataType.STRING)
    private String circleName;

    @DatabaseField(canBeNull = false, columnName = CIRCLE_ID_COLUMN_NAME, dataType = DataType.LONG)
    private long circleId;

    @DatabaseField(canBeNull = false, columnName = CIRCLE_PIN_COLUMN_NAME, dataType = DataType.STRING)
    private String circlePin;

    @DatabaseField(canBeNull = false, columnName = SAVED_TIME_COLUMN_NAME, dataType = DataType.INTEGER)
    private int savedTime;

    @DatabaseField(canBeNull = false, columnName = INVITE_SOURCE, dataType = DataType.STRING)
    private String inviteSource;

    /**
     * The only nullable column. The constructors never set it, and it is left out of the parcel,
     * equals, hashCode and toString.
     */
    @DatabaseField(columnName = UNIQUE_HASH_COLUMN_NAME, dataType = DataType.STRING)
    private String uniqueHash;

    /**
     * ORMLite builds rows through this no-argument constructor and then fills the fields by
     * reflection.
     */
    public BranchInviteItem()
    {
    }

    /**
     * Leaves uniqueHash null and the inherited fields at their defaults.
     */
    public BranchInviteItem(String userName, String userIconUrl, String circleName, long circleId, String circlePin, int savedTime, String inviteSource)
    {
        this.userName = userName;
        this.userIconUrl = userIconUrl;
        this.circleName = circleName;
        this.circleId = circleId;
        this.circlePin = circlePin;
        this.savedTime = savedTime;
        this.inviteSource = inviteSource;
    }

    public String getInviteSource()
    {
        return inviteSource;
    }

    public String getUserIconUrl()
    {
        return userIconUrl;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getCircleName()
    {
        return circleName;
    }

    public String getCirclePin()
    {
        return circlePin;
    }

    public long getCircleId()
    {
        return circleId;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setUserIconUrl(String userIconUrl)
    {
        this.userIconUrl = userIconUrl;
    }

    public void setCircleName(String circleName)
    {
        this.circleName = circleName;
    }

    public void setCircleId(long circleId)
    {
        this.circleId = circleId;
    }

    public void setCirclePin(String circlePin)
    {
        this.circlePin = circlePin;
    }

    public void setInviteSource(String inviteSource)
    {
        this.inviteSource = inviteSource;
    }

    public int getSavedTime()
    {
        return savedTime;
    }

    public void setSavedTime(int savedTime)
    {
        this.savedTime = savedTime;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This write order is the parcel's format: the Parcel constructor reads the same fields in
        // exactly this sequence, with savedTime third. A new field must therefore be added at the
        // same position in both.
        dest.writeLong(this.id);
        dest.writeLong(this.networkId);
        dest.writeInt(this.savedTime);
        // Booleans travel as a byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.isOwner ? (byte) 1 : (byte) 0);
        dest.writeLong(this.userId);
        dest.writeByte(this.isSynced ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSyncing ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wasUpdated ? (byte) 1 : (byte) 0);
        dest.writeString(this.userName);
        dest.writeString(this.userIconUrl);
        dest.writeString(this.circleName);
        dest.writeLong(this.circleId);
        dest.writeString(this.circlePin);
        dest.writeString(this.inviteSource);
    }

    /**
     * Reads back what writeToParcel wrote. uniqueHash is not in the stream, so it stays null on
     * the rebuilt item.
     */
    protected BranchInviteItem(Parcel in)
    {
        this.id = in.readLong();
        this.networkId = in.readLong();
        this.savedTime = in.readInt();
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
     * Android's Parcelable contract needs this static CREATOR to rebuild single items and arrays
     * of them.
     */
    public static final Creator<BranchInviteItem> CREATOR = new Creator<BranchInviteItem>()
    {
        public BranchInviteItem createFromParcel(Parcel source)
        {
            return new BranchInviteItem(source);
        }

        public BranchInviteItem[] newArray(int size)
        {
            return new BranchInviteItem[size];
        }
    };

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        BranchInviteItem that = (BranchInviteItem) o;

        // Primitive fields are compared first. Each string field is then compared null-safely, and
        // two nulls count as equal.
        if (circleId != that.circleId)
        {
            return false;
        }
        if (savedTime != that.savedTime)
        {
            return false;
        }
        if (userName != null ? !userName.equals(that.userName) : that.userName != null)
        {
            return false;
        }
        if (userIconUrl != null ? !userIconUrl.equals(that.userIconUrl) : that.userIconUrl != null)
        {
            return false;
        }
        if (circleName != null ? !circleName.equals(that.circleName) : that.circleName != null)
        {
            return false;
        }
        if (circlePin != null ? !circlePin.equals(that.circlePin) : that.circlePin != null)
        {
            return false;
        }
        return inviteSource != null ? inviteSource.equals(that.inviteSource) : that.inviteSource == null;

    }

    @Override
    public int hashCode()
    {
        // Combines the same seven fields as equals with the usual multiplier of 31; a null string
        // contributes 0.
        int result = userName != null ? userName.hashCode() : 0;
        result = 31 * result + (userIconUrl != null ? userIconUrl.hashCode() : 0);
        result = 31 * result + (circleName != null ? circleName.hashCode() : 0);
        // Folds the long into an int by XORing its two halves. circleId 5 gives 5, while circleId
        // 4294967297 (2^32 + 1) has 1 ^ 1 in its low half and hashes as 0.
        result = 31 * result + (int) (circleId ^ (circleId >>> 32));
        result = 31 * result + savedTime;
        result = 31 * result + (circlePin != null ? circlePin.hashCode() : 0);
        result = 31 * result + (inviteSource != null ? inviteSource.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Prints the seven row fields; id and uniqueHash are not included.
        return "FacebookInviteItem{" +
                "userName='" + userName + '\'' +
                ", userIconUrl='" + userIconUrl + '\'' +
                ", circleName='" + circleName + '\'' +
                ", circleId=" + circleId +
                ", circlePin='" + circlePin + '\'' +
                ", savedTime='" + savedTime + '\'' +
                ", inviteSource='" + inviteSource + '\'' +
                '}';
    }

    public String getUniqueHash()
    {
        return uniqueHash;
    }

    public void setUniqueHash(String uniqueHash)
    {
        this.uniqueHash = uniqueHash;
    }
}
