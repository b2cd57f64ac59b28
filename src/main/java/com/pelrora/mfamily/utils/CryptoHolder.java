/*
 * Holds one process-wide Conceal Crypto object. init must run first, otherwise getInstance returns
 * null. The Crypto is built lazily on the first getCrypto call and then reused.
 */
package com.pelrora.mfamily.utils;

import android.content.Context;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;

public final class CryptoHolder {

    private static CryptoHolder instance;
    private final Context context;
    private Crypto crypto;

    private CryptoHolder(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Calling init again replaces the holder, and the new holder builds its own Crypto on next
        // use.
        instance = new CryptoHolder(context);
    }

    public static CryptoHolder getInstance() {
        return instance;
    }

    public Crypto getCrypto() {
        if (crypto == null) {
            // The key chain keeps its 256-bit key in shared preferences under the stored context.
            SharedPrefsBackedKeyChain keyChain = new SharedPrefsBackedKeyChain(context, CryptoConfig.KEY_256);
            crypto = AndroidConceal.get().createDefaultCrypto(keyChain);
        }

        return crypto;
    }

}
