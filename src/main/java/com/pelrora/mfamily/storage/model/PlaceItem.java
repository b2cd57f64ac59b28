/*
 * Base model for persisted places that hold a list of schedule settings and a list of user ids who
 * were shown a tip, both stored as serialized columns. Subclasses supply the place name and a
 * PlaceType. Every schedule read or write except the raw getter goes through
 * scheduleSettingsOrEmpty, which replaces a null loaded column with an empty list. The filtering
 * getters return new lists, sorted by action, that still hold the same ScheduleSetting objects.
 * updateScheduleSetting relies on that sharing: it finds matches through the user or device
 * getter, edits them in place, and otherwise falls back to addScheduleSetting.
 */
package com.pelrora.mfamily.storage.model;

import android.os.Parcelable;
import android.text.TextUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.pelrora.mfamily.utils.model.ScheduleSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class PlaceItem extends Item implements Parcelable {
    public static final String SCHEDULE_COLUMN_NAME = "schedules";
    public static final String PROMPTED_TIP_USERS_COLUMN_NAME = "prompted_tip";
    public static final Companion Companion = new Companion(null);

    /**
     * The column may be null, so after a load this field can be null even though it starts as an
     * empty list; the schedule methods below go through scheduleSettingsOrEmpty for that.
     */
    @DatabaseField(columnName = SCHEDULE_COLUMN_NAME, canBeNull = true, dataType = DataType.SERIALIZABLE)
    private ArrayList<ScheduleSetting> scheduleSettings = new ArrayList();

    /**
     * Ids of users who were shown the tip. Like scheduleSettings, it can load as null, so
     * setPromptedTipForUser recreates it before adding.
     */
    @DatabaseField(columnName = PROMPTED_TIP_USERS_COLUMN_NAME, canBeNull = true, dataType = DataType.SERIALIZABLE)
    private ArrayList<Long> promptedTipUsers = new ArrayList();

    public abstract String getPlaceName();

    public abstract PlaceType getPlaceType();

    public PlaceItem() {
    }

    public PlaceItem(Item parent) {
        super(parent);
    }

    /**
     * Returns the stored list itself, not a copy, and it may be null after a load; callers that
     * must not see null should use the other schedule methods.
     */
    public final ArrayList<ScheduleSetting> getScheduleSettings() {
        return this.scheduleSettings;
    }

    /**
     * Repairs a null field in place, so after the first call the field stays non-null and later
     * additions land in the stored list.
     */
    private ArrayList<ScheduleSetting> scheduleSettingsOrEmpty() {
        if (this.scheduleSettings == null) {
            this.scheduleSettings = new ArrayList();
        }
        return this.scheduleSettings;
    }

    /**
     * Collects enabled settings from every user and device in stored order, without sorting; an
     * empty or null store gives an empty list.
     */
    public final ArrayList<ScheduleSetting> getEnabledScheduleSettings() {
        ArrayList scheduleSettingsList = new ArrayList();
        for (ScheduleSetting scheduleSetting : scheduleSettingsOrEmpty()) {
            if (scheduleSetting.isEnabled()) {
                scheduleSettingsList.add(scheduleSetting);
            }
        }
        return scheduleSettingsList;
    }

    public final boolean hasScheduleSetting() {
        return !scheduleSettingsOrEmpty().isEmpty();
    }

    public final boolean hasEnabledScheduleSettings() {
        return !getEnabledScheduleSettings().isEmpty();
    }

    /**
     * True only for exactly one enabled setting, counted over all users and devices; zero, or two
     * or more, give false.
     */
    public final boolean hasOneEnabledScheduleSetting() {
        return getEnabledScheduleSettings().size() == 1;
    }

    public final void setScheduleSettings(List<ScheduleSetting> scheduleSettings) {
        Intrinsics.checkParameterIsNotNull(scheduleSettings, "scheduleSettings");
        // Copies the argument, so later changes to the caller's list do not reach the stored one.
        this.scheduleSettings = new ArrayList(scheduleSettings);
    }

    /**
     * A setting belongs to the user when its user id equals userId and its device id is null or
     * empty; a null userId matches nothing and yields an empty list. Example: for user 5, the
     * settings (5, no device) and (5, "d1") give only the first.
     */
    public final List<ScheduleSetting> getScheduleSettingForUser(Long userId) {
        ArrayList scheduleSettingsList = new ArrayList();
        for (ScheduleSetting userSetting : scheduleSettingsOrEmpty()) {
            boolean matches = false;
            long scheduleSettingForUser = userSetting.getUserId();
            if (userId != null && scheduleSettingForUser == userId) {
                CharSequence device_id = userSetting.getDeviceId();
                // user settings are the ones not bound to a device
                if (device_id != null ? device_id.length() == 0 : true) {
                    matches = true;
                }
            }
            if (matches) {
                scheduleSettingsList.add(userSetting);
            }
        }
        List<ScheduleSetting> scheduleSettingList = scheduleSettingsList;
        // Sorts by the natural order of the action, so callers get settings grouped by action
        // regardless of storage order.
        Collections.sort(scheduleSettingList, new Comparator<ScheduleSetting>() {
            public int compare(ScheduleSetting scheduleSetting1, ScheduleSetting scheduleSetting2) {
                return scheduleSetting1.getAction().compareTo(scheduleSetting2.getAction());
            }
        });
        return scheduleSettingList;
    }

    /**
     * Matches settings whose non-null device id equals deviceId; a null argument matches nothing.
     * User id is not checked, so settings from several users on one device all come back.
     */
    public final List<ScheduleSetting> getSchedulesSettingsForDevice(String deviceId) {
        ArrayList scheduleSettingsList = new ArrayList();
        for (ScheduleSetting scheduleSetting : scheduleSettingsOrEmpty()) {
            boolean matches;
            if (scheduleSetting.getDeviceId() != null && kotlin.jvm.internal.Intrinsics.areEqual(scheduleSetting.getDeviceId(), deviceId)) {
                matches = true;
            } else {
                matches = false;
            }
            if (matches) {
                scheduleSettingsList.add(scheduleSetting);
            }
        }
        List<ScheduleSetting> scheduleSettingList = scheduleSettingsList;
        Collections.sort(scheduleSettingList, new Comparator<ScheduleSetting>() {
            public int compare(ScheduleSetting scheduleSetting1, ScheduleSetting scheduleSetting2) {
                return scheduleSetting1.getAction().compareTo(scheduleSetting2.getAction());
            }
        });
        return scheduleSettingList;
    }

    public final List<ScheduleSetting> getEnabledSchedulesSettingsForDevice(String id) {
        ArrayList scheduleSettingsList = new ArrayList();
        for (ScheduleSetting scheduleSetting : scheduleSettingsOrEmpty()) {
            boolean matches;
            // Same device test as getSchedulesSettingsForDevice plus the enabled flag; failing any
            // one condition drops the setting.
            if (scheduleSetting.getDeviceId() == null || !kotlin.jvm.internal.Intrinsics.areEqual(scheduleSetting.getDeviceId(), id) || !scheduleSetting.isEnabled()) {
                matches = false;
            } else {
                matches = true;
            }
            if (matches) {
                scheduleSettingsList.add(scheduleSetting);
            }
        }
        List<ScheduleSetting> scheduleSettingList = scheduleSettingsList;
        Collections.sort(scheduleSettingList, new Comparator<ScheduleSetting>() {
            public int compare(ScheduleSetting scheduleSetting1, ScheduleSetting scheduleSetting2) {
                return scheduleSetting1.getAction().compareTo(scheduleSetting2.getAction());
            }
        });
        return scheduleSettingList;
    }

    /**
     * Same rule as getScheduleSettingForUser, but userId is a primitive and cannot be null, and
     * disabled settings are skipped.
     */
    public final List<ScheduleSetting> getEnabledScheduleSettingsForUser(long userId) {
        ArrayList scheduleSettingsList = new ArrayList();
        for (ScheduleSetting userSetting : scheduleSettingsOrEmpty()) {
            boolean matches = false;
            if (userSetting.getUserId() == userId) {
                CharSequence device_id = userSetting.getDeviceId();
                if (device_id != null ? device_id.length() == 0 : true) {
                    if (userSetting.isEnabled()) {
                        matches = true;
                    }
                }
            }
            if (matches) {
                scheduleSettingsList.add(userSetting);
            }
        }
        List<ScheduleSetting> scheduleSettingList = scheduleSettingsList;
        Collections.sort(scheduleSettingList, new Comparator<ScheduleSetting>() {
            public int compare(ScheduleSetting scheduleSetting1, ScheduleSetting scheduleSetting2) {
                return scheduleSetting1.getAction().compareTo(scheduleSetting2.getAction());
            }
        });
        return scheduleSettingList;
    }

    /**
     * Merges by action. A null or empty device id on the incoming schedule selects the user-level
     * lookup; otherwise the device lookup is used. Example: with stored (user 5, no device, action
     * A), incoming (5, no device, A) copies start, end and enabled onto the stored object and adds
     * nothing. Incoming (5, "d1", A) searches only device d1, finds nothing and appends.
     */
    public final void updateScheduleSetting(ScheduleSetting schedule) {
        Intrinsics.checkParameterIsNotNull(schedule, "schedule");
        boolean updated = false;
        for (ScheduleSetting setting : TextUtils.isEmpty(schedule.getDeviceId()) ? getScheduleSettingForUser(Long.valueOf(schedule.getUserId())) : getSchedulesSettingsForDevice(schedule.getDeviceId())) {
            // Every match with the same action is updated, not just the first. The edits reach
            // storage because the lookup lists share their elements with the field.
            if (setting.getAction() == schedule.getAction()) {
                updated = true;
                setting.setTimeStart(schedule.getTimeStart());
                setting.setTimeEnd(schedule.getTimeEnd());
                setting.setEnabled(schedule.isEnabled());
            }
        }
        if (!updated) {
            addScheduleSetting(schedule);
        }
    }

    /**
     * Appends with no check for an existing setting of the same action; updateScheduleSetting is
     * the path that merges by action.
     */
    public final void addScheduleSetting(ScheduleSetting scheduleSetting) {
        Intrinsics.checkParameterIsNotNull(scheduleSetting, "scheduleSetting");
        scheduleSettingsOrEmpty().add(scheduleSetting);
    }

    /**
     * No duplicate check: calling this twice with user 7 stores 7 twice.
     */
    public final void setPromptedTipForUser(long userId) {
        if (this.promptedTipUsers == null) {
            this.promptedTipUsers = new ArrayList();
        }
        this.promptedTipUsers.add(Long.valueOf(userId));
    }

    public enum PlaceType {
        AREA(1),
        POPULAR_PLACE(2),
        WALMART(3);

        private final int value;

        public static final Companion Companion = new Companion(null);

        PlaceType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }

        public static final PlaceType get(int i) {
            return Companion.get(i);
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker hVar) {
                this();
            }

            /**
             * Linear search over the constants by code. get(2) returns POPULAR_PLACE, and a code
             * outside 1 to 3, such as 0, returns null, so callers must handle null.
             */
            public final PlaceType get(int i) {
                for (PlaceType type : PlaceType.values()) {
                    if (i == type.getValue()) {
                        return type;
                    }
                }
                return null;
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker hVar) {
            this();
        }
    }
}
