/*
 * Represents an hour and minute of the day, built either directly or from seconds since midnight,
 * with a flag choosing 24-hour or AM/PM text. When localTime is set, the seconds passed to the
 * constructor are treated as UTC and shifted into the default time zone, so the stored hour and
 * minute are local. toSeconds shifts them back to UTC. Both shifts use the zone's offset at the
 * moment of the call.
 */
package com.pelrora.mfamily.utils.model;

import java.util.TimeZone;

public final class TimeOfDay {

    private final int hour;
    private final int minute;
    private final boolean is24Hour;
    private final boolean localTime;

    public TimeOfDay(int hour, int minute, boolean is24Hour, boolean localTime) {
        this.hour = hour;
        this.minute = minute;
        this.is24Hour = is24Hour;
        this.localTime = localTime;
    }

    /**
     * Seconds below a whole minute are dropped. For example, 3723 gives hour 1 and minute 2, and
     * toSeconds then returns 3720 before any zone shift.
     */
    public TimeOfDay(int secondsInDay, boolean is24Hour, boolean localTime) {

        if (localTime) {
            secondsInDay = shiftToTimeZone(secondsInDay, false);
        }

        this.localTime = localTime;
        this.hour = secondsInDay / 3600;
        this.minute = (secondsInDay % 3600) / 60;
        this.is24Hour = is24Hour;
    }

    public final int getHour() {
        return this.hour;
    }

    public final int getMinute() {
        return this.minute;
    }

    public final int toSeconds() {
        // Rebuilds seconds since midnight from the stored hour and minute, the inverse of the
        // seconds constructor.
        int secondsInDay = (hour * 60 + minute) * 60;
        if (localTime) {
            secondsInDay = shiftToTimeZone(secondsInDay, true);
        }
        return secondsInDay;
    }

    public final boolean is24Hour() {
        return this.is24Hour;
    }

    @Override
    public final String toString() {
        if (is24Hour) {
            return padTwoDigits(hour) + ":" + padTwoDigits(minute);
        } else {
            // Maps hours 0 and 12 to 12, and hours 13 to 23 to 1 to 11. For example, hour 0 gives
            // "12:05 AM", hour 12 gives "12:05 PM" and hour 13 gives "01:05 PM".
            int hr = hour > 12 ? hour - 12 : hour == 0 || hour == 12 ? 12 : hour;
            String min = padTwoDigits(minute);
            String ampm = hour < 12 ? "AM" : "PM";
            return padTwoDigits(hr) + ":" + min + " " + ampm;
        }
    }

    private static String padTwoDigits(int value) {
        // Values 0 to 9 get a leading zero, so 7 becomes "07".
        return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
    }

    // Moves seconds of the day between UTC and the default time zone, wrapping around the day.
    private static int shiftToTimeZone(int secondsInDay, boolean toUTC) {
        // The offset is in seconds at the current instant, so it reflects the current
        // daylight-saving state. In UTC+2 it is 7200: 84600 (23:30 UTC) shifted to local gives
        // 91800, which wraps to 5400, that is 01:30.
        final int givenOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        int result;
        if (toUTC) {
            result = secondsInDay - givenOffset;
        } else {
            result = secondsInDay + givenOffset;
        }
        // Only a single day is wrapped, and exactly 86400 becomes 0. For example, -3600
        // becomes 82800.
        if (result >= 86400) {
            result -= 86400;
        } else if (result < 0) {
            result = 86400 - Math.abs(result);
        }
        return result;
    }
}
