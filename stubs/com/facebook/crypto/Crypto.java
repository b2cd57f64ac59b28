// Stands in for Conceal: com.facebook.crypto.Crypto. Conceal's native AES-GCM cannot load on the JVM;
// this does the same with javax.crypto, in Conceal's layout: version byte 1, the config's cipher id,
// the 12-byte IV, then the cipher text with its 16-byte tag. The header and the entity are
// authenticated with the data.
package com.facebook.crypto;

import com.facebook.crypto.keychain.KeyChain;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    private static final byte VERSION = 1;

    private final KeyChain keyChain;
    private final CryptoConfig config;

    public Crypto(KeyChain keyChain, CryptoConfig config) {
        this.keyChain = keyChain;
        this.config = config;
    }


    public byte[] encrypt(byte[] plainText, Entity entity) throws IOException {
        byte[] iv = keyChain.getNewIV();
        byte[] header = {VERSION, config.cipherId};
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv, header, entity);
            byte[] sealed = cipher.doFinal(plainText);
            byte[] out = new byte[header.length + iv.length + sealed.length];
            System.arraycopy(header, 0, out, 0, header.length);
            System.arraycopy(iv, 0, out, header.length, iv.length);
            System.arraycopy(sealed, 0, out, header.length + iv.length, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IOException("Encryption failed", e);
        }
    }

    public byte[] decrypt(byte[] cipherText, Entity entity) throws IOException {
        int headerLength = 2;
        if (cipherText.length < headerLength + config.ivLength + config.tagLength) throw new IOException("Cipher text is too short");
        if (cipherText[0] != VERSION) throw new IOException("Unexpected crypto version " + cipherText[0]);
        if (cipherText[1] != config.cipherId) throw new IOException("Unexpected cipher ID " + cipherText[1]);
        byte[] header = Arrays.copyOfRange(cipherText, 0, headerLength);
        byte[] iv = Arrays.copyOfRange(cipherText, headerLength, headerLength + config.ivLength);
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, iv, header, entity);
            return cipher.doFinal(cipherText, headerLength + config.ivLength, cipherText.length - headerLength - config.ivLength);
        } catch (GeneralSecurityException e) {
            throw new IOException("Decryption failed: the data or its entity does not match", e);
        }
    }

    private Cipher cipher(int mode, byte[] iv, byte[] header, Entity entity) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyChain.getCipherKey(), "AES"), new GCMParameterSpec(config.tagLength * 8, iv));
        cipher.updateAAD(header);
        cipher.updateAAD(entity.getBytes());
        return cipher;
    }
}
