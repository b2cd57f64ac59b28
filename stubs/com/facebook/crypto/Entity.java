// Stands in for Conceal: com.facebook.crypto.Entity, the name that a cipher text is bound to (it is
// authenticated with the data, so it must be the same to decrypt).
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

public class Entity {
    private final byte[] bytes;

    private Entity(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Entity create(String id) {
        return new Entity(id.getBytes(StandardCharsets.UTF_16));
    }

    public byte[] getBytes() {
        return bytes;
    }
}
