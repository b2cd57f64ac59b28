/*
 * Time helpers for display. timeAgo and the int-based formatters take seconds, while the
 * long-based calendar helpers take milliseconds and use the device's default time zone and locale.
 * formatFullDate combines formatDayName with a pattern chosen by formatDateWithYear, and
 * isSameDay, startOfNextDay and formatSmart build on startOfDay and daysBetween.
 */
package com.pelrora.mfamily.utils;

import android.content.Context;

import com.carrotrocket.geozilla.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class DateUtils {

    public static String timeAgo(Context context, long timestamp, long userTimestamp) {
        // Both arguments are in seconds. Any delta under 60, including a negative one, yields the
        // now string.
        long delta = timestamp - userTimestamp;
        long secsInDay = 60 * 60 * 24;
        if (delta < 60) {
            return context.getString(R.string.now);
        }

        long d = delta / (secsInDay);
        delta -= (d * 60 * 60 * 24);

        long h = delta / 3600;
        delta -= (h * 3600);


        // Example: a delta of 90061 gives d=1 and a remainder of 3661, then h=1, remainder 61,
        // m=1. Because d is greater than 0, the minutes part is left out.
        long m = delta / 60;

        String sd = (d > 0) ? d + context.getString(R.string.days_format) : "";
        String sh = (h > 0) ? h + context.getString(R.string.hours_format) : "";
        String sm = (d == 0 && m > 0) ? m + context.getString(R.string.minutes_format) : "";

        // When delta is at least 60, at least one of sd, sh or sm is non-empty, so substring never
        // gets a negative end. It removes the final character of the joined text.
        return context.getString(R.string.ago_format, (sd + sh + sm).substring(0, (sd + sh + sm).length() - 1));
    }

    public static String formatDateTime(int timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM HH:mm:ss");
        // The int is cast to long before multiplying by 1000, which avoids int overflow for
        // current epoch seconds.
        return sdf.format(new Date((long) timestamp * 1000));
    }

    public static String formatDayMonth(int timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM, dd");
        return sdf.format(new Date((long) timestamp * 1000));
    }


    public static String formatTime(int timestamp) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date((long) timestamp * 1000));
    }

    public static String formatTimeRange(int startTimestamp, int endTimestamp) {
        String startTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date((long) startTimestamp * 1000));

        String endTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date((long) endTimestamp * 1000));

        // Returns a single time when both ends format the same, for example when both fall in the
        // same minute.
        if (!startTime.equalsIgnoreCase(endTime)) {
            startTime += " - ";
            startTime += endTime;
        }

        return startTime;
    }

    public static long startOfDay(long timestampMS) {
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(timestampMS);
        // HOUR_OF_DAY is set rather than HOUR, so afternoon times also go back to midnight; the
        // cleared fields count as zero when the time is recomputed.
        cl.set(Calendar.HOUR_OF_DAY, 0);
        cl.clear(Calendar.MINUTE);
        cl.clear(Calendar.SECOND);
        cl.clear(Calendar.MILLISECOND);

        return cl.getTimeInMillis();
    }

    public static long startOfNextDay(long timestampMS) {
        long startOfDay = DateUtils.startOfDay(timestampMS);
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(startOfDay);
        // Adds a calendar day instead of 24 hours, so days with a daylight-saving shift still land
        // on the next midnight.
        cl.add(Calendar.DAY_OF_MONTH, 1);

        return cl.getTimeInMillis();
    }

    /**
     * Returns the pattern string itself, not a formatted date; it picks the with-year resource
     * only when the timestamp's year differs from now.
     */
    public static String formatDateWithYear(Context context, long msTimestamp, int formatNoYear, int formatYear) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(msTimestamp);
        String format;
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            format = context.getString(formatNoYear);
        } else {
            format = context.getString(formatYear);
        }
        return format;
    }

    public static String formatDayName(Context context, long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);

        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // Compares days of the year, so Dec 31 viewed on Jan 1 falls to the weekday branch
            // instead of yesterday.
            switch (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR)) {
                case 0:
                    return context.getString(R.string.today);
                case 1:
                    return context.getString(R.string.yesterday);
                case -1:
                    return context.getString(R.string.tomorrow);
                default:
                    // DAY_OF_WEEK starts at 1 for Sunday, so the days array is expected to start
                    // with Sunday.
                    return context.getResources().getStringArray(R.array.days)[then.get(Calendar.DAY_OF_WEEK) - 1];
            }
        } else {
            return context.getResources().getStringArray(R.array.days)[then.get(Calendar.DAY_OF_WEEK) - 1];
        }
    }

    public static boolean isSameDay(long timestamp1, long timestamp2) {
        return startOfDay(timestamp1) == startOfDay(timestamp2);
    }

    public static String formatSmart(long timestamp) {
        long now = System.currentTimeMillis();
        long days = DateUtils.daysBetween(now, timestamp);
        // A future timestamp gives a negative count and falls to the weekday format; only at least
        // seven whole days in the past use the medium date.
        if (days >= 7) {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(timestamp));
        } else {
            return new SimpleDateFormat("EEEE, HH:mm").format(new Date(timestamp));
        }

    }

    public static long daysBetween(long from, long to) {
        // Conversion truncates toward zero, so 6.9 days gives 6.
        return TimeUnit.DAYS.convert(from - to, TimeUnit.MILLISECONDS);
    }

    public static boolean isToday(Calendar cl) {
        Calendar now = Calendar.getInstance();
        return (now.get(Calendar.DAY_OF_MONTH) == cl.get(Calendar.DAY_OF_MONTH) &&
                now.get(Calendar.MONTH) == cl.get(Calendar.MONTH) &&
                now.get(Calendar.YEAR) == cl.get(Calendar.YEAR));
    }

    public static String formatFullDate(Context context, long timestamp) {
        String dayName = formatDayName(context, timestamp);
        String dateTemplate = formatDateWithYear(context, timestamp, R.string.day_month_format, R.string.day_month_year_format);
        // The day name and the formatted date are joined with no separator added here.
        return dayName + new SimpleDateFormat(dateTemplate).format(new Date(timestamp));
    }
}
