/*
 * Holds one user's record: a row of the ORMLite table "users", with some string columns passed
 * through EncryptedStringType and the circle list and joining-time map each serialized into one
 * column. The same object moves between Android components through Parcelable, where writeToParcel
 * and the private Parcel constructor must write and read the fields in the same order. Offline
 * flags such as signOut, geoDisabled or incognito are set from lists of Status objects by
 * applyOfflineStatuses, and each Status can also be turned into a UserStatusMessage through
 * RemoteBuilder. Static helpers find the first item belonging to a user id in plain lists or in
 * ItemsChanged sets.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelrora.mfamily.dao.ItemsChanged;
import com.pelrora.mfamily.network.remote.RemoteBuilder;
import com.pelrora.mfamily.network.remote.UserStatusMessage;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.converter.EncryptedStringType;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "users")
public class UserItem extends FriendItem implements Parcelable
{
    /**
     * Column-name constants; the field annotations below use them as columnName, so changing one
     * of these strings renames the column those annotations map to.
     */
    public static final String CIRCLE_JOINING_TIME = "circlesJoiningTimes";
    public static final String IS_FACEBOOK_CHECKIN_ENABLED = "isFacebookCheckinEnabled";
    public static final String IS_ALWAYS_UNLOCKED = "isAlwaysUnlocked";
    public static final String CARRIER = "carrier";
    public static final String BATTERY_LEVEL = "batteryLevel";
    public static final String UNINSTALLED = "uninstalled";
    public static final String SIGN_OUT = "signOut";
    public static final String REGISTER_TIME = "registerTime";
    public static final String INCOGNITO = "incognito";
    public static final String BG_FETCH_DISABLED = "bgFetchDisabled";
    public static final String PUSH_DISABLED = "pushDisabled";
    public static final String GEO_DISABLED = "geoDisabled";
    public static final String FACEBOOK_EMAIL = "facebookEmail";
    public static final String PHOTO_URL = "photoUrl";
    public static final String PARENT_ID = "parent_id";
    public static final String POTENTIAL_FRIEND = "potentialFriend";
    public static final String IS_PENDING_COLUMN_NAME = "isPending";
    /**
     * Parcelable factory: createFromParcel hands the parcel to the private UserItem(Parcel)
     * constructor, which reads fields in the order writeToParcel wrote them.
     */
    public static final Creator<UserItem> CREATOR = new Creator<UserItem>()
    {

        @Override
        public UserItem createFromParcel(Parcel source)
        {
            return new UserItem(source);
        }

        @Override
        public UserItem[] newArray(int size)
        {
            return new UserItem[size];
        }
    };

    @DatabaseField(columnName = "potentialFriend", dataType = DataType.BOOLEAN)
    private boolean potentialFriend;

    /**
     * Defaults to the empty string rather than null; hasPhotoUrl and getPhotoUrl both treat the
     * empty string and null alike as "no photo".
     */
    @DatabaseField(canBeNull = true, columnName = PHOTO_URL, persisterClass = EncryptedStringType.class)
    private String photoUrl = "";

    public boolean hasPhotoUrl()
    {
        return !TextUtils.isEmpty(photoUrl);
    }

    /**
     * Normalizes an empty stored value to null, so callers only need a null check: "" gives null,
     * "a" gives "a".
     */
    public String getPhotoUrl()
    {
        if (TextUtils.isEmpty(photoUrl))
        {
            return null;
        }
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl)
    {
        this.photoUrl = photoUrl;
    }

    /**
     * Gender codes held in the value field; from and the Parcel constructor map integers back to
     * constants by this field, not by ordinal.
     */
    public enum Gender
    {
        NOT_SPECIFIED(0),
        MALE(1),
        FEMALE(2);

        public int value;

        Gender(int value)
        {
            this.value = value;
        }

        /**
         * Anything other than 1 or 2 falls to NOT_SPECIFIED, so 0, -1 and 7 all decode to
         * NOT_SPECIFIED.
         */
        public static Gender from(int value)
        {
            switch (value)
            {
                case 1:
                    return MALE;
                case 2:
                    return FEMALE;
                default:
                    return NOT_SPECIFIED;
            }
        }

        public final int getValue()
        {
            return value;
        }

        public final void setGender(int gen)
        {
            value = gen;
        }

        /**
         * Compares value fields instead of identities; the value of NOT_SPECIFIED, or any value
         * other than FEMALE's or MALE's, yields "not specified".
         */
        @Override
        public final String toString()
        {
            if (this.value == FEMALE.value)
            {
                return "female";
            } else if (this.value == MALE.value)
            {
                return "male";
            } else
            {
                return "not specified";
            }
        }
    }

    /**
     * Device platform codes; ANDROID is 0 and IOS is 1 in the value field.
     */
    public enum Platform
    {
        ANDROID(0),
        IOS(1);

        public int value;

        Platform(int value)
        {
            this.value = value;
        }

        public final int getValue()
        {
            return value;
        }

        /**
         * Only 0 maps to ANDROID; every other integer, for example 1, 2 or -5, maps to IOS.
         */
        public static Platform from(int value)
        {
            if (value == 0) return ANDROID;
            else return IOS;
        }

        public final void setPlatform(int gen)
        {
            value = gen;
        }

        @Override
        public final String toString()
        {
            if (this.value == ANDROID.value)
            {
                return "Android";
            } else if (this.value == IOS.value)
            {
                return "iOs";
            } else
            {
                return "not specified";
            }
        }
    }

    @DatabaseField(persisterClass = EncryptedStringType.class)
    private String email;

    @DatabaseField(dataType = DataType.STRING)
    private String name;

    @DatabaseField(dataType = DataType.STRING)
    private String nickname;

    @DatabaseField(persisterClass = EncryptedStringType.class)
    private String phone;

    @DatabaseField(dataType = DataType.STRING)
    private String photoFileName;

    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean isConfirmed;

    @DatabaseField(columnName = IS_PENDING_COLUMN_NAME, dataType = DataType.BOOLEAN)
    private boolean isPending;

    @DatabaseField(dataType = DataType.LONG)
    private long lastUpdate;

    /**
     * ORMLite's ENUM_INTEGER stores the enum's ordinal rather than its value field, so the stored
     * number depends on the order the constants are declared in.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    private Platform platform = Platform.ANDROID;

    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    private Gender gender = Gender.NOT_SPECIFIED;

    /**
     * The whole list is serialized into one non-null column; it starts empty so getCircles and the
     * Parcel constructor can use it without a null check.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
    private ArrayList<Long> circles = new ArrayList<Long>();

    /**
     * Maps a circle id to an integer time, read by getEarliestJoiningTime and compared there
     * against AppPreferences.getCurrentTimeSeconds.
     */
    @DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE, columnName = CIRCLE_JOINING_TIME)
    private HashMap<Long, Integer> circlesJoiningTimes = new HashMap<Long, Integer>();

    @DatabaseField(dataType = DataType.INTEGER)
    private int lastActionTime;

    @DatabaseField(persisterClass = EncryptedStringType.class)
    private String facebookId;

    @DatabaseField(persisterClass = EncryptedStringType.class)
    private String foursquareId;

    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean isFacebookAccountLinked;

    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean isFoursquareAccountLinked;

    @DatabaseField(persisterClass = EncryptedStringType.class)
    private String foursquareEmail;

    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean isFoursquareCheckinEnabled;

    @DatabaseField(columnName = FACEBOOK_EMAIL, persisterClass = EncryptedStringType.class)
    private String facebookEmail;

    @DatabaseField(columnName = IS_FACEBOOK_CHECKIN_ENABLED, dataType = DataType.BOOLEAN)
    private boolean isFacebookCheckinEnabled;

    @DatabaseField(columnName = IS_ALWAYS_UNLOCKED, dataType = DataType.BOOLEAN)
    private boolean isAlwaysUnlocked;

    @DatabaseField(columnName = REGISTER_TIME, dataType = DataType.INTEGER)
    private int registerTime;

    @DatabaseField(columnName = SIGN_OUT, dataType = DataType.BOOLEAN)
    private boolean signOut;

    @DatabaseField(columnName = UNINSTALLED, dataType = DataType.BOOLEAN)
    private boolean uninstalled;

    @DatabaseField(columnName = GEO_DISABLED, dataType = DataType.BOOLEAN)
    private boolean geoDisabled;

    @DatabaseField(columnName = PUSH_DISABLED, dataType = DataType.BOOLEAN)
    private boolean pushDisabled;

    @DatabaseField(columnName = BG_FETCH_DISABLED, dataType = DataType.BOOLEAN)
    private boolean bgFetchDisabled;

    @DatabaseField(columnName = BATTERY_LEVEL, dataType = DataType.INTEGER)
    private int batteryLevel;

    @DatabaseField(columnName = CARRIER, dataType = DataType.INTEGER)
    private int carrier;

    @DatabaseField(columnName = INCOGNITO, dataType = DataType.BOOLEAN)
    private boolean incognito;

    @DatabaseField(columnName = PARENT_ID, dataType = DataType.LONG)
    private long parentId;

    public UserItem()
    {
    }

    /**
     * Copy constructor: scalar and string fields are assigned directly, while the circle list and
     * joining-time map get fresh collections, so later adds or removes on the copy leave src's
     * collections untouched.
     */
    public UserItem(UserItem src)
    {
        id = src.id;
        networkId = src.networkId;

        lastUpdate = src.lastUpdate;
        email = src.email;
        name = src.name;
        nickname = src.nickname;
        phone = src.phone;
        photoFileName = src.photoFileName;
        photoUrl = src.photoUrl;

        userId = src.userId;
        isOwner = src.isOwner;
        isConfirmed = src.isConfirmed;
        isPending = src.isPending;
        gender = src.gender;
        lastActionTime = src.lastActionTime;
        facebookId = src.facebookId;
        foursquareId = src.foursquareId;
        isFacebookAccountLinked = src.isFacebookAccountLinked;
        isFoursquareAccountLinked = src.isFoursquareAccountLinked;
        circles = new ArrayList<Long>(src.circles);
        foursquareEmail = src.foursquareEmail;
        isFoursquareCheckinEnabled = src.isFoursquareCheckinEnabled;
        facebookEmail = src.facebookEmail;
        isFacebookCheckinEnabled = src.isFacebookCheckinEnabled;
        isAlwaysUnlocked = src.isAlwaysUnlocked;
        circlesJoiningTimes = new HashMap<Long, Integer>(src.circlesJoiningTimes);
        registerTime = src.registerTime;
        signOut = src.signOut;
        uninstalled = src.uninstalled;
        geoDisabled = src.geoDisabled;
        pushDisabled = src.pushDisabled;
        bgFetchDisabled = src.bgFetchDisabled;
        batteryLevel = src.batteryLevel;
        carrier = src.carrier;
        incognito = src.incognito;
        parentId = src.getParentId();
    }

    /**
     * Linear scan that returns the first item whose getUserId equals userId; a null list or no
     * match gives null, and later duplicates for the same user are never reached.
     */
    public static <T extends Item> T findItemForUser(List<T> items, long userId)
    {
        if (items == null)
        {
            return null;
        }
        for (T t : items)
        {
            if (t.getUserId() == userId)
            {
                return t;
            }
        }
        return null;
    }

    /**
     * Looks in the added, then updated, then deleted lists and stops at the first match;
     * changedItems itself must not be null because it is dereferenced before any check.
     */
    public static <T extends Item> boolean hasAnyChangesForUser(ItemsChanged<T> changedItems, long userId)
    {
        if (changedItems.hasAdded())
        {
            if (UserItem.findItemForUser(changedItems.getAdded(), userId) != null)
            {
                return true;
            }
        }
        if (changedItems.hasUpdated())
        {
            if (UserItem.findItemForUser(changedItems.getUpdated(), userId) != null)
            {
                return true;
            }
        }
        if (changedItems.hasDeleted())
        {
            if (UserItem.findItemForUser(changedItems.getDeleted(), userId) != null)
            {
                return true;
            }
        }
        return false;
    }

    public boolean isAlwaysUnlocked()
    {
        return isAlwaysUnlocked;
    }

    public void setAlwaysUnlocked(boolean isAlwaysUnlocked)
    {
        this.isAlwaysUnlocked = isAlwaysUnlocked;
    }

    public String getFoursquareEmail()
    {
        return foursquareEmail;
    }

    public void setFoursquareEmail(String foursquareEmail)
    {
        this.foursquareEmail = foursquareEmail;
    }

    public String getFacebookEmail()
    {
        return facebookEmail;
    }

    public void setFacebookEmail(String facebookEmail)
    {
        this.facebookEmail = facebookEmail;
    }

    public boolean isFacebookCheckinEnabled()
    {
        return isFacebookCheckinEnabled;
    }

    public void setFacebookCheckinEnabled(boolean isFacebookCheckinEnabled)
    {
        this.isFacebookCheckinEnabled = isFacebookCheckinEnabled;
    }

    public boolean isFoursquareCheckinEnabled()
    {
        return isFoursquareCheckinEnabled;
    }

    public void setFoursquareCheckinEnabled(boolean isFoursquareCheckinEnabled)
    {
        this.isFoursquareCheckinEnabled = isFoursquareCheckinEnabled;
    }

    @Override
    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    @Override
    public String getPhoneNumber()
    {
        return phone;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    /**
     * Same empty-to-null normalization as getPhotoUrl; getFriendPhoto returns this value.
     */
    public String getPhotoFileName()
    {
        if (TextUtils.isEmpty(photoFileName))
        {
            return null;
        }

        return photoFileName;
    }

    public void setPhotoFileName(String photoFileName)
    {
        this.photoFileName = photoFileName;
    }

    public long getLastUpdate()
    {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate)
    {
        this.lastUpdate = lastUpdate;
    }

    public boolean isConfirmed()
    {
        return isConfirmed;
    }

    public void setConfirmed(boolean confirmed)
    {
        isConfirmed = confirmed;
    }

    public boolean isPending()
    {
        return isPending;
    }

    public void setPending(boolean isPending)
    {
        this.isPending = isPending;
    }

    public Gender getGender()
    {
        return gender;
    }

    public void setGender(Gender gender)
    {
        this.gender = gender;
    }

    public Platform getPlatform()
    {
        return platform;
    }

    public void setPlatform(Platform platform)
    {
        this.platform = platform;
    }

    public int getLastActionTime()
    {
        return lastActionTime;
    }

    public void setLastActionTime(int lastActionTime)
    {
        this.lastActionTime = lastActionTime;
    }

    public int getBatteryLevel()
    {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel)
    {
        this.batteryLevel = batteryLevel;
    }

    public int getCarrier()
    {
        return carrier;
    }

    public void setCarrier(int carrier)
    {
        this.carrier = carrier;
    }

    public List<Long> getCircles()
    {
        return circles;
    }

    public void setCircles(ArrayList<Long> circles)
    {
        this.circles = circles;
    }

    /**
     * Counts circles but leaves out the id 1 when present: [1, 5, 9] gives 2, while [5, 9] gives 2
     * as well, and [1] gives 0.
     */
    public int getCirclesCount()
    {
        if (circles.contains(1L))
        {
            return circles.size() - 1;
        }
        else
        {
            return circles.size();
        }
    }

    public boolean isFacebookAccountLinked()
    {
        return isFacebookAccountLinked;
    }

    public void setFacebookAccountLinked(boolean isFacebookAccountLinked)
    {
        this.isFacebookAccountLinked = isFacebookAccountLinked;
    }

    public boolean isFoursquareAccountLinked()
    {
        return isFoursquareAccountLinked;
    }

    public void setFoursquareAccountLinked(boolean isFoursquareAccountLinked)
    {
        this.isFoursquareAccountLinked = isFoursquareAccountLinked;
    }

    public String getFacebookId()
    {
        return facebookId;
    }

    public void setFacebookId(String facebookId)
    {
        this.facebookId = facebookId;
    }

    public String getFoursquareId()
    {
        return foursquareId;
    }

    /**
     * Also derives isFoursquareAccountLinked from the id, so setting null or "" clears the linked
     * flag and any non-empty id sets it.
     */
    public void setFoursquareId(String foursquareId)
    {
        isFoursquareAccountLinked = !TextUtils.isEmpty(foursquareId);
        this.foursquareId = foursquareId;
    }

    /**
     * Reads the raw field rather than getPhotoFileName; returns null when the path is null or no
     * file exists there, otherwise the file's content encoded in Base64 by ImageHelper.
     */
    public String getIconInBase64String()
    {
        return photoFileName != null && new File(photoFileName).exists() ? ImageHelper.encodeFileBase64(photoFileName) : null;
    }

    /**
     * Lazily replaces a null map with an empty one, which covers a null passed to
     * setCirclesJoiningTimes, so callers always receive a non-null map.
     */
    public HashMap<Long, Integer> getCirclesJoiningTimes()
    {
        if (circlesJoiningTimes == null)
        {
            circlesJoiningTimes = new HashMap<Long, Integer>();
        }

        return circlesJoiningTimes;
    }


    public void setCirclesJoiningTimes(HashMap<Long, Integer> circlesJoiningTimes)
    {
        this.circlesJoiningTimes = circlesJoiningTimes;
    }

    /**
     * Starts from the current time in seconds and keeps the smallest joining time below it. With
     * times {100, 50} and a current time of 1000 it returns 50; with an empty map, or only times
     * later than now, it returns the current time.
     */
    public int getEarliestJoiningTime()
    {
        final Collection<Integer> times = getCirclesJoiningTimes().values();

        int leastTime = AppPreferences.getCurrentTimeSeconds();
        for (int t : times)
        {
            if (t < leastTime)
            {
                leastTime = t;
            }
        }
        return leastTime;
    }

    @Override
    public boolean isIncognito()
    {
        return incognito;
    }

    public void setIncognito(boolean incognito)
    {
        this.incognito = incognito;
    }

    public int getRegisterTime()
    {
        return registerTime;
    }

    public void setRegisterTime(int registerTime)
    {
        this.registerTime = registerTime;
    }

    public boolean isSignOut()
    {
        return signOut;
    }

    public void setSignOut(boolean signOut)
    {
        this.signOut = signOut;
    }

    public boolean isUninstalled()
    {
        return uninstalled;
    }

    public void setUninstalled(boolean uninstalled)
    {
        this.uninstalled = uninstalled;
    }

    public boolean isGeoDisabled()
    {
        return geoDisabled;
    }

    public void setGeoDisabled(boolean geoDisabled)
    {
        this.geoDisabled = geoDisabled;
    }

    /**
     * A user counts as invisible when either geo is disabled or incognito is on.
     */
    public boolean isUserInvisible()
    {
        return this.geoDisabled || this.incognito;
    }

    public boolean isPushDisabled()
    {
        return pushDisabled;
    }

    public void setPushDisabled(boolean pushDisabled)
    {
        this.pushDisabled = pushDisabled;
    }

    public boolean isBgFetchDisabled()
    {
        return bgFetchDisabled;
    }

    public void setBgFetchDisabled(boolean bgFetchDisabled)
    {
        this.bgFetchDisabled = bgFetchDisabled;
    }

    public boolean isPotentialFriend()
    {
        return this.potentialFriend;
    }

    public void setPotentialFriend(boolean isPotential)
    {
        this.potentialFriend = isPotential;
    }

    /**
     * One status change: a Type naming the setting and an Action saying enable or disable, with
     * optional token text; applyOfflineStatuses reads type and action directly because they are
     * package-private.
     */
    public static final class Status
    {
        Type type;
        Action action;

        private String otac;
        private String fbToken;

        public Status(Type type, Action action)
        {
            this.type = type;
            this.action = action;
        }

        /**
         * Convenience form: true becomes Action.ENABLE and false Action.DISABLE.
         */
        public Status(Type type, boolean enabled)
        {
            this(type, enabled ? Action.ENABLE : Action.DISABLE);
        }

        /**
         * Always builds a FACEBOOK_SESSION_TOKEN status with ENABLE; the token is later put into
         * the address by generateRemote.
         */
        public Status(String fbToken)
        {
            this.type = Type.FACEBOOK_SESSION_TOKEN;
            this.action = Action.ENABLE;
            this.fbToken = fbToken;
        }

        public enum Action
        {
            DISABLE(0), ENABLE(1);

            final int value;

            Action(int value)
            {
                this.value = value;
            }

            public final int getValue()
            {
                return value;
            }

            /**
             * True only for a positive value, so ENABLE gives true and DISABLE false; this is the
             * boolean applyOfflineStatuses stores.
             */
            public final boolean getBooleanValue()
            {
                return value > 0;
            }

            @Override
            public final String toString()
            {
                switch (this.value)
                {
                    case 0:
                    {
                        return "DISABLE";
                    }
                    case 1:
                    {
                        return "ENABLE";
                    }
                    default:
                    {
                        return "not specified";
                    }
                }
            }
        }

        /**
         * Status kinds with explicit integer codes; generateRemote sends these value fields, not
         * ordinals.
         */
        public enum Type
        {
            SIGN_OUT(0),
            PUSH_SERVICES(1),
            GEO_SERVICES(2),
            BACKGROUND_REFRESH(3),
            UNINSTALL(4),
            FACEBOOK_SESSION_TOKEN(5),
            INCOGNITO(6);

            final int value;

            Type(int value)
            {
                this.value = value;
            }

            public final int getValue()
            {
                return value;
            }

            @Override
            public final String toString()
            {
                switch (value)
                {
                    case 0:
                        return "Sign out";
                    case 1:
                        return "Push service";
                    case 2:
                        return "Geo service";
                    case 3:
                        return "Background refresh";
                    case 4:
                        return "Uninstall";
                    case 5:
                        return "Facebook token";
                    case 6:
                        return "Incognito";
                    default:
                        return "not specified";
                }
            }
        }

        @Override
        public final String toString()
        {
            return "UserStatusProto{ " + type + " : " + action + "}";
        }

        /**
         * Packs the status into a RemoteBuilder: the type code goes to setType and the action code
         * (0 or 1) to setRadius before build produces the message.
         */
        public final UserStatusMessage generateRemote()
        {
            RemoteBuilder builder = new RemoteBuilder().setType(type.getValue()).
                            setRadius(action.getValue());
            // A Facebook token takes precedence over otac for the address; when both are null no
            // address is set at all.
            if (fbToken != null)
            {
                builder.setAddress(fbToken);
            } else if (otac != null)
            {
                builder.setAddress(otac);
            }

            return builder.build();
        }
    }

    /**
     * Copies each status's action boolean straight into the matching flag, so PUSH_SERVICES with
     * ENABLE sets pushDisabled to true. Returns true if any flag actually changed value.
     * FACEBOOK_SESSION_TOKEN has no case and is ignored, and with a list like [GEO ENABLE, GEO
     * DISABLE] the later status wins for the flag, while needNotify keeps any change seen along
     * the way.
     */
    public boolean applyOfflineStatuses(List<Status> statuses)
    {
        boolean needNotify = false;
        for (Status status : statuses)
        {
            boolean value = status.action.getBooleanValue();
            switch (status.type)
            {
                case SIGN_OUT:
                    // OR-accumulates so a single changed flag anywhere in the list keeps
                    // needNotify true even if later statuses change nothing.
                    needNotify |= signOut != value;
                    signOut = value;
                    break;
                case PUSH_SERVICES:
                    needNotify |= pushDisabled != value;
                    pushDisabled = value;
                    break;
                case GEO_SERVICES:
                    needNotify |= geoDisabled != value;
                    geoDisabled = value;
                    break;
                case BACKGROUND_REFRESH:
                    needNotify |= bgFetchDisabled != value;
                    bgFetchDisabled = value;
                    break;
                case UNINSTALL:
                    needNotify |= uninstalled != value;
                    uninstalled = value;
                    break;
                case INCOGNITO:
                    needNotify |= incognito != value;
                    incognito = value;
                    break;
            }
        }

        return needNotify;
    }

    /**
     * Reports whether the level changed, letting callers skip notification: 40 to 40 returns false
     * and leaves the field as is, 40 to 35 stores 35 and returns true.
     */
    public boolean applyBatteryLevel(int newBatteryLevel)
    {
        if (batteryLevel == newBatteryLevel)
        {
            return false;
        }

        batteryLevel = newBatteryLevel;
        return true;
    }

    /**
     * Null-safe comparison of five flags: signOut, pushDisabled, geoDisabled, bgFetchDisabled and
     * uninstalled; incognito is not part of it, so two users differing only there compare as the
     * same.
     */
    public boolean isOfflineStatusesTheSame(UserItem user)
    {
        return user != null && signOut == user.signOut &&
                pushDisabled == user.pushDisabled &&
                geoDisabled == user.geoDisabled &&
                bgFetchDisabled == user.bgFetchDisabled &&
                uninstalled == user.uninstalled;
    }

    /**
     * Any of the same five flags; incognito alone does not count as an offline status here.
     */
    public boolean hasOfflineStatus()
    {
        return signOut || uninstalled || geoDisabled || pushDisabled || bgFetchDisabled;
    }

    /**
     * Narrower check than hasOfflineStatus: pushDisabled and bgFetchDisabled alone return false.
     */
    public boolean hasPermanentOfflineStatus()
    {
        return signOut || uninstalled || geoDisabled;
    }

    /**
     * Splits the flags into two groups: bgFetchDisabled and geoDisabled here, signOut, uninstalled
     * and pushDisabled in the method below; geoDisabled also appears in hasPermanentOfflineStatus.
     */
    public boolean hasOfflineStatusesСompatibleWithRequestLocationButton()
    {
        return bgFetchDisabled || geoDisabled;
    }

    public boolean hasOfflineStatusesNonСompatibleWithRequestLocationButton()
    {
        return signOut || uninstalled || pushDisabled;
    }

    public long getParentId()
    {
        return parentId;
    }

    public void setParentId(long parentId)
    {
        this.parentId = parentId;
    }

    /**
     * Uses getCirclesJoiningTimes so the map is never null while formatting; circles are joined
     * with commas, e.g. [5, 9] prints as "5,9".
     */
    @Override
    public String toString()
    {
        return StringUtils2.format("UserItem{ name = %s, nickname = %s, email = %s, phone = %s, " +
                        "userId = %d, isOwner = %b, networkId = %d, id = %d, photoFileName = %s, lastUpdate = %d, isConfirmed = %s, isPending = %s, " +
                        "gender = %s, circles = %s, joiningTimes = %s }",
                name, nickname, email, phone, userId,
                isOwner, networkId, id, photoFileName, lastUpdate, isConfirmed, isPending, gender,
                TextUtils.join(",", getCircles()), getCirclesJoiningTimes());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Field order here is the wire format; every write must have a matching read at the same
     * position in UserItem(Parcel), or every field after the first mismatch is read wrongly.
     * Booleans go out as bytes of 1 or 0 and the gender as its value field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(id);
        dest.writeLong(networkId);

        dest.writeLong(lastUpdate);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeString(phone);

        dest.writeString(photoFileName);
        dest.writeString(photoUrl);

        dest.writeLong(userId);
        dest.writeByte((byte) (isOwner ? 1 : 0));
        dest.writeByte((byte) (isConfirmed ? 1 : 0));
        dest.writeByte((byte) (isPending ? 1 : 0));
        dest.writeInt(this.gender.getValue());
        dest.writeInt(lastActionTime);
        dest.writeString(facebookId);
        dest.writeString(foursquareId);
        dest.writeByte((byte) (isFacebookAccountLinked ? 1 : 0));
        dest.writeByte((byte) (isFoursquareAccountLinked ? 1 : 0));
        dest.writeList(circles);
        dest.writeString(foursquareEmail);
        dest.writeByte((byte) (isFoursquareCheckinEnabled ? 1 : 0));
        dest.writeString(facebookEmail);
        dest.writeByte((byte) (isFacebookCheckinEnabled ? 1 : 0));
        dest.writeByte((byte) (isAlwaysUnlocked ? 1 : 0));

        // The joining-time map is carried as a Bundle keyed by the circle id's decimal string,
        // e.g. 42 maps to key "42", because Bundle keys are strings.
        Bundle b = new Bundle();
        for (Map.Entry<Long, Integer> entry : circlesJoiningTimes.entrySet())
        {
            b.putInt(entry.getKey().toString(), entry.getValue());
        }

        dest.writeBundle(b);
        dest.writeInt(registerTime);
        dest.writeByte((byte) (signOut ? 1 : 0));
        dest.writeByte((byte) (uninstalled ? 1 : 0));
        dest.writeByte((byte) (geoDisabled ? 1 : 0));
        dest.writeByte((byte) (pushDisabled ? 1 : 0));
        dest.writeByte((byte) (bgFetchDisabled ? 1 : 0));
        dest.writeInt(batteryLevel);
        dest.writeInt(carrier);
        dest.writeByte((byte) (incognito ? 1 : 0));
        dest.writeLong(parentId);
        dest.writeByte((byte) (potentialFriend ? 1 : 0));
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; field initializers have already
     * run, so circles and circlesJoiningTimes exist as empty collections to be filled.
     */
    private UserItem(Parcel in)
    {
        this.id = in.readLong();
        this.networkId = in.readLong();

        this.lastUpdate = in.readLong();
        this.email = in.readString();
        this.name = in.readString();
        this.nickname = in.readString();
        this.phone = in.readString();

        this.photoFileName = in.readString();
        this.photoUrl = in.readString();

        this.userId = in.readLong();
        this.isOwner = in.readByte() == 1;
        this.isConfirmed = in.readByte() == 1;
        this.isPending = in.readByte() == 1;
        // Same integer-to-gender mapping as Gender.from: 1 and 2 map to MALE and FEMALE, anything
        // else to NOT_SPECIFIED.
        switch (in.readInt())
        {
            case 0:
                this.gender = Gender.NOT_SPECIFIED;
                break;
            case 1:
                this.gender = Gender.MALE;
                break;
            case 2:
                this.gender = Gender.FEMALE;
                break;
            default:
                this.gender = Gender.NOT_SPECIFIED;
                break;
        }
        this.lastActionTime = in.readInt();
        this.facebookId = in.readString();
        this.foursquareId = in.readString();
        this.isFacebookAccountLinked = in.readByte() == 1;
        this.isFoursquareAccountLinked = in.readByte() == 1;
        // Appends the parceled longs into the list created by the field initializer rather than
        // replacing it.
        in.readList(this.circles, Long.class.getClassLoader());
        this.foursquareEmail = in.readString();
        this.isFoursquareCheckinEnabled = in.readByte() == 1;
        this.facebookEmail = in.readString();
        this.isFacebookCheckinEnabled = in.readByte() == 1;
        this.isAlwaysUnlocked = in.readByte() == 1;

        Bundle b = in.readBundle();
        for (String s : b.keySet())
        {
            // Turns each string key back into a Long with Long.valueOf, reversing the toString
            // used when writing.
            this.circlesJoiningTimes.put(Long.valueOf(s), b.getInt(s));
        }
        this.registerTime = in.readInt();
        this.signOut = in.readByte() == 1;
        this.uninstalled = in.readByte() == 1;
        this.geoDisabled = in.readByte() == 1;
        this.pushDisabled = in.readByte() == 1;
        this.bgFetchDisabled = in.readByte() == 1;
        this.batteryLevel = in.readInt();
        this.carrier = in.readInt();
        this.incognito = in.readByte() == 1;
        this.parentId = in.readLong();
        this.potentialFriend = in.readByte() == 1;
    }

    @Override
    public Type getType()
    {
        return Type.USER;
    }

    @Override
    public String getFriendName()
    {
        return getName();
    }

    @Override
    public String getFriendPhoto()
    {
        return getPhotoFileName();
    }

    /**
     * A user is dependent whenever parentId is non-zero; the default of 0 means no parent.
     */
    public boolean isDependentUser()
    {
        return parentId != 0;
    }
}
