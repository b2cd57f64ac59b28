/*
 * Maps the constants ANDROID, IOS and UN_SPECIFIED to and from their wire integers 0, 1 and 2,
 * with ADAPTER encoding and decoding the field.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum UserProto$Platform implements WireEnum {
    ANDROID(0),
    IOS(1),
    UN_SPECIFIED(2);

    public static final ProtoAdapter<UserProto$Platform> ADAPTER = ProtoAdapter.newEnumAdapter(UserProto$Platform.class);
    private final int value;

    private UserProto$Platform(int value) {
        this.value = value;
    }

    /**
     * Values outside 0 to 2 return null, so the enum adapter throws EnumConstantNotFoundException
     * instead of yielding a constant. Note that ANDROID, not UN_SPECIFIED, sits at 0.
     */
    public static UserProto$Platform fromValue(int value) {
        switch (value) {
            case 0:
                return ANDROID;
            case 1:
                return IOS;
            case 2:
                return UN_SPECIFIED;
            default:
                return null;
        }
    }

    @Override
    public final int getValue() {
        return this.value;
    }
}
