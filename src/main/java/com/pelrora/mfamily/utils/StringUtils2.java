/*
 * Text helpers for display: making span colours opaque, shortening text, Locale.US formatting,
 * filling limit numbers from AppPreferences into selected string resources, and formatting battery
 * levels with a dash for negative values.
 */
package com.pelrora.mfamily.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.DeviceItem;

import java.util.Locale;

public final class StringUtils2 {

    public static CharSequence withOpaqueColors(CharSequence cs) {
        if (cs instanceof Spanned) {
            SpannableString spannable = new SpannableString(cs);
            int length = spannable.length();
            // The span array is taken once before the loop, so the replacement spans added inside
            // it are not visited again.
            for (ForegroundColorSpan span : spannable.getSpans(0, length, ForegroundColorSpan.class)) {
                // Forces the alpha byte to 0xFF and keeps the RGB, start, end and flags. Example:
                // 0x80FF0000 becomes 0xFFFF0000.
                spannable.setSpan(new ForegroundColorSpan(0xFF000000 | span.getForegroundColor()),
                        spannable.getSpanStart(span),
                        spannable.getSpanEnd(span),
                        spannable.getSpanFlags(span));
                spannable.removeSpan(span);
            }
            return spannable;
        } else {
            return cs;
        }
    }

    public static String ellipsize(String text, int max) {
        if (text.length() > max) {
            // Keeps max-1 characters plus the ellipsis, so the result is exactly max long, e.g.
            // abcdef with max 4 gives abc…. For longer text max must be at least 1.
            return text.substring(0, max - 1) + '\u2026';
        }
        return text;
    }

    public static String firstWordTruncated(String text, int maxLength) {
        if (text != null) {
            final String[] words = text.split(" ");
            // The check matters because a string of only spaces splits into an empty array. A
            // leading space gives an empty first word, so the result is empty.
            if (words.length > 0) {
                final String firstWord = words[0];
                // Example: Alexander Smith with maxLength 4 returns Alex. with the dot included.
                return (firstWord.length() > maxLength ? firstWord.substring(0, maxLength) + "." : firstWord);
            }
        }

        return "";
    }

    public static String format(String format, Object... args) {
        // Locale.US keeps digits and decimal separators the same whatever the device locale is.
        return String.format(Locale.US, format, args);
    }

    // NOTE: fills in the limit value for the strings that take one, other ids are returned as they are
    public static String getStringWithCount(Context context, int id) {
        String result;

        switch (id) {
            case R.string.max_circles_limit_exhausted: {
                // Each listed id takes one format argument, filled from a different AppPreferences
                // value.
                result = context.getString(id, AppPreferences.getRetryCount());
                break;
            }
            case R.string.need_upgrade_to_premium_dialog_text: {
                result = context.getString(id, AppPreferences.getMaxRetries());
                break;
            }
            case R.string.need_upgrade_to_premium_dialog_text_areas: {
                result = context.getString(id, AppPreferences.getRetryDelaySec());
                break;
            }

            default: {
                // Ids not listed are resolved with no arguments.
                result = context.getString(id);
            }
        }

        return result;
    }

    public static String getBatteryText(Context context, DeviceItem device) {
        return formatBatteryLevel(context, device.getBattery_level());
    }


    public static String formatBatteryLevel(Context context, int batteryLevel) {
        String result;

        // A negative level shows an em dash; zero and above go into battery_level_format as a
        // string.
        if (batteryLevel < 0) {
            result = "\u2014";
        } else {
            result = context.getString(R.string.battery_level_format, String.valueOf(batteryLevel));
        }

        return result;
    }

}
