/*
 * Helpers for phone numbers: a validity check built on libphonenumber with a regex fallback,
 * removal of formatting characters, and a separator character chosen by device maker.
 */
package com.pelrora.mfamily.utils;

import android.os.Build;
import android.support.v4.app.Fragment;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class PhoneUtils {
    /**
     * A plus sign followed by 10 to 16 digits and nothing else; for example "+12025550123"
     * matches.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^\\+[0-9]{10,16}$");

    public static final boolean isValidPhone(CharSequence phone) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        boolean isValidCountry = true;
        try {
            // With a null default region, libphonenumber parses only numbers written in
            // international form with a leading plus.
            return phoneUtil.isValidNumber(phoneUtil.parse(phone, (String) null));
        } catch (NumberParseException e) {
            if (phone != null && !StringsKt.isBlank(phone)) {
                isValidCountry = false;
            }
            // A non-blank input that fails to parse gets a second chance: whitespace is removed
            // and the result must match PHONE_PATTERN.
            return isValidCountry || PHONE_PATTERN.matcher(new Regex("\\s+").replace(phone, "")).matches();
        }
    }

    /**
     * Removes spaces, hyphens and parentheses and keeps every other character; "(555) 123-4567"
     * becomes "5551234567".
     */
    public static final String stripPhoneFormatting(String phone) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            char element = phone.charAt(i);
            if (ArraysKt.contains(new Character[]{' ', '-', ')', '('}, Character.valueOf(element))) continue;
            stringBuilder.append(element);
        }
        return stringBuilder.toString();
    }

    public static void checkFragmentTag(Fragment fragment, String tag) {
    }

    public static final char getSeparator() {
        // The manufacturer name is compared without regard to case.
        return StringsKt.equals(Build.MANUFACTURER, "Samsung", true) ? ',' : ';';
    }
    public static final Pattern getPhonePattern() {
        return PHONE_PATTERN;
    }
}
