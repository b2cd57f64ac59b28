package com.pelrora.mfamily.utils.security;

import android.text.TextUtils;

import com.pelrora.mfamily.utils.NetworkUtils;

import java.util.Random;

/**
 * Token is the combination of strings a and b in the following format:
 * <br/>  len(a) + a + len(b) + b + CheckSum(a,b)
 * <br/>where each length is stored as a single char and a and b are prefixes
 * <br/>of 20 to 31 chars taken from the encoded strings.
 */
public final class TokenCodec {

    /**
     * Verifies the string by hashing its first two elements and comparing the result to that of the last element.
     *
     * @param code The generated/encoded string.
     * @return true if the string is a valid token, false otherwise.
     */
    public static boolean verify(String code) {
        // Each length is stored as the char code of a single character, so it is read back
        // directly as an int. A string that is too short or malformed throws from charAt or
        // substring instead of returning false.
        int len1 = code.charAt(0);
        String code1 = code.substring(1, 1 + len1);
        int len2 = code.charAt(1 + len1);
        String code2 = code.substring(2 + len1, 2 + len1 + len2);
        // Everything after the second segment is treated as the checksum, whatever its length.
        String checksum = code.substring(2 + len1 + len2);
        String computedChecksum = NetworkUtils.computeKeyedValue(code1, code2);
        return TextUtils.equals(checksum, computedChecksum);
    }

    /**
     * Encodes random-length prefixes (20 to 31 chars) of the given strings into a token.
     *
     * @param b     first string to be encoded.
     * @param clear second string to be encoded.
     * @return Encoded token.
     */
    public static String encode(String b, String clear) {
        // nextInt(32) gives 0 to 31 and values below 20 are raised to 20, so 20 is chosen far more
        // often than any other length.
        int len1 = new Random().nextInt(32);
        int len2 = new Random().nextInt(32);
        if (len1 < 20) {
            len1 = 20;
        }
        if (len2 < 20) {
            len2 = 20;
        }
        // Both inputs must be at least len chars long, up to 31, or substring throws
        // StringIndexOutOfBoundsException.
        String code1 = b.substring(0, len1);
        String code2 = clear.substring(0, len2);
        // For example, len1 = 25 and len2 = 20 give char 25, 25 chars of b, char 20, 20 chars of
        // clear, then the checksum.
        return (char) len1 + code1 + (char) len2 + code2 + NetworkUtils.computeKeyedValue(code1, code2);
    }
}
