/*
 * Describes one schedule rule for a user: the action it watches, optional start and end times, an
 * enabled flag and a device id. Settings are Serializable, but deviceId is transient, so it is
 * null after deserialization. equals and hashCode use only the pair of user id and action. Two
 * settings that differ only in times, device or enabled state therefore compare equal, and
 * collapse to one entry in a HashSet.
 */
package com.pelrora.mfamily.utils.model;

import com.pelrora.mfamily.utils.StringUtils2;

import java.io.Serializable;

/**
 * Class which contain schedule information
 */
public final class ScheduleSetting implements Serializable {

    /**
     * Final and set by every constructor. isArrival, isDeparture, equals and hashCode dereference
     * it, so it must not be null.
     */
    private final ScheduleAction action;
    private long userId;
    /**
     * Stays true in every constructor except the copy constructor, which takes the source's value.
     */
    private boolean enabled = true;
    private int timeStart;
    private int timeEnd;
    /**
     * Transient, so Java serialization leaves it out; a deserialized setting has null here until
     * setDeviceId is called.
     */
    private transient String deviceId;

    /**
     * Leaves both times at 0 and sets no device id.
     */
    public ScheduleSetting(long userId, ScheduleAction action) {
        this.userId = userId;
        this.action = action;
        this.timeStart = 0;
        this.timeEnd = 0;
        this.deviceId = null;
    }

    public ScheduleSetting(long userId, String deviceId, ScheduleAction action) {
        this.userId = userId;
        this.action = action;
        this.timeStart = 0;
        this.timeEnd = 0;
        this.deviceId = deviceId;
    }

    /**
     * Only the start time is given; the end time stays 0.
     */
    public ScheduleSetting(long userId, String deviceId, ScheduleAction action, int startTime) {
        this.userId = userId;
        this.action = action;
        this.timeStart = startTime;
        this.timeEnd = 0;
        this.deviceId = deviceId;
    }

    public ScheduleSetting(long userID, String deviceId, ScheduleAction action, int timeStart, int timeEnd) {
        this.action = action;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.userId = userID;
        this.deviceId = deviceId;
    }

    /**
     * Copies every field, including enabled and deviceId. The action is shared because it is an
     * enum constant.
     */
    public ScheduleSetting(ScheduleSetting schedule) {
        this.userId = schedule.userId;
        this.action = schedule.action;
        this.timeStart = schedule.timeStart;
        this.timeEnd = schedule.timeEnd;
        this.enabled = schedule.enabled;
        this.deviceId = schedule.deviceId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ScheduleAction getAction() {
        return action;
    }

    public void setTimeStart(int startTime) {
        this.timeStart = startTime;
    }

    public int getTimeStart() {
        return timeStart;
    }

    public void setTimeEnd(int time) {
        this.timeEnd = time;
    }

    public int getTimeEnd() {
        return timeEnd;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isArrival() {
        // NONE counts as neither an arrival nor a departure.
        return action.equals(ScheduleAction.ARRIVE) || action.equals(ScheduleAction.IN);
    }

    public boolean isDeparture() {
        return action.equals(ScheduleAction.LEAVE) || action.equals(ScheduleAction.OUT);
    }

    @Override
    public String toString() {
        String format = "ScheduleSetting{ userId = %d, deviceId = %s, action = %b, timeStart = %b, timeEnd = %b }";

        return StringUtils2.format(format, userId, deviceId, action, timeStart, timeEnd);
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only action and userId, as hashCode does; times, enabled and deviceId are
        // ignored.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }


        //noinspection ConstantConditions
        if (!action.equals(((ScheduleSetting) o).action)) {
            return false;
        }

        //noinspection ConstantConditions
        return userId == ((ScheduleSetting) o).userId;
    }

    @Override
    public int hashCode() {
        int result;
        // Narrowing drops the high 32 bits of userId, so ids that differ only there share a hash.
        // equals still tells them apart.
        result = (int) userId;
        result = 31 * result + action.getCode();
        return result;
    }

    /**
     * Shared instance created through the public marker constructor.
     */
    public static final ScheduleSettingCompanion Companion = new ScheduleSettingCompanion((byte) 0);

    /**
     * Pins the serialized form's version, so saved settings stay readable as long as the fields
     * remain compatible.
     */
    private static final long serialVersionUID = -83923873241692565L;


}
