/*
 * Lists the two client platforms with wire numbers 0 and 1 and converts between constant and
 * number in both directions, with ADAPTER reading and writing them as varints.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum UserRegisterProto$Platform implements WireEnum {
    ANDROID(0),
    IOS(1);

    public static final ProtoAdapter<UserRegisterProto$Platform> ADAPTER = ProtoAdapter.newEnumAdapter(UserRegisterProto$Platform.class);
    private final int value;

    private UserRegisterProto$Platform(int i) {
        this.value = i;
    }

    public static UserRegisterProto$Platform fromValue(int i) {
        switch (i) {
            case 0:
                return ANDROID;
            case 1:
                return IOS;
            default:
                // Any other number, such as 2, gives null rather than an exception.
                return null;
        }
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}
