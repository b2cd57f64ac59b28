// Stands in for Conceal: com.facebook.crypto.keychain.KeyChain (where a Crypto gets its key and IVs).
package com.facebook.crypto.keychain;

public interface KeyChain {
    byte[] getCipherKey();

    byte[] getNewIV();
}
