// Stands in for Conceal: com.facebook.crypto.CryptoConfig (AES-GCM key sizes and the id written into
// each cipher text's header).
package com.facebook.crypto;

public enum CryptoConfig {
    KEY_128((byte) 1, 16),
    KEY_256((byte) 2, 32);

    public final byte cipherId;
    public final int keyLength;
    public final int ivLength = 12;
    public final int tagLength = 16;

    CryptoConfig(byte cipherId, int keyLength) {
        this.cipherId = cipherId;
        this.keyLength = keyLength;
    }
}
