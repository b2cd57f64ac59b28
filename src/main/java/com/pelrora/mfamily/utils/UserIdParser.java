package com.pelrora.mfamily.utils;

/**
 * Pulls the leading numeric id out of string keys and returns Long.MIN_VALUE when that fails.
 */
public final class UserIdParser {

    /**
     * With isOnlyId, the text up to the first slash is removed unless the slash is the last
     * character. What remains is cut at "@" and then at the first "_". For example
     * "circle/123_abc@host" gives 123, and "abc@host" gives MIN_VALUE.
     */
    public static long parseIdFromKey(String key, boolean isOnlyId) {
        if (key == null) return Long.MIN_VALUE;

        if (isOnlyId) {
            int i = key.indexOf("/");
            if (i != -1 && i != key.length() - 1) {
                key = key.substring(i + 1, key.length());
            }
        }

        try {
            int i = key.indexOf("@");
            if (i == -1) {
                return Long.parseLong(key.split("_")[0]);
            } else {
                String v = key.substring(0, i).split("_")[0];
                return Long.parseLong(v);
            }
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    /**
     * Unlike parseIdFromKey, this needs an "@": without one, substring fails and the catch returns
     * Long.MIN_VALUE. "42_x@host" gives 42.
     */
    public static long parseId(String uuid) {
        if (uuid == null) return Long.MIN_VALUE;

        int i = uuid.indexOf("@");
        try {
            return Long.valueOf(uuid.substring(0, i).split("_")[0]);
        } catch (Exception e) {
            return Long.MIN_VALUE;
        }
    }
}
