/*
 * Carries a signed-in user's id, optional email and auth key together with a signature. The
 * signature is the lowercase hex HMAC-SHA256 of the user id followed by the email, keyed with the
 * auth key. fromResponse builds one from a sign-in response, while EMPTY has all four fields null.
 * equals and hashCode compare all four fields, treating two nulls as equal.
 */
package com.pelrora.mfamily.auth;

import com.pelrora.mfamily.network.responses.SignInResponse;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AuthInfo {
    /**
     * Shared value whose fields are all null; only the private constructor below can create it.
     */
    public static final AuthInfo EMPTY = new AuthInfo();
    @Nullable
    public final String authKey;
    @Nullable
    public final String email;
    @Nullable
    public final String signature;
    @Nullable
    public final String userId;

    /**
     * A null userId or authKey throws IllegalArgumentException. A null email signs the same bytes
     * as an empty one, so id 42 with no email signs the text 42.
     */
    public AuthInfo(@NotNull String userId, @Nullable String email, @NotNull String authKey) {
        if (userId == null) {
            throw new IllegalArgumentException("userId can't be null");
        }
        if (authKey == null) {
            throw new IllegalArgumentException("auth_key can't be null");
        }
        this.userId = userId;
        this.email = email;
        this.authKey = authKey;
        // The signature is computed once here from the default-charset bytes, and every field is
        // final, so it stays consistent with the other fields.
        this.signature = AuthInfo.hmacSha256((userId + (email == null ? "" : email)).getBytes(), authKey.getBytes());
    }

    private AuthInfo() {
        this.userId = null;
        this.email = null;
        this.authKey = null;
        this.signature = null;
    }

    /**
     * String.valueOf turns the response's user id into text; a null auth key in the response makes
     * the constructor throw.
     */
    public static AuthInfo fromResponse(SignInResponse response, String email) {
        String userId = String.valueOf(response.getUserId());
        return new AuthInfo(userId, email, response.getAuthKey());
    }

    /**
     * Checked algorithm and key exceptions are rethrown unchecked. The 32-byte MAC becomes 64 hex
     * characters.
     */
    public static String hmacSha256(byte[] value, byte[] keyBytes) {
        try {
            Key secretKey = new SecretKeySpec(keyBytes, "HmacSHA256");
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            return AuthInfo.toHex(mac.doFinal(value));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each byte is formatted as two lowercase hex digits, with negative bytes read as unsigned: 10
     * gives 0a and -1 gives ff.
     */
    private static String toHex(byte[] bytes) {
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        final Formatter formatter = new Formatter(sb);
        final int length = bytes.length;
        for (int i = 0; i < length; i++) {
            final byte b = bytes[i];
            formatter.format("%02x", Byte.valueOf(b));
        }

        return sb.toString();
    }


    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;


        AuthInfo authInfo = (AuthInfo) o;
        // Each field is compared with equals when non-null; otherwise the other object's field
        // must also be null.
        if (userId != null ? !userId.equals(authInfo.userId) : authInfo.userId != null) {
            return false;
        }
        if (email != null ? !email.equals(authInfo.email) : authInfo.email != null) {
            return false;
        }
        if (authKey != null ? !authKey.equals(authInfo.authKey) : authInfo.authKey != null) {
            return false;
        }

        if (signature != null) {
            return signature.equals(authInfo.signature);
        } else {
            return authInfo.signature == null;
        }
    }


    /**
     * Equal to ((h(userId)*31 + h(email))*31 + h(authKey))*31 + h(signature), where h of null is 0
     * and int overflow wraps. Equal objects get equal codes because equals checks the same four
     * fields.
     */
    @Override
    public final int hashCode() {
        int hashCode;
        int hashCode2 = 0;
        if (this.userId != null) {
            hashCode = this.userId.hashCode();
        } else {
            hashCode = 0;
        }
        int i = hashCode * 31;
        if (this.email != null) {
            hashCode = this.email.hashCode();
        } else {
            hashCode = 0;
        }
        hashCode = (hashCode + i) * 31;
        if (this.authKey != null) {
            i = this.authKey.hashCode();
        } else {
            i = 0;
        }
        hashCode = (i + hashCode) * 31;
        if (this.signature != null) {
            hashCode2 = this.signature.hashCode();
        }
        return hashCode + hashCode2;
    }


    @Override
    public final String toString() {
        return "AuthInfo{userId='" + this.userId + "', email='" + this.email + "', auth_key='" + this.authKey + "', signature='" + this.signature + "'}";
    }
}
