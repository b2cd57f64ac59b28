/*
 * ORMLite string persister that encrypts column values with Conceal's Crypto on write and decrypts
 * them on read. It stores the ciphertext as URL-safe Base64 without line breaks. Null and empty
 * strings pass through in both directions. Any encryption or decryption failure falls back to the
 * input string, so values stored as plaintext still read back.
 */
package com.pelrora.mfamily.storage.converter;

import android.text.TextUtils;
import android.util.Base64;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;
import com.j256.ormlite.support.DatabaseResults;
import com.pelrora.mfamily.utils.CryptoHolder;

import java.sql.SQLException;

public class EncryptedStringType extends StringType {
    private static final String TAG = "EncryptedStringType";
    private static final String UTF_8 = "UTF-8";
    /**
     * Entity passed to both encrypt and decrypt; the ciphertext only decrypts with the same
     * entity.
     */
    private static final Entity ENTITY = Entity.create("db_string_column");

    private static final EncryptedStringType singleton = new EncryptedStringType();

    public static EncryptedStringType getSingleton() {
        return singleton;
    }

    private EncryptedStringType() {
        super(SqlType.STRING, new Class[] { String.class });
    }

    @Override
    public Object javaToSqlArg(final FieldType fieldType, final Object javaObject) throws SQLException {
        final String string = (String) javaObject;
        // TextUtils.isEmpty also covers null, so null and empty values are stored unchanged.
        if (TextUtils.isEmpty(string)) {
            return string;
        }

        return encrypt(string);
    }

    @Override
    public Object resultToSqlArg(final FieldType fieldType, final DatabaseResults results, final int columnPos) throws SQLException {
        final String decrypted = results.getString(columnPos);
        if (TextUtils.isEmpty(decrypted)) {
            return decrypted;
        }

        return decrypt(decrypted);
    }

    private String encrypt(String text) {
        try {
            final byte[] encrypted =
                    CryptoHolder.getInstance().getCrypto().encrypt(text.getBytes(UTF_8), ENTITY);
            return toString(encrypted);
        } catch (final Throwable e) {
            return text;
        }
    }

    private String decrypt(final String encrypted) {
        try {
            final Crypto crypto = CryptoHolder.getInstance().getCrypto();
            final byte[] bytes = fromString(encrypted);

            // The expected header is a first byte of 1 and a second byte equal to the KEY_256
            // cipher id. A value without that header, such as plaintext stored after an encryption
            // failure, is returned as read.
            final boolean isEncryptedWithCurrentAlgorithm =
                    bytes != null
                            && bytes.length >= 2
                            && bytes[0] == 1
                            && bytes[1] == CryptoConfig.KEY_256.cipherId;
            if (isEncryptedWithCurrentAlgorithm) {
                final byte[] decrypted = crypto.decrypt(bytes, ENTITY);
                return new String(decrypted, UTF_8);
            } else {
                return encrypted;
            }
        } catch (final Throwable e) {
            // Invalid Base64 or a failed decryption also returns the stored text as is.
            return encrypted;
        }
    }

    /**
     * Uses the same NO_WRAP | URL_SAFE flags as toString, so any stored ciphertext decodes back to
     * its bytes.
     */
    static byte[] fromString(String string) {
        return Base64.decode(string, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    static String toString(byte[] b) {
        return Base64.encodeToString(b, Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
