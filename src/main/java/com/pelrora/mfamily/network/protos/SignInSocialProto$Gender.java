/*
 * Maps the gender numbers used on the wire to constants, with 0 meaning not specified. fromValue
 * returns null for any other number, and the enum adapter turns that into an unknown value rather
 * than a decoded constant.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum SignInSocialProto$Gender implements WireEnum {
    NOT_SPECIFIED(0),
    MALE(1),
    FEMALE(2);

    public static final ProtoAdapter<SignInSocialProto$Gender> ADAPTER = ProtoAdapter.newEnumAdapter(SignInSocialProto$Gender.class);

    private final int value;

    SignInSocialProto$Gender(int value) {
        this.value = value;
    }

    public static SignInSocialProto$Gender fromValue(int value) {
        switch (value) {
            case 0:
                return NOT_SPECIFIED;
            case 1:
                return MALE;
            case 2:
                return FEMALE;
            default:
                return null;
        }
    }

    @Override
    public int getValue() {
        return value;
    }
}
