/*
 * Holds one stored notification row and keeps its circle ids in two forms: a "|"-separated string
 * column and a lazily parsed Set<Long>. The add, set and remove methods change the set and then
 * rewrite the string, so the persisted column follows the in-memory set. Only part of the state
 * crosses a Parcel, and equals/hashCode use only the persisted notification fields.
 * IdentifyingData gives a looser key in which Long.MIN_VALUE in an id means that id is not
 * compared.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.StringUtils2;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

@DatabaseTable(tableName = "notifications")
public class NotificationItem extends Item implements Parcelable {

    public static final String LOG_TAG = NotificationType.class.getSimpleName();
    /**
     * Circle id that isNotificationForAllCircles looks for in the set; it is stored in the string
     * like any other id, e.g. "-2".
     */
    public static final long ALL_TABS_CIRCLE_ID = -2;
    public static final Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };
    public static final String ITEM_ID = "notificationItemId";
    public static final String ITEM_PRIMARY_ID = "notificationItemPrimaryId";
    public static final String TYPE = "notificationType";
    public static final String TO_SHOW = "notificationToShow";
    public static final String TIME = "notificationTime";
    public static final String IS_READ = "isNotificationRead";
    public static final String IS_VIEWED = "isNotificationViewed";
    public static final String CIRCLE_IDS = "notificationCircleIds";
    public static final String ADDITIONAL_INFO = "additional_info";
    /**
     * Starts as Long.MIN_VALUE in every constructor, the value IdentifyingData.equals reads as
     * "unknown" and skips in the comparison.
     */
    @DatabaseField(columnName = ITEM_PRIMARY_ID, dataType = DataType.LONG)
    private long notificationItemPrimaryId;
    @DatabaseField(columnName = ITEM_ID, dataType = DataType.LONG, canBeNull = false)
    private long notificationItemId;
    /**
     * Stored by enum name, so renaming a constant orphans existing rows, and any name that no
     * longer resolves is read back as INVITATION.
     */
    @DatabaseField(columnName = TYPE, dataType = DataType.ENUM_STRING, canBeNull = false, unknownEnumName = "INVITATION")
    private NotificationType notificationType;
    @DatabaseField(columnName = TO_SHOW, dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean toShowNotification = true;
    /**
     * Set from AppPreferences.getCurrentTimeSeconds() in the typed constructor and compared
     * against LAST_SIGN_IN_TIME in isToShowNotification.
     */
    @DatabaseField(columnName = TIME, dataType = DataType.INTEGER, canBeNull = false)
    private int notificationTime;
    @DatabaseField(columnName = IS_READ, dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean isNotificationRead = false;
    @DatabaseField(columnName = IS_VIEWED, dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean isNotificationViewed = false;
    /**
     * Persisted form of circleIds; the empty string means no circles, and it is rewritten from the
     * set after every change that goes through the circle id methods.
     */
    @DatabaseField(columnName = CIRCLE_IDS, dataType = DataType.STRING, canBeNull = false)
    private String notificationCircleIds = "";
    /**
     * The whole map is written as one serialized column, so every value put into it must be
     * Serializable; callers get the live map from getAdditionalInfo and edit it in place.
     */
    @DatabaseField(columnName = ADDITIONAL_INFO, dataType = DataType.SERIALIZABLE)
    private HashMap<NotificationInfoKeys, Object> additionalInfo = new HashMap<>();
    private Item item;
    private Item extraItem;
    private String itemUserName;
    private UserItem user;
    /**
     * Null until first use; initializeCircleIds builds it from notificationCircleIds once, and
     * after that the set is the one kept up to date.
     */
    private Set<Long> circleIds;

    public NotificationItem() {
        this.notificationItemPrimaryId = Long.MIN_VALUE;
    }

    public NotificationItem(NotificationType notificationType, long notificationItemId, long itemPrimaryId, long userId) {
        this.notificationItemPrimaryId = Long.MIN_VALUE;
        this.isOwner = true;
        this.userId = userId;
        this.notificationType = notificationType;
        this.notificationItemId = notificationItemId;
        this.notificationItemPrimaryId = itemPrimaryId;
        this.notificationTime = AppPreferences.getCurrentTimeSeconds();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so both methods must change
     * together; circle ids, the viewed flag and additionalInfo are not part of the parcel and keep
     * their field defaults here.
     */
    NotificationItem(Parcel in) {
        this.notificationItemPrimaryId = Long.MIN_VALUE;
        id = in.readLong();
        networkId = in.readLong();
        userId = in.readLong();
        isOwner = in.readByte() == 1;
        notificationTime = in.readInt();
        isNotificationRead = in.readByte() == 1;
        notificationType = (NotificationType) in.readSerializable();
        notificationItemId = in.readLong();
        toShowNotification = in.readByte() == 1;
        notificationItemPrimaryId = in.readLong();
    }

    public Item getExtraItem() {
        return extraItem;
    }

    public void setExtraItem(Item extraItem) {
        this.extraItem = extraItem;
    }

    public HashMap<NotificationInfoKeys, Object> getAdditionalInfo() {
        return additionalInfo;
    }

    public String getItemUserName() {
        return itemUserName;
    }

    public void setItemUserName(String itemUserName) {
        this.itemUserName = itemUserName;
    }

    public UserItem getUser() {
        return user;
    }

    public void setUser(UserItem user) {
        this.user = user;
    }

    public long getNotificationItemId() {
        return notificationItemId;
    }

    public long getNotificationItemPrimaryId() {
        return notificationItemPrimaryId;
    }

    public int getNotificationTime() {
        return notificationTime;
    }

    public boolean isNotificationRead() {
        return isNotificationRead;
    }

    public boolean isToShowNotification() {
        // Needs both the stored flag and a time strictly later than the saved last sign-in, e.g.
        // time 1000 with LAST_SIGN_IN_TIME 1200 gives false even when the flag is true; with no
        // saved sign-in the bound is 0.
        return toShowNotification && getNotificationTime() > AppPreferences.getInt("LAST_SIGN_IN_TIME", 0);
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setToShowNotification(boolean toShowNotification) {
        this.toShowNotification = toShowNotification;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    /**
     * Read items all rank 0; among unread ones INVITATION 50, FRIEND_JOINED 49 and
     * BRANCH_INVITATION 47 rank higher, and every other type ranks 0.
     */
    public int getNotificationTypePriorityValue() {
        if (isNotificationRead()) {
            return 0;
        }
        switch (notificationType) {
            case INVITATION:
                return 50;
            case FRIEND_JOINED:
                return 49;
            case BRANCH_INVITATION:
                return 47;
            default:
                return 0;
        }
    }

    public void setNotificationRead(boolean isNotificationRead) {
        this.isNotificationRead = isNotificationRead;
    }

    public boolean isNotificationViewed() {
        return isNotificationViewed;
    }

    public void setIsNotificationViewed(boolean isNotificationViewed) {
        this.isNotificationViewed = isNotificationViewed;
    }

    public void setNotificationCircleIds(Long... notificationCircleIds) {
        setNotificationCircleIds(Arrays.asList(notificationCircleIds));
    }

    /**
     * Replaces the ids rather than merging. Making a non-null empty set first means the
     * initializeCircleIds call inside addNotificationCircleIds returns early, so the old string is
     * overwritten and never parsed.
     */
    public void setNotificationCircleIds(Collection<Long> notificationCircleIds) {
        if (circleIds == null) {
            circleIds = new HashSet<>();
        } else {
            circleIds.clear();
        }
        addNotificationCircleIds(notificationCircleIds);
    }

    public void addNotificationCircleIds(Long... notificationCircleIds) {
        addNotificationCircleIds(Arrays.asList(notificationCircleIds));
    }

    /**
     * Parses the stored string first so the ids already saved are kept; duplicates collapse in the
     * set, e.g. adding 3 to "3|7" still gives two ids.
     */
    public void addNotificationCircleIds(Collection<Long> notificationCircleIds) {
        initializeCircleIds();
        circleIds.addAll(notificationCircleIds);
        fillCircleIdsStringFromSet();
    }

    public void removeNotificationCircleIds(Long... notificationCircleIds) {
        removeNotificationCircleIds(Arrays.asList(notificationCircleIds));
    }

    /**
     * The string is rebuilt only when at least one id was actually present, e.g. removing 5 from
     * {3, 7} leaves the column untouched.
     */
    public void removeNotificationCircleIds(Collection<Long> notificationCircleIds) {
        if (circleIds == null) return;
        boolean isChanged = false;
        for (Long circleId : notificationCircleIds) {
            isChanged |= circleIds.remove(circleId);
        }
        if (isChanged) {
            fillCircleIdsStringFromSet();
        }
    }

    // Stores the circle ids as a "|"-separated string for the database column
    private void fillCircleIdsStringFromSet() {
        // Set order is not fixed, so the same ids may produce different strings, e.g. "3|7" or
        // "7|3".
        StringBuilder sb = new StringBuilder();
        Iterator<Long> iterator = circleIds.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            if (iterator.hasNext()) {
                sb.append("|");
            }
        }
        this.notificationCircleIds = sb.toString();
    }

    public String getNotificationCircleIdsString() {
        return notificationCircleIds;
    }

    /**
     * Returns the live set, so direct edits change circleIds but not the stored string until one
     * of the add/set/remove methods rewrites it.
     */
    public Set<Long> getNotificationCircleIds() {
        initializeCircleIds();
        return circleIds;
    }

    public boolean isNotificationForAllCircles() {
        initializeCircleIds();
        return circleIds.contains(ALL_TABS_CIRCLE_ID);
    }

    private void initializeCircleIds() {
        if (circleIds != null) {
            return;
        }
        circleIds = new HashSet<>();
        if ("".equals(notificationCircleIds)) {
            return;
        }

        // split takes a regex, and "|" must be escaped there; e.g. "3|-2" yields the pieces "3"
        // and "-2", giving {3, -2}.
        String[] idsFromString = notificationCircleIds.split("\\|");
        for (String idString : idsFromString) {
            try {
                long id = Long.parseLong(idString);
                circleIds.add(id);
            } catch (NumberFormatException e) {
                // A piece that is not a number is logged and skipped, so the rest of the ids still
                // load.
                CrashLogger.logDebug(LOG_TAG);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(networkId);
        dest.writeLong(userId);
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeInt(notificationTime);
        dest.writeByte((byte) (isNotificationRead ? 1 : 0));
        dest.writeSerializable(notificationType);
        dest.writeLong(notificationItemId);
        dest.writeByte((byte) (toShowNotification ? 1 : 0));
        dest.writeLong(notificationItemPrimaryId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The notification item id goes into the IdentifyingData slot named networkId.
     */
    public IdentifyingData getIdentifyingData() {
        return new IdentifyingData(notificationType, notificationItemPrimaryId, notificationItemId);
    }

    @Override
    public String toString() {
        return StringUtils2.format("NotificationItem{" +
                        "notificationItemId = %d, notificationItemPrimaryId = %d, id = %d, isOwner = %b, userId = %d, networkId = %d, time = %d, isRead = %b, type = %s, toShow = %b}",
                notificationItemId, notificationItemPrimaryId, id, isOwner, userId, networkId, notificationTime, isNotificationRead, notificationType, toShowNotification);
    }

    public void setNotificationTime(int notificationTime) {
        this.notificationTime = notificationTime;
    }

    public static enum NotificationType {
        INVITATION,
        GEOFENCING_ALERT,
        CHECK_IN,
        CHECK_IN_COMMENT,
        CIRCLE_TRANSITION,
        BRANCH_INVITATION,
        TASK,
        TASK_REMINDER,
        SOS_NOTIFICATION,
        FRIEND_JOINED,
        LOCATION_SHARE,
        LOW_BATTERY;

        public final boolean isCheckinOrComment() {
            return this == CHECK_IN || this == CHECK_IN_COMMENT;
        }
    }

    public static enum NotificationInfoKeys {
        TASK_ITEM_STATUS,
        TASK_REMINDER_TYPE,
        BATTERY_LEVEL;
    }
    /**
     * Compares only the notification fields; inherited ids, userId, additionalInfo and the
     * unstored references are ignored, and circle ids are compared as their stored strings.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationItem that = (NotificationItem) o;

        if (notificationItemId != that.notificationItemId) return false;
        if (notificationItemPrimaryId != that.notificationItemPrimaryId) return false;
        if (toShowNotification != that.toShowNotification) return false;
        if (notificationTime != that.notificationTime) return false;
        if (isNotificationRead != that.isNotificationRead) return false;
        if (isNotificationViewed != that.isNotificationViewed) return false;
        if (notificationType != that.notificationType) return false;
        return notificationCircleIds.equals(that.notificationCircleIds);
    }

    @Override
    public int hashCode() {
        // Mixes the same fields equals compares, folding each long into an int as high bits XOR
        // low bits.
        int result = (int) (notificationItemId ^ (notificationItemId >>> 32));
        result = 31 * result + (int) (notificationItemPrimaryId ^ (notificationItemPrimaryId >>> 32));
        result = 31 * result + (toShowNotification ? 1 : 0);
        result = 31 * result + notificationTime;
        result = 31 * result + (isNotificationRead ? 1 : 0);
        result = 31 * result + notificationType.hashCode();
        result = 31 * result + (isNotificationViewed ? 1 : 0);
        result = 31 * result + notificationCircleIds.hashCode();
        return result;
    }

    public static class IdentifyingData {
        /**
         * Fields are package-private and set only in the constructor.
         */
        NotificationType type;
        long primaryId;
        long networkId;

        public IdentifyingData(NotificationType type, long primaryId, long networkId) {
            this.type = type;
            this.primaryId = primaryId;
            this.networkId = networkId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            IdentifyingData that = (IdentifyingData) o;

            // Long.MIN_VALUE on either side acts as a wildcard for that id, e.g. (INVITATION,
            // MIN_VALUE, 42) equals (INVITATION, 7, 42), while (INVITATION, 7, 42) and
            // (INVITATION, 8, 42) differ; the type must always match.
            if (primaryId != Long.MIN_VALUE && that.primaryId != Long.MIN_VALUE) {
                if (primaryId != that.primaryId) {
                    return false;
                }
            }
            if (networkId != Long.MIN_VALUE && that.networkId != Long.MIN_VALUE) {
                if (networkId != that.networkId) {
                    return false;
                }
            }
            return type == that.type;
        }

        /**
         * Only the type is hashed, since either id may act as a wildcard in equals, so
         * wildcard-equal objects always share a hash.
         */
        @Override
        public int hashCode() {
            return type.hashCode();
        }
    }
}
