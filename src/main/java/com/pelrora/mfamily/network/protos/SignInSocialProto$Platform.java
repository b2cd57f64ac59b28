/*
 * Maps platform numbers 0 and 1 to constants for the wire format, and ADAPTER encodes a constant
 * as its getValue() number. Any other number gives null from fromValue, so decoding keeps it as an
 * unknown field.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum SignInSocialProto$Platform implements WireEnum {
    ANDROID(0),
    IOS(1);

    public static final ProtoAdapter<SignInSocialProto$Platform> ADAPTER = ProtoAdapter.newEnumAdapter(SignInSocialProto$Platform.class);

    private final int value;

    SignInSocialProto$Platform(int value) {
        this.value = value;
    }

    public static SignInSocialProto$Platform fromValue(int value) {
        switch (value) {
            case 0:
                return ANDROID;
            case 1:
                return IOS;
            default:
                return null;
        }
    }

    @Override
    public int getValue() {
        return value;
    }
}
