/*
 * Maps the sign-in source numbers 1 to 5 to constants. Numbering starts at 1, so 0, like any
 * number outside 1 to 5, has no constant. For such a number fromValue returns null, the decoder
 * stores the raw value as an unknown field, and source stays unset.
 */
package com.pelrora.mfamily.network.protos;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum SignInSocialProto$Source implements WireEnum {
    FACEBOOK(1),
    FOURSQUARE(2),
    GOOGLE(3),
    PHONE(4),
    EMAIL(5);

    public static final ProtoAdapter<SignInSocialProto$Source> ADAPTER = ProtoAdapter.newEnumAdapter(SignInSocialProto$Source.class);

    private final int value;

    SignInSocialProto$Source(int value) {
        this.value = value;
    }

    public static SignInSocialProto$Source fromValue(int value) {
        switch (value) {
            case 1:
                return FACEBOOK;
            case 2:
                return FOURSQUARE;
            case 3:
                return GOOGLE;
            case 4:
                return PHONE;
            case 5:
                return EMAIL;
            default:
                return null;
        }
    }

    @Override
    public int getValue() {
        return value;
    }
}
